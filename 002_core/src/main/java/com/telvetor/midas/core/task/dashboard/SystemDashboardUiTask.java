/*
 * Answers the UI's single-item request with a SystemStatusBean holding version, release date, boot
 * time, free disk space, memory and a fixed port list. Version details come from the injected
 * SystemInfo and boot time from the SystemUpTimeManager singleton. Disk and memory figures come
 * from the local filesystem and the JVM, with the branch chosen by the os.name system property;
 * several branches return the "N/A" placeholder instead of measuring. uiGetList returns null, so
 * only uiGet produces data.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.SystemStatusBean;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.common.util.StackTraceLogger;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemDashboardUiTask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(SystemDashboardUiTask.class);
    private SystemInfo sysinfo;

    public SystemInfo getSysinfo() {
        return sysinfo;
    }

    public void setSysinfo(SystemInfo sysinfo) {
        this.sysinfo = sysinfo;
    }

    private static final String DEFAULT = "N/A";
    private static final String PORT_USED = "TCP:80,443,5432  UDP:162,514";
    private static final String cmdWin = "cmd.exe /k chcp 437";
    private static final String WIN2K = "Windows 2000";

    /**
     * This is the data directory under the application home whose filesystem free space is
     * reported. It is computed once at class load.
     */
    private static final String DIR = SystemUtil.getAppHome() + File.separator + "data" + File.separator;
    private static final String TAG_PATH = SystemUtil.getConfPath() + File.separator
            + "framework" + File.separator + "sn.tag";

    
    @Override
    protected UiData uiGetList(UiData data) {
        return null;
    }

    @Override
    protected UiData uiGet(UiData data) {
        SystemStatusBean bean = new SystemStatusBean();
        // sysinfo must be injected before uiGet runs.
        SystemStatusBean versionInfo = sysinfo.getSoftwareVersionAndReleaseDate();
        bean.setSoftwareVersion(versionInfo.getSoftwareVersion());
        bean.setReleasedDate(versionInfo.getReleasedDate());
        bean.setBootUpTime(getBootTime());
        String osName = System.getProperty("os.name");
        bean.setAvailableSpace(getFreeSpaceMB(osName));
        bean.setMemory(getMemory(osName));
        bean.setPortUsed(getPortUsed());
        data.setData(bean);
        data.setValidationResult(new ValidationResult(0));
        
        if (logger.isDebugEnabled()) {
            logger.debug("SotfwareVersion: " + bean.getSoftwareVersion() + ", releaseDate: "
                            + bean.getReleasedDate());
        }
        return data;
    }

    /**
     * Computes boot time as the current time minus the value held by SystemUpTimeManager, treating
     * that value as milliseconds elapsed. Example: a current time of 10,000,000 and a stored value
     * of 4,000,000 give 6,000,000. If the value was never set it is 0, so the result is simply the
     * current time.
     */
    private Long getBootTime () {

        Long startUpTime = SystemUpTimeManager.getInstance().getSystemUpTime();
        Long bootTime = System.currentTimeMillis() - startUpTime;
        
        return bootTime;
    }

    /**
     * A null os.name takes the Linux path, which returns "N/A". Any non-null name, not only a
     * Windows one, takes the measuring path.
     */
    public String getFreeSpaceMB (String osName) {
        if (osName == null) {
            logger.info("get Linux status.");
            return getLinuxMidasFreeSpaceMB();
        }
        logger.info("get " + osName + " status.");
        return getWindowsMidasFreeSpaceMB();
    }

    private String getLinuxMidasFreeSpaceMB () {
        return DEFAULT;
    }

    public String getWindowsMidasFreeSpaceMB () {
        String freeSpaceString = DEFAULT;
        logger.info("Enter getWindowsVangageStatus");
        
        try {
            logger.info("Get Windows info... " + DIR);
            File win = new File(DIR);
            long freeSpace = win.getFreeSpace();
            // Values are rounded to two decimals by scaling by 100, adding 0.5, flooring and
            // dividing by 100. The unit is the largest one in which the value is at least 1024 of
            // the next smaller unit. Example: 5,368,709,120 bytes is 5,242,880 KB and 5120 MB, so
            // the result is "5.0GB"; 524,288 bytes is 512 KB, so the result is "512.0KB".
            Double freeSpaceKB = Math.floor(Double.valueOf(freeSpace)/ 1024 * 100 + 0.5) / 100;
            if (freeSpaceKB >= 1024) {
                Double freeSpaceMB = Math.floor(Double.valueOf(freeSpace)/ 1024/ 1024 * 100 + 0.5) / 100;
                if (freeSpaceMB >= 1024) {
                    freeSpaceString = Math.floor(Double.valueOf(freeSpace)/
                            1024/ 1024/ 1024 * 100 + 0.5) / 100 + "GB";
                } else {
                    freeSpaceString = Math.floor(Double.valueOf(freeSpace)/
                            1024/ 1024 * 100 + 0.5) / 100 + "MB";
                }
            } else {
                freeSpaceString = Math.floor(Double.valueOf(freeSpace)/
                        1024 * 100 + 0.5) / 100 + "KB";
            }
            logger.debug("FreeSpace value: " + freeSpace + ", String value: " + freeSpaceString);
        } catch (Exception e) {
            logger.error("getVantageStatus Exception");
            StackTraceLogger.logStackTrace(logger, e);
        }
        return freeSpaceString;
    }

    private String getMemory(String osName) {
        String memoryString = "";
        if (osName == null) {
            logger.info("get Linux status.");
            return getLinuxMidasMemeory();
        }
        // Only an exact match of "Windows 2000" selects this branch, and it returns "N/A".
        if (osName.equals(WIN2K)) {
            logger.info("get " + osName + " status.");
            return getWin2KMidasMemory();
        }
        logger.info("get " + osName + " status.");
        return getWindowsMemory();
    }

    private String getLinuxMidasMemeory() {
        return DEFAULT;
    }

    private String getWin2KMidasMemory() {
        return DEFAULT;
    }

    /**
     * Measures the JVM heap through Runtime, not physical memory, in MB to two decimals, with free
     * as a percent of total. Example: 256 MB free of 1024 MB gives "256.0MB / 1024.0MB = 25.0%".
     */
    private String getWindowsMemory() {
        Runtime runtime = Runtime.getRuntime();
        long freeMemory = runtime.freeMemory();
        long totalMemory = runtime.totalMemory();

        double freeMemoryDouble = Math.floor(Double.valueOf(freeMemory) / 1024 / 1024 * 100 + 0.5) / 100;
        double totalMemoryDouble = Math.floor(Double.valueOf(totalMemory) / 1024
                / 1024 * 100 + 0.5) / 100;
        double percent = Math.floor(freeMemoryDouble * 100 / totalMemoryDouble * 100 + 0.5) / 100;
        String value = freeMemoryDouble + "MB" + " / " + totalMemoryDouble + "MB" + " = " + percent + "%";
        return value;
    }

    private String getPortUsed() {
        return PORT_USED;
    }
}
