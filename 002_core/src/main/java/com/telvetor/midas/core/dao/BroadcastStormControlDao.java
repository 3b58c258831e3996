/*
 * Declares persistence for per-port BroadcastStormControl rows on top of BaseDao: list a device's
 * rows, save or update a batch, delete all by an int id, and select a device's rows limited to a
 * port list.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.BroadcastStormControl;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BroadcastStormControlDao extends BaseDao {

    public List<BroadcastStormControl> findAllBroadcastStormTable(int deviceId);

    public void saveOrUpdateBroadcastStormTable(List<BroadcastStormControl> broadcastStormControls);

    public void delAllBroadcastTable(int id);

    public List<BroadcastStormControl> findByPorts(int deviceId, List<Integer> inList);
}
