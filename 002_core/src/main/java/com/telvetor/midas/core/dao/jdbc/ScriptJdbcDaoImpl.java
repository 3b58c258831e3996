/*
 * Removes a device's link to a script schedule from one of two link tables. Each method builds a
 * delete statement from the two integer ids and runs it through the JDBC template inherited from
 * the base DAO.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.dao.ScriptJdbcDao;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptJdbcDaoImpl extends JdbcBaseDaoImpl implements ScriptJdbcDao {
    private static final Logger logger = LoggerFactory.getLogger(ScriptJdbcDaoImpl.class);

    /**
     * Deletes every row in the device-list table that matches both ids. When no row matches,
     * nothing is deleted and no error is raised.
     */
    public void deleteDeviceFromDeviceList(final int scriptId, final int devId) {
        String sql = "delete from scriptschedule_devicelist where deviceid = " + devId
                + " and scriptscheduleid = " + scriptId;
        this.getJdbcTemplate().execute(sql);
    
    }
    public void deleteDeviceFromFailDeviceList(final int scriptId, final int devId) {
        String sql = "delete from scriptschedule_faildevicelist where deviceid = " + devId
                + " and scriptscheduleid = " + scriptId;
        this.getJdbcTemplate().execute(sql);
    }

    

}
