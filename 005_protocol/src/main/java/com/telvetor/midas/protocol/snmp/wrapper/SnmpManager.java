/*
 * Wraps one SNMP context (v1, v2c or v3, chosen by the static factory methods) and turns reads,
 * writes, next and bulk requests into blocking PDU exchanges whose answers come back as
 * SnmpResponse. Most request methods build a fresh BlockPdu on the shared context, add their oids
 * through addOid, and hand it to send. send waits for the response and turns PDU and I/O failures
 * into SnmpException. The table helpers build on these: getTable and getTableVlanMac walk columns
 * with repeated getNext calls steered by isNext, getTableBulk pages each column with getBulk and
 * transposes, and getMany splits long oid lists into batches. Retry settings are static, so every
 * instance shares them.
 */
package com.telvetor.midas.protocol.snmp.wrapper;

import com.telvetor.midas.protocol.exception.PduException;
import com.telvetor.midas.protocol.snmp.AbstractSnmpContext;
import com.telvetor.midas.protocol.snmp.AsnInteger;
import com.telvetor.midas.protocol.snmp.AsnNull;
import com.telvetor.midas.protocol.snmp.AsnObject;
import com.telvetor.midas.protocol.snmp.AsnObjectId;
import com.telvetor.midas.protocol.snmp.AsnOctets;
import com.telvetor.midas.protocol.snmp.AsnUnsInteger;
import com.telvetor.midas.protocol.snmp.AsnUnsInteger64;
import com.telvetor.midas.protocol.snmp.SnmpContext;
import com.telvetor.midas.protocol.snmp.SnmpContextv2c;
import com.telvetor.midas.protocol.snmp.SnmpContextv3;
import com.telvetor.midas.protocol.snmp.SnmpUtilities;
import com.telvetor.midas.protocol.snmp.pdu.BlockPdu;
import com.telvetor.midas.protocol.snmp.pdu.GetAllPdu;
import com.telvetor.midas.protocol.snmp.varbind;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SnmpManager {

	private AbstractSnmpContext context=null;
	/**
	 * Static, so setRetry_interval changes the value for every manager in the process. The int is
	 * copied onto each PDU as it is built, so a change only affects PDUs built afterwards.
	 */
	private static int retry_interval = 3000;
	private static int retry_num = 2;
	/**
	 * _nr and _mr are passed to getBulk by getTableBulk as its two bulk parameters; nothing in
	 * this class changes them.
	 */
	private int _nr = 0;
	private int _mr = 10;
	/**
	 * Batch size for getMany: a list of 130 oids goes out as requests of 56, 56 and 18.
	 */
	private final static int oid_count_in_once_get = 56;
	public SnmpManager(AbstractSnmpContext context){
		this.context=context;
	}
	public static SnmpManager createSNMPv1(String host ,int port ,String community) throws SnmpException, IOException{
		SnmpContext temp = new SnmpContext(host,port);
		temp.setCommunity(community);
		return new SnmpManager(temp);
	}
	public static SnmpManager createSNMPv2c(String host ,int port ,String community) throws SnmpException, IOException{
		SnmpContextv2c temp = new SnmpContextv2c(host,port);
		temp.setCommunity(community);
		return new SnmpManager(temp);
	}
	/**
	 * Authentication and privacy are switched on or off as given. Their protocol and password are
	 * applied only when the matching flag is true, so authPasswd and privacyPasswd are ignored
	 * otherwise.
	 */
	public static SnmpManager createSNMPv3(String host,int port, String contextName, String userName, boolean isAuth, int authProtocol, String authPasswd,boolean isPrivacy, int privProtocol, String privacyPasswd) throws SnmpException, IOException{
		SnmpContextv3 temp = new SnmpContextv3(host,port);
		temp.setContextName(contextName);
		temp.setUserName(userName);
		temp.setUseAuthentication(isAuth);
		temp.setUsePrivacy(isPrivacy);
		if(isAuth==true){
			temp.setAuthenticationProtocol(authProtocol);
			temp.setUserAuthenticationPassword(authPasswd);
		}
		if(isPrivacy==true){
			temp.setPrivacyProtocol(privProtocol);
			temp.setUserPrivacyPassword(privacyPasswd);
		}
		return new SnmpManager(temp);
	}
	/**
	 * Releases the context and drops the reference. Every request method builds its PDU from
	 * context, so no other call should follow this one.
	 */
	public void destroy(){
		context.destroy();
		this.context=null;
	}
	public SnmpResponse get(String oid) throws SnmpException{
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(0);
		pdu.setRetry_interval(retry_interval);
		pdu.setRetry_num(retry_num);
		addOid(pdu ,oid);
		return send(pdu);
	}
	
	/**
	 * All varbinds go into one request in list order, added directly rather than through the
	 * addOid helper. An empty list still reaches send with no varbinds.
	 */
	public SnmpResponse set(ArrayList<SnmpVarbind> vbs) throws SnmpException{
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(1);
		pdu.setRetry_interval(retry_interval);
		pdu.setRetry_num(retry_num);
		for (SnmpVarbind vb: vbs) {
			pdu.addOid(vb.getVb());
		}
		return send(pdu);
	}
	
	/**
	 * Builds the value from text by type code: 1 AsnInteger, 2 octet string, 3 to 5 AsnUnsInteger
	 * (plain, COUNTER, GAUGE), 6 AsnUnsInteger64, 7 object id, 9 address, 10 opaque bytes. Any
	 * other code, 8 included, sends AsnNull. Bad numeric text throws NumberFormatException from
	 * valueOf, which is not wrapped in SnmpException.
	 */
	public SnmpResponse set(String oid, String value, byte type) throws SnmpException{
		AsnObject obj = null;
		switch (type) {
		case 1:
			obj = new AsnInteger(Integer.valueOf(value));
			break;
		case 2:
			// Text with the hex prefix and at least one more character is read as hex. The first
			// two characters are dropped and colons removed, and an odd digit count is padded with
			// a leading 0. So remaining digits "abc" become "0abc", giving SnmpUtilities.toBytes
			// whole pairs.
			if(value.startsWith(AsnOctets.HEX_PREFIX) && value.length() > 2) {
				String str = value.substring(2).replace(":", "");
				if (str.length() % 2 !=0) {
					str = "0" + str;
				}
				byte[] byte_array = SnmpUtilities.toBytes(str);
				obj = new AsnOctets(byte_array);
			} else {
				obj = new AsnOctets(value);
			}
			break;
		case 3:
			obj = new AsnUnsInteger(Long.valueOf(value));
			break;
		case 4:
			obj = new AsnUnsInteger(Long.valueOf(value), AsnObject.COUNTER);
			break;
		case 5:
			obj = new AsnUnsInteger(Long.valueOf(value), AsnObject.GAUGE);
			break;
		case 6:
			obj = new AsnUnsInteger64(Long.valueOf(value));
			break;
		case 7:
			obj = new AsnObjectId(value);
			break;
		case 9:
			try {
				// getByName accepts a literal address or a host name it resolves; a failure ends
				// the call with SnmpException before any PDU is built.
				obj = new AsnOctets(InetAddress.getByName(value));
			} catch (UnknownHostException e) {
				throw new SnmpException("Unknown IP Address");
			}
			break;
		case 10:
			// Opaque values accept only the hex form; plain text is rejected before any request is
			// built.
			if (value.startsWith(AsnOctets.HEX_PREFIX) && value.length() > 2) {
				String str = value.substring(2).replace(":", "");
				if (str.length() % 2 !=0) {
					str = "0" + str;
				}
				byte[] byte_array = SnmpUtilities.toBytes(str);
				obj = new AsnOctets(byte_array, AsnObject.OPAQUE);
			} else {
				throw new SnmpException("Illegal Value Format");
			}
			break;
		default:
			obj = new AsnNull();
		}
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(1);
		pdu.setRetry_interval(retry_interval);
		pdu.setRetry_num(retry_num);
		pdu.addOid(oid, obj);
		return send(pdu);
	}
	
	/**
	 * Type code 2: the value is sent as an octet string, or as bytes when it carries the hex
	 * prefix.
	 */
	public SnmpResponse set(String oid, String value) throws SnmpException{
		return set(oid, value, (byte) 2);
	}
	
	/**
	 * Type code 1: value must parse with Integer.valueOf.
	 */
	public SnmpResponse setInteger(String oid, String value) throws SnmpException{
		return set(oid, value, (byte) 1);
	}
	
	/**
	 * All oids go into one request; getMany splits long lists instead.
	 */
	public SnmpResponse get(String []oids) throws SnmpException{
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(0);
		pdu.setRetry_interval(retry_interval);
		pdu.setRetry_num(retry_num);
		for (int i = 0; i < oids.length; i ++)
			addOid(pdu, oids[i]);
		return send(pdu);
	}
	
	/**
	 * Gets the oids in batches of at most oid_count_in_once_get per request.
	 * @param oids
	 * @return
	 * @throws SnmpException
	 */
	public Vector<varbind> getMany(String []oids) throws SnmpException{
		Vector<varbind> varbinds = new Vector<varbind>();

		// An empty oids array gives no batches, so no request is sent and the result is empty.
		List<String[]> list= dividArray(oids,oid_count_in_once_get);
		for (String[] arr: list) {
			// Batches run one after another. An SnmpException from any batch aborts the call, and
			// the varbinds already gathered are lost.
			SnmpResponse temp=  get(arr);
			Vector<varbind> v = temp.getVariables();
			// Responses without variables add nothing, so the result can hold fewer entries than
			// oids.
			if (v != null) {
				varbinds.addAll(v);
			}
		}
		return varbinds;
	}
	
	/**
	 * getAll
	 * @param oid
	 * @return
	 */
	public Vector<varbind> getAll(String oid){
		// The retry settings of this class are not applied to this PDU.
		GetAllPdu pdu = new GetAllPdu(context,oid);
		return pdu.getResponseVarbinds();
	}
	
	/**
	 * Unlike the list and array forms, this method and getBulk do not set the retry fields, so
	 * those PDUs keep what BlockPdu starts with.
	 */
	public SnmpResponse getNext(String oid) throws SnmpException{
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(2);
		addOid(pdu, oid);
		return send(pdu);
	}
	/**
	 * nr and mr go straight to setBulkParameters; getTableBulk calls this with _nr and _mr.
	 */
	public SnmpResponse getBulk(String oid,int nr,int mr) throws SnmpException{
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(3);
		pdu.setBulkParameters(nr, mr);
		addOid(pdu, oid);
		return send(pdu);
	}
	public SnmpResponse getNext(ArrayList<String> oids) throws SnmpException{
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(2);
		pdu.setRetry_interval(retry_interval);
		pdu.setRetry_num(retry_num);
		for (String oid : oids) {
			addOid(pdu, oid);
		}

		return send(pdu);
	}
	
	public SnmpResponse getNext(String []oids) throws SnmpException{
		BlockPdu pdu = new BlockPdu (context);
		pdu.setPduType(2);
		pdu.setRetry_interval(retry_interval);
		pdu.setRetry_num(retry_num);
		for (int i = 0; i < oids.length; i ++)
			addOid(pdu, oids[i]);
		return send(pdu);
	}
	
	/**
	 * Reads one row with a single get: index is appended to each column oid, so column 1.2.3 with
	 * index 7 requests 1.2.3.7. Values come back as strings in response order. A non-zero
	 * errorStatus gives an empty list, not an exception.
	 */
	public ArrayList<String> getTableInstance(String []oids, int index) throws SnmpException {
		ArrayList<String> instance = new ArrayList<String>();
		String append = "." + index;
		String [] instanceOids = new String[oids.length];
		int i = 0;
		for (String oid: oids) {
			instanceOids[i++] = oid + append;
		}
		SnmpResponse resp = get(instanceOids);
		if (resp.errorStatus == 0) {
			Vector<varbind> vbs = resp.getVariables();
			for (int j = 0; j < vbs.size(); j++) {
				instance.add(vbs.get(j).getValue().toString());
			}
		}
		return instance;
	}

	public List<List<String>> getTable(String []oids) throws SnmpException{
		return getTable(oids, null);
	}
	
	/**
	 * Walks all columns in lock step: each round sends one getNext for the current oids and turns
	 * the answer into a row. A column that leaves its subtree or stops advancing is flagged
	 * finished and shows as an empty string in later rows. The walk ends when isNext finds no live
	 * column.
	 */
	public List<List<String>> getTable(String []oids, Long l) throws SnmpException{
		ArrayList<List<String>> table = new ArrayList<List<String>>();
		SnmpResponse resp = getNext(oids);
		
		// isNext edits next_oids in place, resetting finished columns to their base oid before the
		// list is reused for the next request.
		ArrayList<String> next_oids = resp.getOids();
		boolean []flags = new boolean[oids.length];
		ArrayList<String> preOids=new ArrayList<String>(oids.length);
		for (int i = 0; i < oids.length; i++){
			flags[i] = true;
			preOids.add(oids[i]);
		}
		while (isNext(oids, next_oids, preOids,flags)) {

			List<String> entry = new ArrayList<String>();
			Vector<varbind> vbs = resp.getVariables();
			// bit mask in l: the highest bit stands for the first column; set bits give hex output
			long m = (long) Math.pow(2, vbs.size() - 1);
			for (int i = 0; i < vbs.size(); i++) {
				if (flags[i]) {
					// With three columns m starts at 4, then goes to 2, then 1. So l = 5 prints
					// columns one and three with toHex and column two with toString.
					if (l != null && ((l & m) > 0))
						entry.add(vbs.get(i).getValue().toHex());
					else 
						entry.add(vbs.get(i).getValue().toString());
				} else {
					entry.add("");
				}
				m = m >> 1;
			}
			table.add(entry);
			// Finished columns are asked again from their base oid, but they stay flagged as
			// finished.
			resp = getNext(next_oids);
			next_oids = resp.getOids();
		}
		// A request with no answer also ends the walk; the rows read so far are not the whole
		// table, so the walk fails rather than return them.
		if (resp.getVariables() == null)
			throw new SnmpException(resp.errorStatusString);
		return table;
	}
	
	/**
	 * The same lock-step walk as getTable, for a table whose third column's index holds a number
	 * followed by address bytes. Finished columns add nothing, so rows can be shorter than the
	 * column count, and a request with no answer raises no error.
	 */
	public List<List<String>> getTableVlanMac(String []oids) throws SnmpException{
		ArrayList<List<String>> table = new ArrayList<List<String>>();
		SnmpResponse resp = getNext(oids);
		ArrayList<String> next_oids = resp.getOids();
		boolean []flags = new boolean[oids.length];
		ArrayList<String> preOids = new ArrayList<String>(oids.length);
		for (int i = 0; i < oids.length; i++){
			flags[i] = true;
			preOids.add(oids[i]);
		}
		while (isNext(oids, next_oids, preOids, flags)) {

			List<String> entry = new ArrayList<String>();
			Vector<varbind> vbs = resp.getVariables();
			for (int i = 0; i < vbs.size(); i++) {
				if (flags[i]) {
					String oid = vbs.get(i).getOid().toString();
					if (oids.length > 2 && oid.startsWith(oids[2])) {
						String fidAndMac = oid.substring(oids[2].length() + 1,oid.length());
						String[]StringArray = fidAndMac.split("\\.");
						StringBuffer macString = new StringBuffer();
						for(int j = 0; j < StringArray.length;j++){
							if(j == 0){
								entry.add(StringArray[j]);
							}else{
								int tmp = Integer.valueOf(StringArray[j]);
								macString.append(SnmpUtilities.toHex(tmp));
								if (j < StringArray.length - 1)
									macString.append(":");
							}
						}
						entry.add(macString.toString());
					}
					entry.add(vbs.get(i).getValue().toString());
				} 
			}
			table.add(entry);
			resp = getNext(next_oids);
			next_oids = resp.getOids();
		}
		return table;
	}
	
	/**
	 * Reads each column separately with repeated getBulk calls and collects the values into one
	 * flat list, column after column. A column stops at the first returned oid that is outside its
	 * base oid or equal to it. The list becomes rows only when its size is a non-zero multiple of
	 * the column count; otherwise null is returned.
	 */
	public List<List<String>> getTableBulk(String [] oids)	throws SnmpException {
		List<String> entry = new ArrayList<String>();
		for (String oid : oids) {
			String newOid = oid;
			SnmpResponse resp = null;
			boolean run = true;
			while (run) {
				resp = getBulk(newOid, _nr, _mr);
				ArrayList<String> next_oids = resp.getOids();
				for (String o : next_oids) {
					if (!o.startsWith(oid) || o.equals(oid)) {
						run = false;
						break;
					}
					entry.add(resp.getValue(o));
					// newOid moves to the last oid kept, which is where the next getBulk for this
					// column starts.
					newOid = o;
				}
			}
		}
		if ((entry.size() % oids.length == 0) && (entry.size() != 0)) {
			return translatTable(entry, oids.length);
		}
		return null;
	}
	
	// entry holds the values column after column; turns them into rows
	private List<List<String>> translatTable(List<String> entry, int len) {
		int size = entry.size() / len;
		ArrayList<List<String>>table = new ArrayList<List<String>>();
		for (int i = 0; i < size; i++) {
			List<String> strings = new ArrayList<String>();
			for (int j =0; j < len; j++ ) {
				strings.add(entry.get(i + (size * j)));
			}
			table.add(strings);
		}
		return table;
	}
	
	/**
	 * Collects the last sub-identifier of each oid under the given one through chained getNext
	 * calls: under base 1.2, an answer 1.2.5 adds "5". The walk stops at a null oid, at an oid
	 * outside base plus ".", or at one that repeats the previous oid. Only the last sub-identifier
	 * is kept, so multi-part indexes are cut short.
	 */
	public List<String> getInstanceList(String oid) throws SnmpException {
		List<String> list = new ArrayList<String>();
		SnmpResponse resp = getNext(oid);
		String next_oid = resp.getOid(0);
		String pre_oid = oid;
		while ((next_oid != null) && (next_oid.startsWith(oid + ".")) && !next_oid.equals(pre_oid)) {
			list.add(next_oid.substring(next_oid.lastIndexOf(".") + 1));
			pre_oid = next_oid;
			resp = getNext(next_oid);
			next_oid = resp.getOid(0);
		}
		return list;
	}

	/**
	 * Decides whether the lock-step walk goes on and updates each column's state. A column stays
	 * live only while it is flagged, its new oid lies under its base plus ".", and the oid differs
	 * from the previous one, ignoring case. A failing column is finished for good, with its next
	 * and previous oid reset to the base. Returns true while any column is live. A reply whose oid
	 * count differs from oids.length ends the walk at once and leaves flags untouched.
	 */
	private boolean isNext(String[] oids, ArrayList<String> next_oids, ArrayList<String> preOids, boolean []flags) {
		if (oids.length != next_oids.size())
			return false;
		boolean ret = false;
		for (int i = 0; i < oids.length; i++) {
			
			if(flags[i] && next_oids.get(i).startsWith(oids[i] + ".")  && ( ! next_oids.get(i).equalsIgnoreCase(preOids.get(i))) ){
				preOids.set(i,next_oids.get(i));
				ret = true;
			}else {
				next_oids.set(i, oids[i]);
				preOids.set(i,next_oids.get(i));
				flags[i] = false;
			}
		}

		return ret;
	}
	
	/**
	 * Turns the unchecked IllegalArgumentException from BlockPdu.addOid into the checked
	 * SnmpException that callers declare.
	 */
	private void addOid(BlockPdu pdu, String oid) throws SnmpException {
		try {
			pdu.addOid(oid);
		} catch (IllegalArgumentException re) {
			throw new SnmpException(re.getMessage());
		}
	}
	
	/**
	 * Blocks until getResponseVariableBindings returns, then pairs the PDU with its varbinds in an
	 * SnmpResponse. PduException and IOException both become SnmpException carrying the same
	 * message.
	 */
	private SnmpResponse send(BlockPdu pdu) throws SnmpException {
		try {
			Vector<varbind> vec= pdu.getResponseVariableBindings();
			
			return new SnmpResponse(pdu, vec);
		} catch (PduException e) {
			throw new SnmpException(e.getMessage());
		} catch (IOException e) {
			throw new SnmpException(e.getMessage());
		}
	}
	public static void setRetry_interval(int retry_interval) {
		SnmpManager.retry_interval = retry_interval;
	}
	public static void setRetry_num(int retry_num) {
		SnmpManager.retry_num = retry_num;
	}
	/**
	 * @return the context
	 */
	public AbstractSnmpContext getContext() {
		return context;
	}
	/**
	 * Splits arr into consecutive chunks of subArrSize, the last holding the rest: 130 items with
	 * size 56 give ceil(130/56) = 3 steps and lengths 56, 56, 18. Each chunk is a new array, so
	 * filling it leaves arr unchanged.
	 */
	private List<String[]> dividArray(String[] arr , int subArrSize) {
		    List<String[]> list = new ArrayList<String[]>();
		    int total = arr.length;
		    int steps = (int)Math.ceil((double)total/subArrSize) ;
		    int srcPos = 0;
		    for (int i = 0; i < steps; i++) {
		    	srcPos = i* subArrSize ;
		    	int len=0;
		        if (i==steps-1) {
		            len = total -i*subArrSize ;
		        } else {
		        	len=subArrSize;
		        }
		         String []strs = new String[len];
		        System.arraycopy(arr, srcPos, strs, 0, len);
		        list.add(strs);
		    }
		    return list;
	  }
}
