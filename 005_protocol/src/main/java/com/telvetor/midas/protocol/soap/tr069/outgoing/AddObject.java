/*
 * Builds the CWMP AddObject request as a SAAJ SOAP message whose envelope carries a mustUnderstand
 * cwmp:ID header holding the request id and a body with ObjectName and ParameterKey. The instance
 * keeps the two values, which the setters may change until encode is called. encode hands them,
 * with the inherited request id, to the static builder, which callers can also use directly.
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
 * 标准规定的AddObject RPC消息的编码
 *
 */
public class AddObject extends Request {
    private static final Logger log = LoggerFactory.getLogger(AddObject.class);

    private String objectName;
    private String parameterKey;

    /**
     * 构造AddObject RPC消息
     *
     * @param objectName    对象路径名
     * @param parameterKey  对象参数关键字
     */
    public AddObject(String objectName, String parameterKey) {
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
        // Reads the fields at call time, so a setter called after construction changes what this
        // encode produces.
        return createMessage(requestId, objectName, parameterKey);
    }

    /**
     * 创建AddObject RPC SOAP消息
     */
    public static SOAPMessage createMessage(String id,
                                            String objectName,
                                            String parameterKey) {
        SOAPMessage response = null;

        try {
            response = messageFactory.createMessage();

            SOAPPart   part     = response.getSOAPPart();
            SOAPEnvelope envelope = part.getEnvelope();
            // Declaring the cwmp prefix once on the envelope lets the header and body elements,
            // which use the same prefix and URI, share that declaration.
            envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");

            /* 设置SOAP头与主体 */
            SOAPBody   body    = envelope.getBody();
            SOAPHeader header  = envelope.getHeader();

            /* 设置SOAP头部的id信息 */
            Name        idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPHeaderElement hid = header.addHeaderElement(idName);
            // mustUnderstand is set so the receiver must process the ID header rather than ignore
            // it.
            hid.setMustUnderstand(true);
            hid.addTextNode(id);
            hid.setActor(null);
            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("AddObject", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPBodyElement requestBody = body.addBodyElement(bodyName);
            // Children are appended in this order, so ObjectName always precedes ParameterKey in
            // the body.
            requestBody.addChildElement("ObjectName").addTextNode(objectName);
            requestBody.addChildElement("ParameterKey").addTextNode(parameterKey);
            if(log.isDebugEnabled()){
                log.debug("succeed to create AddObject soap message");
            }
        } catch (Exception e) {
            log.error("exception when creating AddObject soap message");
            // Any failure, including a runtime one, is logged and rethrown as SoapException with
            // ERR_INTERNAL_ERROR; it needs no throws clause, so it is unchecked.
            throw new SoapException("unable to create AddObject message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }

}
