/*
 * Serializable holder for three string values (an ip, a command type and an account), exposed
 * through plain getters and setters with no checks.
 */
package com.telvetor.midas.core.bean.ping;

import java.io.Serializable;

public class PingBean implements Serializable{
	private String ip;
	
	private String cmdType;

	private String account;
	
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getCmdType() {
		return cmdType;
	}
	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
