/*
 * Declares persistence for per-port BandwidthControl rows on top of BaseDao: list a device's rows,
 * save or update a batch, delete by an int id, and select a device's rows limited to a port list.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BandwidthControlDao extends BaseDao {

	public List<BandwidthControl> findAllBandwidthTable(int deviceId);

	public void saveOrUpdateBandwidthTable(List<BandwidthControl> bandwidthControls);

	public void delAllBandwidthTable(int id);

	public List<BandwidthControl> findByPorts(int deviceID, List<Integer> inList);
}
