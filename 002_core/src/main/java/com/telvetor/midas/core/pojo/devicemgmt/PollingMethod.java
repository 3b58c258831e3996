/*
 * Persisted polling settings for a component: a PollingType ordinal that defaults to SNMP, an
 * interval, a timeout and a retry count. The timeout and retry count both default to 1.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

public class PollingMethod extends Persistent{
	
	public static final byte DEFAULT_TIMEOUT = 1;
	
	public static final byte DEFAULT_RETRY = 1;
	
	private int pollingType = PollingType.SNMP.ordinal();   
    
    /**
     * interval starts at 0 unless set. As a short it tops out at 32767, and as bytes timeout and
     * retryTimes top out at 127.
     */
    private short interval;
    
    private byte timeout = DEFAULT_TIMEOUT;
    
    private byte retryTimes = DEFAULT_RETRY;
    
    public PollingMethod() {
    	
    }
    
    /**
     * This constructor leaves pollingType at its SNMP default.
     */
    public PollingMethod(short interval,byte timeout,byte retryTimes) {
    	this.interval = interval;
    	this.timeout = timeout;
    	this.retryTimes = retryTimes;
    }
    
	public int getPollingType() {
		return pollingType;
	}

	public void setPollingType(int pollingType) {
		this.pollingType = pollingType;
	}

	public short getInterval() {
		return interval;
	}

	public void setInterval(short interval) {
		this.interval = interval;
	}

	public byte getTimeout() {
		return timeout;
	}

	public void setTimeout(byte timeout){
		this.timeout = timeout;
	}

	public byte getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(byte retryTimes) {
		this.retryTimes = retryTimes;
	}	
		
	public enum PollingType {
		Ping, SNMP
	}

}
