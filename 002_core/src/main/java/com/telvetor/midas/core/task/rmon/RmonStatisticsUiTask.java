/*
 * Backs the RMON statistics rule page for one device: an RMON support check, a paged rule list,
 * and add, edit, delete and start/stop of rules. Each change is sent to the device through
 * RmonStatsUtil first. The RmonStatisticsRule table is written only if that call does not throw;
 * for edit, delete and status changes, the SNMP reply must also have error status 0. Listing the
 * first page also pulls the device's rule table and reconciles the database with it. Each method
 * replaces the UiData payload with its result.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsRule;
import com.telvetor.midas.core.service.startup.DeviceMgmtInit;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * main function to according the jsp post request to do what to do.
 */

public class RmonStatisticsUiTask extends AbstractUiTask{
	/** logger. */
	private static final Logger logger = LoggerFactory.getLogger(RmonStatisticsUiTask.class);
	/** device dao object. */
	private RmonDao dao;
	/** RMON util object. */
	private RmonUtil util;
	private DeviceMgmtInit deviceMgmt;
	
	public DeviceMgmtInit getDeviceMgmt() {
		return deviceMgmt;
	}
	public void setDeviceMgmt(DeviceMgmtInit deviceMgmt) {
		this.deviceMgmt = deviceMgmt;
	}
	public RmonUtil getUtil() {
		return util;
	}
	public void setUtil(RmonUtil util) {
		this.util = util;
	}
	public RmonDao getDao() {
		return dao;
	}
	public void setDao(RmonDao dao) {
		this.dao = dao;
	}
	/**
	 * The support flag is stored on the device object. If RMON is unsupported, the payload becomes
	 * that Device. Otherwise a non-null payload is read as a rule id and replaced by the matching
	 * rule, which may be null.
	 */
	@Override
	protected UiData uiGet(UiData data) {
		//根据deivceId从数据库中取得对应的device信息
		Device device = dao.findById(Device.class, data.getDeviceId());
		//OID值可以调整
		boolean supportRMON = RmonStatsUtil.rmonCheck("1.3.6.1.2.1.16.1.1.1.21", device, 1);
		//设置device object的SupportRMON属性值
		device.setSupportRMON(supportRMON);
		// check rmon statistics support status
		if (!supportRMON) { //not support
			data.setData(device); //back to device type here
		} else {
			if (data.getData() != null) {
				String id = (String) data.getData();
				RmonStatisticsRule bean = dao.findById(RmonStatisticsRule.class, Integer.valueOf(id));
				data.setData(bean);
			}
		}
		return data;
	}
	/**
	 * Reconciliation with the device runs only when the device is online and the request is for
	 * page 1 at 10 rows per page. Any other page or page size reads the database as it is.
	 */
	@Override
	protected UiData uiGetList(UiData data) {
		//根据deivceId从数据库中取得对应的device信息
		Device device = dao.findById(Device.class, data.getDeviceId());
		
		//分页之用
		TableBean tableBean = (TableBean) data.getData();
		
		//device在线且table显示第一页(每页10行)时，将device上的rule同步到数据库
		if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal() 
					&& tableBean.getRows() == 10 && tableBean.getPage()==1) {  // table first page
			
			// A null result leaves the table untouched, an empty list deletes every rule of the
			// device, and a non-empty list is merged in.
			List<RmonStatisticsRule> deviceEntries = RmonStatsUtil.getRmonStatisticsRule(data.getDeviceId(),device);
			if(deviceEntries != null && !deviceEntries.isEmpty()){
				StringBuffer buffer = new StringBuffer();
				buffer.append("(");
				Integer index = 0, deviceId = 0;
				for(int i=0; i<deviceEntries.size(); i++){
					index = deviceEntries.get(i).getIndex();
					deviceId = deviceEntries.get(i).getDeviceId();
					buffer.append(index).append(",");
					
					//更新数据到数据库的rmonStatisticsRule table
					if(dao.countTotalAmount("select count(*) FROM RmonStatisticsRule WHERE index =? AND deviceid=?", new Object[]{index, deviceId}) == 0){
						dao.save(deviceEntries.get(i));
					}else{
						List<RmonStatisticsRule> dbData = dao.find("FROM RmonStatisticsRule WHERE index =? AND deviceid=?", new Object[]{index, deviceId});
						if (dbData.size() == 1) {
							deviceEntries.get(i).setId(dbData.get(0).getId());
						    dao.update(deviceEntries.get(i));
						}
					}
				}
				// Cutting the trailing comma turns indexes 1, 2 and 5 into "(1,2,5)". The delete
				// then removes the device's rules whose index is not in that list, using the
				// device id of the last entry.
				buffer.deleteCharAt(buffer.length() - 1);
				buffer.append(")");
				//根据device id及not in index list删除数据表中的记录
				dao.delRuleByDeviceIdAndIndex("RmonStatisticsRule", deviceId, buffer.toString());
			} else if (deviceEntries != null) {  // user delete rule from OLT directly. Need to delete rule in database
				dao.delRuleByDeviceId("RmonStatisticsRule", data.getDeviceId());
			}
			
		}
		// update view
		int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
		int maxRow = tableBean.getRows();
		List<Object> list = dao.getRmonRuleListWithPaging("RmonStatisticsRule", tableBean, firstRow, maxRow, data.getDeviceId());
		int amount = dao.countRuleAmountByDeviceId("RmonStatisticsRule", data.getDeviceId());
		TableListBean tableListBean = new TableListBean();
		tableListBean.setList(list);
		tableListBean.setAmount(amount);
		data.setData(tableListBean);
		return data;
	}
	@Override
	protected UiData uiAdd(UiData data) {
		logger.debug("uiAdd  ==>");
		try {
			//从UiData获取RMON rule增加的具体信息
			RmonStatisticsRule bean = (RmonStatisticsRule) data.getData();
			Integer deviceId = bean.getDeviceId();
			
			// A device id of 0 or less skips everything and returns the payload as sent; a null id
			// throws and is caught below.
			if (deviceId > 0) {
				//根据device id，在数据库中取得对应的object
				Device device = dao.findById(Device.class, deviceId);
				//设置用户名
				bean.setLoginUser(data.getUsername());
				bean = RmonStatsUtil.addRmonStatisticsRule(device, bean);
				//防止有重复的值，导致与database unique index not match
				if(dao.countTotalAmount("select count(*) FROM RmonStatisticsRule WHERE index=? AND deviceid=?", new Object[]{bean.getIndex(), deviceId}) == 0){
					dao.save(bean);
					data.setData(bean); 
				}
			}
		} catch (Exception e) {
			// Any exception turns the payload into an empty string.
			data.setData("");
			e.printStackTrace();
		}
		return data;
	}
	@Override
	protected UiData uiEdit(UiData data) {
		try {
			RmonStatisticsRule bean = (RmonStatisticsRule) data.getData();
			Integer id = bean.getId();
			Integer deviceId = bean.getDeviceId();
			if (deviceId > 0) { 
				//根据device id，在数据库中取得对应的object
				Device device = dao.findById(Device.class, deviceId);
				
				bean.setLoginUser(data.getUsername());
				SnmpResponse response = RmonStatsUtil.editRmonStatisticsOwner(device, bean);
				
				// The row is updated only when the device accepted the change and the bean carries
				// a database id. Otherwise the payload keeps the submitted bean.
				if (response != null && response.errorStatus == 0 && id != null) {
					dao.update(bean);   
					data.setData(bean);
				}
			} 
		} catch (Exception e) {
			data.setData("");
			e.printStackTrace();
		}
		return data;
	}
	@Override
	protected UiData uiDelete(UiData data) {
		//从UiData取得form上面选中的记录id，是以','分隔的字符串
		String rows = (String) data.getData();
		String[] ids = rows.split(",");  // so use ',' to split the rows
		List<String> delRows = new ArrayList<String>();
		
		//遍历被选择的记录
		for (String row : ids) {
			Integer id = Integer.parseInt(row);
			//在数据库中根据id取得对应的rule object
			RmonStatisticsRule bean = dao.findById(RmonStatisticsRule.class, id);
			if (bean == null) continue;
			//取得device id
			Integer deviceId = bean.getDeviceId();
			
			if (deviceId > 0) {
				//根据device id，在数据库中取得对应的device object
				Device device = dao.findById(Device.class, deviceId);
				bean.setLoginUser(data.getUsername());
				
				//rule为目标，删除此rule记录
				SnmpResponse response = RmonStatsUtil.delRmonStatisticsRule(device, bean);
				// Only rules the device confirmed as deleted are removed from the table and
				// reported back, so the returned list can be shorter than the selection. Unknown
				// ids are skipped.
				if(response != null && response.errorStatus == 0) {
					delRows.add(String.valueOf(bean.getId()));  
					dao.deleteById(RmonStatisticsRule.class, id);
				}
			}
		}
		data.setData(delRows); // 返回由rule ids组成的List
		return data;
	}
	@Override
	protected UiData customOperation(UiData data) {
		//根据请求中的device id取得device
		Device device = dao.findById(Device.class, data.getDeviceId());
		List<String> bean = new ArrayList<String>();
		boolean chk = false;
		// The device is fetched for every op type. An op type not listed leaves the payload
		// unchanged.
		switch (data.getOpType()) {
			case OpType.OP_RMON_GET_IFINDEX:
				//取得device上面的ifIndex array
				bean = RmonStatsUtil.getIfIndex(device);
				data.setData(bean);
				break;
			case OpType.OP_RMON_RULE_ACTIVATE:
				//前端在进行start polling操作
				data = setRuleStatus(data, true);
				break;
			case OpType.OP_RMON_RULE_INACTIVATE:
				//前端在进行stop polling操作
				data = setRuleStatus(data, false);
				break;
			case OpType.OP_RMON_WORKABLE_CHECK:
				//check rmon statistics support status
				//注意：OID有差别时，应该有不同的target mib，才可以获取不同的值
				chk = RmonStatsUtil.rmonCheck("1.3.6.1.2.1.16.1.1.1.21", device, 1);
				data.setData(chk);
				break;
			case OpType.OP_RMON_VERSION_CHECK:
				//check mib compatability
				chk = RmonStatsUtil.chkWorkableVersion(device);
				data.setData(chk);
				break;
		}
		return data;
	}
	
	/**
	 * Enables or disables the rules of the user selected row(s).
	 *
	 * @param data UiData
	 * @param status boolean
	 * @return UiData
	 */
	private UiData setRuleStatus(UiData data, boolean status) {
		//从ui层得到选中的记录Ids
		String rows = (String) data.getData();
		String[] ids = rows.split(",");  // need to use ',' to split the row
		Integer deviceId = 0;
		Integer rowId=0;
		
		//遍历被选中记录
		for (String row : ids) {
			rowId = Integer.parseInt(row);
			//根据id，在数据库中取得对应的rule object
			RmonStatisticsRule bean = dao.findById(RmonStatisticsRule.class, rowId);
			if (bean == null) continue;
			
			//取得device id
			deviceId = bean.getDeviceId();
			if (deviceId > 0 ) {
				//根据device id，在数据库中取得对应的device object
				Device device = dao.findById(Device.class, deviceId);
				bean.setLoginUser(data.getUsername());
				SnmpResponse response = RmonStatsUtil.setRmonStatisticsStatus(device, bean, status);
				// The stored status changes only after the device accepts the request: 1 for
				// activate, 3 for deactivate.
				if(response != null && response.errorStatus == 0){
					String toStatus ;
					if (status) {
						toStatus = "1";
					} else{
						toStatus = "3";
					}
					bean.setStatus(Integer.valueOf(toStatus));
					//确认记录仍在数据库中
					if(dao.countTotalAmount("select count(*) FROM RmonStatisticsRule WHERE id = ? ", new Object[]{rowId}) != 0){
						//update rule table
						dao.update(bean);
					}
				}
			}
		}
		// The payload is returned still holding the original id string, whatever rows changed.
		return data;
	}

}
