/*
 * Returns either every map or one map looked up by id, using the MapDao injected through
 * setMapDao.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.dao.MapDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.task.AbstractUiTask;

public class MapUiTask extends AbstractUiTask {
    private MapDao mapDao;

    @Override
    protected UiData uiGetList(UiData data) {
    	data.setData(mapDao.getMapsList());
        return data;
    }

    @Override
    protected UiData uiGet(UiData data) {
        // The id arrives as a String; a non-numeric or null value makes Integer.valueOf throw a
        // NumberFormatException.
        String id = (String) data.getData();

        Map maps = mapDao.findById(Map.class, Integer.valueOf(id));

        data.setData(maps);

        return data;
    }
    
    public void setMapDao(MapDao mapDao) {
		this.mapDao = mapDao;
	}
}
