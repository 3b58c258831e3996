/*
 * Declares persistence for AuthenticationSetScalar records on top of BaseDao: a full list, lookup
 * by a name string or by an int device id, and deletion keyed by a login name.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.AuthenticationSetScalar;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface AuthenticationSetScalarDao extends BaseDao {

    public List<AuthenticationSetScalar> findScalarList();

    public AuthenticationSetScalar oneScalar(String name);

    public AuthenticationSetScalar findByDeviceId(int id);

    public void delAuthenticationScalar(String loginName);
}
