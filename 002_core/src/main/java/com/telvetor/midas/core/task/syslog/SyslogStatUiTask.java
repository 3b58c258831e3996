/*
 * Builds the syslog statistics view from the rows the dao returns for a SyslogStatParam. Each row
 * is wrapped as a StatBean, the quantities are totalled, and each bean is given its share of that
 * total as a percentage. The result goes back as a StatListBean that holds the total and the list.
 */
package com.telvetor.midas.core.task.syslog;

import com.telvetor.midas.core.common.util.DataUtil;
import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.syslog.StatBean;
import com.telvetor.midas.core.pojo.syslog.StatListBean;
import com.telvetor.midas.core.pojo.syslog.SyslogStatParam;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogStatUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(SyslogStatUiTask.class);

	private SyslogDao dao;
	public void setDao(SyslogDao dao) {
		this.dao = dao;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.info("SyslogStatUiTask uiGetList...");
		SyslogStatParam param = (SyslogStatParam) data.getData();
		List<Object[]> list = dao.getStatByCondition(param);
		List<StatBean> result = convertToStatBean(list);
		StatListBean listBean = countAndFillPercentage(result);
		data.setData(listBean);

		return data;
	}

	private List<StatBean> convertToStatBean(List<Object[]> list) {
		// Each Object[] row becomes one StatBean, in dao order; an empty dao result gives an empty
		// list, a zero sum and an empty StatListBean.
		List<StatBean> result = new ArrayList<StatBean>(list.size());
		for (Object[] obj : list) {
			result.add(new StatBean(obj));
		}
		return result;
	}

	private StatListBean countAndFillPercentage(List<StatBean> list) {
		// Two passes are needed because each percentage depends on the full sum. For quantities 2,
		// 3 and 5 the sum is 10, and each percentage comes from DataUtil.getActualPercentage(10,
		// quantity).
		long sum = 0;
		for (StatBean bean : list) {
			sum += bean.getQuantity();
		}
		for (StatBean bean : list) {
			float percentage = DataUtil.getActualPercentage(sum, bean.getQuantity());
			bean.setPercentage(percentage);
		}
		return new StatListBean(sum, list);
	}
}
