/*
 * Holds one user account: its login details, its role, its flags and the maps it may manage,
 * stored through the Persistent base. The role is a free string that isSuper, isOper and
 * isNormalUser compare case-insensitively against three constants. getAccountMap joins the names
 * of the maps in mapList into one comma-separated string on each call. The full constructor stamps
 * the password-change time with the current time, and setAccountAll overwrites almost every field
 * in one call.
 */
package com.telvetor.midas.core.pojo.uam;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Map;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Account extends Persistent{
	private String name;
	private String password;
	private String email;
	private String description;
	private boolean status;
	/**
	 * Holds the value set through setForgetPassword or either constructor; nothing in this class
	 * reads it.
	 */
	private String forgetPassword;
	private boolean privilegeChange;
	//user可分管多個map，故設置成set
	private Set<Map> mapList = new HashSet<Map>();
	//accountType代表User、Super、Oper的屬性
	private String accountType;
	//用於存儲full control屬性
	private boolean fullControl;
	//可以管理的所有map
	private String accountMap;
	/**
	 * Held only as a Date; nothing in this class reads it to decide anything.
	 */
	private Date kickOut;
	//當前所選的map
	private Map currentMap;
	
	/**
	 * Kept as a formatted string rather than a Date, in the form "yyyy-MM-dd HH:mm:ss" when the
	 * full constructor sets it.
	 */
	private String changePsdTime;
	/**
	 * Not covered by the full constructor or by setAccountAll, so it changes only through
	 * setAccountGroup.
	 */
	private AccountGroup accountGroup;
	
	public Date getKickOut() {
		return kickOut;
	}
	public void setKickOut(Date kickOut) {
		this.kickOut = kickOut;
	}
	public String getName() {
		return name;
	}
	public void setName(String accountName) {
		this.name = accountName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isStatus() {
		return status;
	}
	/**
	 * Returns the same field as isStatus.
	 */
	public boolean getStatus() {
    	return status;
    }
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getForgetPassword() {
		return forgetPassword;
	}
	public void setForgetPassword(String forgetPassword) {
		this.forgetPassword = forgetPassword;
	}	
	/**
	 * mapList, accountMap and currentMap are not parameters, so mapList keeps its empty default
	 * and the other two stay null.
	 */
	public Account(String accountName, String password, String email,
			String description, boolean status, String forgetPassword, boolean privilegeChange, Date kickOut, String accountType, boolean fullControl) {
		super();
		this.name = accountName;
		this.password = password;
		this.email = email;
		this.description = description;
		this.status = status;
		this.privilegeChange = privilegeChange;
		this.forgetPassword = forgetPassword;
		this.kickOut = kickOut;
		this.accountType = accountType;
		this.fullControl = fullControl;
		// Records creation time as the password-change time, for example "2020-01-31 14:05:09";
		// the no-argument constructor leaves this null.
		this.changePsdTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
	public Account() {}
	
	public static final String ACCOUNT_TYPE_ADMINISTRATOR="Administrator";
	public static final String ACCOUNT_TYPE_OPERATOR="Operator";
	public static final String ACCOUNT_TYPE_USER="User";
	/**
	 * Because the constant is the receiver, a null accountType returns false here and in isOper
	 * and isNormalUser, not an exception; "administrator" in any case returns true.
	 */
	public boolean isSuper(){
		return ACCOUNT_TYPE_ADMINISTRATOR.equalsIgnoreCase(this.accountType);
	}
	public boolean isOper(){
		return ACCOUNT_TYPE_OPERATOR.equalsIgnoreCase(this.accountType);
	}
	public boolean isNormalUser(){
		return ACCOUNT_TYPE_USER.equalsIgnoreCase(this.accountType);
	}
	public Set<Map> getMapList() {
		return mapList;
	}
	public void setMapList(Set<Map> mapList) {
		this.mapList = mapList;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public boolean isFullControl() {
		return fullControl;
	}
	/**
	 * Only returns the current flag and changes nothing; the void overload below is the one that
	 * assigns.
	 */
	public boolean setFullControl() {
		return this.fullControl;
	}
	public void setFullControl(boolean fullControl) {
		this.fullControl = fullControl;
	}
	/**
	 * Builds "A,B," from maps named A and B, then cuts at the last comma to give "A,B". An empty
	 * set gives "". Order follows HashSet iteration, so it is not stable. The accountMap field is
	 * not read here.
	 */
	public String getAccountMap() {
		StringBuffer userMaps = new StringBuffer();
		Set<Map> maps = this.getMapList();
		Iterator<Map> mapit = maps.iterator();
		while (mapit.hasNext()) {
			Map map = mapit.next();
			userMaps.append(map.getName()).append(",");
		}
		String userMap = userMaps.toString();
		if(userMap.length() > 0)
		userMap = userMap.substring(0, userMap.lastIndexOf(","));
		return userMap;
	}
	public boolean isPrivilegeChange() {
		return privilegeChange;
	}
	/**
	 * Returns the same field as isPrivilegeChange.
	 */
	public boolean getPrivilegeChange() {
    	return privilegeChange;
    }
	public void setPrivilegeChange(boolean privilegeChange) {
		this.privilegeChange = privilegeChange;
	}
	public Map getCurrentMap() {
		return currentMap;
	}
	public void setCurrentMap(Map currentMap) {
		this.currentMap = currentMap;
	}
	public String getChangePsdTime() {
		return changePsdTime;
	}
	public void setChangePsdTime(String changePsdTime) {
		this.changePsdTime = changePsdTime;
	}
	public AccountGroup getAccountGroup() {
		return accountGroup;
	}
	public void setAccountGroup(AccountGroup accountGroup) {
		this.accountGroup = accountGroup;
	}
	/**
	 * Replaces the list reference with mapList, so the caller's set is shared afterwards; a null
	 * one makes getAccountMap throw.
	 */
	public void setAccountAll(String name, String password, String email,
			String description, boolean status, String forgetPassword,
			boolean privilegeChange, Set<Map> mapList, String accountType,
			boolean fullControl, String accountMap, Date kickOut,
			Map currentMap, String changePsdTime) {
		this.name = name;
		this.password = password;
		this.email = email;
		this.description = description;
		this.status = status;
		this.forgetPassword = forgetPassword;
		this.privilegeChange = privilegeChange;
		this.mapList = mapList;
		this.accountType = accountType;
		this.fullControl = fullControl;
		this.accountMap = accountMap;
		this.kickOut = kickOut;
		this.currentMap = currentMap;
		this.changePsdTime = changePsdTime;
	}	
}
