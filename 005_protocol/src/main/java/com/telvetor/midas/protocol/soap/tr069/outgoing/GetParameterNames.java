/*
 * Encodes the CWMP GetParameterNames request as a SAAJ SOAP message asking for parameter names
 * under a path, together with a next-level flag. The instance holds the path and the flag, which
 * the setters may change before encode. encode passes them with the inherited requestId to the
 * static createMessage, which writes the mustUnderstand cwmp:ID header and the body.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 标准的GetParameterNames RPC消息的编码
 *
 */
public class GetParameterNames extends Request {
    private static final Logger log = LoggerFactory.getLogger(GetParameterNames.class);

    private String  parameterPath;
    private boolean nextLevel;

    /**
     * 构造GetParameterNames RPC消息对象
     *
     * @param parameterPath 参数路径
     * @param nextLevel     是否获取下一级
     */
    public GetParameterNames(String parameterPath, boolean nextLevel) {
        this.parameterPath = parameterPath;
        this.nextLevel = nextLevel;
    }

    /**
     * 设置参数路径
     *
     * @param parameterPath 参数路径
     */
    public void setParameterPath(String parameterPath) {
        this.parameterPath = parameterPath;
    }

    /**
     * 设置是否含下一层
     *
     * @param nextLevel true mean contain next level
     */
    public void setNextLevel(boolean nextLevel) {
        this.nextLevel = nextLevel;
    }

    @Override
    public SOAPMessage encode() {
        // Reads the current path and flag, so setter calls made after construction take effect.
        return createMessage(requestId, parameterPath, nextLevel);
    }

    /**
     * 根据提供的id、参数路径和是否获取下层消息，构建标准SOAP消息
     */
    public static SOAPMessage createMessage(String id,
                                            String parameterPath,
                                            boolean nextLevel) {
        SOAPMessage response = null;

        try {
            response = messageFactory.createMessage();

            SOAPPart   part     = response.getSOAPPart();
            SOAPEnvelope envelope = part.getEnvelope();
            envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");

            /* 设置SOAP头与主体 */
            SOAPBody   body    = envelope.getBody();
            SOAPHeader header  = envelope.getHeader();

            /* 设置SOAP头部的id信息 */
            Name        idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPHeaderElement hid = header.addHeaderElement(idName);
            // mustUnderstand obliges the receiver to process the ID header instead of ignoring it.
            hid.setMustUnderstand(true);
            hid.addTextNode(id);
            hid.setActor(null);

            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("GetParameterNames", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPBodyElement requestBody = body.addBodyElement(bodyName);
            // ParameterPath is written before NextLevel, and that order is kept in the body.
            requestBody.addChildElement("ParameterPath").addTextNode(parameterPath);
            // The boolean is written as a digit rather than true or false: nextLevel true gives
            // NextLevel 1 and false gives 0, so the element is always present.
            if (nextLevel)
                requestBody.addChildElement("NextLevel").addTextNode("1");
            else
                requestBody.addChildElement("NextLevel").addTextNode("0");
            if (log.isDebugEnabled()) {
                log.debug("succeed to create GetParameterNames soap message");
            }
        } catch (Exception e) {
            log.error("exception when creating GetParameterNames soap message");
            // Failures of any kind become SoapException with ERR_INTERNAL_ERROR after an error
            // log, so callers never receive a partly built message.
            throw new SoapException("unable to create GetParameterNames message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }

}
