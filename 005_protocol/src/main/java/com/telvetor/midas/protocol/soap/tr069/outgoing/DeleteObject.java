/*
 * Encodes the CWMP DeleteObject request as a SAAJ SOAP message whose header is a mustUnderstand
 * cwmp:ID element with the request id and whose body names the object path and parameter key. The
 * object holds those two strings, which the setters may replace before encode. encode passes them
 * with the inherited requestId to the static createMessage, which does the building and may be
 * called on its own.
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
 * 标准规定的DeleteObject RPC消息的编码
 */
public class DeleteObject extends Request {
    private static final Logger log = LoggerFactory.getLogger(DeleteObject.class);

    private String objectName;
    private String parameterKey;

    /**
     * 构造DeleteObject RPC消息
     *
     * @param objectName    对象路径名
     * @param parameterKey  对象参数关键字
     */
    public DeleteObject(String objectName, String parameterKey) {
        this.objectName = objectName;
        this.parameterKey = parameterKey;
    }

    /**
     * 设置对象路径名
     *
     * @param objectName 对象路径名
     */
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * 设置对象参数关键字
     *
     * @param parameterKey 对象参数关键字
     */
    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    @Override
    public SOAPMessage encode() {
        // Uses the field values current when encode runs, not the constructor arguments, if a
        // setter was called in between.
        return createMessage(requestId, objectName, parameterKey);
    }

    /**
     * 创建DeleteObject RPC SOAP消息
     */
    public static SOAPMessage createMessage(String id,
                                            String objectName,
                                            String parameterKey) {
        SOAPMessage response = null;

        try {
            response = messageFactory.createMessage();

            SOAPPart   part     = response.getSOAPPart();
            SOAPEnvelope envelope = part.getEnvelope();
            // The prefix declared here is the one the ID header and DeleteObject element use, so
            // it appears once on the envelope.
            envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");

            /* 设置SOAP头与主体 */
            SOAPBody   body    = envelope.getBody();
            SOAPHeader header  = envelope.getHeader();

            /* 设置SOAP头部的id信息 */
            Name        idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPHeaderElement hid = header.addHeaderElement(idName);
            // With mustUnderstand true, a SOAP receiver that cannot process the ID header must
            // fault instead of skipping it.
            hid.setMustUnderstand(true);
            hid.addTextNode(id);
            hid.setActor(null);

            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("DeleteObject", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPBodyElement requestBody = body.addBodyElement(bodyName);
            // ObjectName is added before ParameterKey, and that order is kept in the XML.
            requestBody.addChildElement("ObjectName").addTextNode(objectName);
            requestBody.addChildElement("ParameterKey").addTextNode(parameterKey);
            if(log.isDebugEnabled()){
                log.debug("succeed to create DeleteObject soap message");
            }
        } catch (Exception e) {
            log.error("exception when creating DeleteObject soap message");
            // All exceptions, runtime ones too, end here and leave as SoapException carrying
            // ERR_INTERNAL_ERROR and the cause, so no half-built message is returned.
            throw new SoapException("unable to create DeleteObject message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }

}
