/*
 * Encodes the CWMP Download request as a SAAJ SOAP message from a DownloadStruct, with the request
 * id in a mustUnderstand cwmp:ID header. encode passes the held struct and the inherited requestId
 * to the static createMessage. That method copies the struct's fields into body children in a
 * fixed order and leaves out the two numeric ones when they are null.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.tr069.struct.DownloadStruct;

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
 * 标准规定的Download RPC消息的编码
 */
public class Download extends Request {
    private static final Logger log = LoggerFactory.getLogger(Download.class);

    private DownloadStruct downloadStruct;

    /**
     * 构造Download RPC消息
     *
     * @param downloadStruct     要下发的下载信息
     */
    public Download(DownloadStruct downloadStruct) {
        this.downloadStruct = downloadStruct;
    }

    public void setDownloadStruct(DownloadStruct downloadStruct) {
        this.downloadStruct = downloadStruct;
    }

    @Override
    public SOAPMessage encode() {
        // The struct is read when encode runs, so changes made to it or through setDownloadStruct
        // before then are reflected.
        return createMessage(requestId, downloadStruct);
    }

    /**
     * 创建Download RPC SOAP消息
     */
    public static SOAPMessage createMessage(String sgid,DownloadStruct downloadStruct) {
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
            hid.setMustUnderstand(true);
            hid.addTextNode(sgid);
            hid.setActor(null);

            /* 设置SOAP主体内容 */
            Name bodyName = envelope.createName("Download", "cwmp", "urn:dslforum-org:cwmp-1-0");
            SOAPBodyElement requestBody = body.addBodyElement(bodyName);
            // Children follow a fixed order: CommandKey, FileType, URL, Username, Password,
            // FileSize, TargetFileName, DelaySeconds, SuccessURL, FailureURL; a null
            // downloadStruct fails on this first read and ends as SoapException.
            requestBody.addChildElement("CommandKey").addTextNode(downloadStruct.getCommandKey());
            requestBody.addChildElement("FileType").addTextNode(downloadStruct.getFileType());
            requestBody.addChildElement("URL").addTextNode(downloadStruct.getUrl());
            requestBody.addChildElement("Username").addTextNode(downloadStruct.getUserName());
            requestBody.addChildElement("Password").addTextNode(downloadStruct.getPassWord());
            // FileSize is optional: when getFileSize returns null the element is omitted entirely;
            // otherwise its toString text is used.
            if(downloadStruct.getFileSize()!=null){
                requestBody.addChildElement("FileSize").addTextNode(downloadStruct.getFileSize().toString());
            }
            requestBody.addChildElement("TargetFileName").addTextNode(downloadStruct.getTargetFileName());
            // DelaySeconds is likewise omitted when null; for example, a struct with no file size
            // and a delay of 30 yields DelaySeconds with text 30 and no FileSize element.
            if(downloadStruct.getDelaySeconds()!=null) {
                requestBody.addChildElement("DelaySeconds").addTextNode(downloadStruct.getDelaySeconds().toString());
            }
            requestBody.addChildElement("SuccessURL").addTextNode(downloadStruct.getSuccessUrl());
            requestBody.addChildElement("FailureURL").addTextNode(downloadStruct.getFailureUrl());
            if(log.isDebugEnabled()){
                log.debug("succeed to create Download soap message");
            }
        } catch (Exception e) {
            log.error("exception when creating Download soap message");
            // Any exception from building the message or reading the struct is logged and rethrown
            // as SoapException with ERR_INTERNAL_ERROR.
            throw new SoapException("unable to create Download message", SoapConstant.ERR_INTERNAL_ERROR, e);
        }

        return response;
    }

}
