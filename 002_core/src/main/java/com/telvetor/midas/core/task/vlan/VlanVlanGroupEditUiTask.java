/*
 * Serves the UI list, get, edit, delete and add operations for per-port VLAN group membership on a
 * device, keeping database rows and the device's SNMP settings in step. Each operation reads its
 * request from the UiData payload. It then replaces the payload with its result, or attaches a
 * ValidationResult carrying a VLAN group port error code. Edit and add rebuild a per-port flag
 * list sized by the device's port count from every stored row of the group plus the request. They
 * convert it into join, forbidden and tag hex port maps and push these through the sync utility;
 * delete pushes only the forbidden map. The database is written only after the device reports
 * success, and the dao and sync utility must be set through the setters before any operation runs.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.vlan.VlanBean;
import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;
import com.telvetor.midas.core.bean.vlan.VlanPortEditBean;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.pojo.vlan.VlanGroupDisplay;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each stored VlanGroup row links one port number to a group on a device, holding a join code (0,
 * 1 or 2) and a tx-tagging code (0 or 1). A port of 0 marks a row that carries no port.
 */
public class VlanVlanGroupEditUiTask extends AbstractUiTask {
    private final static Logger logger = LoggerFactory
        .getLogger(VlanVlanGroupEditUiTask.class);
    /**
     * Every operation reads and writes VLAN group, device and port setting rows through this dao,
     * so it must be injected first.
     */
    private VlanDao       dao;
    /**
     * Sends the VLAN creation, status, name and port map SNMP sets to the device; add, edit and
     * delete dereference it.
     */
    private VlanSyncUtil vlanSyncTask;
    
    public void setDao(VlanDao dao) {
        this.dao = dao;
    }

    public void setVlanSyncTask(VlanSyncUtil vlanSyncTask) {
        this.vlanSyncTask = vlanSyncTask;
    }

    /**
     * Returns one page of the group's rows together with the total row count, so the grid can draw
     * its pager.
     */
    @Override
    protected UiData uiGetList(UiData data) {
        TableBean tableBean = ((VlanBean) data.getData()).getTableBean();
        int  groupid = ((VlanBean) data.getData()).getgroupid();
        int  deviceid = data.getDeviceId();
        logger.info("deviceid="+deviceid+" groupid="+groupid);

        // The page number is 1-based, so page 3 with 10 rows per page skips 20 rows and fetches at
        // most 10.
        int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
        int maxRow = tableBean.getRows();
        List list = dao.getVlanGroupNormalAndJoinListWithPaging(tableBean,
                firstRow, maxRow,deviceid,groupid);
        //find pvid and isolation
        List<VlanGroup> ret = list;
        // The index is 1-based within the returned page only, so it restarts at 1 on every page
        // rather than continuing across pages.
        for(int i = 0 ;i<ret.size();i++){
           ret.get(i).setindex(i+1);
           logger.info(" index...."+(i+1));
           // Rows with a real port take pvid and isolation from the first PortSetting row found
           // for that port. They expect at least one such row to exist; rows with port 0 keep
           // whatever values they already hold.
           if(ret.get(i).getport()!=0){
             List<PortSetting> portData = dao.findPortSetting(deviceid, ret.get(i).getport()); 
             ret.get(i).setpvid(portData.get(0).getpvid()); 
             ret.get(i).setisolation(portData.get(0).getisolation());
             logger.info(" port...."+ret.get(i).getport()+" pvid"+portData.get(0).getpvid()+" isolation"+ portData.get(0).getisolation());
            }
        }
                
        // The total comes from a separate unpaged query with the same device and group filter, so
        // it counts every matching row, not just those on this page.
        int amount = dao.findAllNormalAndJoinPortVlanGroup(deviceid,groupid).size();

        TableListBean tableListBean = new TableListBean();
        tableListBean.setList(list);
        tableListBean.setAmount(amount);
        // The VlanBean request payload is replaced by the list-and-amount bean that the grid
        // expects.
        data.setData(tableListBean);

        return data;
    }    
    
    @Override
    protected UiData uiGet(UiData data) {
        // The payload must be a boxed Integer here; the cast unboxes it into the group display row
        // id.
        int id = (int) data.getData();
        logger.info("==========vlan group  uiGet==id ================="+id);
        VlanGroupDisplay bean = dao.findById(VlanGroupDisplay.class, id);
        data.setData(bean);
        return data;
    }    
    
    /**
     * Applies one port's new join and tagging choice to a group that already has a row for that
     * port, first on the device and then in the database.
     */
    @Override
    protected UiData uiEdit(UiData data) {  
        logger.info("Updating Vlan Group Edit ....");
        // Any exception is printed and reported as error 10006. The caller then gets data back
        // possibly still holding the request bean.
        try{
            String hexTag,hexJoin,hexForbidden,hexJoinFormat,strTmp;
            hexTag = "";
            hexJoin = "";
            hexForbidden = "";
            hexJoinFormat = "";
            strTmp =  "";
            // The request bean names the device, group and port, plus a join code string and a
            // tx-tagging boolean.
            VlanPortEditBean bean = (VlanPortEditBean) data.getData();
            List<VlanMgmtPortInfoDetailBean> PortInfoList = new ArrayList<VlanMgmtPortInfoDetailBean>();    
            int deviceid = bean.getdeviceid();
            logger.info("\r\n======deviceid======\r\n"+deviceid); 
            Device device = dao.findById(Device.class, bean.getdeviceid()); 
            // Only a device whose status is 1 is configured; any other status skips all SNMP
            // traffic and returns the edit error.
            if(device.getDeviceStatus() == 1){
                int portNumber = device.getPortNumber();
                logger.info("\r\n======portNumber======\r\n"+portNumber);    
                // Every port starts tagged, not joined and forbidden. Later steps change a port
                // only if some stored row of the group names it, so ports with no row stay in this
                // default.
                for (int i = 1; i <= portNumber; i++) {
                    VlanMgmtPortInfoDetailBean port = new VlanMgmtPortInfoDetailBean();            
                    port.setTagged(true);
                    port.setJoined(false);
                    port.setForbidden(true);
                    PortInfoList.add(port);
                }                
                logger.info("\r\n======bean.getdeviceid()======\r\n"+bean.getdeviceid()+"bean.getgroupid()"+bean.getgroupid() +" "+ bean.getport());  
                // The group must have at least one row, or get(0) throws and the catch below
                // reports it.
                List<VlanGroup> retVlanGroup = dao.findAllVlanGroup(bean.getdeviceid(),bean.getgroupid());
                // Status and name are read from the group's first row but are not sent anywhere by
                // the edit path.
                boolean isActive = retVlanGroup.get(0).getstatus();   
                String vlanName = retVlanGroup.get(0).getname();
                // Port numbers are 1-based while the list is 0-based. With 8 ports, a row for port
                // 3 updates index 2, and a row for port 9 or port 0 is ignored.
                for(int j = 0 ; j<retVlanGroup.size();j++){          
                    if(retVlanGroup.get(j).getport() != 0){
                        if(retVlanGroup.get(j).getport() <= portNumber){                      
                            // The edited port takes its flags from the request instead of its
                            // stored row, so the device receives the new state before the database
                            // records it.
                            if(bean.getport() == retVlanGroup.get(j).getport()){
                                // Join code "1" marks the port joined; any other string leaves it
                                // not joined.
                                if(bean.getportvlanjoin().equals("1")){
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setJoined(true);
                                }else{
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setJoined(false);
                                }
                                // A true tx-tagging flag clears the Tagged flag, and false sets
                                // it; the tag convertor consumes this flag as it stands.
                                if(bean.getporttxtagging()){
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setTagged(false); 
                                    logger.info("\r\n======Got it port, setTagged"+j+" PortInfoList.get(j).setTagged(true)");    
                                }else{
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setTagged(true); 
                                }
                                // Forbidden is set only for join code "2", so code "1" or any
                                // other string leaves the port allowed.
                                if(bean.getportvlanjoin().equals("2")){
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(true);
                                }else{
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(false);
                                }
                            }else{
                                // Other ports keep their stored state. Join 1 marks joined,
                                // tagging 1 clears Tagged (otherwise the default stays), and only
                                // join 2 keeps the port forbidden.
                                if(retVlanGroup.get(j).getportvlanjoin() == 1){
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setJoined(true);
                                }
                                if(retVlanGroup.get(j).getporttxtagging() == 1){
                                    logger.info("\r\n======Got it port, setTagged"+j+" PortInfoList.get(j).setTagged(false)");    
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setTagged(false); 
                                } 
                                if(retVlanGroup.get(j).getportvlanjoin() == 2){
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(true);
                                }else{
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(false);
                                }
                            } 
                          }//port number <= device port number                           
                    }//retVlanGroup.get(j).getport() != 0                                         
                }//retVlanGroup
                    hexJoin = "";
                    // The three convertors encode the same flag list over the device's port count.
                    // Each reads a different flag, so the join, forbidden and tag maps stay
                    // consistent with one another.
                    hexJoin =  VlanPortJoinConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                    logger.debug("hexJoin = "+hexJoin);  
                                         
                    hexForbidden = "";
                    hexForbidden =  VlanPortForbiddenConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                    logger.debug("hexForbidden = "+hexForbidden);
                    
                    hexTag = "";
                    hexTag =  VlanPortTagConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                    logger.debug("hexTag = "+hexTag);
                    
                    // All three sets are sent in turn whether or not an earlier one failed, so a
                    // failed join set can still be followed by forbidden and tag changes on the
                    // device.
                    SnmpResponse snmpJoinResponse = vlanSyncTask.SetVlanPortJoin2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), hexJoin);  
                    SnmpResponse snmpForbiddenResponse = vlanSyncTask.SetVlanPortForbidden2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), hexForbidden);
                    SnmpResponse snmpTagResponse = vlanSyncTask.SetVlanPortTag2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), hexTag);
                    // The database row is updated only when every one of the three responses has
                    // error status 0. Otherwise the stored row stays untouched even if some sets
                    // took effect.
                    if (snmpJoinResponse.errorStatus == 0 && snmpForbiddenResponse.errorStatus == 0 && snmpTagResponse.errorStatus == 0) {           
                        logger.debug("\r\n vlan port-->getdeviceid, getgroupid,getport\r\n"+bean.getdeviceid()+" "+ bean.getgroupid()+" "+bean.getport());
                        // The row for this exact device, group and port must exist, since only its
                        // first entry is updated.
                        List<VlanGroup> ret = dao.findVlanGroup(bean.getdeviceid(),bean.getgroupid(),bean.getport());
                        logger.debug("\r\n vlan port-->getportvlanjoin, getporttxtagging\r\n-"+bean.getportvlanjoin()+"-"+ bean.getporttxtagging());
                        // "1" is persisted as 1 and "2" as 2. Any other value is stored as 0.
                        if(bean.getportvlanjoin().equals("1")){
                            logger.debug("\r\n vlan port-->setportvlanjoin--1");
                            ret.get(0).setportvlanjoin(1);
                        }else if(bean.getportvlanjoin().equals("2")){
                            ret.get(0).setportvlanjoin(2);
                        }else{
                            logger.debug("\r\n vlan port-->setportvlanjoin--0");
                            ret.get(0).setportvlanjoin(0);
                        }
                        // The stored tagging code mirrors the request directly: true becomes 1 and
                        // false becomes 0.
                        if(bean.getporttxtagging()){
                            ret.get(0).setporttxtagging(1);
                        }else{
                            ret.get(0).setporttxtagging(0);                            
                        }
                        // Only the single matched row is saved; rows for other ports are never
                        // rewritten by an edit.
                        dao.saveOrUpdateVlanGroup(ret);

                    }else{
                        ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_EDIT_FALL);
                        rt.setMessage("EDIT Vlan Group Port Error!");
                        data.setValidationResult(rt);
                    }
            }else{
                // A device whose status is not 1 gets the same error code and message as an SNMP
                // failure, so the caller cannot tell the two cases apart.
                ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_EDIT_FALL);
                rt.setMessage("EDIT Vlan Group Port Error!");
                data.setValidationResult(rt); 
            }
            // Whether the edit succeeded or failed, the payload becomes the Device, so the caller
            // can redraw that device's view. Only an exception leaves the request bean in place.
            data.setData(device);
        }catch(Exception e){
            e.printStackTrace();
            ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_EDIT_FALL);
            rt.setMessage("EDIT Vlan Group Port Error!");
            data.setValidationResult(rt);
        }
        return data;
    }    
    
    /**
     * Two independent op type checks run in sequence; any other op type returns the data
     * unchanged.
     */
    @Override
    protected UiData customOperation(UiData data) {
        // The payload is replaced by the device row for the UiData's device id, which may be null
        // if no such device exists.
        if (data.getOpType() == OpType.OP_VLAN_DEVICE) {
            logger.debug("enter save Vlan Port.");
           Device device = dao.findById(Device.class, data.getDeviceId());
           data.setData(device);
        }        
        // The payload is a comma-separated list of group row ids, and each id is turned into that
        // row's port number in the same order.
        if (data.getOpType() == OpType.OP_VLAN_PORT_GET) {
            String strPort = "";
            String id = (String) data.getData();
            // A non-numeric id makes Integer.valueOf throw NumberFormatException, which this
            // method does not catch.
            String[] ids = id.split(",");
            Device device = null;
    
                for (String vlanGroupId : ids) {
                    VlanGroup bean = dao.findById(VlanGroup.class, Integer.valueOf(vlanGroupId));
                    // Ports are joined with commas in input order, and duplicates are kept. For
                    // example, ids "5,7" on ports 2 and 4 give "2,4", and a single id gives just
                    // its port.
                    if(strPort.equals(""))
                        strPort = String.valueOf(bean.getport());
                    else
                        strPort +=","+String.valueOf(bean.getport());
                }
            data.setData(strPort);
         }                
        return data;
    }       
    

    
    /**
     * Removes ports from a group by marking them forbidden on the device and storing join code 2
     * with tagging 0. The rows themselves are kept in the database.
     */
    @Override
    protected UiData uiDelete(UiData data) {
        String id = (String) data.getData();
        String hexFobidden = "";
        String strTmp =  "";
        Device device = null;
        // Each comma-separated id is handled on its own, so earlier ids that succeeded are not
        // undone when a later one fails.
        String[] ids = id.split(",");
                for (String vlanGroupId : ids) {
                    VlanGroup bean = dao.findById(VlanGroup.class, Integer.valueOf(vlanGroupId));
                    // The device comes from each row's own device id, so a single request may
                    // touch ports on several devices.
                    device = dao.findById(Device.class, bean.getdeviceid());
                    if(device != null && device.getDeviceStatus() == 1){
                        List<VlanMgmtPortInfoDetailBean> PortInfoList = new ArrayList<VlanMgmtPortInfoDetailBean>();                     
                        int portNumber = device.getPortNumber();     
                        logger.info("portNumber:"+portNumber);
                        // Only forbidden flags are built here, because delete sends just the
                        // forbidden map.
                        for (int i = 1; i <= portNumber; i++) {
                            VlanMgmtPortInfoDetailBean port = new VlanMgmtPortInfoDetailBean();          
                            port.setForbidden(true);                     
                            PortInfoList.add(port);
                        }    
                        List<VlanGroup> retVlanGroup = dao.findAllVlanGroup(bean.getdeviceid(),bean.getgroupid());
                        for(int j = 0 ; j<retVlanGroup.size();j++){                                     
                           // Rows with port 0 or a port above the device's port count are skipped,
                           // as in edit and add.
                           if(retVlanGroup.get(j).getport() != 0 && retVlanGroup.get(j).getport() <= portNumber){
                            // The port being removed stays forbidden, which matches its default.
                            if(bean.getport() == retVlanGroup.get(j).getport()){
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(true);
                            }else{
                               // Other ports with join code 0 or 1 are allowed; join code 2 stays
                               // forbidden. As a result, only ports already forbidden plus the
                               // removed port end up forbidden.
                               if (retVlanGroup.get(j).getportvlanjoin() == 0 || retVlanGroup.get(j).getportvlanjoin() == 1){
                                    PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(false);
                               }
                            }                          
                           }//retVlanGroup.get(j).getport() != 0                           
                        }//retVlanGroup
                                          
                        hexFobidden =  VlanPortForbiddenConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                        SnmpResponse snmpResponse = vlanSyncTask.SetVlanPortForbidden2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), hexFobidden);
                        // Only when the forbidden set succeeds is the row rewritten, and only this
                        // one row is saved.
                        if (snmpResponse.errorStatus == 0) {
                            bean.setportvlanjoin(2);
                            bean.setporttxtagging(0);
                            logger.info("\r\n======bean,getportvlanjoin======\r\n"+bean.getportvlanjoin());
                            dao.saveOrUpdateVlanGroupData(bean);
                        }else{
                            // On failure, the result for this id is set and the loop moves on.
                            // With several failing ids, the last result set is the one the caller
                            // sees.
                            ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_DELETE_FALL);
                            rt.setMessage("Delete Vlan Group Port Error!");
                            data.setValidationResult(rt);
                        }//snmpResponse
                    }else{
                        ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_DELETE_FALL);
                        rt.setMessage("Delete Vlan Group Port Error!");
                        data.setValidationResult(rt);
                    }//online  or offline                 
                }//ids           
        // The payload still holds the original id string; the outcome is carried only by the
        // validation result.
        return data;
    }    
 
   
    
    /**
     * Adds a port to an existing VLAN group: it recreates the VLAN on the device with its stored
     * status and name, pushes the full port maps, and then updates or inserts the port's row.
     */
    @Override
    protected UiData uiAdd(UiData data) {
        try{
            VlanPortEditBean bean = (VlanPortEditBean) data.getData();
            String hexTag,hexJoin,hexForbidden,hexJoinFormat,strTmp;
            List<VlanMgmtPortInfoDetailBean> PortInfoList = new ArrayList<VlanMgmtPortInfoDetailBean>();                     
            hexTag = "";
            hexJoin = "";
            hexForbidden = "";
            hexJoinFormat = "";
            strTmp =  "";    
            int deviceid = bean.getdeviceid(); 
            logger.info("deviceid="+deviceid);
            Device device = dao.findById(Device.class, bean.getdeviceid()); 
            // As in edit, a device whose status is not 1 gets no SNMP traffic and is reported with
            // the add error.
            if(device.getDeviceStatus() == 1){
            int portNumber = device.getPortNumber();            
            // Unlike edit, ports here start untagged, not joined and forbidden.
            for (int i = 1; i <= portNumber; i++) {
                VlanMgmtPortInfoDetailBean port = new VlanMgmtPortInfoDetailBean();            
                port.setTagged(false);
                port.setJoined(false);
                port.setForbidden(true);
                PortInfoList.add(port);
            }                             
            // If no row exists yet for the requested port, the request is applied straight to
            // index port-1. The port must therefore lie between 1 and the device's port count.
            List<VlanGroup> retVlanGroupPort = dao.findVlanGroup(bean.getdeviceid(),bean.getgroupid(),bean.getport());
                if(retVlanGroupPort.size() == 0 ){
                    logger.debug("add by Dana, portvlanjoin: " + bean.getportvlanjoin());
                    if(bean.getportvlanjoin().equals("1")){
                        PortInfoList.get(bean.getport()-1).setJoined(true);
                    }else{
                        PortInfoList.get(bean.getport()-1).setJoined(false);
                    }
                    if(bean.getportvlanjoin().equals("2")){
                        PortInfoList.get(bean.getport()-1).setForbidden(true);
                    }else{
                        PortInfoList.get(bean.getport()-1).setForbidden(false);
                    }
                    logger.debug("add by Dana, txtagging: " + bean.getporttxtagging());
                    if(bean.getporttxtagging()){
                        PortInfoList.get(bean.getport()-1).setTagged(false);
                    }else{
                        PortInfoList.get(bean.getport()-1).setTagged(true);
                    }       
                }
            // The group must already have at least one row; its status and name are sent to the
            // device and copied into any new port row.
            List<VlanGroup> retVlanGroup = dao.findAllVlanGroup(bean.getdeviceid(),bean.getgroupid());
            boolean isActive = retVlanGroup.get(0).getstatus();   
            String vlanName = retVlanGroup.get(0).getname();
                // This loop repeats edit's per-row logic. The difference is that stored ports get
                // Tagged set explicitly both ways, so the untagged default never survives for a
                // port with a row.
                for(int j = 0 ; j<retVlanGroup.size();j++){
                    if(retVlanGroup.get(j).getport() != 0 && retVlanGroup.get(j).getport() <= portNumber){
                        if(bean.getport() == retVlanGroup.get(j).getport()){
                            logger.debug("add by Dana, portvlanjoin: " + bean.getportvlanjoin());
                            if(bean.getportvlanjoin().equals("1")){
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setJoined(true);
                            }else{
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setJoined(false);
                            }
                            logger.debug("add by Dana, txtagging: " + bean.getporttxtagging());
                            if(bean.getporttxtagging()){
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setTagged(false);
                            }else{
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setTagged(true);
                            }
                            if(bean.getportvlanjoin().equals("2")){
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(true);
                            }else{
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(false);
                            }
                        }else{
                            if(retVlanGroup.get(j).getportvlanjoin() == 1){
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setJoined(true);
                            }
                            if(retVlanGroup.get(j).getporttxtagging() == 1){
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setTagged(false);
                            }else{
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setTagged(true);
                            }  
                            if(retVlanGroup.get(j).getportvlanjoin() == 2){
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(true);
                            }else{
                                PortInfoList.get(retVlanGroup.get(j).getport()-1).setForbidden(false);
                            }
                        } 
                          
                    }                                         
                }                
                // The VLAN is created first, and status and name are sent only when creation
                // reports success. Port maps are still sent after a failed creation, and the
                // status and name responses are not checked.
                SnmpResponse snmpCeateVlanResponse = vlanSyncTask.CreateVlanGroup2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid());
                if (snmpCeateVlanResponse.errorStatus == 0){
                    // An active group is sent status "1" and an inactive one "2".
                    if(isActive){
                        vlanSyncTask.SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), "1");
                    }else{
                        vlanSyncTask.SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), "2");
                    }
                    vlanSyncTask.SetVlanName2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), vlanName);
                }
                    hexJoin = "";
                    hexJoin =  VlanPortJoinConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                    logger.debug("hexJoin = "+hexJoin);               
                    
                    hexForbidden = "";
                    hexForbidden =  VlanPortForbiddenConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                    logger.debug("hexForbidden = "+hexForbidden);
                    
                    hexTag = "";
                    hexTag =  VlanPortTagConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                    logger.debug("hexTag = "+hexTag);
                    
                    // As in edit, the three port sets are all sent in turn, and only their
                    // combined success allows the database write.
                    SnmpResponse snmpJoinResponse = vlanSyncTask.SetVlanPortJoin2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), hexJoin);  
                    SnmpResponse snmpForbiddenResponse = vlanSyncTask.SetVlanPortForbidden2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), hexForbidden);
                    SnmpResponse snmpTagResponse = vlanSyncTask.SetVlanPortTag2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), hexTag);
                    if (snmpJoinResponse.errorStatus == 0 && snmpForbiddenResponse.errorStatus == 0 && snmpTagResponse.errorStatus == 0) {   
                        List<VlanGroup> ret = dao.findVlanGroup(bean.getdeviceid(),bean.getgroupid(),bean.getport());
                        // An existing row for the port is updated with the same join and tagging
                        // mapping used by edit. Otherwise a new row is built from scratch.
                        if(ret.size() != 0 ){
                            logger.debug("\r\n vlan port-->getportvlanjoin, getporttxtagging\r\n-"+bean.getportvlanjoin()+"-"+ bean.getporttxtagging());
                            if(bean.getportvlanjoin().equals("1")){
                                logger.debug("\r\n vlan port-->setportvlanjoin--1");
                                ret.get(0).setportvlanjoin(1);
                            }else if(bean.getportvlanjoin().equals("2")){
                                ret.get(0).setportvlanjoin(2);
                            }else{
                                logger.debug("\r\n vlan port-->setportvlanjoin--0");
                                ret.get(0).setportvlanjoin(0);
                            }
                            if(bean.getporttxtagging()){
                                ret.get(0).setporttxtagging(1);
                            }else{
                                ret.get(0).setporttxtagging(0);                            
                            }
                            dao.saveOrUpdateVlanGroup(ret);                            
                        }else{
                            // The group's first row supplies the name and status for the new port
                            // row, so it carries the same values the device was just given.
                            List<VlanGroup> vlanGroupRet = dao.findAllVlanGroup(bean.getdeviceid(),bean.getgroupid());
                            List<VlanGroup> dataList = new ArrayList<VlanGroup>();
                            VlanGroup addData = new VlanGroup();
                            if(bean.getportvlanjoin().equals("1")){
                                logger.debug("\r\n vlan port-->setportvlanjoin--1");
                                addData.setportvlanjoin(1);
                            }else if(bean.getportvlanjoin().equals("2")){
                                addData.setportvlanjoin(2);
                            }else{
                                logger.debug("\r\n vlan port-->setportvlanjoin--0");
                                addData.setportvlanjoin(0);
                            }
                            if(bean.getporttxtagging()){
                                addData.setporttxtagging(1);
                            }else{
                                addData.setporttxtagging(0);                            
                            }
                            // The new row is keyed by device, group and port from the request;
                            // later edits and deletes find it through those same fields.
                            addData.setdeviceid(bean.getdeviceid());
                            addData.setgroupid(bean.getgroupid());
                            addData.setport(bean.getport());
                            addData.setname(vlanGroupRet.get(0).getname());
                            addData.setstatus(vlanGroupRet.get(0).getstatus());
                            dataList.add(addData);
                            logger.debug("\r\n vlan port-->add");
                            // The new row is saved through the same list-based save call that
                            // updates existing rows.
                            dao.saveOrUpdateVlanGroup(dataList);
                        }                         
                    }else{
                        ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_ADD_FALL);
                        rt.setMessage("Add Vlan Group Port Error!");
                        data.setValidationResult(rt);
                    }
            }else{
                ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_ADD_FALL);
                rt.setMessage("Add Vlan Group Port Error!");
                data.setValidationResult(rt);
            }
            // As in edit, the payload becomes the Device on both success and reported failure;
            // only an exception skips this step.
            data.setData(device);               
    }catch(Exception e){
        e.printStackTrace();
        // Any exception, including a missing device or an empty group, is printed and reported
        // with the add error code. The request bean stays in the payload.
        ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_ADD_FALL);
        rt.setMessage("Add Vlan Group Port Error!");
        data.setValidationResult(rt);
    }
        return data;
    }    
}
