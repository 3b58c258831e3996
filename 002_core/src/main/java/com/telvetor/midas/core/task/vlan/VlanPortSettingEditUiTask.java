/*
 * Returns the stored PortSetting rows for one port. The incoming PortSetting supplies the device
 * id and port index, and the payload is replaced by the list that dao.findPortSetting returns.
 * uiGetList passes the UiData through unchanged.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlanPortSettingEditUiTask extends AbstractUiTask{
	private static final Logger logger = LoggerFactory.getLogger(VlanPortSettingEditUiTask.class);
	private VlanDao dao;	

	public void setDao(VlanDao dao) {
		this.dao = dao;
	}

	@Override
	protected UiData uiGet(UiData data) {
		PortSetting portInfo = (PortSetting) data.getData();
		logger.info("==========@@ Port setting edit uiGet======"+ portInfo.getdeviceid() + "-" + portInfo.getindex());
		
		List<PortSetting> bean = dao.findPortSetting(portInfo.getdeviceid(),portInfo.getindex());
		
		data.setData(bean);
		return data;
	}

	protected UiData uiGetList(UiData data) {
		return data;
	}
}
