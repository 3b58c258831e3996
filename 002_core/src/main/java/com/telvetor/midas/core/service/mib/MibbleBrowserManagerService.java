/*
 * Serves an SNMP MIB browser: it builds the browser tree one level at a time from MibTreeDao,
 * sorts sibling nodes by OID, resolves node names to OIDs and back, and runs SNMP get, getNext,
 * set and getBulk requests against a device. The tree has a synthetic root and a "Custom Table"
 * branch that CustomTableDao fills. Tree requests arrive as UiData holding a MibbleBrowserBean and
 * return the same UiData holding a MibTreeNode with its direct children. SNMP requests return an
 * SnmpObject carrying the response, plus a ValidationResult. The three DAOs are injected through
 * setters and must be set before the methods that use them run.
 */
package com.telvetor.midas.core.service.mib;

import com.telvetor.midas.core.bean.mib.MibbleBrowserBean;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.CustomTableDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.mib.CustomTable;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.mib.SnmpObject;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MibbleBrowserManagerService implements Service {
    private static final Logger log = LoggerFactory.getLogger(MibbleBrowserManagerService.class);
    /**
     * Directory for MIB files: the application home followed by data/mibs, ending in a separator
     * so a file name can be appended directly.
     */
    String mibRepositoryPath = SystemUtil.getAppHome() + File.separator + "data" + File.separator + "mibs"
            + File.separator;
    /**
     * Main source of MIB tree nodes, device records and generic HQL queries; set through setDao
     * before any tree, OID or SNMP method runs.
     */
    private MibTreeDao dao;
    /**
     * Supplies the user-defined tables behind the "Custom Table" branch; read by the tree methods
     * and by getLeavesByTableName.
     */
    private CustomTableDao customdao;

    /**
     * Only getOidByNameAndModel uses it, to read a model's system OID.
     */
    private ModelDao modelDao;

    public void setCustomdao(CustomTableDao customdao) {
        this.customdao = customdao;
    }

    public void setDao(MibTreeDao dao) {
        this.dao = dao;
    }

    @Override
    public ValidationResult validate(long sgid, Object data, int opType) {
        ValidationResult vr = new ValidationResult();
        return vr;
    }

    /**
     * Fetches one tree level for the node id in the bean. The string "undefined" is treated like a
     * missing id, so the UI receives the synthetic root. Custom tables are included, and the
     * bean's onlyTable flag decides whether child nodes are filtered.
     */
    public UiData getTheTree(UiData data) {
        ValidationResult vr = new ValidationResult();
        MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();
        String id = bean.getNodeId();
        if (id == null || id.equalsIgnoreCase("undefined")) {
            id = null;
        }
        MibTreeNode node = getMibTreeNodeById(id, bean.isOnlyTable(), true);
        data.setData(node);
        data.setValidationResult(vr);
        return data;
    }

    /**
     * Returns one tree level with every child and no custom-table branch; unlike getTheTree, the
     * id is passed through unchanged, so it must be null or numeric.
     */
    public UiData getTheTreeNoCustomTable(UiData data) {
        ValidationResult vr = new ValidationResult();
        String id = ((MibbleBrowserBean) data.getData()).getNodeId();
        MibTreeNode node = getMibTreeNodeById(id, false, false);
        data.setData(node);
        data.setValidationResult(vr);
        return data;
    }

    /**
     * Same lookup as getTheTree, but table filtering and custom tables are both forced on.
     */
    public UiData getTheTreeOfCustomTable(UiData data) {
        ValidationResult vr = new ValidationResult();
        MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();
        String id = bean.getNodeId();
        MibTreeNode tree = getMibTreeNodeById(id, true, true);
        data.setData(tree);
        data.setValidationResult(vr);
        return data;
    }

    /**
     * Chooses among three cases by id. A null id builds a synthetic root with id -1. The id "0"
     * builds the Custom Table node. Any other id loads that stored node and fills its children. A
     * non-null id must parse as an integer, or Integer.valueOf throws NumberFormatException. The
     * returned node carries only one level of children, so the UI can expand lazily.
     */
    public MibTreeNode getMibTreeNodeById(String id, boolean isOnlyTable, boolean hasCustom) {
        MibTreeNode mibTreeNode = new MibTreeNode();
        if (id == null) {
            mibTreeNode.setName("SNMP MIBs");
            mibTreeNode.setId(-1);
            mibTreeNode.setOid("--");
            mibTreeNode.setCanSet(false);
            mibTreeNode.setMibFile(null);
            mibTreeNode.setAccess("");
            mibTreeNode.setObjectType("");
            mibTreeNode.setSnmpByteType((byte) 0);
            mibTreeNode.setDescription("");
            List<MibTreeNode> tnodes = dao.getParentIsNull();
            List<MibTreeNode> nodes = new ArrayList<MibTreeNode>();

            MibTreeNode customNode = null;
            // The Custom Table branch goes first among the root's children, ahead of the MIB
            // roots.
            if (hasCustom) {
                customNode = new MibTreeNode();
                customNode.setName("Custom Table");
                customNode.setId(0);
                customNode.setOid("--");
                customNode.setCanSet(false);
                customNode.setMibType("none");
                List<CustomTable> ctables = customdao.selectAll();
                // Type 0 marks a node as expandable and type 1 as a leaf (getLeafByTableName
                // recurses into anything not type 1), so the branch shows as a leaf when no custom
                // table exists.
                if (ctables != null && !ctables.isEmpty()) {
                    customNode.setType(0);
                } else {
                    customNode.setType(1);
                }
                nodes.add(customNode);
            }

            // Only parent-less nodes whose path is "/" become root children; custom-table heads,
            // on path "@", are listed under the Custom Table node instead.
            for (MibTreeNode n : tnodes) {
                if (n.getPath().equals("/")) {
                    nodes.add(n);
                }
            }
            mibTreeNode.setChildTreeNode(nodes);
        } else if (Integer.valueOf(id) == 0) {
            // here, is custom table;
            mibTreeNode.setName("Custom Table");
            mibTreeNode.setId(0);
            mibTreeNode.setOid("--");
            mibTreeNode.setCanSet(false);
            mibTreeNode.setMibType("none");
            List<CustomTable> ctables = customdao.selectAll();
            if (ctables != null && !ctables.isEmpty()) {
                mibTreeNode.setType(0);
            } else {
                mibTreeNode.setType(1);
            }
            // Nodes whose path is "@" are the custom-table heads; they are added in the order the
            // DAO returns them, without sorting.
            List<MibTreeNode> tnodes = dao.getMibTreeNodeNameByPath("@");
            List<MibTreeNode> nodes = new ArrayList<MibTreeNode>();
            for (MibTreeNode n : tnodes) {
                nodes.add(n);
            }
            mibTreeNode.setChildTreeNode(nodes);
        } else {
            int ID = Integer.valueOf(id);
            mibTreeNode = dao.getMibTreeNode(ID);
            // Without custom tables, or for an ordinary MIB node, children come from the MIB tree
            // via getSubNodes.
            if (!hasCustom) {
                return getSubNodes(mibTreeNode, isOnlyTable, hasCustom);
            }
            if (!mibTreeNode.getPath().equals("@")) {
                return getSubNodes(mibTreeNode, isOnlyTable, hasCustom);
            }
            // A node on path "@" is a custom-table head; its children are the MIB nodes of every
            // custom table sharing its name, merged and then sorted by OID.
            List<CustomTable> cnodes = customdao.findByName(mibTreeNode.getName());
            List<MibTreeNode> temp = new ArrayList<MibTreeNode>();
            for (CustomTable c : cnodes) {
                for (MibTreeNode n : c.getMibtreenodes()) {
                    temp.add(n);
                }
            }
            temp = sortNodes(temp);
            mibTreeNode.setChildTreeNode(temp);
        }
        return mibTreeNode;
    }

    /**
     * Loads the node's direct children and sets them, sorted, on the node. With isOnlyTable, a
     * node whose mibType is null, "none" or "normalnode" shows only its type-0 (expandable)
     * children. For any other mibType, hasCustom yields no children, while without hasCustom all
     * children are kept. Without isOnlyTable, every child is kept.
     */
    public MibTreeNode getSubNodes(MibTreeNode mibTreeNode, boolean isOnlyTable, boolean hasCustom) {
        List<MibTreeNode> subnodes = null;
        if (isOnlyTable) {
            if (hasCustom) {
                String mibType = mibTreeNode.getMibType();
                List<MibTreeNode> subs = dao.getSubMibTreeNode(mibTreeNode);
                subnodes = new ArrayList<MibTreeNode>();
                if (mibType == null || mibType.equals("none") || mibType.equals("normalnode")) {
                    for (MibTreeNode n : subs) {
                        if (n.getType() == 0) {
                            subnodes.add(n);
                        }
                    }
                } else {
                    // sortNodes turns null into an empty list, so the node ends up with an empty,
                    // non-null child list.
                    subnodes = null;
                }
                subnodes = sortNodes(subnodes);
                mibTreeNode.setChildTreeNode(subnodes);
            } else {
                String mibType = mibTreeNode.getMibType();
                List<MibTreeNode> subs = dao.getSubMibTreeNode(mibTreeNode);
                subnodes = new ArrayList<MibTreeNode>();
                if (mibType == null || mibType.equals("none") || mibType.equals("normalnode")) {
                    for (MibTreeNode n : subs) {
                        if (n.getType() == 0) {
                            subnodes.add(n);
                        }
                    }
                } else {
                    for (MibTreeNode n : subs) {
                        subnodes.add(n);
                    }
                }
                subnodes = sortNodes(subnodes);
                mibTreeNode.setChildTreeNode(subnodes);
            }
        } else {
            subnodes = dao.getSubMibTreeNode(mibTreeNode);
            subnodes = sortNodes(subnodes);
            mibTreeNode.setChildTreeNode(subnodes);
        }
        return mibTreeNode;
    }

    /**
     * Returns every leaf column of the node with this id. For a custom-table head (path "@"), the
     * leaves are the nodes of the first custom table with that name; otherwise they are found by
     * walking the MIB subtree.
     */
    public List<MibTreeNode> getLeavesByTableName(int id) {
        List<MibTreeNode> nodes = new ArrayList<MibTreeNode>();
        MibTreeNode tableNode = dao.getMibTreeNode(id);
        if (tableNode.getPath().equals("@")) {
            List<CustomTable> tables = customdao.findByName(tableNode.getName());
            if (tables != null) {
                CustomTable t = tables.get(0);
                nodes.addAll(t.getMibtreenodes());
            }
        } else {
            nodes.addAll(getLeafByTableName(tableNode));
        }
        return nodes;
    }

    /**
     * Walks the subtree depth-first: type-1 children are leaves and are collected, while other
     * children are expanded in place, so the result keeps OID order within each level. Example:
     * children A (type 0, with leaves A1 and A2) and then B (type 1) give [A1, A2, B].
     */
    public List<MibTreeNode> getLeafByTableName(MibTreeNode tableNode) {
        List<MibTreeNode> nodes = new ArrayList<MibTreeNode>();
        List<MibTreeNode> subnodes = dao.getSubMibTreeNode(tableNode);
        subnodes = sortNodes(subnodes);
        for (MibTreeNode n : subnodes) {
            if (n.getType() == 1) {
                nodes.add(n);
            } else {
                nodes.addAll(getLeafByTableName(n));
            }
        }
        return nodes;
    }

    /**
     * Orders sibling nodes by the first OID component below their shared parent. The parent OID is
     * read from the first node's parent, so all nodes are expected to share it. Nodes whose OID
     * contains "--" (the synthetic ones) keep their order and come first. Any other node is kept
     * only if its OID starts with the parent OID or, failing that, with the grandparent OID; a
     * node matching neither is logged and left out.
     */
    public List<MibTreeNode> sortNodes(List<MibTreeNode> nodes) {
        List<MibTreeNode> rsnodes = new ArrayList<MibTreeNode>();
        List<MibTreeNode> test = new ArrayList<MibTreeNode>();
        if (nodes != null && nodes.size() > 0) {
            String parentOid = nodes.get(0).getParentTreeNode().getOid();
            int size = nodes.size();
            List<String[]> list = new ArrayList<String[]>();
            for (int i = 0; i < size; i++) {
                String oid = nodes.get(i).getOid();
                if (!oid.contains("--")) {
                    if (oid.startsWith(parentOid)) {
                        // Drops the parent prefix and its dot: with parent 1.2.3, the child
                        // 1.2.3.7.1 gives "7.1" and the components [7, 1].
                        String s = oid.substring(parentOid.length() + 1);
                        String[] ss = s.split("\\.");
                        list.add(ss);
                        test.add(nodes.get(i));
                    } else {
                        String pOid = parentOid.substring(0, parentOid.lastIndexOf("."));
                        if (oid.startsWith(pOid)) {
                            String s = oid.substring(pOid.length() + 1);
                            String[] ss = s.split("\\.");
                            list.add(ss);
                            test.add(nodes.get(i));
                        } else {
                            log.debug("the oid is not the child node of parent...");
                        }
                    }
                } else {
                    rsnodes.add(nodes.get(i));
                }
            }
            // list and test are parallel: entry k of list holds the components of node k of test,
            // and BubbleSort reorders test in place using them.
            BubbleSort(list, test);
            rsnodes.addAll(test);
        }
        return rsnodes;
    }

    /**
     * Sorts the nodes in test in place, ascending by the first OID component of the matching entry
     * in list; list itself stays unordered because only a copy of the first components is sorted.
     * Equal keys are never swapped, so nodes sharing a first component keep their relative order.
     * Each first component must parse as an integer.
     */
    public void BubbleSort(List<String[]> list, List<MibTreeNode> test) {
        int[] sids = new int[list.size()];
        int id = 0;
        for (String[] l : list) {
            sids[id++] = Integer.valueOf(l[0]);
        }
        MibTreeNode tempNode = new MibTreeNode();
        int temp;
        // i is the last index still unsorted, and after each pass it drops to the position of the
        // last swap, because everything beyond that is already in order. Example with keys [3, 1,
        // 2]: the first pass swaps at j=0 and j=1, giving [1, 2, 3] with the last swap at 1. The
        // second pass over j=0 swaps nothing, so i becomes 0 and the loop ends.
        int i = sids.length - 1, j, lastChangeIndex;
        while (i > 0) {
            lastChangeIndex = 0;
            for (j = 0; j < i; j++) {
                if (sids[j + 1] < sids[j]) {
                    temp = sids[j + 1];
                    sids[j + 1] = sids[j];
                    sids[j] = temp;
                    lastChangeIndex = j;
                    // Mirrors the key swap on the node list, so each node stays aligned with its
                    // key.
                    tempNode = test.get(j + 1);
                    test.set(j + 1, test.get(j));
                    test.set(j, tempNode);
                }
            }
            i = lastChangeIndex;
        }
    }

    /**
     * Normalizes a dotted OID that may mix numbers and node names. Numeric parts are kept, a name
     * matching a root node is replaced by that node's full OID, and an unknown name is kept as
     * written. Parts are rejoined with dots, and StringTokenizer skips empty parts, so ".1.3" and
     * "1..3" both become "1.3". Null or empty input gives "". Example: "ifIndex.4" becomes the
     * stored OID of the node named ifIndex followed by ".4".
     */
    private String checkOid(String oid) {
        List<String> oidArray1 = new ArrayList<String>();
        String roid = "";
        if (oid != null && oid.length() > 0) {
            StringTokenizer tok = new StringTokenizer(oid, ".");
            while (tok.hasMoreTokens()) {
                String num = tok.nextToken();
                try {
                    @SuppressWarnings("unused")
                    Long val = Long.valueOf(num);
                    if (oidArray1.isEmpty()) {
                        oidArray1.add(num);
                    } else {
                        oidArray1.add(".");
                        oidArray1.add(num);
                    }
                } catch (NumberFormatException exc) {
                    List<MibTreeNode> list = dao.getRootNodeByName(num);
                    if (list.isEmpty()) {
                        if (oidArray1.isEmpty()) {
                            oidArray1.add(num);
                        } else {
                            oidArray1.add(".");
                            oidArray1.add(num);
                        }
                    } else {
                        num = list.get(0).getOid();
                        if (oidArray1.isEmpty()) {
                            oidArray1.add(num);
                        } else {
                            oidArray1.add(".");
                            oidArray1.add(num);
                        }
                    }
                }
            }
            for (String s : oidArray1) {
                roid += s;
            }
        }
        return roid;
    }

    private List<Long> toArrayOfLongs(String s) throws IllegalArgumentException {
        List<Long> oidArray = new ArrayList<Long>();
        if (s != null && s.length() > 0) {
            StringTokenizer tok = new StringTokenizer(s, ".");
            while (tok.hasMoreTokens()) {
                String num = tok.nextToken();
                try {
                    Long val = Long.valueOf(num);
                    oidArray.add(Long.valueOf(val.longValue()));
                } catch (NumberFormatException exc) {
                    List<MibTreeNode> list = dao.getRootNodeByName(num);
                    if (list.isEmpty()) {
                        log.debug("There is no node named " + num);
                        throw new IllegalArgumentException("AsnObjectId(): Bad OID '" + s + "' " + exc.getMessage());
                    } else {
                        num = list.get(0).getOid();
                        List<Long> vals = toArrayOfLongs(num);
                        oidArray.addAll(vals);
                    }
                } catch (NoSuchElementException exc) {
                }
            }
        } else {
            throw new IllegalArgumentException("AsnObjectId(): Bad OID '" + s + "' ");
        }
        return oidArray;
    }

    /**
     * Runs one SNMP operation against the device whose id the UiData carries, taking the target,
     * version and parameters from the bean's SnmpObject. The manager is built first, and any error
     * from that step is returned at once. Otherwise the OID is normalized with checkOid, the
     * request is sent, and the reply's error status is mapped into the ValidationResult. The
     * SnmpObject, now holding the response and the normalized OID, then replaces the bean as the
     * UiData payload.
     */
    public UiData getSnmpResponse(UiData data) {
        Device device = dao.findById(Device.class, data.getDeviceId());
        SnmpResponse response = null;
        ValidationResult vr = new ValidationResult();
        // Starts as OK because getSnmpManager writes the ValidationResult only on failure; the
        // check below relies on that.
        vr.setErrorCode(ErrorCode.OK);
        MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();
        SnmpObject object = bean.getObject();
        byte function = bean.getFunction();

        // get snmp manager...
        SnmpManager manager = getSnmpManager(device, object, function, vr);
        log.debug("vr result.." + vr.getMessage());
        if (vr.getErrorCode() != ErrorCode.OK) {
            log.debug("get snmp manager error..");
            data.setValidationResult(vr);
            return data;
        }
        String oid = object.getOid();
        oid = checkOid(oid);
        log.debug("snmp oid..." + oid);
        // function 0 :get , 1 :get next , 2 :set ,9 :get bulk
        try {
            if (function == 0) { // getSnmp
                response = manager.get(oid);
            } else if (function == 1) { // getNext
                response = manager.getNext(oid);
            } else if (function == 2) {
                log.debug("snmp get..value.." + object.getValue() + " snmpByteType..." + object.getSnmpByteType());
                // The value also passes through checkOid, so dot-separated parts naming root nodes
                // become their OIDs; other parts are kept, but empty parts between dots are
                // dropped.
                response = manager.set(oid, checkOid(object.getValue()), object.getSnmpByteType());
            } else if (function == 9) { // getbulk
                log.debug("snmp get bulk..." + object.getNonrepeater() + "  " + object.getMaxrepititions());
                response = manager.getBulk(oid, object.getNonrepeater(), object.getMaxrepititions());
            }

            log.debug("response.getOidsAndValues() ---" + response.getOidsAndValues());
            log.debug("response errorMessage..." + response.errorStatusString);
            // A non-zero error status in the reply is reported through the error code rather than
            // as an exception.
            vr.setErrorCode(errorStatusToErrorCode(response.errorStatus));
            vr.setMessage(response.errorStatusString);
        } catch (SnmpException e) {
            log.error("SnmpException Error : " + e.getMessage());
            vr.setErrorCode(ErrorCode.MIB_BROWSER_SNMPEXCEPTION);
            vr.setMessage(e.getMessage());
        } catch (NumberFormatException e) {
            log.error("NumberFormatException Error : " + e.getMessage());
            vr.setErrorCode(ErrorCode.MIB_BROWSER_NUMBERFORMATEXCEPTION);
            vr.setMessage(e.getMessage());
        } catch (IllegalArgumentException e) {
            log.debug("Exception " + e.getMessage());
            vr.setErrorCode(ErrorCode.MIB_BROWSER_EXCEPTION);
            vr.setMessage(e.getMessage());
        } finally {
            try {
                // Runs whether the request succeeded or threw, so a built manager is released;
                // errors while closing it are only logged.
                manager.destroy();
            } catch (Exception e) {
                log.error("Exception Error : " + e.getMessage());
            }
        }
        object.setResponse(response);
        object.setOid(oid);
        data.setData(object);
        data.setValidationResult(vr);
        return data;
    }

    /**
     * Builds an SnmpManager for the object's host and port. A set (function 2) uses the device's
     * write community, and every other function uses the read community. Version 0 selects SNMPv1
     * and 1 selects SNMPv2c; any other value selects SNMPv3 with the device's context, user,
     * authentication and privacy settings, and the community goes unused. On failure the error is
     * written into vr and null is returned, so callers must check vr before using the manager.
     */
    public SnmpManager getSnmpManager(Device device, SnmpObject object, byte function, ValidationResult vr) {
        SnmpManager manager = null;
        int port = object.getPort();
        String host = object.getHostIp();
        byte version = object.getVersion();
        String community = null;
        SnmpProtocol snmp = device.getSnmp();
        if (function == 2) {
            community = snmp.getWriteCommunity();
        } else {
            community = snmp.getReadCommunity();
        }
        try {
            if (version == 0) { // snmp v1
                manager = SnmpManager.createSNMPv1(host, port, community);
            } else if (version == 1) {
                manager = SnmpManager.createSNMPv2c(host, port, community);
            } else {
                manager = SnmpManager.createSNMPv3(host, port, snmp.getContextName(), snmp.getUsername(),
                        snmp.isEnableAuth(), snmp.getAuthMethod(), snmp.getAuthPassword(), snmp.isEnablePrivacy(),
                        snmp.getPrivacyMode(), snmp.getPrivacyPassword());
            }
        } catch (SnmpException e) {
            log.error("SnmpException Error : " + e.getMessage());
            vr.setErrorCode(ErrorCode.MIB_BROWSER_SNMPEXCEPTION);
            vr.setMessage(e.getMessage());
        } catch (IOException e) {
            log.error("IOException Error : " + e.getMessage());
            vr.setErrorCode(ErrorCode.MIB_BROWSER_IOEXCEPTION);
            vr.setMessage(e.getMessage());
        } catch (IllegalArgumentException e) {
            log.error("IllegalArgumentException Error : " + e.getMessage());
            vr.setErrorCode(ErrorCode.MIB_BROWSER_SNMPEXCEPTION);
            vr.setMessage(e.getMessage());
        }
        return manager;
    }

    /**
     * Maps an SNMP error-status number from a reply to the application's error code, with one case
     * for each status from 0 to 21; any other value falls back to ErrorCode.OK.
     */
    public int errorStatusToErrorCode(int status) {
        int errorCode = ErrorCode.OK;
        switch (status) {
        case 0:
            errorCode = ErrorCode.OK;
            break;
        case 1:
            errorCode = ErrorCode.MIB_SNMP_VALUETOOBIG;
            break;
        case 2:
            errorCode = ErrorCode.MIB_SNMP_NOSUCHNAME;
            break;
        case 3:
            errorCode = ErrorCode.MIB_SNMP_BADVALUE;
            break;
        case 4:
            errorCode = ErrorCode.MIB_SNMP_READONLY;
            break;
        case 5:
            errorCode = ErrorCode.MIB_SNMP_GENERAL;
            break;
        case 6:
            errorCode = ErrorCode.MIB_SNMP_NOACCESS;
            break;
        case 7:
            errorCode = ErrorCode.MIB_SNMP_WRONGTYPE;
            break;
        case 8:
            errorCode = ErrorCode.MIB_SNMP_WRONGLENGTH;
            break;
        case 9:
            errorCode = ErrorCode.MIB_SNMP_WRONGENCODING;
            break;
        case 10:
            errorCode = ErrorCode.MIB_SNMP_WRONGVALUE;
            break;
        case 11:
            errorCode = ErrorCode.MIB_SNMP_NOCREATION;
            break;
        case 12:
            errorCode = ErrorCode.MIB_SNMP_INCONSITANTVALUE;
            break;
        case 13:
            errorCode = ErrorCode.MIB_SNMP_RESOURCEUNAVAILABLE;
            break;
        case 14:
            errorCode = ErrorCode.MIB_SNMP_COMMITFAIL;
            break;
        case 15:
            errorCode = ErrorCode.MIB_SNMP_UNDOFAIL;
            break;
        case 16:
            errorCode = ErrorCode.MIB_SNMP_AUTHORIZATION;
            break;
        case 17:
            errorCode = ErrorCode.MIB_SNMP_NOTWRITABLE;
            break;
        case 18:
            errorCode = ErrorCode.MIB_SNMP_INCONSISTANTNAME;
            break;
        case 19:
            errorCode = ErrorCode.MIB_SNMP_GENERALDECODING;
            break;
        case 20:
            errorCode = ErrorCode.MIB_SNMP_SPECIFICDECODING;
            break;
        case 21:
            errorCode = ErrorCode.MIB_SNMP_SPECIFICDECODING_INCORRECTLENGTH;
            break;
        }
        return errorCode;
    }

    /**
     * Finds the MIB name for an OID, and an exact match wins. Otherwise the last component is
     * treated as an instance index: for "X.5", where only X is known, the result is X's name plus
     * ".5". Returns null when neither lookup finds a name.
     */
    public String translateOidToName(String oid) {
        List<String> names = dao.getMibNodeNameByOid(oid);
        String name = null;
        if (names.size() > 0) {
            name = names.get(0);
        } else {
            int index = oid.lastIndexOf(".");
            String newoid = oid.substring(0, index);
            // The substring starts at the dot itself, so the instance keeps its leading dot and
            // appends directly to the name.
            String instance = oid.substring(index, oid.length());
            List<String> newnames = dao.getMibNodeNameByOid(newoid);
            if (newnames.size() > 0) {
                name = newnames.get(0) + instance;
            }
        }
        return name;
    }

    /**
     * Returns the integer-typed properties of the table with this id: its leaves whose mib type
     * MibViewService reports as integer. The table node itself is added if its own type is "int",
     * or when no integer leaf was found, so a returned list is never empty. A null or empty id
     * yields null.
     */
    public List<MibTreeNode> getMibPropertyOfInt(String id) {
        List<MibTreeNode> leaves = null;
        if (id != null && !"".equals(id)) {
            leaves = getLeavesByTableName(Integer.parseInt(id));
        }
        if (leaves == null) {
            return null;
        }
        MibViewService mibViewService = new MibViewService();
        List<MibTreeNode> propofint = new ArrayList<MibTreeNode>();
        for (MibTreeNode node : leaves) {
            if (mibViewService.mibTypeIsInt(node.getMibType())) {
                propofint.add(node);
            }
        }
        MibTreeNode mtn = dao.findById(MibTreeNode.class, Integer.parseInt(id));
        if ("int".equals(mtn.getMibType())) {
            propofint.add(mtn);
        } else if (propofint.size() == 0) {
            propofint.add(mtn);
        }
        return propofint;
    }

    /**
     * Looks up nodes by exact name with an HQL query and returns the OID of the first match, or ""
     * when none exists.
     */
    public String getOidByVariable(String variable) {
        List list = dao.find("from MibTreeNode where name=?", new Object[] { variable });
        if (list.size() > 0) {
            MibTreeNode mtn = (MibTreeNode) list.get(0);
            System.out.println(mtn.getOid());
            return mtn.getOid();
        } else
            return "";
    }

    /**
     * Resolves a name to an OID; the name may be dotted, such as "parent.child", and only its last
     * segment is looked up. A single match is returned directly. With several matches, the first
     * whose parent string ends with the full name given wins. Returns null when no candidate
     * passes or nothing matches.
     */
    public String getOidByName(String name) {
        if (name == null)
            return null;
        String nodeName = "";
        String[] nameSplit = new String[0];
        if (name.indexOf(".") != -1) {
            nodeName = name.substring(name.lastIndexOf(".") + 1, name.length());
            nameSplit = name.split("\\.");
        } else {
            nodeName = name;
        }
        log.debug("node name..." + nodeName);

        List<MibTreeNode> list = dao.getOidByName(nodeName);
        if (list != null && list.size() != 0) {
            if (list.size() == 1) {
                log.debug("return size is 1...");
                return list.get(0).getOid();
            } else {
                log.debug("return size " + list.size());
                List<MibTreeNode> temp = new ArrayList<MibTreeNode>();
                temp.addAll(list);
                for (MibTreeNode n : list) {
                    String parentString = n.getParentString();
                    if (parentString.endsWith(name)) {
                        return n.getOid();
                    }
                }
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Works like getOidByName, but first narrows the matches to the model's system OID. If that
     * finds nothing, it falls back to a name-only lookup, accepted only when exactly one node has
     * the name. Several sysOid matches are resolved by the parent-string suffix test; anything
     * else yields null.
     */
    public String getOidByNameAndModel(String name, String modelname) {
        if (name == null || modelname == null)
            return null;

        Model model = modelDao.getModelByName(modelname);
        String nodeName = "";
        String sysOid = "";
        String[] nameSplit = new String[0];
        if (name.indexOf(".") != -1) {
            nodeName = name.substring(name.lastIndexOf(".") + 1, name.length());
            nameSplit = name.split("\\.");
        } else {
            nodeName = name;
        }

        log.debug("node name..." + nodeName);

        // Strips a leading dot from the model's sysOid, except that a lone "." is kept as it is. A
        // missing model or sysOid leaves sysOid as "".
        if (model != null) {
            String soid = model.getSysOid();
            if (soid != null) {
                if (soid.startsWith(".")) {
                    if (soid.length() > 1) {
                        sysOid = soid.substring(1, soid.length());
                    } else {
                        sysOid = soid;
                    }
                } else {
                    sysOid = soid;
                }
            }

        }
        log.debug("sys oid..." + sysOid);
        List<MibTreeNode> returns = dao.getOidByNameAndSysOid(nodeName, sysOid);
        if (returns == null)
            return null;

        if (returns != null && returns.size() == 0) {
            List<MibTreeNode> returnOid = dao.getOidByName(nodeName);
            if (returnOid != null && returnOid.size() == 1) {
                return returnOid.get(0).getOid();
            } else
                return null;
        } else if (returns.size() == 1) {
            log.debug("return size is 1...");
            return returns.get(0).getOid();
        } else {
            log.debug("return size " + returns.size());
            List<MibTreeNode> temp = new ArrayList<MibTreeNode>();
            temp.addAll(returns);
            for (MibTreeNode n : returns) {
                String parentString = n.getParentString();
                if (parentString.endsWith(name)) {
                    return n.getOid();
                }
            }
            return null;
        }

    }

    /**
     * Returns the first node stored with exactly this OID, or null if there is none.
     */
    public MibTreeNode getNodeByOid(String oid) {
        List<MibTreeNode> nodes = dao.getMibTreeNodeByOid(oid);
        if (!nodes.isEmpty())
            return nodes.get(0);
        else
            return null;
    }

    public ModelDao getModelDao() {
        return modelDao;
    }

    public void setModelDao(ModelDao modelDao) {
        this.modelDao = modelDao;
    }

}
