/*
 * Serves UI requests for notification profiles: adding, editing, deleting, reading one profile or
 * a page of them, and sending a test notification. Each handler reads its payload from UiData and
 * works through NotificationProfileDao. It returns the same UiData, carrying either new data or a
 * ValidationResult with an error code. Add and edit reject a name that another profile already
 * uses, and delete first clears the profile name from any event settings that refer to it.
 * Successful add, edit and delete write a localized system log entry with the profile name and the
 * requesting user.
 */
package com.telvetor.midas.core.task.alarm;

import com.telvetor.midas.core.bean.event.NotificationProfileBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.EventSettingDao;
import com.telvetor.midas.core.dao.NotificationProfileDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.core.pojo.event.NotificationProfile;
import com.telvetor.midas.core.service.fault.TrapAction;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle Notification Action events from UI.
 * 
 */
public class NotificationUiTask extends AbstractUiTask {
	
	private static final Logger logger = LoggerFactory.getLogger(NotificationUiTask.class);
	
	private NotificationProfileDao dao;
	private EventSettingDao eventSettingDao;
	public TrapAction trapAction;
	private SystemLog	systemLog;

	/**
	 * @param dao
	 *            the dao to set
	 */
	public void setDao(NotificationProfileDao dao) {
		this.dao = dao;
	}

	/**
	 * @param eventSettingDao
	 *            the eventSettingDao to set
	 */
	public void setEventSettingDao(EventSettingDao eventSettingDao) {
		this.eventSettingDao = eventSettingDao;
	}

	public void setTrapAction(TrapAction trapAction) {
		this.trapAction = trapAction;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	@Override
	protected UiData uiAdd(UiData data) {
		// The name lookup in checkExisted picks the branch: the profile is saved and logged only
		// when no profile has this name; otherwise NOTIFICATION_DUPLICATE is set and nothing is
		// stored.
		NotificationProfile bean = (NotificationProfile)data.getData();
		if ( checkExisted(bean)) {
			dao.save( bean);
			
			String msg = MessageI18NUtils.getMessage("notification_profile_add", new String[]{bean.getName(), data.getUsername()});
			systemLog.info("Event Action", "Action Add", msg);
		} else {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.NOTIFICATION_DUPLICATE);
			data.setValidationResult(result);
		}
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		String id = (String) data.getData();
		// The payload is a comma-separated list of ids, so "3,7" deletes profiles 3 and 7 in that
		// order; each part must parse as an integer.
		String[] ids = id.split(",");
		for(String notificationId : ids){
			NotificationProfile profile = dao.findById(NotificationProfile.class,
					Integer.valueOf(notificationId));
			
			// Event settings refer to the profile by name, so their name field is blanked and
			// saved before the profile itself is deleted.
			List<EventBaseConf>  relatedEventConf = eventSettingDao.findAllEventSettingByActionName(profile.getName());
			if(relatedEventConf != null) {
				for(EventBaseConf conf : relatedEventConf) {
					conf.setNotificationProfileName("");
				}
				this.eventSettingDao.saveOrUpdateEventSettings(relatedEventConf);
			}
			
			dao.delete( profile);
			
			String msg = MessageI18NUtils.getMessage("notification_profile_remove", new String[]{profile.getName(), data.getUsername()});
			systemLog.info("Event Action", "Action Remove", msg);
		}
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		NotificationProfile bean = ( NotificationProfile)data.getData();
		NotificationProfile existing = dao.findByName( bean.getName() );
		// A name match counts as a conflict only when it belongs to another profile; ids are
		// compared as strings, so existing id 5 and edited id 5 pass and the update goes ahead.
		if (existing != null && !String.valueOf(existing.getId()).equals(String.valueOf(bean.getId()))) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.NOTIFICATION_DUPLICATE);
			data.setValidationResult(result);
			return data;
		}
		dao.update(bean);
		
		String msg = MessageI18NUtils.getMessage("notification_profile_edit", new String[]{bean.getName(), data.getUsername()});
		systemLog.info("Event Action", "Action Edit", msg);
		
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		String id = (String) data.getData();
		NotificationProfile bean = dao.findById(NotificationProfile.class, Integer.valueOf(id));
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Get Notification List.");
		NotificationProfileBean uiBean = (NotificationProfileBean) data.getData();
		// Without paging parameters every profile is returned and no table data is attached.
		if (uiBean == null) {
			List<NotificationProfile> list = dao.findAllNotificationProfiles();
			NotificationProfileBean resultBean = new NotificationProfileBean();
			resultBean.setProfiles(list);

			data.setData(resultBean);
			return data;
		}
		TableBean tableParam = uiBean.getTableBean();

		// Paging is 1-based: page 3 with 10 rows gives firstRow 20 and maxRow 10, and the total
		// count is taken with the same table conditions.
		int firstRow = (tableParam.getPage() - 1) * tableParam.getRows();
		int maxRow = uiBean.getTableBean().getRows();

		List<NotificationProfile> list = dao.getPagingListByCondition( tableParam, firstRow, maxRow);
		
		tableParam.setTotalRows(dao.getAmountByCondition( tableParam));
		logger.debug("list size : "+list.size());
		logger.debug("total size :" + tableParam.getTotalRows());
		NotificationProfileBean resultBean = new NotificationProfileBean();
		resultBean.setProfiles(list);
		resultBean.setTableBean(tableParam);

		data.setData(resultBean);
		return data;
	}
	
	@Override
	protected Object customOperation(UiData uiData) {
		// 391: test notification operation
		if(uiData.getOpType() == OpType.OP_ALARM_TEST_NOTIFICATION) {
			return testNotification(uiData);
		}
		return super.customOperation(uiData);
	}
	
	private UiData testNotification(UiData uiData) {
		NotificationProfile profile = (NotificationProfile) uiData.getData();
		logger.debug("testNotification : "+profile.toString());
		
		// A non-zero code from doNotification becomes the validation error; on 0 the UiData goes
		// back with its validation result unchanged.
		int errorcode = this.trapAction.doNotification(profile);
		if(errorcode != 0) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(errorcode);
			uiData.setValidationResult(result);
		}
		return uiData;
	}

	
	private boolean checkExisted(NotificationProfile bean) {
		// Returns true when no profile has this name and false when one does.
		NotificationProfile profile = dao.findByName( bean.getName() );
		if (profile == null) {
			return true;	
		}
		return false;
	}


}
