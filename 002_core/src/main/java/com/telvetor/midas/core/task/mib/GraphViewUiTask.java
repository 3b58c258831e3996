/*
 * Reads live values of chosen MIB nodes from a device so they can be shown as a graph. Both
 * request methods load the device by the UiData's device id, turn the bean's ids into nodes and
 * OIDs, and query through the inherited service cast to MibViewService. They then convert the
 * response rows into ViewResultItems and return them in the bean, along with the ValidationResult
 * the service fills. uiGet picks between a scalar query and a table query and records the choice
 * in the bean's tableIntForGraph flag, and uiGetList uses that flag, so later refreshes follow the
 * choice uiGet made.
 */
package com.telvetor.midas.core.task.mib;

import com.telvetor.midas.core.bean.mib.MibViewBean;
import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.service.mib.MibViewService;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphViewUiTask extends AbstractUiTask{

	private static final Logger logger = LoggerFactory.getLogger(GraphViewUiTask.class);
	private MibTreeDao dao;
	
	public void setDao(MibTreeDao dao) {
		this.dao = dao;
	}

	@Override
	protected UiData uiGet(UiData data) {
		logger.debug("GraphViewUiTask uiGet ......");
		MibViewService service = (MibViewService) this.service;
		ValidationResult vr = new ValidationResult();
		MibViewBean bean = (MibViewBean) data.getData();
		// The device comes from the shared DAO; the bean itself only carries node ids.
		Device device = dao.findById(Device.class, data.getDeviceId());
		
		List<MibTreeNode> viewNodes = service.getGraphViewNodes(bean.getIds());
		String[] oids = getOids(viewNodes);
		boolean isInt =false;
		// A single node of mibType "int" switches the whole set to the scalar query. For example,
		// nodes [table, int] use getResponse.
		for(MibTreeNode n : viewNodes){
			if(n.getMibType().equals("int")){
				isInt = true;
				break;
			}
		}
		List<List<String>> theResponse = new ArrayList<List<String>>();
		if (isInt){
			theResponse = service.getResponse(oids, device, bean.getObject(), vr);
		}else{
			theResponse = service.getTableResponse(oids, device, bean.getObject(), vr);
		}
		logger.debug("graph response size------------"+theResponse.size());
		List<ViewResultItem> items = service.getMibViewResults(theResponse);
		// The flag is stored inverted: true means the table query was used.
		bean.setTableIntForGraph(!isInt);
		bean.setViewResults(items);
		// The row count is kept so the UI knows how many rows the table query returned.
		bean.setTableResponseSize(theResponse.size());
		bean.setViewNodes(viewNodes);
		data.setData(bean);
		data.setValidationResult(vr);
		return data;
	}
	
	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("GraphViewUiTask uiGetList ......");
		MibViewService service = (MibViewService) this.service;
		ValidationResult vr = new ValidationResult();
		MibViewBean bean = (MibViewBean) data.getData();
		Device device = dao.findById(Device.class, data.getDeviceId());
		List<MibTreeNode> viewNodes = service.getGraphViewNodes(bean.getIds());
		String[] oids = getOids(viewNodes);
		List<List<String>> theResponse = new ArrayList<List<String>>();
		// No node types are checked again here; the flag left by uiGet alone picks the query.
		if (bean.isTableIntForGraph()) {
			theResponse = service.getTableResponse(oids, device,bean.getObject(), vr);
		} else {
			theResponse = service.getResponse(oids, device,bean.getObject(), vr);
		}
		logger.debug("graph response size------------" + theResponse.size());
		List<ViewResultItem> items = service.getMibViewResults(theResponse);
		bean.setViewResults(items);
		bean.setViewNodes(viewNodes);
		data.setData(bean);
		data.setValidationResult(vr);
		return data;
	}
	
	
	/**
	 * The OIDs keep the node order, so position i of the result matches node i. A null list gives
	 * an empty array.
	 */
	private String[] getOids(List<MibTreeNode> viewNodes){
		String[] oids = new String[0];
		if(viewNodes != null){
			int size = viewNodes.size();
			oids = new String[size];
			for(int i = 0 ; i<size;i++){
				oids[i] = viewNodes.get(i).getOid();
			}
		}
		return oids;
	}
}
