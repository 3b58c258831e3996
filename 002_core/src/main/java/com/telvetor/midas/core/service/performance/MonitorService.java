/*
 * Reads an SNMP table using the host, port and community fields and prints it to standard output.
 * init opens an SnmpContext, builds a GetTablePdu for the four oids, registers this object as its
 * observer and starts it. When the pdu notifies its observers, update prints each table row. main
 * runs init on a static instance.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.protocol.snmp.AbstractSnmpContext;
import com.telvetor.midas.protocol.snmp.SnmpContext;
import com.telvetor.midas.protocol.snmp.pdu.GetTablePdu;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * monitor service which is in charge of various works relate to monitor
 *
 */
public class MonitorService implements Service, Observer {

	private static final Logger logger = LoggerFactory.getLogger(MonitorService.class);
	
	/**
	 * SNMP context
	 */
	private AbstractSnmpContext context = null;	
	
	private PerformanceMonitoringDao performanceMonitoringDao;
	
	public String host = "192.168.11.1";
	public int port = 161;
	public String community = "public";
	public String[] oids = new String[] {"1.3.6.1.2.1.2.2.1.1","1.3.6.1.2.1.2.2.1.2","1.3.6.1.2.1.2.2.1.3","1.3.6.1.2.1.2.2.1.4"};
	
	public void init() {
		try {
			context = new SnmpContext(host, port);
			context.setCommunity(community);
			GetTablePdu pdu = new GetTablePdu(context, oids);
			pdu.addObserver(this);
			pdu.start();			
		} catch (Exception e) {
			// Any failure while setting up or starting the request is only printed, so init
			// returns normally either way.
			System.out.println(e.getMessage());
		}
	}
	
	public static MonitorService test = null;
	
	public static void main(String[] args) {
		test = new MonitorService();
		test.init();
	}
	
	@Override
	public ValidationResult validate(long sgid, Object data, int opType) {
		// Returns null for every input; no validation is performed.
		return null;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Assumes only GetTablePdu instances notify this observer; rows are numbered from 1, with
		// each value followed by " , ".
		GetTablePdu p = (GetTablePdu)o;
		ArrayList<List<String>> t = p.getTable();
		
		int i = 1;
		for(List<String> tt : t) {
			System.out.print("" + (i++) + " : ");
			for(String ttt : tt) {
				System.out.print(ttt + " , ");
			}
			System.out.println();
		}
	}

	public PerformanceMonitoringDao getPerformanceMonitoringDao() {
		return performanceMonitoringDao;
	}

	public void setPerformanceMonitoringDao(
			PerformanceMonitoringDao performanceMonitoringDao) {
		this.performanceMonitoringDao = performanceMonitoringDao;
	}
}
