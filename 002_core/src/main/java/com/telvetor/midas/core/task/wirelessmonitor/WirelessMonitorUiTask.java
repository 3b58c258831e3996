/*
 * Fills the wireless monitor grid for a map. It pages the map's devices from the DAO and polls
 * each one concurrently as a WirelessMonitorThread task on the shared UI thread pool. It returns
 * their WirelessMonitor results together with the total count. The private helpers read
 * per-interface values over SNMP: getInterfaceAmount walks a table column with GETNEXT to collect
 * interface suffixes, and getValueFromDevice issues one GET per value for a given suffix. The DAO
 * and pool come in through setters and must be set before uiGetList runs.
 */
package com.telvetor.midas.core.task.wirelessmonitor;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.wirelessmonitor.WirelessMonitorTableBean;
import com.telvetor.midas.core.dao.WirelessMonitorDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.wirelessmonitor.WirelessMonitor;
import com.telvetor.midas.core.service.wirelessmonitor.WirelessMonitorThread;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.util.ENCThreadPool;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WirelessMonitorUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(WirelessMonitorUiTask.class);
    private WirelessMonitorDao wirelessMonitorDao;
    private ENCThreadPool encThreadPool;

    @Override
    protected UiData uiGetList(UiData data) {

        logger.info("Get WirelessMonitor List...");

        WirelessMonitorTableBean wirelessMonitorTableBean = (WirelessMonitorTableBean)data.getData();
        TableBean tableBean = wirelessMonitorTableBean.getTableBean();
        // Page numbers start at 1, so page 2 with 15 rows gives firstRow 15.
        int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
        int maxRow = tableBean.getRows();
        
        List<Device> deivceList = wirelessMonitorDao.getAllWirelessMonitorWithPaging(tableBean, firstRow, maxRow, wirelessMonitorTableBean.getMapId());
        
        // The amount is the DAO count for the whole map, so it can exceed the number of results
        // when some polls fail.
        int amount = wirelessMonitorDao.getAmountOfAllWirelessMonitor(wirelessMonitorTableBean.getMapId());
        
        List<WirelessMonitor> wirelessMonitorList = new ArrayList<WirelessMonitor>();
        Map<Integer, List<WirelessMonitor>> wirelessSubMonitorMap = new HashMap<Integer, List<WirelessMonitor>>();
        
        List<Callable<Object>> tasks = new ArrayList<Callable<Object>>();
		
		// One task per paged device, so the pool can poll all devices of the page in parallel.
		for(Device device : deivceList){
			WirelessMonitorThread task = new WirelessMonitorThread(device);
			tasks.add(task);
		}
        
        try {
			List<Future<Object>> results = encThreadPool.addThreadsToUiPool(tasks);
			// Futures are read in the order returned by the pool, and get blocks until each poll
			// finishes; a task that threw is logged and skipped, so the list can be shorter than
			// the page.
			for(Future f : results){
				try {
					WirelessMonitor wirelessMonitor = (WirelessMonitor)f.get();
					wirelessMonitorList.add(wirelessMonitor);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			// An interruption stops collection, and the results gathered so far are still
			// returned.
			e.printStackTrace();
		}
        
        TableListBean tableListBean = new TableListBean();
        tableListBean.setList(wirelessMonitorList);
        // The sub-monitor map leaves this method empty.
        tableListBean.setAdditionalMap(wirelessSubMonitorMap);
        tableListBean.setAmount(amount);
        data.setData(tableListBean);
                
        return data;
    }
    
    /**
     * Each value is read from its column OID with the interface suffix appended. If a response
     * holds several varbinds, the last one's value is kept, and a null variable vector leaves that
     * field as it was. An SnmpException skips the remaining reads, so values already set stay on
     * the monitor.
     */
    private void getValueFromDevice(SnmpManager manager, WirelessMonitor wirelessMonitor, Device device, String iface){
    	try {
        	// get tx
        	SnmpResponse txResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.1."+iface);
  			Vector<varbind> txvars = txResponse.getVariables();
  			if(txvars!=null){
  				for(varbind var : txvars) {
  					logger.debug("tx >>>>>>>>>>"+var.toString());
  					wirelessMonitor.setTx(var.getValue().toString());
  				}
  			}
  			// get rx
  			SnmpResponse rxResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.2."+iface);
  			Vector<varbind> rxvars = rxResponse.getVariables();
  			if(rxvars!=null){
  				for(varbind var : rxvars) {
  					logger.debug("rx >>>>>>>>>>"+var.toString());
  					wirelessMonitor.setRx(var.getValue().toString());
  				}
  			}
  			// get retryCount
  			SnmpResponse retryCountResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.3."+iface);
  			Vector<varbind> rcvars = retryCountResponse.getVariables();
  			if(rcvars!=null){
  				for(varbind var : rcvars) {
  					logger.debug("retryCount >>>>>>>>>>"+var.toString());
  					wirelessMonitor.setRetryCount(var.getValue().toString());
  				}
  			}
  			// get staAmount
  			SnmpResponse staAmountResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.4."+iface);
  			Vector<varbind> savars = staAmountResponse.getVariables();
  			if(savars!=null){
  				for(varbind var : savars) {
  					logger.debug("staAmount >>>>>>>>>>"+var.toString());
  					wirelessMonitor.setStaAmount(var.getValue().toString());
  				}
  			}
        } catch (SnmpException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the last OID arc of every row in the column, in walk order; despite the name, the
     * caller gets the list of suffixes, not a count. An SnmpException ends the walk with the
     * suffixes found so far.
     */
    private List<String> getInterfaceAmount(SnmpManager manager){
    	List<String> ifaceList = new ArrayList<String>();
    	try {
	    	String requestid = "1.3.6.1.4.1.890.1.15.4.2.1.3.1";
	    	// walk the tx column until the returned oid leaves its subtree
	    	while(true){
	    		SnmpResponse txResponse = manager.getNext(requestid);
	    		String oid = txResponse.getOid(0);
	    		// A response without an OID ends the walk.
	    		if(oid==null){
	    			break;
	    		}
	    		// E.g. a returned OID made of the column OID plus ".5" has a prefix equal to the
	    		// column, so "5" is added and the next GETNEXT starts from it; an OID under
	    		// another column has a different prefix and stops the walk.
	    		String perfix = oid.substring(0, oid.lastIndexOf("."));
    			if(!"1.3.6.1.4.1.890.1.15.4.2.1.3.1".equals(perfix)){
    				break;
    			}
    			String surfix = oid.substring(oid.lastIndexOf(".")+1);
    			// Advancing the request to the returned OID moves the walk forward; without it the
    			// same row would come back on every pass.
    			requestid = oid;
    			ifaceList.add(surfix);
	    	}
    	} catch (SnmpException e){
    		e.printStackTrace();
    	}
		return ifaceList;
    }
    
    // setters
    public void setWirelessMonitorDao(WirelessMonitorDao wirelessMonitorDao){
    	this.wirelessMonitorDao = wirelessMonitorDao;
    }
    
    public void setEncThreadPool(ENCThreadPool encThreadPool){
    	this.encThreadPool = encThreadPool;
    }
}
