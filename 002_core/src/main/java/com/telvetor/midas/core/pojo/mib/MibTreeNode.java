package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The child and custom-table lists start empty. Their setters store the given list reference
 * itself, so later changes to that list show up here.
 */
public class MibTreeNode extends Persistent{
	
	/**
	 * Holds TREENODE_FOLDER or TREENODE_DEVICE. An int defaults to 0, so a node whose type is
	 * never set counts as a folder.
	 */
	private int type;
	
	public static final int TREENODE_FOLDER = 0;
	public static final int TREENODE_DEVICE = 1;

	/**
	 * The parent link and the child list are set independently. setParentTreeNode does not add
	 * this node to the parent's childTreeNode, so callers keep both sides in step.
	 */
	private MibTreeNode parentTreeNode;
	
	private List<MibTreeNode> childTreeNode = new LinkedList<MibTreeNode>();
	
	/**
	 * canSet is set on its own; nothing here derives it from access.
	 */
	private boolean canSet;
	
	/**
	 * Kept as a string apart from parentTreeNode and never derived from it, so the two can
	 * disagree if only one is updated.
	 */
	private String parentString; //父节点OID
	
	private String path;
	
	private String name;
	
	private String description;
	
	private String oid;
	
	private String mibType;
		
	private MibFile mibFile;
	
	private String objectType;
	
	/**
	 * A primitive byte reads as 0 when never set, unlike the String fields mibType and objectType,
	 * which stay null.
	 */
	private byte snmpByteType;
	
	private String access;
	
	private List<CustomTable> customTables = new ArrayList<CustomTable>();
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the parentTreeNode
	 */
	public MibTreeNode getParentTreeNode() {
		return parentTreeNode;
	}

	/**
	 * @param parentTreeNode the parentTreeNode to set
	 */
	public void setParentTreeNode(MibTreeNode parentTreeNode) {
		this.parentTreeNode = parentTreeNode;
	}

	/**
	 * @return the childTreeNode
	 */
	public List<MibTreeNode> getChildTreeNode() {
		return childTreeNode;
	}

	/**
	 * @param childTreeNode the childTreeNode to set
	 */
	public void setChildTreeNode(List<MibTreeNode> childTreeNode) {
		this.childTreeNode = childTreeNode;
	}

	/**
	 * @return the canSet
	 */
	public boolean isCanSet() {
		return canSet;
	}

	/**
	 * @param canSet the canSet to set
	 */
	public void setCanSet(boolean canSet) {
		this.canSet = canSet;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the oid
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * @param oid the oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * @return the mibType
	 */
	public String getMibType() {
		return mibType;
	}

	/**
	 * @param mibType the mibType to set
	 */
	public void setMibType(String mibType) {
		this.mibType = mibType;
	}

	/**
	 * @return the mibFile
	 */
	public MibFile getMibFile() {
		return mibFile;
	}

	/**
	 * @param mibFile the mibFile to set
	 */
	public void setMibFile(MibFile mibFile) {
		this.mibFile = mibFile;
	}

	/**
	 * @return the customTables
	 */
	public List<CustomTable> getCustomTables() {
		return customTables;
	}

	/**
	 * @param customTables the customTables to set
	 */
	public void setCustomTables(List<CustomTable> customTables) {
		this.customTables = customTables;
	}

	/**
	 * @return the parentString
	 */
	public String getParentString() {
		return parentString;
	}

	/**
	 * @param parentString the parentString to set
	 */
	public void setParentString(String parentString) {
		this.parentString = parentString;
	}

	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * @param objectType the objectType to set
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * @return the access
	 */
	public String getAccess() {
		return access;
	}

	/**
	 * @param access the access to set
	 */
	public void setAccess(String access) {
		this.access = access;
	}

	/**
	 * @return the snmpByteType
	 */
	public byte getSnmpByteType() {
		return snmpByteType;
	}

	/**
	 * @param snmpByteType the snmpByteType to set
	 */
	public void setSnmpByteType(byte snmpByteType) {
		this.snmpByteType = snmpByteType;
	}

	
}
