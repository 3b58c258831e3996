/*
 * Persists and lists Application entities; saving an application also saves each Function in its
 * function list, one save call per function.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.ApplicationDao;
import com.telvetor.midas.core.pojo.uam.Application;
import com.telvetor.midas.core.pojo.uam.Function;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class ApplicationDaoImpl extends BaseDaoImpl implements ApplicationDao {

    @Override
    public List getApplicationList() {
        return find(" from Application", null);
    }

    @Override
    public void saveApplication(Application application) {
        // The application is saved before its functions, and a null function list means only the
        // application itself is stored.
        save(application);
        List<Function> list = application.getFunctionList();
        if (list != null) {
            for (Function function : list) {
                save(function);
            }
        }
    }

}
