/*
 * Declares persistence for per-port Authentication rows on top of BaseDao: list all, save or
 * update a batch, and select one device's rows limited to a list of port numbers.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.Authentication;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface AuthenticationDao extends BaseDao {

    public List<Authentication> findAllAuthenticationTable();

    public void saveOrUpdateAuthenticationTable(List<Authentication> authentications);

    public List<Authentication> findByPorts(int deviceId, List<Integer> ports);
}
