/*
 * Walks several table columns side by side with SNMP get-next requests and collects one row of
 * string values per round. start sends the first request for all base oids, and each response is
 * delivered to update. update checks every column with isNext, appends a row and sends the next
 * request built from the returned oids. Observers are notified with no argument when no column
 * advances, when a response has a nonzero error status, or when a send fails; getTable then holds
 * the rows collected.
 */
package com.telvetor.midas.protocol.snmp.pdu;

import com.telvetor.midas.protocol.exception.PduException;
import com.telvetor.midas.protocol.snmp.GetNextPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class GetTablePdu extends Observable implements Observer {

	private ISnmpContext context;
	private String[] _oids;
	private List<String> _preOids;
	/**
	 * flags[i] stays true while column i is still inside its subtree, and once set to false it
	 * never becomes true again.
	 */
	private boolean[] flags;
	private int retry_interval = 3 * 1000;
	private int retry_num = 2;
	private ArrayList<List<String>> table;

	public GetTablePdu(ISnmpContext ctx, String[] oids) {
		this.context = ctx;
		this._oids = oids;
		this._preOids = new ArrayList<String>(oids.length);
		this.table = new ArrayList<List<String>>();
		flags = new boolean[_oids.length];
		for (int i = 0; i < _oids.length; i++) {
			flags[i] = true; // keep walk
			_preOids.add(_oids[i]);
		}
	}

	public void start() throws SnmpException {
		process(_oids);
	}

	private void process(String[] oids) throws SnmpException {
		GetNextPdu pdu = new GetNextPdu(context);
		pdu.setRetryCycle(retry_num);
		pdu.setRetryInterval(retry_interval);
		for (String oid : oids) {
			pdu.addOid(oid);
		}
		pdu.addObserver(this);
		try {
			pdu.send();
		} catch (PduException e) {
			throw new SnmpException(e.getMessage());
		} catch (IOException e) {
			throw new SnmpException(e.getMessage());
		}
	}

	/**
	 * Works like the array overload, but is used for follow-up requests built from the previous
	 * response's oids. PduException and IOException are rethrown as SnmpException carrying only
	 * the message.
	 */
	private void process(ArrayList<String> oids) throws SnmpException {
		GetNextPdu pdu = new GetNextPdu(context);
		pdu.setRetryCycle(retry_num);
		pdu.setRetryInterval(retry_interval);
		for (String oid : oids) {
			pdu.addOid(oid);
		}
		pdu.addObserver(this);
		try {
			pdu.send();
		} catch (PduException e) {
			throw new SnmpException(e.getMessage());
		} catch (IOException e) {
			throw new SnmpException(e.getMessage());
		}
	}

	private boolean isNext(ArrayList<String> next_oids) {
		if (_oids.length != next_oids.size()) {
			return false;
		}
		boolean ret = false;
		for (int i = 0; i < _oids.length; i++) {
			// The "." suffix stops base "1.3.6.1.2.1.2.2.1.2" from matching
			// "1.3.6.1.2.1.2.2.1.20.1". The comparison with _preOids ends a column when the agent
			// returns the same oid twice.
			if (flags[i] && next_oids.get(i).startsWith(_oids[i] + ".")
					&& !next_oids.get(i).equalsIgnoreCase(_preOids.get(i))) {
				_preOids.set(i, next_oids.get(i));
				ret = true;
			} else {
				// A finished column is re-requested from its base oid. This keeps one oid per
				// column in the next request, so the size check above keeps passing.
				next_oids.set(i, _oids[i]);
				_preOids.set(i, next_oids.get(i));
				flags[i] = false;
			}
		}
		return ret;
	}

	public void update(Observable o, Object arg) {
		GetNextPdu pdu = (GetNextPdu) o;
		if (pdu.getError().getErrorStatus() == 0) {
			SnmpResponse resp = new SnmpResponse(pdu, pdu.getRespVarbinds());
			ArrayList<String> next_oids = resp.getOids();
			if (isNext(next_oids)) {
				List<String> entry = new ArrayList<String>();
				Vector<varbind> vbs = resp.getVariables();
				for (int i = 0; i < vbs.size(); i++) {
					// Finished columns get "" so that every row has one cell per base oid, in the
					// order of the constructor array.
					if (flags[i]) {// oids[i] can keep walking
						entry.add(vbs.get(i).getValue().toString());
					} else {
						entry.add("");
					}
				}
				table.add(entry);
				try {
					process(next_oids);
				} catch (SnmpException e) {
					gameOver();
				}
			} else {
				gameOver();
			}
		} else {
			gameOver();
		}
	}

	private void gameOver() {
		// setChanged is required because Observable.notifyObservers does nothing unless the object
		// is marked changed.
		setChanged();
		notifyObservers();
		clearChanged();
	}

	/**
	 * Returns the live list rather than a copy, and no rows are added to it after observers have
	 * been notified.
	 */
	public ArrayList<List<String>> getTable() {
		return this.table;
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
