package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.customicons.DeviceModelParam;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for model.
 */
public interface ModelDao extends BaseDao {

    List getModelList();

    List getCustomModelList();

    List getCustomModelListWithPaging(DeviceModelParam modelSearch, int page,
            int rows);

    /**
     * Takes the same parameters as the paging variant above, page and rows included.
     */
    List getCustomModelListWithOutPaging(DeviceModelParam modelSearch, int page,
            int rows);


    Model getModelByName(String modelName);
    
    /**
     * Takes a list of type names and returns every matching Model.
     */
    List<Model> getModelsByDevTypeName(List<String> devTypeName);
    /**
     * To get specific model by SysOid.
     *
     * @param sysOid SysOid.
     *
     * @return {@link Model}.
     */
    Model getModelBySysOid(String sysOid);

    /**
     * Get models with specific names.
     *
     * @param names The names got all models or specific models.
     *
     * @return Data of models with names condition.
     */
    List<Model> getModelByNames(List<String> names);
    /**
     * Two Strings, modelId then sysOid. Swapping them still compiles.
     */
    Model getModelByNameOrSysOid(String modelId, String sysOid);
}
