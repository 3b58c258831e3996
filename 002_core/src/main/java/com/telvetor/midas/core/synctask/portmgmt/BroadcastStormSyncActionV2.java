/*
 * Syncs per-port broadcast storm limits between a device and the database for models whose table
 * has only a broadcast state and a rate per port. Sync reads the brLimitState scalar and the
 * two-column brLimitPortState/brLimitPortRate table, adds one rule per row numbered from port 1
 * and saves the aggregate. setToDevice writes the global switch and every stored port for an edit,
 * or a single port for a copy. Multicast and DLF fields are neither read nor written here. OIDs
 * are resolved by MIB name and model name, so the three setters must run before either method.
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

public class BroadcastStormSyncActionV2 extends SyncAction implements
        SnmpSetAction {

    private static final Logger logger = LoggerFactory.getLogger(BroadcastStormSyncActionV2.class);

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
     * Failures are only printed and the save is skipped. Rules built here get no stored id, so
     * each sync adds fresh rule objects to the loaded or new aggregate.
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
            // Rows are read by position: cell 0 is the port state and cell 1 the rate, matching
            // the order in getBroadcastOids.
            List<List<String>> values = snmp1.getTable(this.getBroadcastOids(modelname));
            BroadcastSetScalar setting = dao2.findByDeviceId(deviceId);
            // No stored settings yet: a new aggregate is created for this device id.
            if (setting == null) {
                setting = new BroadcastSetScalar();
                setting.setDeviceId(deviceId);
            }
            // Only "1" means enabled; any other value, null included, stores false.
            setting.setBroadcastStormEnable("1".equals(enabled));
            int port = 1;
            for (List<String> row : values) {
                logger.debug("*****************port*********" + row);          
                BroadcastStormControl rule = new BroadcastStormControl();
                // Row order gives the port number, starting at 1.
                rule.setPort(port++);
                // A non-numeric cell throws here and ends the sync before the save.
                rule.setBroadcastActive(Integer.valueOf(row.get(0)));
                rule.setBroadcastPkt(Integer.valueOf(row.get(1)));
                
                setting.addBroadcastStormControl(rule);
            }
            // The whole aggregate is saved through dao after all rows are parsed.
            dao.saveOrUpdate(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when anything inside the try throws and true otherwise, including for an
     * optype that is neither OP_EDIT nor OP_COPY, which writes nothing. The manager is destroyed
     * either way.
     */
    @Override
    public boolean setToDevice(int deviceId, Object setting, int optype) {
        // These lookups are outside the try, so a missing device or model throws to the caller
        // rather than returning false.
        Device device = dao.findById(Device.class, deviceId);
        String modelname = device.getDeviceModel().getName();
        SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp(), false);
        String[] broadcastOids = this.getBroadcastOids(modelname);
        try {
            if (optype == OpType.OP_EDIT) {
                BroadcastSetScalar bss = (BroadcastSetScalar) setting;
                String broadcastOid = this.getBroadcastStatusOid(modelname);
                // The global switch goes first, so a failure here leaves all port values
                // unchanged.
                this.snmpSet(snmp, broadcastOid, this.getStatusString(bss.getBroadcastStormEnable()), (byte) 1);
                List<BroadcastStormControl> settings = bss.getSettings();
                for (BroadcastStormControl bs : settings) {
                    this.setBroadcastSetting(bs, broadcastOids, snmp);
                }
            } else if (optype == OpType.OP_COPY) {
                // A copy carries one port rule, not the aggregate; a wrong type throws
                // ClassCastException, which is caught and returned as false.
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
     * Two writes per port at each column OID followed by the port, so port 3 goes to each OID plus
     * ".3". The state goes through convertStatus and the rate is sent as a decimal string.
     */
    private void setBroadcastSetting(BroadcastStormControl bs, String[] broadcastOids, SnmpManager snmp) throws SnmpException {
        String postfix = "." + bs.getPort();
        this.snmpSet(snmp, broadcastOids[0] + postfix, convertStatus(bs.getBroadcastActive()), (byte) 1);
        this.snmpSet(snmp, broadcastOids[1] + postfix, String.valueOf(bs.getBroadcastPkt()), (byte) 1);
    }

    /**
     * The order here decides which row cell and which OID index hold the state and which hold the
     * rate.
     */
    private String[] getBroadcastOids(String modelname) {
        String[] table = {"brLimitPortState", "brLimitPortRate"};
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
