/*
 * Handles the UI's requests for device models through ModelDao. Besides create, read, update and
 * delete, it offers lookups by device type, by icon, by one or many names, and the custom model
 * list with or without paging. Model names must be unique, and add and edit reject a name already
 * taken with error 2010. Delete takes several ids at once and removes either all of them or, when
 * any one still has devices, none. Unlike the sibling tasks, add and edit rethrow failures as
 * RuntimeException instead of setting an error code.
 */
package com.telvetor.midas.core.task.customicons;

import com.telvetor.midas.core.bean.customicons.DeviceModelParam;
import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(ModelUiTask.class);
    private ModelDao modelDao;

    @Override
    protected UiData uiGetList(UiData data) {

        List<Model> list = modelDao.getModelList();
        data.setData(list);

        return data;
    }

    @Override
    public UiData uiGet(UiData data) {
        String id = ((String) data.getData());
        Model bean = modelDao.findById(Model.class, Integer.valueOf(id));
        data.setData(bean);
        return data;
    }

    @Override
    protected UiData uiAdd(UiData data) {

        logger.info("Adding Model ....");
        try {
            Model bean = (Model) data.getData();

            // Counts the models that have this name, and saves the bean only when there are none.
            if (modelDao.countTotalAmount("select count(*) FROM Model WHERE name =? ", new Object[]{bean.getName()}) == 0) {

                modelDao.save(bean);

            } else {
                data.getValidationResult().setErrorCode(2010);
            }
            data.setData(bean);

            return data;

        } catch (Exception e) {
            logger.error("Adding Model failed", e);
            // Failures are logged and rethrown wrapped, so no error code is set on the data.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected UiData uiEdit(UiData data) {

        logger.info("Updating Model ....");
        try {
            Model bean = (Model) data.getData();
            String name = bean.getName();
            Model modelInDB = modelDao.getModelByName(name);

            // The edit passes when no model has the name, or when the model that has it is this
            // same one (matched by id). Both a rename to a free name and keeping the current name
            // are allowed.
            if (modelInDB == null || modelInDB.getId().equals(bean.getId())) {
                modelDao.update(bean);
            } else {
                // On rejection the payload stays the submitted bean.
                data.getValidationResult().setErrorCode(2010);
                return data;
            }
            data.setData(bean);
            return data;

        } catch (Exception e) {
            logger.error("Updating Model failed", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected UiData uiDelete(UiData data) {
        logger.info("Deleting Model ....");
        List<String> removedModelNames = new ArrayList<String>();
        // The payload is a comma-separated id list such as "3,5". Each part goes through
        // Integer.parseInt, so blanks or non-numbers throw NumberFormatException.
        String model_ids = (String) data.getData();

        String ids[] = model_ids.split(",");
        // The first pass only checks. If any existing model has bound devices, nothing is deleted:
        // with "3,5" where model 5 has devices, model 3 is kept as well, and the name list comes
        // back empty.
        for (String id : ids) {
            if (modelDao.countTotalAmount("select count(*) FROM Model WHERE id = ? ", new Object[]{Integer.parseInt(id)}) != 0) {
                Model model = modelDao.findById(Model.class, Integer.parseInt(id));
                if (model.getDeviceSet().size() > 0) {
                    data.getValidationResult().setErrorCode(ErrorCode.DEVICE_MODEL_BOUND_WITH_DEVICE);//model has associate device
                    data.setData(removedModelNames);
                    return data;
                }
            }
        }

        // The second pass runs only after every id has passed the check. Ids without a row are
        // skipped in both passes.
        for (String id : ids) {
            if (modelDao.countTotalAmount("select count(*) FROM Model WHERE id = ? ", new Object[]{Integer.parseInt(id)}) != 0) {
                Model model = modelDao.findById(Model.class, Integer.parseInt(id));
                removedModelNames.add(model.getName());
                // The icon and device type links are cleared and stored before the row is deleted
                // by id; the type's own set (which cascades saves) lets go of the model too.
                if (model.getDeviceType() != null) {
                    model.getDeviceType().getModelList().remove(model);
                }
                model.setIcon(null);
                model.setIcon_16(null);
                model.setDeviceType(null);
                modelDao.update(model);

                modelDao.deleteById(Model.class, Integer.parseInt(id));

            }
        }
        // The names of the removed models come back in the order their ids were given.
        data.setData(removedModelNames);
        return data;
    }

    protected UiData getModelByDeviceTypeId(UiData data) {
        String deviceTypeId = (String) data.getData();
        String hql = "";
        // Parsing the id before building the query puts only an integer into the HQL text. Null or
        // empty input lists all models ordered by name.
        if (deviceTypeId != null && !"".equals(deviceTypeId)) {
            hql = "select m from Model m where m.deviceType.id = " + Integer.parseInt(deviceTypeId) + " order by m.name";
        } else {
            hql = "from Model order by name";
        }
        List modelList = modelDao.find(hql, null);

        data.setData(modelList);

        return data;
    }

    protected UiData getModelByCustomIconId(UiData data) {
        String customIconId = (String) data.getData();
        // Matches only the model's icon link, not icon_16.
        String hql = "select m from Model m where m.icon.id = ?";
        List modelList = modelDao.find(hql, new Object[]{Integer.parseInt(customIconId)});

        data.setData(modelList);

        return data;
    }

    @Override
    protected UiData customOperation(UiData data) {
        // Op types not matched below get null.
        if (data.getOpType() == OpType.OP_GET_MODEL_BY_DEVICETYPE) {
            return getModelByDeviceTypeId(data);
        }

        if (data.getOpType() == OpType.OP_GET_MODEL_BY_ICON)
        {
            return getModelByCustomIconId(data);
        }

        if (data.getOpType() == OpType.OP_MODEL_GET_CUSTOM_MODEL_LIST) {
            return getCustomModelList(data);
        }

        if (data.getOpType() == OpType.OP_MODEL_GET_CUSTOM_MODEL_WITH_PAGING) {
            return getCustomModelListWithPaging(data);
        }
        if (data.getOpType() == OpType.OP_GET_MODEL_BY_NAMES) {
            return getModelByNames(data);
        }
        if (data.getOpType() == OpType.OP_GET_MODEL_BY_NAME) {
            return getModelByName(data);
        }
        return null;
    }

    private UiData getModelByName(UiData data) {
        String name = (String) data.getData();
        Model resultModel = modelDao.getModelByName(name);
        data.setData(resultModel);
        return data;
    }

    private UiData getModelByNames(UiData data) {
        List<String> names = (List) data.getData();
        List<Model> models = modelDao.getModelByNames(names);
        data.setData(models);
        return data;
    }

    private UiData getCustomModelListWithPaging(UiData data) {
        logger.debug("-----ModelUiTask uiGetList()----");
        DeviceModelParam param = (DeviceModelParam) data.getData();
        TableBean tableBean = param.getTableBean();
        // Same 1-based page offset as elsewhere: page 2 with 10 rows starts at row 10.
        int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
        int maxRow = tableBean.getRows();
        logger.debug("..ModelUiTask searchName ..." + param.getSearchName());
        List list = modelDao.getCustomModelListWithPaging(param, firstRow, maxRow);
        // The total is the size of the unpaged result for the same search parameters.
        int amount = modelDao.getCustomModelListWithOutPaging(param, firstRow, maxRow).size();

        TableListBean tableListBean = new TableListBean();
        tableListBean.setAmount(amount);
        tableListBean.setList(list);
        data.setData(tableListBean);

        return data;
    }

    private UiData getCustomModelList(UiData data) {
        List<Model> modelList = modelDao.getCustomModelList();
        data.setData(modelList);
        return data;
    }

    public void setModelDao(ModelDao modelDao) {
        this.modelDao = modelDao;
    }
}
