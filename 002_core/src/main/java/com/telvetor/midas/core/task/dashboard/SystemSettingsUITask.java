/*
 * Builds a SystemSettingsBean for the UI's single-item request from three injected sources. The
 * license status name comes from SystemLicenseManager, the SMTP server and alarm retention days
 * come from SystemInfo keys, and syslog retention and the receiver flag come from SyslogDao. All
 * three must be set before uiGet runs; uiGetList returns null.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.SystemSettingsBean;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.pojo.system.LicenseStatusBean;
import com.telvetor.midas.core.service.system.SystemLicenseManager;
import com.telvetor.midas.core.task.AbstractUiTask;

public class SystemSettingsUITask extends AbstractUiTask {
    public static final String DEFAULT = "N/A";
    private SystemLicenseManager manager;
    private SystemInfo sysinfo;
    private SyslogDao sysLogDao;

    public void setSysinfo(SystemInfo sysinfo) {
        this.sysinfo = sysinfo;
    }

    @Override
    protected UiData uiGetList(UiData data) {

        return null;
    }

    @Override
    protected UiData uiGet(UiData data) {

        SystemSettingsBean bean = new SystemSettingsBean();
        LicenseStatusBean licenseStatus = manager.getStatus();
        bean.setLicenseStatus(licenseStatus.getStatusName());
        bean.setSmtpServer(getSmtpServer());
        // The "store.log.days" value must be an integer string, because Integer.valueOf throws
        // NumberFormatException otherwise.
        bean.setAlarmStored(Integer.valueOf(sysinfo.getSystemInfo("store.log.days")));
        SyslogConfigBean sysLogBean = sysLogDao.getSyslogSetting();
        // When no syslog setting is stored, the syslog fields keep the bean's defaults.
        if (sysLogBean != null) {
            bean.setSyslogStored(sysLogBean.getStoreDays());
            bean.setSyslogReceiver(sysLogBean.isEnableReceiver());
        }
        data.setData(bean);
        data.setValidationResult(new ValidationResult(0));

        return data;
    }

    private String getSmtpServer() {
        String smtpServer = sysinfo.getSystemInfo("server.mail.ip");
        // A missing or empty mail server address is shown as "N/A".
        if (smtpServer == null || smtpServer.equals("") ) {
            return DEFAULT;
        } else {
        return smtpServer;
        }
    }

    public void setManager(SystemLicenseManager manager) {
        this.manager = manager;
    }

    public SyslogDao getSysLogDao() {
        return sysLogDao;
    }

    public void setSysLogDao(SyslogDao sysLogDao) {
        this.sysLogDao = sysLogDao;
    }

}
