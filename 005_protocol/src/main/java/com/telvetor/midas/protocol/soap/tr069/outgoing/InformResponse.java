/*
 * Encodes the CWMP InformResponse as a SAAJ SOAP message carrying the request id in a
 * mustUnderstand cwmp:ID header and a MaxEnvelopes value in the body. The instance stores that
 * value, which is 1 unless a constructor argument or the setter gives another. encode passes it
 * with the inherited requestId to the static createMessage.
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
 * InformResponse报文生成
 *
 */
public class InformResponse extends Request {
    private static final Logger log = LoggerFactory.getLogger(InformResponse.class);

    private int maxEnvelopes;

    public InformResponse() {
        // Without an argument, the response allows a MaxEnvelopes of 1.
        this.maxEnvelopes = 1;
    }

    /**
     * 根据指定的最大交互轮询次数设置构造InformResponse对象
     *
     * @param maxEnvelopes 最大交互轮询次数
     */
    public InformResponse(int maxEnvelopes) {
        // The value is stored without a range check, so zero or a negative number is written as
        // given.
        this.maxEnvelopes = maxEnvelopes;
    }

    public int getMaxEnvelopes() {
        return maxEnvelopes;
    }

    /**
     * 设置最大交互轮询次数
     *
     * @param maxEnvelopes 最大交互轮询次数
     */
    public void setMaxEnvelopes(int maxEnvelopes) {
        this.maxEnvelopes = maxEnvelopes;
    }

    @Override
    public SOAPMessage encode() {
        return createMessage(requestId, maxEnvelopes);
    }

    /**
     * 生成InformResponse报文
     */
    public static SOAPMessage createMessage(String sgid, int maxEnvelopes) {
        SOAPMessage response = null;

        try {
            response = messageFactory.createMessage();

            SOAPPart part = response.getSOAPPart();
            SOAPEnvelope envelope = part.getEnvelope();
            envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");

            /* 设置SOAP头与主体 */
            SOAPBody body = envelope.getBody();
            SOAPHeader header = envelope.getHeader();

            /* 设置SOAP头部的id信息 */
            Name idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPHeaderElement hid = header.addHeaderElement(idName);
            hid.setMustUnderstand(true);
            hid.addTextNode(sgid);

            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("InformResponse", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPBodyElement informResponseElement = body.addBodyElement(bodyName);

            // MaxEnvelopes is named without a prefix or namespace, unlike the cwmp-qualified
            // InformResponse element that holds it.
            Name maxEnvelopesName = envelope.createName("MaxEnvelopes");
            SOAPElement maxEnvelopesElement = informResponseElement.addChildElement(maxEnvelopesName);
            // The int becomes decimal text through String.valueOf, so a value of 10 is written as
            // the text 10.
            maxEnvelopesElement.addTextNode(String.valueOf(maxEnvelopes));
        } catch (Exception e) {
            log.error("exception when creating SOAPInformResponse soap message");
            // Any failure is logged and rethrown as SoapException with ERR_INTERNAL_ERROR and the
            // cause.
            throw new SoapException("unable to create InformResponse message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }

}
