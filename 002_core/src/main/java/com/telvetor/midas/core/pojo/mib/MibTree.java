package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * A MIB tree, held by its root node.
 */
public class MibTree extends Persistent {

	private static final long serialVersionUID = -6872291954656876555L;

	private MibTreeNode root = null;

	/**
	 * A null root stands for an empty tree, so callers of getRoot must handle null.
	 */
	public MibTree() {
		this.root = null;
	}

	public MibTree(MibTreeNode node) {
		this.root = node;
	}

	/**
	 * Get the root node.
	 * 
	 * @return the root
	 */
	public MibTreeNode getRoot() {
		return root;
	}

	/**
	 * Set the root node.
	 * 
	 * @param root
	 *            the root to set
	 */
	public void setRoot(MibTreeNode root) {
		this.root = root;
	}

}
