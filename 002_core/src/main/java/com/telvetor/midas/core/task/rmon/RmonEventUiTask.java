/*
 * Serves the UI's requests for RMON event rules by pairing each stored RmonEventRule row with an
 * SNMP operation from RmonEventUtil on the device that owns it. Reads come from the DAO. The one
 * exception is the default first page of a list, which first pulls the device's event table and
 * reconciles the stored rows with it. Add, edit, delete and status changes act on the device first
 * and change the database only when the device accepted the change. The injected dao must be set
 * before any request is handled.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.rmon.RmonEventRule;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonEventUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(RmonEventUiTask.class);

	private RmonDao dao;
	private RmonUtil util;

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

	@Override
	protected UiData uiGet(UiData data) {
		// The request data is the rule id as a string, and it is replaced by whatever findById
		// returns for that id.
		String id = (String) data.getData();
		RmonEventRule bean = dao
				.findById(RmonEventRule.class, Integer.valueOf(id));
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		Device device = dao.findById(Device.class,
				data.getDeviceId());

		TableBean tableBean = (TableBean) data.getData();
		// Live sync runs only for an online device and only for the default request of page 1 with
		// 10 rows, so later pages and other page sizes read the database alone.
		if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()) {
			if ((tableBean.getRows().intValue() == 10)
					&& (tableBean.getPage().intValue() == 1)) {

				List<RmonEventRule> deviceEntries = RmonEventUtil
						.getRmonEventRule(data.getDeviceId(), device);

				// getRmonEventRule returns null when the SNMP read throws, so a failed read
				// keeps the stored rules.
				if (deviceEntries != null && !deviceEntries.isEmpty()) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("(");
					
					Integer index = 0;
					Integer deviceId = 0;

					// A device row is inserted when no stored row has its index for this device;
					// otherwise it takes the stored id and is updated. When two or more stored
					// rows match, it is left untouched.
					for (int i = 0; i < deviceEntries.size(); i++) {
						index = deviceEntries.get(i).getIndex();
						deviceId = deviceEntries.get(i).getDeviceId();
						// Collects the indexes into an SQL list, e.g. device rows 1 and 5 give
						// "(1,5)" once the trailing comma is dropped.
						buffer.append(index).append(",");
						if (dao.countTotalAmount("select count(*) FROM RmonEventRule WHERE index =? AND deviceid=?",
								new Object[] { index, deviceId }) == 0) {
							dao.save(deviceEntries.get(i));
						} else {
							
							List<RmonEventRule> dbData = dao.find(
									"FROM RmonEventRule WHERE index =? AND deviceid=?",
									new Object[] { index, deviceId });
							if (dbData.size() == 1) {
								deviceEntries.get(i).setId( dbData.get(0).getId());
								dao.update(deviceEntries.get(i));
							}
						}

					}

					// drop trailing ',' and close the index list
					buffer.deleteCharAt(buffer.length() - 1);
					buffer.append(")");

					// delete records of this device that are no longer on the device
					dao.delRuleByDeviceIdAndIndex("RmonEventRule", deviceId, buffer.toString());
				} else if (deviceEntries != null) {
					// An empty but successful read means the device has no event rows, so every
					// stored rule of the device is deleted.
					dao.delRuleByDeviceId("RmonEventRule", data.getDeviceId());
				}
			}
		}
		// Page and rows select the slice, e.g. page 3 with 10 rows starts at row 20 and takes 10,
		// while amount counts all of the device's rules for the pager.
		int firstRow = (tableBean.getPage().intValue() - 1)
				* tableBean.getRows().intValue();
		int maxRow = tableBean.getRows().intValue();
		List<Object> list = dao.getRmonRuleListWithPaging("RmonEventRule", tableBean, firstRow, maxRow, data.getDeviceId());
		int amount = dao.countRuleAmountByDeviceId("RmonEventRule",
						data.getDeviceId());

		TableListBean tableListBean = new TableListBean();
		tableListBean.setList(list);
		tableListBean.setAmount(amount);
		data.setData(tableListBean);

		return data;
	}

	@Override
	protected UiData uiAdd(UiData data) {
		
		try {
			RmonEventRule bean = (RmonEventRule) data.getData();
			Integer deviceId = bean.getDeviceId();


			if (deviceId > 0) {
				Device device = dao.findById(Device.class, deviceId);
				bean.setLoginUser(data.getUsername());

				// The returned bean is the row as read back from the device, or an empty rule when
				// no index was free or a step was refused. It is saved only when no stored row has
				// its index for this device; otherwise data keeps the submitted bean.
				bean = RmonEventUtil.addRmonEventRule(device, bean);

				if (dao.countTotalAmount(
						"select count(*) FROM RmonEventRule WHERE index=? AND deviceid=?",
						new Object[] { bean.getIndex(), deviceId }) == 0) {
					dao.save(bean);
					data.setData(bean);
				}
				
			}

		} catch (Exception e) {
			// Checked and unchecked failures alike leave as a RuntimeException that wraps the
			// cause.
			throw new RuntimeException(e);
		}

		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		
		try {
			RmonEventRule bean = (RmonEventRule) data.getData();
			Integer id = bean.getId();
			Integer deviceId = bean.getDeviceId();

			if (deviceId > 0) {
			
				Device device = dao.findById(Device.class, deviceId);
				bean.setLoginUser(data.getUsername());

				SnmpResponse response = RmonEventUtil.editRmonEventRule(device, bean);

				
				// The stored row is updated only when the device accepted the whole edit and the
				// bean carries a database id; otherwise the database is unchanged and data keeps
				// the submitted bean.
				if (response.errorStatus == 0 && id !=null) {

					dao.update(bean);
					data.setData(bean);
				}

			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data) {

		// Data is a comma-separated id list such as "4,7". Ids without a stored row are skipped,
		// and a row is deleted from the database only after the device accepted its removal.
		String rows = (String) data.getData(); 
		String[] ids = rows.split(","); 
		List<String> delRows = new ArrayList<String>();
		
		for(String row : ids  ) { 
			
			Integer id = Integer.parseInt(row);
			RmonEventRule bean = dao.findById(RmonEventRule.class, id);
			if (bean == null) continue;
			Integer deviceId = bean.getDeviceId();
			
			if (deviceId > 0) {
				Device device = dao.findById(Device.class, deviceId);
				bean.setLoginUser(data.getUsername());
				
				SnmpResponse response = RmonEventUtil.delRmonEventRule(device, bean);
				if (response != null && response.errorStatus == 0 ) {
					delRows.add(String.valueOf(bean.getId()));
					dao.deleteById(RmonEventRule.class, id);
				}

			}

		} 
		
		// Data becomes the ids actually deleted, so the UI can drop just those rows.
		data.setData(delRows);
		return data;
	}

	@Override
	protected UiData customOperation(UiData data) {
		Device device = dao.findById(Device.class,data.getDeviceId());
		List<String> bean = new ArrayList<String>();

		// Op types other than the four handled here leave data as received.
		switch (data.getOpType()) {
		case OpType.OP_RMON_GET_IFINDEX:
			bean = RmonEventUtil.getIfIndex(device);
			data.setData(bean);
			break;
		case OpType.OP_RMON_RULE_ACTIVATE:
			data = setRuleStatus(data, true);
			break;
		case OpType.OP_RMON_RULE_INACTIVATE:
			data = setRuleStatus(data, false);
			break;
		case OpType.OP_RMON_WORKABLE_CHECK:
			// The boolean result of the check on the event status column replaces the request
			// data.
			boolean check = RmonEventUtil.rmonCheck(RmonEventUtil.OID_RMON_EVENT_STATUS, device, 1);
			data.setData(check);
			break;
		default:
			break;
		}

		return data;
	}
	
	private UiData setRuleStatus(UiData data, boolean status) {
		
		String rows = (String) data.getData(); 
		String[] ids = rows.split(","); 

		Integer deviceId = 0, rowId = 0;
		for(String row : ids  ) { 
			
			rowId = Integer.parseInt(row);
			RmonEventRule bean = dao.findById(RmonEventRule.class, rowId);
			if (bean == null) continue;
			deviceId = bean.getDeviceId();
			
			if (deviceId > 0) {
				
				Device device = dao.findById(Device.class, deviceId);
				bean.setLoginUser(data.getUsername());

				SnmpResponse response = RmonEventUtil.setRmonEventStatus(device, bean, status);

				// A null response also arises when a rule is already in the requested state,
				// because setRmonEventStatus skips the device call; the stored status then stays
				// as it is.
				if (response != null && response.errorStatus == 0) {
					String toStatus;
					if( status ) {
						toStatus = "1";
					}else {
						toStatus = "3";
					}

					// Activate stores status 1 and inactivate stores 3, the same values that were
					// written to the device.
					bean.setStatus(Integer.valueOf(toStatus));
					// The row is counted again by id before updating, so a row removed since it
					// was read is not written back.
					if (dao.countTotalAmount("select count(*) FROM RmonEventRule WHERE id = ? ", 
							new Object[] { rowId }) != 0) {

						dao.update(bean);
					}
				}
			}

		} 
	
		// Data is returned with its id list unchanged; the results show only in the stored rows.
		return data;
	}

}
