/*
 * Records a column name, the table it belongs to and an owning account id as a plain bean, and
 * inherits its id from Persistent.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

public class ColumnSetting extends Persistent {

	private String colName;
	private int accountId;
	private String colTableName;
	
	public String getColTableName() {
		return colTableName;
	}
	
	public void setColTableName(String colTableName) {
		this.colTableName = colTableName;
	}
	
	public String getColName() {
		return colName;
	}
	
	public void setColName(String colName) {
		this.colName = colName;
	}
	
	public int getAccountId() {
		return accountId;
	}
	
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	
}
