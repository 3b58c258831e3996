/*
 * Holds a named table of MIB tree nodes, with the node ids chosen for it and an add-or-edit flag.
 * getTableColumn joins the node names into one comma-separated column list.
 */
package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

public class CustomTable extends Persistent{
	
	private String tableName;
	/**
	 * Starts empty, but the setter may replace it with null, which getTableColumn handles.
	 */
	private List<MibTreeNode> mibtreenodes = new ArrayList<MibTreeNode>();
	/**
	 * Kept apart from mibtreenodes; setting one does not update the other.
	 */
	private String[] selectedNodeIds;
	private int addOrEdit;
	
	/**
	 * @return the selectedNodeIds
	 */
	public String[] getSelectedNodeIds() {
		return selectedNodeIds;
	}

	/**
	 * @param selectedNodeIds the selectedNodeIds to set
	 */
	public void setSelectedNodeIds(String[] selectedNodeIds) {
		this.selectedNodeIds = selectedNodeIds;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setMibtreenodes(List<MibTreeNode> mibtreenodes) {
		this.mibtreenodes = mibtreenodes;
	}

	public List<MibTreeNode> getMibtreenodes() {
		return mibtreenodes;
	}
	
	/**
	 * Returns "" for a null or empty list; a node with a null name contributes the text "null".
	 */
	public String getTableColumn() {
		if (this.mibtreenodes == null || this.mibtreenodes.isEmpty())
			return "";
		
		StringBuffer str = new StringBuffer();
		for (MibTreeNode node : this.mibtreenodes) {
			str.append(node.getName()).append(",");
		}
		
		// Drops the trailing comma, e.g. nodes ifIndex and ifDescr give "ifIndex,ifDescr".
		return str.substring(0, str.length() -1);
	}

	public int getAddOrEdit() {
		return addOrEdit;
	}

	public void setAddOrEdit(int addOrEdit) {
		this.addOrEdit = addOrEdit;
	}
	
}
