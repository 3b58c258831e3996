/*
 * Turns selected MIB tree node ids into the nodes to show in a table or graph view, and queries a
 * device over SNMP for table walks or plain gets. Node lookups go from getTableViewNodes or
 * getGraphViewNodes through getViewNodesByIds, then getSubNodesForMibView, then filterViewNodes,
 * with the graph path keeping only integer-typed nodes. The SNMP calls build a manager through
 * getSnmpManager, destroy it in a finally block, and report failures by filling the caller's
 * ValidationResult instead of throwing. Both DAOs must be injected through the setters before any
 * lookup runs.
 */
package com.telvetor.midas.core.service.mib;

import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.StringUtil;
import com.telvetor.midas.core.dao.CustomTableDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.mib.CustomTable;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.mib.SnmpObject;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MibViewService implements Service {
    private static final Logger logger = LoggerFactory.getLogger(MibViewService.class);
    private MibTreeDao dao;
    private CustomTableDao customdao;
    public void setDao(MibTreeDao dao) {
        this.dao = dao;
    }
	public void setCustomdao(CustomTableDao dao) {
        this.customdao = dao;
    }
        public ValidationResult validate(long id, Object pojo,int oprnType) {
                return null;
        }
	/**
	 * When exactly one id is given and its node has type 0, the node is replaced by its children;
	 * otherwise the looked-up nodes are returned as is. For example, ids {"5"} with node 5 of type
	 * 0 yields node 5's children.
	 */
	public List<MibTreeNode> getTableViewNodes(String[] ids){
		List<MibTreeNode> viewNodes = getViewNodesByIds(ids);
		List<MibTreeNode> theNodes = new ArrayList<>();
		if(viewNodes.size() == 1){
			MibTreeNode node = viewNodes.get(0);
			if(node.getType()==0){
				theNodes.addAll(getSubNodesForMibView(node, false)); 
			}else{
				theNodes.add(node);
			}
		}else{
			theNodes.addAll(viewNodes);
		}
		return theNodes;
	}

	/**
	 * Works like getTableViewNodes, but several selected nodes are filtered down to integer types.
	 * A single node whose type is not 0 is added without that check.
	 */
	public List<MibTreeNode> getGraphViewNodes(String[] ids){
		List<MibTreeNode> viewNodes = getViewNodesByIds(ids);
		List<MibTreeNode> theNodes = new ArrayList<>();
		if(viewNodes.size() == 1){
			MibTreeNode node = viewNodes.get(0);
			if(node.getType()==0){
				theNodes.addAll(getSubNodesForMibView(node, true)); 
			}else{
				theNodes.add(node);
			}
		}else{
			filterViewNodes(theNodes, viewNodes, true);
		}
		return theNodes;
	}
	
	public List<ViewResultItem> getMibViewResults (List<List<String>> tableResponse){
		List<ViewResultItem> items = new ArrayList<ViewResultItem>();
        // One timestamp is taken before the loop, so every row carries the same time.
        String time = DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss");
		for(List<String> strList : tableResponse){
		    List<String> reStrList = StringUtil.formatMacAddress(strList);
		    ViewResultItem item = new ViewResultItem();
		    item.setResults(reStrList);
		    item.setTime(time);
		    items.add(item);
		}
		return items;
	}
	
	
	private List<MibTreeNode> getViewNodesByIds(String[] ids){
		List<MibTreeNode> viewNodes = new ArrayList<>();
		for(int i=0; i<ids.length; i++){
			// A non-numeric id throws NumberFormatException and aborts the whole lookup.
			int id = Integer.valueOf(ids[i]);
			MibTreeNode node = getNodeById(id);
			viewNodes.add(node);
		}
		return viewNodes;
	}
	
	private MibTreeNode getNodeById(int id) {
		return dao.getMibTreeNode(id);
	}
	
	private List<MibTreeNode> getSubNodesForMibView(MibTreeNode node,
			boolean isGraphView) {
		List<MibTreeNode> getNodes = new ArrayList<MibTreeNode>();
		
		// A path of "@" sends the lookup to the custom-table branch, where member nodes come from
		// customdao by the node's name rather than from tree children.
		if (!node.getPath().equals("@"))
		{
			logger.debug("not custom table-----");
			List<MibTreeNode> nodes = dao.getSubMibTreeNode(node);
			int size = nodes.size();

			if (size > 0)
			{
				// A lone child of type 0 is expanded one more level. Longer single-child chains
				// are not followed further.
				if (size == 1)
				{
					MibTreeNode m = nodes.get(0);
					if (m.getType() == 0)
					{
						List<MibTreeNode> subnodes = dao.getSubMibTreeNode(m);
						filterViewNodes(getNodes, subnodes, isGraphView);
					}
					else
					{
						if (isGraphView)
						{
							if (mibTypeIsInt(m.getMibType()))
							{
								getNodes.add(m);
							}
						}
						else
						{
							getNodes.add(m);
						}
					}
				}
				else
				{
					filterViewNodes(getNodes, nodes, isGraphView);
				}
			}
		}
		else
		{
			logger.debug("is custom table-----");
			List<CustomTable> tables = customdao
					.findByName(node.getName());
			if (tables != null && !tables.isEmpty())
			{
				// When several custom tables share the name, only the first one returned is used.
				CustomTable c = tables.get(0);
				filterViewNodes(getNodes, c.getMibtreenodes(), isGraphView);
			}
		}
		
		return getNodes;
	}
	
	private void filterViewNodes(List<MibTreeNode> theNodes,
			List<MibTreeNode> theAllNodes, boolean isGraphView)
	{
		// Appends to theNodes and never clears it. The graph view keeps only integer MIB types,
		// while the table view keeps every node.
		if (isGraphView)
		{
			for (MibTreeNode n : theAllNodes)
			{
				if (mibTypeIsInt(n.getMibType()))
				{
					theNodes.add(n);
				}
			}
		}
		else
		{
			theNodes.addAll(theAllNodes);
		}
	}
	
	public boolean mibTypeIsInt(String mibType) {
		// mibType must be non-null, or equals throws NullPointerException.
		return (mibType.equals("keyint") || mibType.equals("int") || 
				mibType.equals("tablecolumnint")); 
	}
   
	public List<List<String>> getTableResponse(String[] oids, Device device,
			SnmpObject object, ValidationResult vr) {
		// The function code only matters to getSnmpManager when it is 2. Here 6 selects the read
		// community.
		SnmpManager manager = getSnmpManager(device, object,
				(byte) 6, vr);
		// Logged after manager creation, so it shows any error that creation wrote into vr.
		logger.debug("get table result.."+ vr.getErrorCode()+".." +vr.getMessage());
		List<List<String>> tableResponse = new ArrayList<List<String>>();
		// A null manager means creation failed and vr already holds the error. An empty list is
		// returned.
		if (manager == null) {
			return tableResponse;
		}
		try{
			// The inner finally destroys the manager whether getTable succeeds or throws, and the
			// outer catch then records the SnmpException in vr. After a failure the empty list is
			// returned.
			try{
				tableResponse = manager.getTable(oids);
				logger.debug("tableResponse size: "+ tableResponse.size());
			}
			finally{
				manager.destroy();
			}
		}
		catch(SnmpException e){
			logger.error("SnmpException Error : " + e.getMessage());
			vr.setErrorCode(ErrorCode.MIB_BROWSER_SNMPEXCEPTION);
			vr.setMessage(e.getMessage());
			vr.setMsgKey("midas.mib.errorcode.2159");
		}
		return tableResponse;
	}

	public List<List<String>> getResponse(String[] oids, Device device,
			SnmpObject object, ValidationResult vr)
	{
		List<List<String>> responseList = new ArrayList<List<String>>();
		SnmpManager manager = getSnmpManager(device, object, (byte) 0, vr);
		if (manager == null)
		{
			return responseList;
		}
		SnmpResponse response = null;
		try
		{
			try
			{
			response = manager.get(oids);
			List<String> resp = new ArrayList<String>();
			// A nonzero SNMP error status is only logged, so vr stays untouched and the result is
			// an empty list. On success the values form one row, in the same order as oids.
			if(response.errorStatus == 0){
				logger.debug("get response: " + response.getOidsAndValues());
				for (String oid : oids )
				{
					resp.add(response.getValue(oid));
				}
				responseList.add(resp);
			}
			else{
				logger.debug("get response error: " + response.errorStatusString);
			}
			
			}
			finally
			{
				manager.destroy();
			}
		}
		catch (SnmpException e)
		{
			logger.error("SnmpException Error : " + e.getMessage());
			vr.setErrorCode(ErrorCode.MIB_BROWSER_SNMPEXCEPTION);
			vr.setMessage(e.getMessage());
			vr.setMsgKey("midas.mib.errorcode.2159");
		}
		
		return responseList;
	}

	private SnmpManager getSnmpManager(Device device, SnmpObject object,
			byte function, ValidationResult vr)
	{
		SnmpManager manager = null;
		String community = null;
		SnmpProtocol snmp = device.getSnmp();

		// Only function 2 selects the write community. Every other code uses the read community.
		if (function == 2)
		{
			community = snmp.getWriteCommunity();
		}
		else
		{
			community = snmp.getReadCommunity();
		}

		int port = snmp.getSnmpPort();
		String host = device.getDeviceIp();
		byte version = object.getVersion();
		try
		{
			// Version 0 creates SNMPv1 and version 1 creates SNMPv2c. Any other value creates
			// SNMPv3 from the device's user, auth and privacy settings, and the community is not
			// used.
			if (version == 0)
			{
				manager = SnmpManager.createSNMPv1(host, port, community);
			}
			else if (version == 1)
			{
				manager = SnmpManager.createSNMPv2c(host, port, community);
			}
			else
			{
				manager = SnmpManager.createSNMPv3(host, port,
						snmp.getContextName(), snmp.getUsername(), 
						snmp.isEnableAuth(),
						snmp.getAuthMethod(),
						snmp.getAuthPassword(), 
						snmp.isEnablePrivacy(),
						snmp.getPrivacyMode(),
						snmp.getPrivacyPassword());
			}
		}
		catch (SnmpException e)
		{
			logger.error("SnmpException Error : " + e.getMessage());
			vr.setErrorCode(ErrorCode.MIB_BROWSER_SNMPEXCEPTION);
			vr.setMessage(e.getMessage());
			vr.setMsgKey("midas.mib.errorcode.2159");
		}
		catch (IOException e)
		{
			logger.error("IOException Error : " + e.getMessage());
			vr.setErrorCode(ErrorCode.MIB_BROWSER_IOEXCEPTION);
			vr.setMessage(e.getMessage());
			vr.setMsgKey("midas.mib.errorcode.2160");
		}
		
		return manager;
	}

}
