/*
 * Adds no members; all behavior is inherited from BaseDaoImpl.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.FunctionDao;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

public class FunctionDaoImpl extends BaseDaoImpl implements FunctionDao {
}
