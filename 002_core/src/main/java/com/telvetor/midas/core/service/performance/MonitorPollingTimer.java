/*
 * startTimer gives each interval its own Timer, whose task calls poll. poll walks the cached
 * monitors of that interval and calls send once per target. send builds a GetMonitorPdu over a
 * fresh SNMP context, registers this object as its observer and sends it. The reply comes back
 * through update, which turns the varbinds into numbers and queues the result. The SNMP context
 * belongs to the pdu from send onward: update's finally releases it, or send releases it itself
 * when building or sending throws.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.bean.performance.ResponseBean;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;

import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls the enabled monitors of one interval every interval minutes, from the next whole minute:
 * one SNMP get per monitor and selected instance. Each answer becomes a ResponseBean in
 * MonitorCache.RESPONSE_LIST, which CacheToTxtTimerTask drains.
 */
public class MonitorPollingTimer implements Observer {

	private static final Logger logger = LoggerFactory.getLogger(MonitorPollingTimer.class);

	/**
	 * Each call starts a new Timer thread, so calling it twice with the same interval polls those
	 * monitors twice. At 10:41:37.250 the seconds are zeroed and the minute raised, giving a first
	 * run at 10:42:00. At minute 59 the lenient Calendar rolls over into the next hour. The long
	 * literal makes the period arithmetic long, so interval 5 gives 300000 ms.
	 */
	public void startTimer(final int interval) {
		Timer timer = new Timer();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				poll(interval);
			}
		}, cal.getTime(), interval * 60 * 1000L);
	}

	private void poll(int interval) {
		for (PerformanceMonitor monitor : MonitorCache.getMonitorListByInterval(interval)) {
			if (!monitor.isStatus()) {
				continue;
			}
			List<String> oids = MonitorCache.getOidFromMibOidMapByLibIdAndDevice(monitor.getMonitorTemp().getId(), monitor.getDevice());
			if (oids == null || oids.isEmpty()) {
				continue;
			}
			// A monitor with no selected instance is still polled once, with no interface index.
			// getSelectedInstance must not return null.
			if (monitor.getSelectedInstance().isEmpty()) {
				send(monitor, oids, null);
			}
			for (DeviceMonitorInterface iface : monitor.getSelectedInstance()) {
				send(monitor, oids, iface);
			}
		}
	}

	private void send(PerformanceMonitor monitor, List<String> oids, DeviceMonitorInterface iface) {
		ISnmpContext context = null;
		try {
			context = DiscoverUtil.getSnmpContext(monitor.getDevice());
			context.setCommunity(monitor.getDevice().getSnmp().getReadCommunity());
			GetMonitorPdu pdu = new GetMonitorPdu(context, monitor, oids, iface);
			if (iface != null) {
				pdu.setInterfaceIndex(iface.getIndex());
			}
			for (String oid : pdu.getOids()) {
				pdu.addOid(oid);
			}
			// The observer is registered before send so that the reply reaches update.
			pdu.addObserver(this);
			pdu.send();
		} catch (Exception e) {
			logger.error("polling monitor " + monitor.getId() + " failed: " + e.getMessage());
			if (context != null) {
				context.destroy();
			}
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		GetMonitorPdu pdu = (GetMonitorPdu) o;
		PerformanceMonitor monitor = pdu.getMonitor();
		try {
			// isTimedOut is checked first, so getError is not read for a timed-out request. Either
			// way, the finally block still destroys the context.
			if (pdu.isTimedOut() || pdu.getError().getErrorStatus() != 0) {
				logger.debug("no answer for monitor " + monitor.getId() + ": " + pdu.getError());
				return;
			}
			ResponseBean bean = new ResponseBean();
			bean.setLibraryId(monitor.getMonitorTemp().getId());
			bean.setMonitorId(monitor.getId());
			bean.setDeviceId(monitor.getDevice().getId());
			bean.setInstanceIndex(pdu.getInterfaceIndex());
			bean.setSendTime(pdu.getSendTime());
			bean.setInterval(monitor.getPoollingInterval());
			bean.setStoreDay(monitor.getStoredays());
			bean.setDelta(monitor.isDeltaValue());
			// A value such as " 45% " becomes 45.0. A single non-numeric value throws before the
			// add below, so the whole bean is dropped rather than kept half filled.
			for (varbind vb : pdu.getRespVarbinds()) {
				// CPU and memory agents may answer "45%"
				bean.getValueList().add(Double.valueOf(vb.getValue().toString().trim().replace("%", "")));
			}
			// The list is shared with its reader, so each add holds its lock.
			synchronized (MonitorCache.RESPONSE_LIST) {
				MonitorCache.RESPONSE_LIST.add(bean);
			}
		} catch (NumberFormatException e) {
			logger.error("non-numeric answer for monitor " + monitor.getId() + ": " + e.getMessage());
		} finally {
			pdu.getContext().destroy();
		}
	}
}
