/*
 * Keeps per-port broadcast, multicast and DLF storm limits in step between a device and the
 * database. Sync reads the device-wide brLimitState scalar and the six-column per-port table over
 * SNMP. It builds one BroadcastStormControl per row, numbered from port 1, carries over stored ids
 * for matching ports and saves the whole BroadcastSetScalar. setToDevice goes the other way: an
 * edit writes the global switch and every stored port, and a copy writes one port's six values.
 * OIDs are resolved from MIB object names and the device's model name, so all three setters must
 * be called before either method runs.
 */
package com.telvetor.midas.core.synctask.portmgmt;

import com.telvetor.midas.core.dao.BroadcastSetScalarDao;
import com.telvetor.midas.core.dao.BroadcastStormControlDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastStormControl;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.task.syncdaemon.SnmpSetAction;
import com.telvetor.midas.core.task.syncdaemon.SyncAction;
import com.telvetor.midas.core.task.syncdaemon.SyncItem;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BroadcastStormSyncAction extends SyncAction implements
        SnmpSetAction {

    private static final Logger logger = LoggerFactory.getLogger(BroadcastStormSyncAction.class);

    /**
     * Used both to load the Device and to save the settings aggregate; dao2 only looks up the
     * existing aggregate by device id.
     */
    private BroadcastStormControlDao dao;
    private BroadcastSetScalarDao dao2;
    private MibbleBrowserManagerService mibManager;

    public void setDao(BroadcastStormControlDao dao) {
        this.dao = dao;
    }

    public void setDao2(BroadcastSetScalarDao dao2) {
        this.dao2 = dao2;
    }

    public void setMibManager(MibbleBrowserManagerService mibManager) {
        this.mibManager = mibManager;
    }

    /**
     * Pulls the device's current storm-control state into the database. Any failure is only
     * printed, and because the save is the last step, the stored settings then stay as they were.
     */
    @Override
    public void Sync(SyncItem synitem) {
        int deviceId = synitem.getdeviceId();
        Device device = dao.findById(Device.class, deviceId);
        SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
        String modelname = device.getDeviceModel().getName();
        try {
            String oid = this.getBroadcastStatusOid(modelname);
            SnmpResponse response = snmp.get(oid);
            String enabled = response.getValue(oid);
            SnmpManager snmp1 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
            // The six column OIDs are passed in getBroadcastOids order, and the loop below reads
            // cells 0 to 5 of each row in that same order.
            List<List<String>> values = snmp1.getTable(this.getBroadcastOids(modelname));
            BroadcastSetScalar setting = dao2.findByDeviceId(deviceId);
            // Stays null when no settings are stored yet, which skips the id matching below.
            List<BroadcastStormControl> settings = null;
            if (setting != null) {
                settings = setting.getSettings();
            } else {
                // First sync for this device: a fresh aggregate keyed by the device id.
                setting = new BroadcastSetScalar();
                setting.setDeviceId(deviceId);
            }
            // Only the exact string "1" counts as enabled; any other value, null included, stores
            // false.
            setting.setBroadcastStormEnable("1".equals(enabled));
            // Port numbers come from row order, not from the table index, so the third row
            // returned is always port 3.
            int port = 1;
            for (List<String> row : values) {
                logger.debug("*****************port*********" + row);          
                BroadcastStormControl rule = new BroadcastStormControl();
                rule.setPort(port++);
                // Each cell goes through Integer.valueOf, so a non-numeric or missing cell throws
                // and ends the whole sync before anything is saved.
                rule.setBroadcastActive(Integer.valueOf(row.get(0)));
                rule.setBroadcastPkt(Integer.valueOf(row.get(1)));
                rule.setMulticastActive(Integer.valueOf(row.get(2)));
                rule.setMulticastPkt(Integer.valueOf(row.get(3)));
                rule.setDlfActive(Integer.valueOf(row.get(4)));
                rule.setDlfPkt(Integer.valueOf(row.get(5)));
                // keep the stored id of the matching port so the update reuses it
                if (settings != null && settings.size() > 0) {
                    // Linear scan of the stored rules; if two stored rules share a port, the id of
                    // the later one is kept.
                    for (BroadcastStormControl sett : settings) {
                        if (rule.getPort() == sett.getPort()) {
                            logger.debug("---------setting.port====----------"+sett.getId());
                            rule.setId(sett.getId());
                            logger.debug("---------rule.port====----------"+rule.getId());
                        }
                    }
                }
                
                // The rule joins the aggregate whether or not a stored id was found, so an
                // unmatched port goes in without an id.
                setting.addBroadcastStormControl(rule);
            }
            // The whole aggregate is saved through dao once every row has been parsed.
            dao.saveOrUpdate(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when any step inside the try throws and true otherwise; the manager is
     * destroyed in both cases. An optype other than OP_EDIT or OP_COPY writes nothing and still
     * returns true.
     */
    @Override
    public boolean setToDevice(int deviceId, Object setting, int optype) {
        // These lookups sit outside the try, so a missing device or model throws to the caller
        // instead of returning false.
        Device device = dao.findById(Device.class, deviceId);
        String modelname = device.getDeviceModel().getName();
        SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp(), false);
        String[] broadcastOids = this.getBroadcastOids(modelname);
        try {
            if (optype == OpType.OP_EDIT) {
                BroadcastSetScalar bss = (BroadcastSetScalar) setting;
                String broadcastOid = this.getBroadcastStatusOid(modelname);
                // The global switch is written before any port, so a failure here leaves every
                // port value unchanged.
                this.snmpSet(snmp, broadcastOid, this.getStatusString(bss.getBroadcastStormEnable()), (byte) 1);
                List<BroadcastStormControl> settings = bss.getSettings();
                for (BroadcastStormControl bs : settings) {
                    this.setBroadcastSetting(bs, broadcastOids, snmp);
                }
            } else if (optype == OpType.OP_COPY) {
                // For a copy the argument is a single port rule rather than the aggregate; any
                // other type throws ClassCastException, which is caught and reported as false.
                BroadcastStormControl bs = (BroadcastStormControl) setting;
                this.setBroadcastSetting(bs, broadcastOids, snmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            snmp.destroy();
        }
        return true;
    }

    /**
     * Writes one port's six values at each column OID followed by the port, so port 5 goes to each
     * OID plus ".5". State columns go through convertStatus and rates are sent as decimal strings.
     * The first SnmpException stops the writes, leaving the earlier columns of that port already
     * changed.
     */
    private void setBroadcastSetting(BroadcastStormControl bs, String[] broadcastOids, SnmpManager snmp) throws SnmpException {
        String postfix = "." + bs.getPort();
        this.snmpSet(snmp, broadcastOids[0] + postfix, convertStatus(bs.getBroadcastActive()), (byte) 1);
        this.snmpSet(snmp, broadcastOids[1] + postfix, String.valueOf(bs.getBroadcastPkt()), (byte) 1);
        this.snmpSet(snmp, broadcastOids[2] + postfix, convertStatus(bs.getMulticastActive()), (byte) 1);
        this.snmpSet(snmp, broadcastOids[3] + postfix, String.valueOf(bs.getMulticastPkt()), (byte) 1);
        this.snmpSet(snmp, broadcastOids[4] + postfix, convertStatus(bs.getDlfActive()), (byte) 1);
        this.snmpSet(snmp, broadcastOids[5] + postfix, String.valueOf(bs.getDlfPkt()), (byte) 1);
    }

    /**
     * Column order here is what Sync and setBroadcastSetting index by position; reordering it
     * changes which value lands in which field.
     */
    private String[] getBroadcastOids(String modelname) {
        String[] table = {"brLimitPortBrState", "brLimitPortBrRate",
                "brLimitPortMcState", "brLimitPortMcRate",
                "brLimitPortDlfState", "brLimitPortDlfRate"};
        String[] oids = new String[table.length];
        for (int i = 0; i < table.length; i++) {
            oids[i] = mibManager.getOidByNameAndModel(table[i], modelname);
        }
        return oids;
    }

    private String getBroadcastStatusOid(String modelname) {
        return mibManager.getOidByNameAndModel("brLimitState", modelname);
    }

}
