/*
 * Handles account group requests: list, get, add, edit and delete go through AccountGroupDao, and
 * one custom operation lists all devices through DeviceMgmtDao. Each handler puts its result into
 * the UiData payload and returns the same object, signalling refusals with an error code instead
 * of an exception.
 */
package com.telvetor.midas.core.task.uam;

import com.telvetor.midas.core.dao.AccountGroupDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.uam.AccountGroup;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UamGroupUiTask extends AbstractUiTask
{
	private static final Logger logger = LoggerFactory.getLogger(UamGroupUiTask.class);

	private AccountGroupDao agdao;
	private DeviceMgmtDao deviceMgmtDao;
	
	public AccountGroupDao getAgdao() {
		return agdao;
	}

	public void setAgdao(AccountGroupDao agdao) {
		this.agdao = agdao;
	}
	
	@Override
	protected UiData uiGetList(UiData data)
	{
		logger.info("Get Group List...");
		data.setData(agdao.getAccountGroupList());
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data)
	{
		logger.info("Deleting account group ....");

		Integer group_id = (Integer) data.getData();

		// A missing group is ignored; an existing one is deleted only when no account references
		// it, otherwise UAM_GROUP_HAS_ACCOUNT is set. The group id is returned either way.
		if (agdao.countTotalAmount("select count(*) FROM AccountGroup WHERE id = ?", new Integer[]{group_id})!= 0)
		{
			if (agdao.countTotalAmount("select count(*) FROM Account where accountGroup.id = ?", new Integer[]{group_id})== 0)
			{
				agdao.deleteById(AccountGroup.class, group_id);
			}
			else
			{
				data.getValidationResult().setErrorCode(ErrorCode.UAM_GROUP_HAS_ACCOUNT);
			}
		}
		data.setData(group_id);

		return data;
	}

	@Override
	protected UiData uiAdd(UiData data)
	{
		logger.info("Adding Account Group ....");
		try
		{
			AccountGroup bean = (AccountGroup) data.getData();
			// A duplicate name sets UAM_GROUP_NAME_DUPLICATED and skips the save; the bean is
			// returned in both cases.
			if (agdao.countTotalAmount("select count(*) FROM AccountGroup WHERE name = ?", new Object[]{bean.getName()}) == 0)
			{
				agdao.save(bean);
			}
			else
			{
				data.getValidationResult().setErrorCode(ErrorCode.UAM_GROUP_NAME_DUPLICATED);
			}
			data.setData(bean);
			return data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	protected UiData uiEdit(UiData data)
	{
		logger.info("Updating account Group ....");
		try
		{
			AccountGroup bean = (AccountGroup) data.getData();
			// Saves the submitted bean as given, without the duplicate-name check that uiAdd
			// performs.
			agdao.saveOrUpdate(bean);
			data.setData(bean);
			return data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	protected UiData uiGet(UiData data)
	{
		// The id arrives as a string; Integer.valueOf throws NumberFormatException on non-numeric
		// input.
		String id = (String) data.getData();
		AccountGroup bean = agdao.findById(AccountGroup.class, Integer.valueOf(id));
		data.setData(bean);
		return data;
	}

	/***************************************************************************
	 * Custom operations.
	 **************************************************************************/
	@Override
	protected UiData customOperation(UiData uiData)
	{
		int optype = uiData.getOpType();
		// Only OP_UAM_GROUP_DEVICE is handled; any other op type returns null.
		if(optype == OpType.OP_UAM_GROUP_DEVICE)
			return uiGetAllDevices(uiData);
		
		return null;
	}

	private UiData uiGetAllDevices(UiData uiData)
	{
		logger.info("Get all devices list ....");
		
		// Lists every device sorted by vendor name ascending; the query takes no parameters, so
		// null is passed.
		List list = deviceMgmtDao.find("from Device order by vendorName asc ",null);
		uiData.setData(list);
		return uiData;
	}

	public DeviceMgmtDao getDeviceMgmtDao()
	{
		return deviceMgmtDao;
	}

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao)
	{
		this.deviceMgmtDao = deviceMgmtDao;
	}
}
