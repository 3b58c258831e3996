/*
 * Encodes the CWMP GetParameterAttributes request as a SAAJ SOAP message listing the parameter
 * names whose attributes are wanted. encode hands the held name array and the inherited requestId
 * to the static createMessage. That method writes a mustUnderstand cwmp:ID header and a
 * ParameterNames array in the body.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 标准的GetParameterAttributes RPC消息的编码
 */
public class GetParameterAttributes extends Request {
    private static final Logger log = LoggerFactory.getLogger(GetParameterAttributes.class);

    private String[] parameterNames;

    /**
     * 构造GetParameterAttributes RPC消息
     *
     * @param parameterNames 要获取的属性名列表
     */
    public GetParameterAttributes(String[] parameterNames) {
        this.parameterNames = parameterNames;
    }

    /**
     * 设置要获取属性的参数列表
     *
     * @param parameterNames 要获取属性的参数列表
     */
    public void setParameterNames(String[] parameterNames) {
        // The array is stored as given, not copied, so later changes to its elements show up in
        // the next encode.
        this.parameterNames = parameterNames;
    }

    @Override
    public SOAPMessage encode() {
        return createMessage(requestId, parameterNames);
    }

    /**
     * 根据指定的id和属性名列表创建SOAP消息
     */
    public static SOAPMessage createMessage(String id, String[] parameterNames) {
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
            // The ID header is marked mustUnderstand so a receiver may not silently ignore the
            // request id.
            hid.setMustUnderstand(true);
            hid.addTextNode(id);
            hid.setActor(null);

            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("GetParameterAttributes", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPBodyElement requestBody = body.addBodyElement(bodyName);

            /* 设置ParamaterNames */
            int paraListLength = parameterNames.length;
            // The arrayType attribute states the element count; for names {"A.", "B.C"} it reads
            // cwmp:string[2], and two string children follow.
            SOAPElement child = requestBody.addChildElement("ParameterNames");
            child.addAttribute(envelope.createName("arrayType"), "cwmp:string["
                    + paraListLength + "]");

            // Names are appended in array order. An empty array gives cwmp:string[0] with no
            // children, and a null array throws NullPointerException on the length read, which
            // ends as SoapException.
            for (int i = 0; i < paraListLength; i++) {
                child
                        .addChildElement("string")
                        .addTextNode(parameterNames[i]);
            }
            if(log.isDebugEnabled()){
                log.debug("succeed to create GetParameterAttributes soap message");
            }
        } catch (Exception e) {
            log.error("exception when creating GetParameterAttributes soap message");
            // Any exception is logged and rethrown as SoapException with ERR_INTERNAL_ERROR and
            // the original cause.
            throw new SoapException("unable to create GetParameterAttributes message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }

}
