/*
 * Looks up the alarm parameters for one id on the request's device through the injected RmonDao
 * and returns them in the same UiData.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmParam;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>RmonAlarm UITask class.</p>
 * 
 * Get related data from DB via DAO
 *
 */
public class RmonAlarmParamUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(RmonAlarmParamUiTask.class);
    
    private RmonDao dao;

    /**Get dao instance**/
    public RmonDao getDao() {
        return dao;
    }

    /**Set dao instance**/
    public void setDao(RmonDao dao) {
        this.dao = dao;
    }

    @Override
    protected UiData uiGetList(UiData data) {
        
        // The payload must be the id as a numeric string, such as "5"; a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        String id = (String) data.getData();
        List<RmonAlarmParam> alarmParamList = dao.getRmonAlarmParam(Integer.valueOf(id), data.getDeviceId());
        
        // An empty result is turned into null, so callers get null rather than an empty list when
        // nothing matches.
        if(alarmParamList.size() > 0) {
            data.setData(alarmParamList);
        }else {
            data.setData(null);
        }
        
        return data;
    }
}
