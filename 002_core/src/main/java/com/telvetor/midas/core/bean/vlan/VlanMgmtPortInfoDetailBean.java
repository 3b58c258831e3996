/*
 * Describes one port's state: its number, four separate flags (not a member, joined, tagged and
 * forbidden), and a joinedNum count. VlanMgmtPortInfoDozenBean collects these in a list. The class
 * does not keep the flags exclusive, so any mix of them can be set.
 */
package com.telvetor.midas.core.bean.vlan;

public class VlanMgmtPortInfoDetailBean {

	private int port;
	   
	private boolean notMember;
	   
	private boolean joined;
	   
	private boolean tagged;
	   
	private boolean forbidden;
	   
	private int joinedNum;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isNotMember() {
		return notMember;
	}

	public void setNotMember(boolean notMember) {
		this.notMember = notMember;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public boolean isTagged() {
		return tagged;
	}

	public void setTagged(boolean tagged) {
		this.tagged = tagged;
	}

	public boolean isForbidden() {
		return forbidden;
	}

	public void setForbidden(boolean forbidden) {
		this.forbidden = forbidden;
	}

	public int getJoinedNum() {
		return joinedNum;
	}

	public void setJoinedNum(int joinedNum) {
		this.joinedNum = joinedNum;
	}

}
