package com.telvetor.midas.protocol.soap;

/**
 * ERROR_STRING is ordered by code from 8000, so the index is code - ERR_METHOD_NOT_SUPPORTED; for
 * example, 8003 gives 3. A new code must be appended in the same order, or lookups shift.
 */
public interface SoapConstant {
    String SESSION_CONTEXT = "SESSION_CONTEXT";

    int LM_MAX_ENVELOPS = 1;

    /**
     * Message type representing an empty post (no content).
     */
    public static final String MT_EMPTY_POST = "EmptyPost";

    /**
     * Message type representing SOAP fault response.
     */
    public static final String MT_FAULT = "Fault";

    /**
     * Message type representing unsupported or unrecognized RPC name.
     */
    public static final String MT_NOT_SUPPORT = "NotSupported";

    /**
     * Message type representing an Inform CPE RPC.
     */
    public static final String MT_INFORM = "Inform";

    /**
     * Each *_RESP name is the RPC name followed by "Response".
     */
    public static final String MT_INFORM_RESP = "InformResponse";

    /**
     * Message type representing a GetRPCMethods CPE RPC.
     */
    public static final String MT_GET_RPC_METHODS = "GetRPCMethods";
    public static final String MT_GET_RPC_METHODS_RESP = "GetRPCMethodsResponse";

    /**
     * Message type representing a SetParameterValues ACS RPC.
     */
    public static final String MT_SET_PARAMETER_VALUES = "SetParameterValues";
    public static final String MT_SET_PARAMETER_VALUES_RESP = "SetParameterValuesResponse";

    /**
     * Message type representing a GetParameterValues ACS RPC.
     */
    public static final String MT_GET_PARAMETER_VALUES = "GetParameterValues";
    public static final String MT_GET_PARAMETER_VALUES_RESP = "GetParameterValuesResponse";

    /**
     * Message type representing a GetParameterNames ACS RPC.
     */
    public static final String MT_GET_PARAMETER_NAMES = "GetParameterNames";
    public static final String MT_GET_PARAMETER_NAMES_RESP = "GetParameterNamesResponse";

    /**
     * Message type representing a SetParameterAttributes ACS RPC.
     */
    public static final String MT_SET_PARAMETER_ATTRIBUTES = "SetParameterAttributes";
    public static final String MT_SET_PARAMETER_ATTRIBUTES_RESP = "SetParameterAttributesResponse";

    /**
     * Message type representing a GetParameterAttributes ACS RPC.
     */
    public static final String MT_GET_PARAMETER_ATTRIBUTES = "GetParameterAttributes";
    public static final String MT_GET_PARAMETER_ATTRIBUTES_RESP = "GetParameterAttributesResponse";

    /**
     * Message type representing an AddObject ACS RPC.
     */
    public static final String MT_ADD_OBJECT = "AddObject";
    public static final String MT_ADD_OBJECT_RESP = "AddObjectResponse";

    /**
     * Message type representing a DeleteObject ACS RPC.
     */
    public static final String MT_DELETE_OBJECT = "DeleteObject";
    public static final String MT_DELETE_OBJECT_RESP = "DeleteObjectResponse";

    /**
     * Message type representing a Download ACS RPC.
     */
    public static final String MT_DOWNLOAD = "Download";
    public static final String MT_DOWNLOAD_RESP = "DownloadResponse";

    /**
     * Message type representing a Reboot ACS RPC.
     */
    public static final String MT_REBOOT = "Reboot";
    public static final String MT_REBOOT_RESP = "RebootResponse";

    /**
     * Message type representing a TransferComplete CPE RPC.
     */
    public static final String MT_TRANSFER_COMPLETE = "TransferComplete";
    public static final String MT_TRANSFER_COMPLETE_RESP = "TransferCompleteResponse";

    /**
     * Message type representing a Upload ACS RPC.
     */
    public static final String MT_UPLOAD = "Upload";
    public static final String MT_UPLOAD_RESP = "UploadResponse";

    /**
     * CWMP success error result.
     */
    public static final int ERR_NO_ERROR = 0;

    /**
     * CWMP error "method not supported".
     */
    public static final int ERR_METHOD_NOT_SUPPORTED = 8000;

    /**
     * CWMP error "request denied".
     */
    public static final int ERR_REQUEST_DENIED = 8001;

    /**
     * CWMP error "internal error".
     */
    public static final int ERR_INTERNAL_ERROR = 8002;

    /**
     * CWMP error "invalid arguments".
     */
    public static final int ERR_INVALID_ARGUMENTS = 8003;

    /**
     * CWMP error "resources exceeded".
     */
    public static final int ERR_RESOURCES_EXCEEDED = 8004;

    /**
     * CWMP error "retry timeout".
     */
    public static final int ERR_RETRY_TIMEOUT = 8005;

    /**
     * Description of error codes
     */
    public static final String[] ERROR_STRING = { "8000 - Invalid RPC method called.",
            "8001 - Request denied(no session or unexpected message)", "8002 - Internal server error.",
            "8003 - Invalid arguments or message format error.", "8004 - Resources exceeded, try again later.",
            "8005 - No response and retry is timeout" };

    /**
     * Default status
     */
    public static final byte ST_READY = 1;
    /**
     * Set by AbstractSoapPdu.send on every send, including retries.
     */
    public static final byte ST_WAITING_RESPONSE = 2;
    /**
     * Set both when a response is filled in and when the PDU times out.
     */
    public static final byte ST_ANSWERED = 3;
}
