package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.dao.LicenseDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.system.License;
import com.telvetor.midas.core.pojo.system.LicenseKeys;
import com.telvetor.midas.core.pojo.system.LicenseStatusBean;
import com.telvetor.midas.core.pojo.system.LicenseStatusConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The licence state of this installation. With no licence from the licence server it is in its
 * trial, counted from the stored License row and the clock.
 */
public class SystemLicenseManager {
	private static final Logger logger = LoggerFactory.getLogger(SystemLicenseManager.class);

	// the trial key's number: T-EN0030 is a 30-day trial
	private static final int TRIAL_DAYS = Integer.parseInt(LicenseStatusConstants.LICENSE_KEY_TRIAL.substring(4));
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int TIMEOUT = 10000;

	private LicenseDao dao;
	private SystemInfo sysinfo;

	public void setDao(LicenseDao dao) {
		this.dao = dao;
	}

	public void setSysinfo(SystemInfo sysinfo) {
		this.sysinfo = sysinfo;
	}

	public LicenseStatusBean getStatus() {
		License license = dao.getLicense();
		int restDays = restDays(license);
		LicenseStatusBean bean = new LicenseStatusBean();
		bean.setAuthCode(license.getAuthCode());
		bean.setExpiringDate(restDays);
		if (license.getStatus() == LicenseStatusConstants.TRIAL && restDays > 0) {
			bean.setStatus(LicenseStatusConstants.TRIAL);
			bean.setDeviceNumLimitation(LicenseStatusConstants.MAX_NODE_NUMBER);
		} else {
			// an expired trial takes no device
			bean.setStatus(LicenseStatusConstants.TRIAL_EXPIRED);
		}
		return bean;
	}

	/**
	 * Stores the end of the trial once its days are used up.
	 */
	public void trialDayUpdate() {
		License license = dao.getLicense();
		if (license.getStatus() == LicenseStatusConstants.TRIAL && restDays(license) <= 0) {
			logger.info("The trial has expired.");
			license.setStatus(LicenseStatusConstants.TRIAL_EXPIRED);
			dao.saveOrUpdate(license);
		}
	}

	/**
	 * A licence key must name one of the licences LicenseKeys lists, e.g. S-EN0100-....
	 */
	public boolean checkLicence(String lk) {
		return LicenseKeys.getLKSet().contains(StringUtils.upperCase(StringUtils.left(StringUtils.trim(lk), 8)));
	}

	public void register(UiData data) {
		ask("register", "", data);
	}

	public void upgrade(UiData data) {
		ask("upgrade", "&lk=" + encode((String) data.getData()), data);
	}

	public void refresh(UiData data) {
		ask("refresh", "", data);
	}

	public void refreshInJob(UiData data) {
		refresh(data);
	}

	private int restDays(License license) {
		return TRIAL_DAYS - (int) ((System.currentTimeMillis() - license.getInstallDate().getTime()) / DAY);
	}

	/**
	 * Sends the auth code to the licence server: no answer gives 2011, an answer 2012. A licence
	 * the server grants comes as an SKU that only the withheld key engine decodes (README, "Left
	 * out"), so every answer counts as a refusal.
	 */
	private void ask(String action, String params, UiData data) {
		String server = sysinfo.getSystemInfo(SystemInfo.MYZYXEL_COM);
		if (server == null) {
			server = LicenseStatusConstants.MYZYXEL_URL;
		}
		int errorCode;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(server + "/" + action).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(("ac=" + encode(dao.getLicense().getAuthCode()) + params).getBytes("UTF-8"));
			out.close();
			logger.info("Licence " + action + " refused by " + server + ": HTTP " + con.getResponseCode());
			errorCode = ErrorCode.MYZYXEL_RESPONSE_ERROR;
		} catch (IOException e) {
			logger.error("Licence " + action + ": no answer from " + server + ": " + e);
			errorCode = ErrorCode.MYZYXEL_CONNECTION_ERROR;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		data.setValidationResult(new ValidationResult(errorCode));
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(StringUtils.defaultString(s), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
