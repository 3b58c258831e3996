/*
 * Declares storage and lookup of MibTreeNode records on top of BaseDao. Nodes can be saved,
 * merged, fetched by id, name, path, oid or mib type, and listed as roots or as children. They can
 * be removed one at a time, by custom name, or as a subtree under a parent path.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for MIB tree nodes.
 */
public interface MibTreeDao extends BaseDao {

    void saveMibTreeNode(MibTreeNode mibTreePojo);

    void mergeNode(MibTreeNode mibTreePojo);

    MibTreeNode getMibTreeNode(int mibTreeNodeId);

    List<MibTreeNode> getParentIsNull();

    List<MibTreeNode> getMibTreeNodeNameByPath(String treePath);

    List<MibTreeNode> getSubMibTreeNode(MibTreeNode mibTreePojo);

    List<MibTreeNode> selectAll();

    List<MibTreeNode> getMibTreeNodeByName(String nodeName, int mibFileId);

    List<MibTreeNode> getRootNodeByName(String nodeName);

    List<MibTreeNode> getCustomNodeByName(String nodeName);

    /**
     * Here removal by parent path is scoped by currentMibFileId, while
     * removeSubTreeByParentPathFirstLevel takes only a sysOid string.
     */
    void removeSubTreeByParentPath(String parentPath, int currentMibFileId);

    void removeSubTreeByParentPathFirstLevel(String sysOid);

    void removeNodeById(int mibNodeId);

    @SuppressWarnings("rawtypes")
    List<String> getMibNodeNameByOid(String oid);

    @SuppressWarnings("rawtypes")
    List<MibTreeNode> getMibNodeByMibType(String mibType);

    void removeNodeByCustomName(String customNodeName);

    List<MibTreeNode> getMibTreeNodeByOid(String oid);

    List<MibTreeNode> getOidByNameAndSysOid(String sysOidName, String idxOfSys);

    List<MibTreeNode> getOidByName(String key);

    List<MibTreeNode> getMibNodeByNameAndPath(String nodeName, String nodePath);
}
