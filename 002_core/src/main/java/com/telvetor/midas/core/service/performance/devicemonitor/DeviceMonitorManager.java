/*
 * Manages the per-device monitor dashboard, a two-column layout of DeviceMonitorDashboard rows
 * where column byte 1 is the left side and 2 the right, each row holding a position and a status.
 * Reads serialise each column into an "id:status|id:status" string, and updatePosition parses the
 * same format back to reassign columns and positions. Adding, closing and deleting keep each
 * column's positions running from 1 upward: new items go to the end of the shorter column, and
 * removals shift or renumber the rows that remain. Both DAOs come in through setters and must be
 * set before any other method runs.
 */
package com.telvetor.midas.core.service.performance.devicemonitor;

import com.telvetor.midas.core.bean.dashboard.DashboardBean;
import com.telvetor.midas.core.bean.dashboard.DashboardSettingBean;
import com.telvetor.midas.core.dao.DeviceMonitorDashboardDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.dashboard.DashboardSetting;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.devicemonitor.DeviceMonitorDashboard;
import com.telvetor.midas.core.service.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMonitorManager implements Service{
	
	private static final Logger logger = LoggerFactory.getLogger(DeviceMonitorManager.class);

	/**
	 * Holds the dashboard rows; injected by setDeviceMonitorDashboardDao and used by every public
	 * operation.
	 */
	private DeviceMonitorDashboardDao deviceMonitorDashboardDao;
	/**
	 * Supplies the PerformanceMonitor items that dashboard rows point to; used only by
	 * getAddContent and editDashboardWidget.
	 */
	private PerformanceMonitorDao monitorItemDao;
	
	/**
	 * The id arrives as text and is parsed with Integer.valueOf before the lookup.
	 */
	public DeviceMonitorDashboard getItemById(String id){
		return deviceMonitorDashboardDao.findById(DeviceMonitorDashboard.class, Integer.valueOf(id));
	}
	
	/**
	 * Loads column 1 into leftURL and column 2 into rightURL, each as a string built by
	 * getIdAndStatus, so the caller gets the same format that updatePosition later reads.
	 */
	public DashboardBean getDeviceMonitorDashboard(Integer devId){
		DashboardBean bean = new DashboardBean(); 
		List<DeviceMonitorDashboard> leftList = deviceMonitorDashboardDao.getBy(devId, Byte.valueOf("1"));
		bean.setLeftURL(getIdAndStatus(leftList));
		List<DeviceMonitorDashboard> rightList = deviceMonitorDashboardDao.getBy(devId, Byte.valueOf("2"));
		bean.setRightURL(getIdAndStatus(rightList));
		if (logger.isDebugEnabled()) {
			logger.debug("LeftURL: " + bean.getLeftURL());
			logger.debug("RightURL: " + bean.getRightURL());
        }
		return bean;
	}
	
	// option 單純的移動項目，不會牽扯到新加或砍掉
	public void updatePosition(DashboardBean bean){
		String leftURL = bean.getLeftURL();
		String rightURL = bean.getRightURL();
		if(logger.isDebugEnabled()){
			logger.debug("Update device monitors position, new leftURL: " + leftURL + ", rightURL: " + rightURL);
		}
		List<DeviceMonitorDashboard> newPositions = new ArrayList<DeviceMonitorDashboard>();
		// Left is processed first, so the combined list holds all left rows before the right ones;
		// positions restart at 1 within each column.
		getNewPositionAccordingUser(newPositions, leftURL, (byte)1);
		getNewPositionAccordingUser(newPositions, rightURL, (byte)2);
		
		for(DeviceMonitorDashboard d : newPositions){
			logger.debug("----------------item: " + d.getItem().getName() + ", column: " + d.getColumnInfo() + ", position: " + d.getPosition());
		}
		// Only rows named in the two strings are saved, so a row missing from both keeps its old
		// column and position.
		deviceMonitorDashboardDao.saveObjectAll(newPositions);
	}
	
	public void minmax(DashboardBean bean){
		String id = bean.getId();
		String status = bean.getStatus();
    	
		if(logger.isDebugEnabled()){
			logger.debug("Id: " + id + ", 0-min, 1-max, now status is: " + status);
		}
        // Null or empty id or status leaves the stored row untouched.
        if (id == null || id.equals("") || status == null || status.equals("")) {
            return;
        }
        
        Byte statusByte = null;
        try {
        	// A status that is not a byte value, such as "x" or "300", is logged as a warning and
        	// the method returns without changes.
        	statusByte = Byte.valueOf(status);
		} catch (Exception e) {
			logger.warn(e.getMessage());   
			return;
		}
        
        DeviceMonitorDashboard setting = deviceMonitorDashboardDao.findById(DeviceMonitorDashboard.class, Integer.valueOf(id));
        if (setting == null) {
            return;
        }
        Byte oriStatus = setting.getStatus();
        if(logger.isDebugEnabled()){
			logger.debug("Id" + id + ", update status to: " + status + ", old status is: " + oriStatus);
		}
        // Writes only when the status differs or was never set; sending 1 for a row already at 1
        // issues no update.
        if (oriStatus == null || oriStatus.byteValue() != statusByte.byteValue()) {
            setting.setStatus(statusByte);
            deviceMonitorDashboardDao.update(setting);
            if(logger.isDebugEnabled()){
    			logger.debug("Id: " + id + ", update status to: " + status + " success!");
    		}
        }
	}
	
	public void close(String id, Integer devId){
		if(logger.isDebugEnabled()){
			logger.debug("Close dashboard, id: " + id + ", devId: " + devId);
		}
		if (id == null || id.equals("") || devId == null) {
            return;
        }
		
		 // Only a row with both a column and a position is deleted, since the later shift needs
		 // both values.
		 DeviceMonitorDashboard setting = deviceMonitorDashboardDao.findById(DeviceMonitorDashboard.class, Integer.valueOf(id));
		 if(null != setting && setting.getColumnInfo() != null && setting.getPosition() != null){
			 deviceMonitorDashboardDao.delete(setting);
			 if(logger.isDebugEnabled()){
     			logger.debug("Close dashboard, id: " + id + " success! Then should update other dashboard items!");
     		}
	        // The deleted object still carries its column and position in memory, so those values
	        // select the rows below it. For example, closing position 2 in column 1 moves rows at
	        // positions 3 and 4 up to 2 and 3.
	        List<DeviceMonitorDashboard> settings = deviceMonitorDashboardDao.getByDeviceIdAndColumnAndLargerThanPos(devId, setting.getColumnInfo(), setting.getPosition());
	        if(logger.isDebugEnabled()){
     			logger.debug("The position larger than " + setting.getPosition() + " has: " + settings.size());
     		}
	        for (DeviceMonitorDashboard d : settings) {
	        	if(d.getPosition() == null){
	        		continue;
	        	}
	            d.setPosition(Integer.valueOf(d.getPosition().intValue() - 1));
	        }
	        deviceMonitorDashboardDao.saveObjectAll(settings);
	        if(logger.isDebugEnabled()){
     			logger.debug("After colse dashboard, id" + id + ",update other dashboard items success!");
     		}
		 }
	}
	
	/**
	 * Returns rows of two selectable names for the add dialog, each marked checked when the
	 * device's dashboard already shows a monitor with that name.
	 */
	public List<DashboardSettingBean> getAddContent(Integer devId) {
		List<DashboardSettingBean> settings = new ArrayList<DashboardSettingBean>();
        List<PerformanceMonitor> allItems = monitorItemDao.getByDevId(devId);
        List<DeviceMonitorDashboard> selectItems = deviceMonitorDashboardDao.getBy(devId);
        
        // Monitors with a null or empty name are left out, so they never appear as options.
        List<String> allNames = new ArrayList<String>();
        if (allItems != null && !allItems.isEmpty()) {
            for (PerformanceMonitor all : allItems) {
                if (all.getName() != null && !all.getName().equals("")) { 
                    allNames.add(all.getName());
                }
            }
        }
        
        List<String> selectNames = new ArrayList<String>();
        if (selectItems != null && !selectItems.isEmpty()) {
            for (DeviceMonitorDashboard select : selectItems) {
                if (select.getItem() != null && select.getItem().getName() != null && !select.getItem().getName().equals(""))  {
                	selectNames.add(select.getItem().getName());   
                }
            }
        }
 
        // Steps through the names two at a time, so 3 names give rows (A, B) and (C, empty); the
        // right cell of the last row keeps no name when the count is odd.
        for (int i = 0; i < allNames.size(); i = i + 2) {
            DashboardSettingBean setting = new DashboardSettingBean();
            DashboardSetting left = new DashboardSetting();
            DashboardSetting right = new DashboardSetting();
            setting.setLeft(left);
            setting.setRight(right);
            settings.add(setting);
             
            left.setDashboardName(allNames.get(i));
            boolean checked = false;
            for (String s : selectNames) {
                // Matching is by exact name string, not by monitor id.
                if ((allNames.get(i)).equals(s)) {
                    checked = true;
                    break;
                }
            }
            left.setChecked(checked);
             
            if (allNames.size() > i + 1) {
                right.setDashboardName(allNames.get(i + 1));
                checked = false;
                for (String s : selectNames) {
                    if ((allNames.get(i + 1)).equals(s)) {
                        checked = true;
                        break;
                    }
                }
                right.setChecked(checked);
            }
        }
        
        if(logger.isDebugEnabled()){
        	int temp = 0;
        	for (DashboardSettingBean s : settings) {
                DashboardSetting left = s.getLeft();
                DashboardSetting right = s.getRight();  
                logger.debug("left: name:" + left.getDashboardName() + ", checked:" + left.getChecked());
                if(right.getDashboardName() != null && !right.getDashboardName().equals("")){
                	logger.debug("right: name:" + right.getDashboardName() + ", checked:" + right.getChecked());
                }
                temp++;
            }
        }
        
        return settings;
	}
	
	/**
	 * Creates dashboard rows for the monitors whose names were selected and saves them at the ends
	 * of the columns; an empty selection or no matching monitors saves nothing.
	 */
	public void editDashboardWidget(DashboardBean bean, Integer devId){
		 List<DashboardItem> items = bean.getSelectedDashboardItems();
		 if(null == items || items.isEmpty()){
			 return;
		 }

		 List<String> names = new ArrayList<String>();
		 for(DashboardItem item : items){
			 names.add(item.getDashboardName());
			 logger.debug("Add item to Dashboard, dashboard item name: " + item.getDashboardName());
		 }

		 List<PerformanceMonitor> dashboards = monitorItemDao.getPerformanceMonitorByNamesAndDevId(names, devId);
		 if(null == dashboards || dashboards.isEmpty()){
			 return ;
		 }
		 
		 List<DeviceMonitorDashboard> settings = getDashboardSetting(dashboards, devId);
		 deviceMonitorDashboardDao.saveObjectAll(settings);
	 }
	 
	/**
	 * Each position counter starts at 1 and goes up once per existing row, so it ends at the next
	 * free slot. For example, 3 left rows and 1 right row give {4, 2}.
	 */
	private List<DeviceMonitorDashboard> getDashboardSetting(List<PerformanceMonitor> dashboards, Integer devId) {
        if(null == dashboards || dashboards.isEmpty()){
			 return null ;
		 }
        
        List<DeviceMonitorDashboard> settings = new ArrayList<DeviceMonitorDashboard>();     
        List<DeviceMonitorDashboard> dashboardSettingColumn1 = deviceMonitorDashboardDao.getBy(devId, Byte.valueOf("1"));
        List<DeviceMonitorDashboard> dashboardSettingColumn2 = deviceMonitorDashboardDao.getBy(devId, Byte.valueOf("2"));
        Integer[] positions = new Integer[] { 1, 1 };

        if (dashboardSettingColumn1 != null && !dashboardSettingColumn1.isEmpty()) {
            for (DeviceMonitorDashboard s : dashboardSettingColumn1) {
                positions[0] = positions[0].intValue() + 1;
            }
        }
        
        if (dashboardSettingColumn2 != null && !dashboardSettingColumn2.isEmpty()) {
            for (DeviceMonitorDashboard s : dashboardSettingColumn2) {
                positions[1] = positions[1].intValue() + 1;
            }
        }
        
        // place each new item in the column that currently has fewer items
        for (int total = 0; total < dashboards.size(); total++) {
        	 // With {4, 2}, the first new item goes to index 1 at position 2 and the counter
        	 // becomes 3. The next goes there too at 3, and after that the counters are {4, 4}, so
        	 // the tie goes to the left column.
        	 int shorter = shorter(positions);
             // shorter + 1 turns array index 0 or 1 into the column byte 1 or 2 used throughout
             // this class.
             DeviceMonitorDashboard s = new DeviceMonitorDashboard(Byte.valueOf("1"), Byte.valueOf((byte) (shorter + 1)), positions[shorter], devId);
             s.setItem(dashboards.get(total));
             positions[shorter] = positions[shorter].intValue() + 1;
             settings.add(s);
        }
        
        return settings;
	}

	/**
	 * Removes every dashboard row that refers to one of the given monitor ids, then closes the
	 * gaps in both columns.
	 */
	public void deleteRelatedDasbhoardsByMonitorIds(Integer[] deleteIds){
		logger.debug("updatePositionAfterDeleteMonitor, deleteIds: " + deleteIds);
		if(null == deleteIds || deleteIds.length == 0){
			logger.debug("should not delete.");
			return;
		}
		List<DeviceMonitorDashboard> deleteList = deviceMonitorDashboardDao.getByRelatedMonitorIds(deleteIds);
		if(null == deleteList || deleteList.isEmpty()){
			return;
		}
		
		logger.debug("---delete size: " + deleteList.size());
		deviceMonitorDashboardDao.deleteAll(deleteList);
		
		List<DeviceMonitorDashboard> updateList = new ArrayList<>();
		// The device id is taken from the first deleted row only, so only that device's dashboard
		// is renumbered.
		Integer devId = deleteList.get(0).getDevId();
		logger.debug("Device Id: " + devId);
		// Despite its name, this list holds the rows of both columns. Each column is numbered by
		// its own counter in the order the DAO returns the rows.
		List<DeviceMonitorDashboard> leftList = deviceMonitorDashboardDao.getBy(devId);
		int leftPos = 1, rightPos = 1;
		if(null != leftList && !leftList.isEmpty()){
			for(DeviceMonitorDashboard left : leftList){
				if(left.getColumnInfo().byteValue() == 1){
					// Only rows whose position changes are saved. For example, column 1 positions
					// 1, 3, 4 become 1, 2, 3, and just the last two rows are written.
					if(leftPos != left.getPosition().intValue()){
						left.setPosition(leftPos);
						updateList.add(left);
					}
					leftPos ++;
				}else if(left.getColumnInfo().byteValue() == 2){
					if(rightPos != left.getPosition().intValue()){
						left.setPosition(rightPos);
						updateList.add(left);
					}
					rightPos ++;
				}
			}
		}
		
		if(null != updateList && !updateList.isEmpty()){
			logger.debug("-----------update size: " + updateList.size());
			deviceMonitorDashboardDao.saveObjectAll(updateList);
		}
	}
	
	/**
	 * Returns the index of the smallest value; the strict comparison keeps the earlier index on a
	 * tie, so {3, 3} gives 0 and {4, 2} gives 1.
	 */
	private int shorter(Integer[] height) {
        int temp = 0;
        for (int i = 0; i < height.length; i++) {
            if (height[temp].intValue() > height[i].intValue()) {
                temp = i;
            }
        }
        return temp;
    }
	
	/**
	 * An empty or null string adds nothing for that column. A string without "|" is treated as a
	 * single "id:status" entry.
	 */
	private void getNewPositionAccordingUser(List<DeviceMonitorDashboard> newPositions, String url, byte columnInfo){
		if(StringUtils.isNotEmpty(url)){
			String[] idAndStatuses;
			if(url.contains("|")){
				idAndStatuses = url.split("\\|");
				newPositions.addAll(updateDashboardPosition(columnInfo, idAndStatuses));
			}else{
				idAndStatuses = new String[]{url};
				newPositions.addAll(updateDashboardPosition(columnInfo, idAndStatuses));
			}
		}
	}
	
	/**
	 * Only the id before ":" is read; the status part is ignored here and changed only through
	 * minmax. Entry i gets position i + 1, so the string's order becomes the display order.
	 */
	private List<DeviceMonitorDashboard> updateDashboardPosition(byte column, String[] idAndStatuses){
			List<DeviceMonitorDashboard> settings = new ArrayList<DeviceMonitorDashboard>();
			 for (int i = 0; i < idAndStatuses.length; i++) {
		            String idAndStatus = idAndStatuses[i];
		            String[] idAndStatusArray = idAndStatus.split(":");
		            String id = idAndStatusArray[0];
		            DeviceMonitorDashboard old = deviceMonitorDashboardDao.findById(DeviceMonitorDashboard.class,Integer.valueOf(id));
		            logger.debug("-------------id:" + id + ",columnInfo: " + column);
		     
		            old.setColumnInfo(column);
		            old.setPosition(i + 1);
		            settings.add(old);
		    }
			 return settings;
	}
	
	/**
	 * Produces "id:status" pairs joined by "|", for example "5:1|7:0" for rows 5 and 7. An empty
	 * or null list gives an empty string.
	 */
	private String getIdAndStatus(List<DeviceMonitorDashboard> list) {	
        StringBuffer url = new StringBuffer();
        if(null == list || list.isEmpty()){
        	return url.toString();
        }
        int i = 0;
        for (DeviceMonitorDashboard d : list) {
            if (i != 0) {
                url.append("|");
            }
            url.append(d.getId()).append(":").append(d.getStatus());
            i++;
        }
        return url.toString();
    }
	
	public void setDeviceMonitorDashboardDao(DeviceMonitorDashboardDao deviceMonitorDashboardDao) {
		this.deviceMonitorDashboardDao = deviceMonitorDashboardDao;
	}
	
	public void setMonitorItemDao(PerformanceMonitorDao monitorItemDao) {
		this.monitorItemDao = monitorItemDao;
	}
	
	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}
}
