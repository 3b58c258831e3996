/*
 * Declares persistence for BandwidthSetScalar records on top of BaseDao: a full list, lookup by
 * name string or by device id, and deletion by an int id.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BandwidthSetScalarDao extends BaseDao {

	public List<BandwidthSetScalar> findScalarList();

	public BandwidthSetScalar oneScalar(String name);

	public BandwidthSetScalar findBandwidthByDeviceId(int id);

	public void delBandwidthScalar(int id);
}
