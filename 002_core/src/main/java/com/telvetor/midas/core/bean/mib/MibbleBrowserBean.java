/*
 * Gathers the state of a MIB browser page on top of TableBean: loaded MIB files, the chosen file
 * and directory, the MIB tree and selected node, one SnmpObject and a list of them, a custom name,
 * a function code, and SNMP replies in both nested list and item form. Only object and objectList
 * are built at construction; every other reference starts null.
 */
package com.telvetor.midas.core.bean.mib;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.mib.MibFile;
import com.telvetor.midas.core.pojo.mib.MibTree;
import com.telvetor.midas.core.pojo.mib.SnmpObject;

import java.util.ArrayList;
import java.util.List;

public class MibbleBrowserBean extends TableBean{
	
	private List<MibFile> filelist;
	private String file;
	private String fileDir;
	private MibTree tree;
	private String nodeId;
	/**
	 * Starts as a new SnmpObject, and objectList as an empty ArrayList, so reading either right
	 * after construction gives a non-null value; the setters can still replace them with null.
	 */
	private SnmpObject object = new SnmpObject();
	private List<SnmpObject> objectList = new ArrayList<SnmpObject>();
	private String customName;
	/**
	 * Defaults to 0 when never set, the same value as MibbleBrowserConstant.GET.
	 */
	private byte function;
	private List<List<String>> tableResponse;
	/**
	 * Stored and returned by reference, like every other list in this bean.
	 */
	private List<MibSnmpResponseItem> snmpRes;
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean onlyTable;
	
	
	public List<List<String>> getTableResponse() {
		return tableResponse;
	}
	public void setTableResponse(List<List<String>> tableResponse) {
		this.tableResponse = tableResponse;
	}
	public MibTree getTree() {
		return tree;
	}
	public void setTree(MibTree tree) {
		this.tree = tree;
	}
	public SnmpObject getObject() {
		return object;
	}
	public void setObject(SnmpObject object) {
		this.object = object;
	}
	public byte getFunction() {
		return function;
	}
	public void setFunction(byte function) {
		this.function = function;
	}
	public String getFileDir() {
		return fileDir;
	}
	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public List<SnmpObject> getObjectList() {
		return objectList;
	}
	public void setObjectList(List<SnmpObject> objectList) {
		this.objectList = objectList;
	}
	public String getCustomName() {
		return customName;
	}
	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public List<MibFile> getFilelist() {
		return filelist;
	}
	public void setFilelist(List<MibFile> filelist) {
		this.filelist = filelist;
	}
	public List<MibSnmpResponseItem> getSnmpRes() {
		return snmpRes;
	}
	public void setSnmpRes(List<MibSnmpResponseItem> snmpRes) {
		this.snmpRes = snmpRes;
	}
	public boolean isOnlyTable() {
		return onlyTable;
	}
	public void setOnlyTable(boolean onlyTable) {
		this.onlyTable = onlyTable;
	}
	

}
