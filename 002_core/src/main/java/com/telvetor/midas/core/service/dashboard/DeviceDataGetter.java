/*
 * Fetches SNMP GET values for one device in batches. start splits the OID array into groups sized
 * by oid_count_in_once_get and sends the first group. Each GetPdu reports back through update,
 * which appends that group's varbinds to returns and sends the next group. When the last group
 * answers, when a group returns an error status, or when a later send fails, gameOver notifies
 * this object's own observers, who then read getReturns. Groups go out strictly one after another,
 * because only update starts the next process call.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.util.ArrayDivider;
import com.telvetor.midas.protocol.exception.PduException;
import com.telvetor.midas.protocol.snmp.GetPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过SNMP Get获取 device 的数据包函数，目前为用来获取  ifEntries 的实时数据。<br>
 * 由于NMS的设备对SNMP GET请求的OID数目做了限制，因此需要对OID数组进行分组，分组后的OID数组分别向设备请求发送。<br>
 * 在获取完所有的OID值后，通过向观察者发送更新通知，将所有OID值返还给观察者<br>
 * 
 *
 */
public class DeviceDataGetter extends Observable implements Observer {

	private static final Logger logger = LoggerFactory.getLogger(DeviceDataGetter.class);
	/**
	 * Group size handed to ArrayDivider when the OID array is split into per-request groups.
	 */
	private static final int oid_count_in_once_get = 32;
	
	private Device device;
	private String[] oids;
	private Date time;
	
	/**
	 * Both retry settings are read by process for every PDU, so a setter only affects groups sent
	 * after it is called.
	 */
	private int retry_interval = 3000;
	private int retry_num = 2;
	
	private List<String[]> list;
	/**
	 * Index of the group whose response is awaited; it starts at 0 and only moves forward in
	 * update.
	 */
	private int list_index = 0;
	/**
	 * Accumulates varbinds from all answered groups in request order; after an error it holds only
	 * the groups answered before it.
	 */
	private Vector<varbind> returns = new Vector<varbind>();
	
	public DeviceDataGetter(Device device, String[] oids, Date time) {
		this.device = device;
		this.oids = oids;
		this.time = time;
	}
	
	public void start() throws SnmpException {
		list = ArrayDivider.dividArray(oids, oid_count_in_once_get);
		// With a null or empty group list nothing is sent and observers are never notified.
		if(list!=null && list.size()>0) {
			String[] arr = list.get(list_index);
			
			process(arr);
		}
	}

	private void process(String[] partial_oids) throws SnmpException {
		SnmpManager manager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		ISnmpContext context = manager.getContext();
		GetPdu pdu = new GetPdu(context);
		pdu.setRetryCycle(retry_num);
		pdu.setRetryInterval(retry_interval);
		for(String oid : partial_oids) {
			pdu.addOid(oid);
		}
		// Registering as the PDU's observer is what routes its response into update.
		pdu.addObserver(this);
		
		logger.debug("pdu oid number: "+partial_oids.length);
        try {
			pdu.send();
		} catch (PduException e) {
			// Releases the context before converting the failure to SnmpException; when called
			// from start the exception reaches the caller, when called from update it ends the run
			// through gameOver.
			context.destroy();
			throw new SnmpException(e.getMessage());
		} catch (IOException e) {
			context.destroy();
			throw new SnmpException(e.getMessage());
		}
	}
	
	public void update(Observable o, Object arg) {
		GetPdu pdu = (GetPdu)o;
		
		// An error status ends the run at once. Example: with three groups, the responses to
		// groups 0 and 1 each send the next group, and the response to group 2 calls gameOver.
		if(pdu.getError().getErrorStatus()==0) {
			SnmpResponse resp = new SnmpResponse(pdu, pdu.getRespVarbinds());
			Vector<varbind> vbs = resp.getVariables();
			returns.addAll(vbs);
			
			if(list_index < list.size()-1) {
				list_index++;
				try {
					process(list.get(list_index));
				} catch (SnmpException e) {
					gameOver();
				}
			} else {
				gameOver();
			}
		}
		else {
			gameOver();
		}
		
		// The answered PDU's context is destroyed after any follow-up request has been sent, and
		// also on the error paths.
		pdu.getContext().destroy();
	}

	private void gameOver() {
		// setChanged is required, since Observable.notifyObservers does nothing unless the changed
		// flag is set.
		setChanged();
		notifyObservers();
		clearChanged();
	}
	
	public Device getDevice() {
		return device;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Vector<varbind> getReturns() {
		return returns;
	}

	public int getRetry_interval() {
		return retry_interval;
	}

	public void setRetry_interval(int retry_interval) {
		this.retry_interval = retry_interval;
	}

	public int getRetry_num() {
		return retry_num;
	}

	public void setRetry_num(int retry_num) {
		this.retry_num = retry_num;
	}

}
