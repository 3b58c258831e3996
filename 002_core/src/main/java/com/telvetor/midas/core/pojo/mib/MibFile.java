/*
 * Describes one MIB file: its file name, a type byte, its module name, a custom-table count and
 * the tree nodes it holds. It also lists the files it depends on and the files that depend on it.
 * The lists start empty, and the getters return the live lists. Adding to a returned list
 * therefore changes this object, while the setters swap in whole new lists.
 */
package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

public class MibFile extends Persistent {
	
	private String mibFileName;
	
	private byte fileType; 
	
	/**
	 * Public yet also exposed through getter and setter, so writes can bypass setMibModuleName.
	 */
	public String mibModuleName;
	
	/**
	 * Stored as set and not counted from items or their custom tables.
	 */
	private int customTableCount;
	
	private List<MibTreeNode> items = new ArrayList<MibTreeNode>();
	
	/**
	 * Nothing here keeps parentFiles and the other file's childFiles in step; callers must update
	 * both sides.
	 */
	private List<MibFile> parentFiles = new ArrayList<MibFile>();
	
	private List<MibFile> childFiles = new ArrayList<MibFile>();
	
	public String getMibFileName() {
		return mibFileName;
	}

	public void setMibFileName(String mibFileName) {
		this.mibFileName = mibFileName;
	}

	public List<MibTreeNode> getItems() {
		return items;
	}

	public void setItems(List<MibTreeNode> items) {
		this.items = items;
	}

	public byte getFileType() {
		return fileType;
	}

	public void setFileType(byte fileType) {
		this.fileType = fileType;
	}

	public int getCustomTableCount() {
		return customTableCount;
	}

	public void setCustomTableCount(int customTableCount) {
		this.customTableCount = customTableCount;
	}

	public List<MibFile> getParentFiles() {
		return parentFiles;
	}

	public void setParentFiles(List<MibFile> parentFiles) {
		this.parentFiles = parentFiles;
	}

	public List<MibFile> getChildFiles() {
		return childFiles;
	}

	public void setChildFiles(List<MibFile> childFiles) {
		this.childFiles = childFiles;
	}

	public String getMibModuleName() {
		return mibModuleName;
	}

	public void setMibModuleName(String mibModuleName) {
		this.mibModuleName = mibModuleName;
	}
}
