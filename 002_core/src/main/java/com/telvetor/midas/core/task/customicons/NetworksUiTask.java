/*
 * Serves the network custom-icon records to the UI layer by turning each UiData request into a
 * NetworksDao call and putting the result back into the same UiData. Add and delete first run an
 * HQL count query, so add refuses a name that is already taken and delete only removes a row that
 * exists. The DAO must be set through setNetworksDao before any operation runs.
 */
package com.telvetor.midas.core.task.customicons;

import com.telvetor.midas.core.dao.NetworksDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.customicons.Networks;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworksUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(NetworksUiTask.class);
	private NetworksDao networksDao;
	
	@Override
	protected UiData uiGetList(UiData data) {
		List<Networks> list = networksDao.getNetworksList();
		data.setData(list);
		return data;
	}

	@Override
	public UiData uiGet(UiData data) {
		// The id arrives as text and is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException before the lookup.
		String id = (String) data.getData();
		Networks bean = networksDao.findById(Networks.class,
				Integer.valueOf(id));
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiAdd(UiData data) {
		logger.info("Adding Networks ....");
		try {
			Networks bean = (Networks) data.getData();
			String hql = "select count(*) FROM Networks WHERE name =? ";
			// On a duplicate name nothing is saved, but the unsaved bean still goes back with the
			// error code, so callers must check the validation result.
			if (networksDao.countTotalAmount(hql, new Object[] { bean.getName() }) == 0) {
				networksDao.save(bean);
			} else {
				// name already in use
				data.getValidationResult().setErrorCode(ErrorCode.CUSTOMICON_DUPLICATE);
			}
			data.setData(bean);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	protected UiData uiEdit(UiData data) {
		logger.info("Updating Networks ....");
		try {
			Networks bean = (Networks) data.getData();
			networksDao.update(bean);
			data.setData(bean);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	@Override
	protected UiData uiDelete(UiData data) {
		logger.info("Deleting Networks ....");
		Integer networks_id = (Integer) data.getData();
		String hql = "select count(*) FROM Networks WHERE id = ? ";
		// The id is echoed back in the payload whether or not a row was found and deleted.
		if (networksDao.countTotalAmount(hql, new Object[] { networks_id }) != 0) {
			networksDao.deleteById(Networks.class, networks_id);
		}
		data.setData(networks_id);
		return data;
	}
	
	@Override
	protected UiData customOperation(UiData data) {
		return null;
	}
	
	public void setNetworksDao(NetworksDao networksDao) {
		this.networksDao = networksDao;
	}

}
