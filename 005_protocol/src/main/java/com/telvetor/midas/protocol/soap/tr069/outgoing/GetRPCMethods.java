/*
 * Encodes the CWMP GetRPCMethods request, which takes no arguments, as a SAAJ SOAP message. encode
 * passes only the inherited requestId to the static createMessage. That method writes a
 * mustUnderstand cwmp:ID header and an empty GetRPCMethods body element.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GetRPCMethods报文生成
 *
 */
public class GetRPCMethods extends Request {
    private static final Logger log = LoggerFactory.getLogger(GetRPCMethods.class);

    @Override
    public SOAPMessage encode() {
        return createMessage(requestId);
    }

    /**
     * 生成GetRPCMethods报文
     */
    public static SOAPMessage createMessage(String sgid) {
        SOAPMessage response = null;

        log.isDebugEnabled();
        try {
            response = messageFactory.createMessage();

            SOAPPart   part     = response.getSOAPPart();
            SOAPEnvelope envelope = part.getEnvelope();
            // The prefix is declared once on the envelope for the header and body elements that
            // use it.
            envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");

            /* 设置SOAP头与主体 */
            SOAPBody   body    = envelope.getBody();
            SOAPHeader header  = envelope.getHeader();

            /* 设置SOAP头部的id信息 */
            Name        idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPHeaderElement hid = header.addHeaderElement(idName);
            // mustUnderstand means the receiver may not skip the ID header.
            hid.setMustUnderstand(true);
            hid.addTextNode(sgid);
            hid.setActor(null);

            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("GetRPCMethods", "cwmp", "urn:dslforum-org:cwmp-1-0");
            // The body element gets no children, because the request carries no parameters.
            body.addBodyElement(bodyName);
        } catch (Exception e) {
            log.error("exception when creating Generic RPC soap message");
            // Any exception becomes SoapException with ERR_INTERNAL_ERROR, keeping the cause;
            // since createMessage declares nothing, SoapException is unchecked.
            throw new SoapException("unable to create Generic RPC message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }
}
