/*
 * Returns every BindObject ordered by id, running the HQL through the inherited find with no
 * parameters.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.BindObjectDao;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class BindObjectDaoImpl extends BaseDaoImpl implements BindObjectDao{

   
    public List getBindObjectList(){
        String hql  = "from BindObject order by id";
        return  find(hql,null);
    }
}
