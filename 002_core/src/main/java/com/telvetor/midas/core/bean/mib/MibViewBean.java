/*
 * Holds the state of a MIB view: the selected SnmpObject, id and OID arrays, a polling interval,
 * the tree nodes being viewed with their ViewResultItem results, and graph settings. Every
 * accessor stores or returns its value as given, with no validation.
 */
package com.telvetor.midas.core.bean.mib;

import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.mib.SnmpObject;

import java.util.List;

public class MibViewBean {

	private SnmpObject object;
	/**
	 * Both arrays are kept by reference, and each getter hands back the same array, so edits a
	 * caller makes to it change the bean.
	 */
	private String[] ids;
	private String[] oids;
	/**
	 * Primitive, so it reads 0 until set, and nothing here rejects zero or negative values.
	 */
	private int pollingInterval;
	private List<MibTreeNode> viewNodes;
	private List<ViewResultItem> viewResults;
	private String graphType;
	/**
	 * The accessors are named isTableIntForGraph and setTableIntForGraph, so bean tools see the
	 * property as tableIntForGraph rather than under the field's name.
	 */
	private boolean isTableIntForGraph;
	/**
	 * Also primitive, so it reads 0 until set.
	 */
	private int tableResponseSize;
	
	public List<MibTreeNode> getViewNodes() {
		return viewNodes;
	}
	public void setViewNodes(List<MibTreeNode> viewNodes) {
		this.viewNodes = viewNodes;
	}
	public List<ViewResultItem> getViewResults() {
		return viewResults;
	}
	public void setViewResults(List<ViewResultItem> viewResults) {
		this.viewResults = viewResults;
	}
	public SnmpObject getObject() {
		return object;
	}
	public void setObject(SnmpObject object) {
		this.object = object;
	}
	public int getPollingInterval() {
		return pollingInterval;
	}
	public void setPollingInterval(int pollingInterval) {
		this.pollingInterval = pollingInterval;
	}
	public String[] getIds() {
		return ids;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	public String getGraphType() {
		return graphType;
	}
	public void setGraphType(String graphType) {
		this.graphType = graphType;
	}
	public String[] getOids() {
		return oids;
	}
	public void setOids(String[] oids) {
		this.oids = oids;
	}
	public boolean isTableIntForGraph() {
		return isTableIntForGraph;
	}
	public void setTableIntForGraph(boolean isTableIntForGraph) {
		this.isTableIntForGraph = isTableIntForGraph;
	}
	public int getTableResponseSize() {
		return tableResponseSize;
	}
	public void setTableResponseSize(int tableResponseSize) {
		this.tableResponseSize = tableResponseSize;
	}
	
	
}
