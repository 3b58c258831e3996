/*
 * Persists, looks up and deletes MibTreeNode entities through the inherited Hibernate template,
 * with each query written in HQL and most result lists ordered by oid. Nodes form a tree through
 * parentTreeNode, and each node also carries a slash-separated path string that the subtree
 * deletions match by prefix. Nodes whose path is the literal '@' are read and removed by their own
 * name-based methods. Lookups return lists rather than single nodes, so callers decide what to do
 * with zero or several matches.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MibTreeDaoHibernate extends BaseDaoImpl implements MibTreeDao {
    private static final Logger log = LoggerFactory.getLogger(MibTreeDaoHibernate.class);

    /**
     * saveOrUpdate inserts the node when it is transient and updates it otherwise, so the same
     * call serves both new and edited nodes.
     */
    public void saveMibTreeNode(MibTreeNode node) {
        getHibernateTemplate().saveOrUpdate(node);
    }

    /**
     * Returns null rather than throwing when no row has this id.
     */
    public MibTreeNode getMibTreeNode(int id) {
        return getHibernateTemplate().get(MibTreeNode.class, id);
    }

    /*
     * 抓出 root node (parent is null)
     *
     * @return List<MibTreeNode> 回傳Root node
     */
    public List<MibTreeNode> getParentIsNull() {
        // Root nodes are those with no parent row; ordering by oid keeps several roots in a stable
        // order.
        String hql = "from MibTreeNode m where m.parentTreeNode.id is null order by m.oid";
        return getHibernateTemplate().find(hql);
    }

    /*
     * 從MibTreeNode 資料判斷此名稱是否已存在
     *
     * @return List<MibTreeNode> 回傳
     */
    public List<MibTreeNode> getMibTreeNodeNameByPath(String path) {
        String hql = " from MibTreeNode m where m.path = ? order by m.oid";
        return getHibernateTemplate().find(hql, path);
    }

    /*
     * 由Root name 利用hibernate 的Find 方式抓出 node
     *
     * @return List<MibTreeNode> 回傳
     */
    public List<MibTreeNode> getRootNodeByName(String name) {
        String hql = "from MibTreeNode m where m.name = ? order by m.oid";
        return getHibernateTemplate().find(hql, name);
    }
    
    /**
     * Besides the name, only nodes whose id is at least rootId are returned, e.g. rootId 40
     * excludes a same-named node with id 12.
     */
    public List<MibTreeNode> getMibTreeNodeByName(String name, int rootId) {
        String hql = "from MibTreeNode m where m.name = ? and m.id >= ? order by m.oid";
        return getHibernateTemplate().find(hql, new Object[] { name, rootId });
    }

    /**
     * Matches direct children only; deeper descendants need repeated calls.
     */
    public List<MibTreeNode> getSubMibTreeNode(MibTreeNode parentNode) {
        String hql = "from MibTreeNode m where m.parentTreeNode = ? order by m.oid";
        return getHibernateTemplate().find(hql, parentNode);
    }

    /*
     * 利用hibernate 的 find 方式抓出所有資料
     *
     * @return List<MibTreeNode> 回傳
     */
    public List<MibTreeNode> selectAll() {
        String hql = "from MibTreeNode m order by m.oid";
        return getHibernateTemplate().find(hql);
    }

    /*
     * 根據Oid 取得所有Mib name
     *
     * @return List<String> 回傳
     */
    @SuppressWarnings("unchecked")
	public List<String> getMibNodeNameByOid(String oid) {
        // Projects only the name column, so the list holds Strings; several nodes sharing one oid
        // give several entries.
        String hql = "select m.name from MibTreeNode m where m.oid = ? order by m.oid";
        return getHibernateTemplate().find(hql, oid);
    }

    /*
     * 利用MibTreeNode path 等於某個字串則從資料庫刪除此node
     */
    public void removeSubTreeByParentPath(String path, int id) {
        // The three alternatives cover the descendants below the path, the node at the path
        // itself, and the node with the given id even if its path differs.
        String hql = "from MibTreeNode m where m.path like ? or m.path = ? or m.id = ?";
        // With path "a/b", the pattern "a/b/%" matches "a/b/c" and "a/b/c/d" but not "a/bc",
        // because the slash is part of the pattern; the exact-match term adds "a/b" itself.
        List<MibTreeNode> list = getHibernateTemplate().find(hql, new Object[] { path + "/%", path, id });
        if (list.size() > 0) {
            getHibernateTemplate().deleteAll(list);
        }
    }

    public void removeNodeByCustomName(String name) {
        // Restricts deletion to nodes whose path is the literal '@', leaving same-named nodes
        // elsewhere in the tree untouched.
        String hql = "from MibTreeNode m where m.name = ? and m.path = '@'";
        List list = getHibernateTemplate().find(hql, name);
        getHibernateTemplate().deleteAll(list);
    }

    /**
     * @param id 要刪除之子節點的id
     */
    public void removeNodeById(int id) {
        String hql = "from MibTreeNode m" + " where m.id = ?";
        List list = getHibernateTemplate().find(hql, id);
        getHibernateTemplate().deleteAll(list);

    }

    /**
     * @param path 要刪除的節點之oid路徑
     */
    public void removeSubTreeByParentPathFirstLevel(String path) {
        // The path is used as the whole LIKE pattern, so it matches exactly unless the caller
        // includes wildcards.
        String hql = "from MibTreeNode m where path like '" + path + "'";
        List list = getHibernateTemplate().find(hql);
        getHibernateTemplate().deleteAll(list);
    }

	/**
	 * Get MibName By filterMibType
	 */
	public List<MibTreeNode> getMibNodeByMibType(String mibType) {
		String hql = "from MibTreeNode m where m.mibType = ? order by m.oid";
		return getHibernateTemplate().find(hql, mibType);
	}

	/**
	 * Merge MibTreeNode
	 */
	public void mergeNode(MibTreeNode node) {
		// merge copies the node's state onto the persistent instance with the same identifier
		// instead of attaching the given object, so later changes to the argument are not tracked.
		getHibernateTemplate().merge(node);
	}

	/**
	 * Get MibTreeNode By Oid
	 */
	public List<MibTreeNode> getMibTreeNodeByOid(String oid) {
		String hql = "from MibTreeNode m where m.oid = ? order by m.oid";
		return getHibernateTemplate().find(hql, oid);
	}

	/**
	 * Get OID by name and sysobjectID
     *
	 * @param name
	 *            node name
	 * @param sysoid
	 *            node sysobjectID
	 * @return List<MibTreeNode>
	 */
    @SuppressWarnings("unchecked")
	public List<MibTreeNode> getOidByNameAndSysOid( String name , String sysoid ) {
        // Check if parameter values are all empty, just return null
        if(name.equals("") && sysoid.equals("")){
            // Both arguments must be non-null, since equals is called on them; when both are
            // empty, null is returned rather than an empty list.
            return null ;
        }

        // hasWhere decides whether the oid condition opens the WHERE clause or joins the name
        // condition with "and".
        boolean hasWhere = false ;
        String query = "from MibTreeNode m " ;
        List<Object> values = new ArrayList<Object>();

        if(!name.equals("")){
            query += "where m.name = ? " ;
            values.add(name);
            hasWhere = true ;
        }

        if(!sysoid.equals("")){
            if(hasWhere){
                query += "and m.oid like ?" ;
            }else{
                query += "where m.oid like ?" ;
            }
            // The oid is a prefix match: name "x" with sysoid "1.3.6" yields "from MibTreeNode m
            // where m.name = ? and m.oid like ?" bound to ["x", "1.3.6%"].
            values.add(sysoid + "%");
        }

        log.debug("query...." + query);

        return getHibernateTemplate().find( query, values.toArray() );
    }

    /*
         * 根據node name取得Item
         */
    @SuppressWarnings("unchecked")
	public List<MibTreeNode> getCustomNodeByName(String name) {
        String hql = "from MibTreeNode m where m.name = ? and m.path = '@'";
        return getHibernateTemplate().find(hql, name);
    }

    /**
     * @param name
     *            node name
     * @return List<MibTreeNode>
     */
    public List<MibTreeNode> getOidByName(String name) {
        // Return null when the name is empty
        if(name.equals("")){
            // Callers must handle null here as well as an empty list; a null name fails on equals.
            return null ;
        }

        // Unlike the other lookups, this query has no order by, so the order of the result is left
        // to the database.
        String query = "from MibTreeNode m where m.name = ?" ;
        log.debug("query...." + query);

        return getHibernateTemplate().find( query, name );
    }

	/*
     * 根據node name取得Item
     */
    @SuppressWarnings("unchecked")
	public List<MibTreeNode> getMibNodeByNameAndPath(String name, String path) {
        // Requires an exact match on both name and path.
        String query = "from MibTreeNode m where m.name = ? and m.path = ?";
        return getHibernateTemplate().find(query, new Object[] { name, path });
    }

}
