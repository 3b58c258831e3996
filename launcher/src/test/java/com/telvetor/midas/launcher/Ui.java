package com.telvetor.midas.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collections;

import org.springframework.jdbc.core.JdbcTemplate;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.web.common.UIServiceAdapter;

/**
 * Sends UiData as user "root" the way the web application does, through "uiServiceAdapter" of the
 * started server; the areas' own Ui classes extend this one with their helpers.
 */
public class Ui {

	protected Ui() {
	}

	public static UiData call(int functionId, int opType, Object data) {
		return call(functionId, opType, 0, data);
	}

	public static UiData call(int functionId, int opType, int deviceId, Object data) {
		UiData ui = new UiData(functionId, opType);
		ui.setUsername("root");
		ui.setDeviceId(deviceId);
		ui.setData(data);
		return ((UIServiceAdapter) server().web.getBean("uiServiceAdapter")).service(ui);
	}

	/** The answer's error code, 0 without a ValidationResult. */
	public static int code(UiData ui) {
		return ui.getValidationResult() == null ? 0 : ui.getValidationResult().getErrorCode();
	}

	public static Object ok(int functionId, int opType, Object data) {
		return ok(functionId, opType, 0, data);
	}

	/** The answer's data; fails on an error code or no ValidationResult. */
	public static Object ok(int functionId, int opType, int deviceId, Object data) {
		UiData ui = call(functionId, opType, deviceId, data);
		assertNotNull(functionId + "/" + opType + " answered nothing", ui.getValidationResult());
		assertEquals(functionId + "/" + opType, 0, code(ui));
		return ui.getData();
	}

	/**
	 * Removes the device from the default map (10303). Waits first until SyncDaemon has done the
	 * sync items queued for a switch: the removal and the daemon both delete the items, and the one
	 * that finds an item gone fails.
	 */
	public static void removeDevice(Device d) throws Exception {
		JdbcTemplate jdbc = bean("jdbcTemplate");
		for (int i = 0; i < 60 && jdbc.queryForInt("select count(*) from dbsyncurgentqueueitem where deviceid = ?", d.getId()) > 0; i++)
			Thread.sleep(500);
		MapViewBean bean = new MapViewBean();
		bean.setMapId(((DeviceMgmtDao) bean("deviceMgmtDao")).getDefaultMap().getId());
		bean.setRemovedObjectIds(Collections.singletonList(d.getId()));
		ok(10303, 103, bean);
	}

	/** The first page of a table listing: rows per page, sort column and order (null: the DAO's own). */
	public static TableBean page(int rows, String sidx, String sord) {
		TableBean page = new TableBean();
		page.setPage(1);
		page.setRows(rows);
		page.setSidx(sidx);
		page.setSord(sord);
		return page;
	}

	@SuppressWarnings("unchecked")
	public static <T> T bean(String name) {
		return (T) server().context.getBean(name);
	}

	private static Main server() {
		try {
			return StartedServer.get();
		} catch (Exception e) {
			throw new IllegalStateException("server not started", e);
		}
	}
}
