/*
 * Handles the UI's create, read, update and delete requests for device types through
 * DeviceTypeDao. customOperation adds a lookup by name and a full list. Handlers take their input
 * from the UiData payload and put their result back into it. Add and edit failures become an
 * UNKNOWN_ERROR code instead of an exception. A device type is deleted only when no Model refers
 * to it.
 */
package com.telvetor.midas.core.task.customicons;

import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceTypeUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(DeviceTypeUiTask.class);
    private DeviceTypeDao deviceTypeDao;
    private ModelDao modelDao;

    public DeviceTypeUiTask() {
    }

    @Override
    protected UiData uiGetList(UiData data) {

        logger.debug("DeviceTypeUiTask .....");
        List<DeviceType> list = deviceTypeDao.getDeviceTypeList();
        data.setData(list);

        return data;
    }

    @Override
    public UiData uiGet(UiData data) {
        String id = ((String) data.getData());
        // Non-numeric or null id text makes Integer.valueOf throw NumberFormatException, and it is
        // not caught here.
        DeviceType bean = deviceTypeDao.findById(DeviceType.class, Integer.valueOf(id));
        data.setData(bean);
        return data;
    }

    @Override
    protected UiData uiAdd(UiData data) {

        logger.info("Adding DeviceType ....");
        try {
            // The payload is a map holding the device type under "dt", and an icon file path and a
            // name under "toPath" and "name".
            Map map = (Map) data.getData();
            DeviceType bean = (DeviceType) map.get("dt");
            String toPath = (String) map.get("toPath");
            String name = (String) map.get("name");

            // Name uniqueness is checked by counting DeviceType rows with the same name. A match
            // sets CUSTOMICON_DUPLICATE and saves nothing.
            if (deviceTypeDao.countTotalAmount("select count(*) FROM DeviceType WHERE name =? ", new Object[]{bean.getName()}) == 0) {

                CustomIcon ci = new CustomIcon();
                ci.setName(name);
                ci.setType(1);
                ci.setSize(1);
                ci.setFile(toPath);

                deviceTypeDao.save(bean);
            } else {
                data.getValidationResult().setErrorCode(ErrorCode.CUSTOMICON_DUPLICATE);
            }
            data.setData(bean);

            return data;

        } catch (Exception e) {
            e.printStackTrace();
            data.getValidationResult().setErrorCode(ErrorCode.UNKNOWN_ERROR);
        }
        return data;
    }

    @Override
    protected UiData uiEdit(UiData data) {

        logger.info("Updating DeviceType ....");
        try {

            DeviceType bean = (DeviceType) data.getData();
            // Edits go through save with no name check, unlike add.
            deviceTypeDao.save(bean);
            data.setData(bean);
            return data;

        } catch (Exception e) {
            e.printStackTrace();
            data.getValidationResult().setErrorCode(ErrorCode.UNKNOWN_ERROR);
        }
        return data;
    }

    @Override
    protected UiData uiDelete(UiData data) {

        logger.info("Deleting DeviceType ....");

        Integer deviceType_id = (Integer) data.getData();

        String hql = "select count(*) from Model m where m.deviceType.id = ?";
        // Deletion is refused while any Model still references this device type. In that case
        // error code 1 and a message are set, and the row stays.
        if (deviceTypeDao.countTotalAmount(hql, new Object[]{deviceType_id}) == 0) {

            // An id with no matching row is ignored without an error.
            if (deviceTypeDao.countTotalAmount("select count(*) FROM DeviceType WHERE id = ? ", new Object[]{deviceType_id}) != 0) {

                DeviceType dt = deviceTypeDao.findById(DeviceType.class, deviceType_id);
                deviceTypeDao.delete(dt);
            }

        } else {
            data.getValidationResult().setErrorCode(1);//has child
            data.getValidationResult().setMessage("Has child,can not be deleted.");
        }
        // The id is sent back in every case, whether or not anything was deleted.
        data.setData(deviceType_id);

        return data;
    }

    @Override
    protected Object customOperation(UiData uiData) {
        // Op types not matched here fall through to the base class.
        if (uiData.getOpType() == OpType.OP_GET_DEVICETYPE_BY_NAME) {
            return uiGetDeviceTypeByName(uiData);
        } else if (uiData.getOpType() == OpType.OP_GET_DEVICETYPE) {
            List<DeviceType> list = deviceTypeDao.getDeviceTypes();
            uiData.setData(list);
            return uiData;
        } else {
            return super.customOperation(uiData);
        }
    }

    private UiData uiGetDeviceTypeByName(UiData uiData) {
        String typeName = (String) uiData.getData();
        DeviceType bean = deviceTypeDao.getDeviceTypeByName(typeName);
        uiData.setData(bean);
        return uiData;
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);              // 文件路径（路径+文件名）  
        // Returns true only for an existing regular file, after requesting its deletion; a
        // directory or a missing path gives false.
        if (file.isFile() && file.exists()) {        // 路径为文件且不为空则进行删除  
            file.delete();
            logger.debug("delete file " + filePath + " successful锟斤拷");
            return true;
        } else {
            logger.debug("delete " + filePath + " failed锟斤拷");
            return false;
        }
    }

    public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
        this.deviceTypeDao = deviceTypeDao;
    }

    public void setModelDao(ModelDao modelDao) {
        this.modelDao = modelDao;
    }
}
