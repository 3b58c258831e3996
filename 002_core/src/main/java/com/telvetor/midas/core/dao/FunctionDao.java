package com.telvetor.midas.core.dao;

import com.telvetor.midas.dao.BaseDao;

/**
 * This dao is for Function controller.
 */
public interface FunctionDao extends BaseDao {}
