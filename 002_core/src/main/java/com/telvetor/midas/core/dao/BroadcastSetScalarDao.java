/*
 * Declares persistence for BroadcastSetScalar records on top of BaseDao: a full list, lookup by
 * name or device id, and deletion keyed by a name string.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.BroadcastSetScalar;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BroadcastSetScalarDao extends BaseDao {

	public List<BroadcastSetScalar> findScalarList();

	public BroadcastSetScalar oneScalar(String name);

	public BroadcastSetScalar findByDeviceId(int id);

	public void delBroadcastScalar(String name);
}
