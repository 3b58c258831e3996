package com.telvetor.midas.protocol.snmp.pdu;

import com.telvetor.midas.protocol.snmp.AsnObjectId;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class for multiple request, to get the variables of oid's sub-tree. This
 * class uses the class BlockPdu to get SNMP objects.
 */
public class GetAllPdu {

	private static final Logger logger = LoggerFactory
			.getLogger(GetAllPdu.class);

	ISnmpContext context;
	String oid;

	/**
	 * Constructs a GetAllPdu object; nothing is sent until
	 * getResponseVarbinds() is called.
	 * 
	 * @param context
	 *            used for network transmit operation
	 * @param oid
	 *            oid of a sub-tree to be get
	 */
	public GetAllPdu(ISnmpContext context, String oid) {
		this.context = context;
		this.oid = oid;
	}

	/**
	 * time-consuming operaion, it sends blocking requests one after another
	 * until a response falls outside the oid's sub-tree.
	 * 
	 * @return varibale's list of oid's sub-tree, or null if none was found
	 */
	public Vector<varbind> getResponseVarbinds() {
		Vector<varbind> vars = new Vector<varbind>();
		BlockPdu pdu = new BlockPdu(context);
		AsnObjectId id = new AsnObjectId(oid);
		pdu.addOid(id);
		pdu.setPduType(2);
		try {
			varbind var = pdu.getResponseVariableBinding();
			String prev = id.toString();
			// The walk stops at the first null binding, the first oid outside the subtree or an
			// oid that does not advance. Each new request starts from the last oid returned.
			while (var != null && var.getOid().startsWith(id) && !var.getOid().toString().equals(prev)) {
				vars.add(var);
				prev = var.getOid().toString();
				pdu = new BlockPdu(context);
				pdu.setPduType(2);
				pdu.addOid(var.getOid());
				var = pdu.getResponseVariableBinding();
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			throw new RuntimeException("SNMP walk of " + oid + " failed", e);
		}
		// An empty result gives null, not an empty vector.
		if (vars.size() > 0) {
			return vars;
		}
		return null;
	}

	/**
	 * @return the oid of oid's sub-tree
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * set the oid to be get
	 * 
	 * @param oid
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}
}
