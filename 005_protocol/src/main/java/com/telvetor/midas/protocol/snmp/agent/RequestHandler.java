package com.telvetor.midas.protocol.snmp.agent;

import com.telvetor.midas.protocol.RequestListener;
import com.telvetor.midas.protocol.exception.NoMoreValueException;
import com.telvetor.midas.protocol.exception.PduException;
import com.telvetor.midas.protocol.snmp.AbstractSnmpPdu;
import com.telvetor.midas.protocol.snmp.AgentListeningContext;
import com.telvetor.midas.protocol.snmp.AsnInteger;
import com.telvetor.midas.protocol.snmp.AsnObject;
import com.telvetor.midas.protocol.snmp.AsnObjectId;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.RequestPduEvent;
import com.telvetor.midas.protocol.snmp.ResponsePdu;
import com.telvetor.midas.protocol.snmp.SnmpContext;
import com.telvetor.midas.protocol.snmp.SnmpContextv2c;
import com.telvetor.midas.protocol.snmp.SnmpContextv3Props;
import com.telvetor.midas.protocol.snmp.UsmAgent;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolImpl;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolv2cImpl;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolv3Impl;
import com.telvetor.midas.protocol.snmp.varbind;

import java.io.IOException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request handler to handle request from outside
 */
public abstract class RequestHandler implements RequestListener {

	private static final Logger logger = LoggerFactory
	.getLogger(RequestHandler.class);
	//ip forwarding oid
	private static final String ipForwordingOid = "1.3.6.1.2.1.4.1.0";
	/**
	 * Null until init runs, so destroy before init does nothing.
	 */
	private AgentListeningContext context = null;

	/**
	 * Initialize agent by opening session with SNMP context information
	 * @param port Port to listen
	 * @param props SNMP information to open the session
	 * @param usm USM layer for snmpv3
	 */
	public void init(int port, SnmpContextv3Props props, UsmAgent usm){
		context = new AgentListeningContext(port, props, usm);
		try {
			// A failure here is only logged; context stays set, so destroy still removes the
			// listener and closes it.
			context.addListener(this);
		} catch (Exception e1) {
			logger.error("Error to add  listener", e1);
		}
	}

	/**
	 * User should implement this method and return the value
	 * corresponding to oid
	 * @param oid Object Identifier
	 * @return The AsnObject for corresponding to the oid
	 */
	public abstract AsnObject getValue(AsnObjectId oid);

	/**
	 * User should implement this method and return the next value
	 * corresponding the oid request
	 * @param oid Object identifier
	 * @return The next varbind
	 * @throws NoMoreValueException 
	 */
	public abstract varbind getNextValue(AsnObjectId oid) throws NoMoreValueException;

	/**
	 * User should implement this method and set value to corresponding to 
	 * oif
	 * @param oid Object identifier
	 * @param value Value to be set to agent
	 * @return The AsnObject for corresponding to oid
	 */
	public abstract AsnObject setValue(AsnObjectId oid,
            AsnObject value);

    public void requestPduReceived(RequestPduEvent evt) {
    	// A null event is dropped without any reply.
    	if(evt == null){
    		return;
    	}
    	AbstractSnmpPdu responsePdu = null;
    	AbstractSnmpPdu requestPdu = evt.getPdu();
    	logger.debug("requestPdu is null: " + (requestPdu == null));
    	
    	switch(requestPdu.getPduType()){
    	case 416: // get request
    		responsePdu = handle_get(requestPdu);
    		break;
    	case 417: // get next request
    		responsePdu = handle_getnext(requestPdu);
    		break;
    	case 419: // set request
    		responsePdu = handle_set(requestPdu);
    		break;
    	case 421: // get bulk request, answered like a get
    		responsePdu = handle_get(requestPdu);
    		break;
    	// An unrecognised PDU type gets no response at all, so the requester just sees no answer.
    	default:
    		logger.warn("unknown pdu type, " + requestPdu.getPduType());
    		break;
    	}
    	// Only a PDU built by one of the handlers above is sent.
    	if(responsePdu != null){
    		reply(responsePdu);
    	}    	
    }

    /**
     * Handle GET request
     * @param requestPdu
     * @return Response Pdu
     */
    private AbstractSnmpPdu handle_get(AbstractSnmpPdu requestPdu){
    	ISnmpContext rcnt = requestPdu.getContext();
    	AbstractSnmpPdu responsePdu = new ResponsePdu(rcnt, requestPdu);

    	Vector<varbind> vars = requestPdu.getReqVarbinds();
    	// The response has one varbind per request varbind, in request order.
    	for(varbind var: vars){
    		AsnObjectId oid = var.getOid();
    		AsnObject value = getValue(oid);

    		responsePdu.addOid(oid, value);
    		// getValue must not return null, since toString is called on the result here.
    		logger.debug("handle get, oid: " + oid.getValue() + " value: " + value.toString());
    	}
    	return responsePdu;
    }
    /**
     * Handle GET NEXT request
     * @param requestPdu
     * @return Response Pdu
     */
    private AbstractSnmpPdu handle_getnext(AbstractSnmpPdu requestPdu){
    	ISnmpContext rcnt = requestPdu.getContext();
    	AbstractSnmpPdu responsePdu = new ResponsePdu(rcnt, requestPdu);

    	Vector<varbind> vars = requestPdu.getReqVarbinds();
    	for(varbind var: vars){
    		AsnObjectId oid = var.getOid();
    		varbind value = null;
    		try {
    			// The response carries the oid that getNextValue returns, not the requested one,
    			// so the caller can walk forward. The returned varbind must not be null.
    			value	= getNextValue(oid);
    			responsePdu.addOid(value.getOid(), value.getValue());
    		} catch (NoMoreValueException e) {
    			// When nothing follows, this varbind is answered with the ip forwarding oid and
    			// integer 1 instead of an error. The response keeps the same varbind count.
    			responsePdu.addOid(new AsnObjectId(ipForwordingOid), new AsnInteger(1));
    		}    		
    	}
    	return responsePdu;
    }
    /**
     * Handle SET request
     * @param requestPdu
     * @return Response Pdu
     */

    private AbstractSnmpPdu handle_set(AbstractSnmpPdu requestPdu){
    	ISnmpContext rcnt = requestPdu.getContext();
    	AbstractSnmpPdu responsePdu = new ResponsePdu(rcnt, requestPdu);

    	Vector<varbind> vars = requestPdu.getReqVarbinds();
    	for(varbind var: vars){
    		AsnObjectId oid = var.getOid();
    		AsnObject value = var.getValue();
    		// Whatever setValue returns is what the requester sees for this oid.
    		AsnObject ret = setValue(oid, value);
    		responsePdu.addOid(oid, ret);  
    	}
    	return responsePdu;
    }
    /**
     * Send out response pdu
     * @param responsePdu
     */
    private void reply(AbstractSnmpPdu responsePdu){
    	// Send errors are only logged, so the context cleanup below runs whether or not the send
    	// succeeded.
    	try {
    		responsePdu.send();
    	} catch (IOException e2) {
    		logger.error("Error to send response", e2);
    	} catch (PduException e2) {
    		logger.error("Error to send response", e2);
    	}
    	ISnmpContext ctx = responsePdu.getContext();
    	// The pool is picked by the context's class, and anything that is neither v1 nor v2c goes
    	// to the v3 pool. A new pool object is made for each reply.
    	if(ctx instanceof SnmpContext){
    		(new SnmpContextPoolImpl()).removeContext(ctx.getHost(), ctx.getPort(), ctx.getBindAddress());
    	}else if(ctx instanceof SnmpContextv2c){
    		(new SnmpContextPoolv2cImpl()).removeContext(ctx.getHost(), ctx.getPort(), ctx.getBindAddress());    		
    	}else{
    		(new SnmpContextPoolv3Impl()).removeContext(ctx.getHost(), ctx.getPort(), ctx.getBindAddress());    		    		
    	}
    }
    /**
     * Close the session
     */
    public void destroy(){
    	if(context != null){
    		// The listener is removed first, so no more requests reach this handler while the
    		// context shuts down.
    		context.removeListener(this);
    		context.destroy();    		
    	}
    }

}
