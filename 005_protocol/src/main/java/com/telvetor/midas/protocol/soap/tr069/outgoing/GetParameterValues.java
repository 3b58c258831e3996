/*
 * Encodes the CWMP GetParameterValues request as a SAAJ SOAP message naming the parameters whose
 * values are wanted. The instance holds the name array, exposed through a getter and a setter.
 * encode passes it with the inherited requestId to the static createMessage, which writes a
 * mustUnderstand cwmp:ID header and a body with a ParameterNames array typed xsd:string[N].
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
 * 为获取指定名称参数的RPC 请求消息
 *
 */
public class GetParameterValues extends Request {
    private static final Logger log = LoggerFactory.getLogger(GetParameterValues.class);

    private String[] parameterNames;

    /**
     * 构造GetParameterValues RPC请求消息
     *
     * @param parameterNames 参数列表
     */
    public GetParameterValues(String[] parameterNames) {
        this.parameterNames = parameterNames;
    }

    /**
     * Returns the held array itself, so changes a caller makes to its elements alter what the next
     * encode writes.
     */
    public String[] getParameterNames() {
        return parameterNames;
    }

    /**
     * 设置要获取参数列表
     *
     * @param parameterNames 参数列表
     */
    public void setParameterNames(String[] parameterNames) {
        this.parameterNames = parameterNames;
    }

    @Override
    public SOAPMessage encode() {
        return createMessage(requestId, parameterNames);
    }

    /**
     * 根据指定的id、参数列表，构建标准SOAP消息，为请求RPC消息
     *
     * @param sgid  消息id
     * @param parameterNames 参数列表
     * @return 标准SOAP消息
     */
    public static SOAPMessage createMessage(String sgid, String[] parameterNames) {
        log.debug("begin to create GetParameterValues soap message");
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
            // The ID header is flagged mustUnderstand so the receiver has to process the request
            // id.
            hid.setMustUnderstand(true);
            hid.addTextNode(sgid);
            hid.setActor(null);

            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("GetParameterValues", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPBodyElement requestBody = body.addBodyElement(bodyName);

            /* 设置ParamaterNames */
            int paraNamesLength = parameterNames.length;

            // The count in arrayType comes from the array length; three names give xsd:string[3],
            // followed by three string children in array order.
            SOAPElement child = requestBody.addChildElement("ParameterNames");
            child.addAttribute(envelope.createName("arrayType"), "xsd:string["+paraNamesLength+"]");

            // An empty array yields xsd:string[0] and no children; a null array fails on the
            // length read and surfaces as SoapException.
            for (int i = 0; i < paraNamesLength; i++) {
                child
                        .addChildElement("string")
                        .addTextNode(parameterNames[i]);
            }
            if(log.isDebugEnabled()){
                log.debug("succeed to create GetParameterValues soap message");
            }
        } catch (Exception e) {
            log.error("exception when creating GetParameterValues soap message");
            // Every exception, runtime ones included, is logged and rethrown as SoapException with
            // ERR_INTERNAL_ERROR and its cause.
            throw new SoapException("unable to create GetParameterValues message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }

}
