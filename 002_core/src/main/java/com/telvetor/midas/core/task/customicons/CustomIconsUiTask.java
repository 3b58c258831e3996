/*
 * Serves the UI's create, read, update and delete requests for custom icons, plus a few
 * icon-specific operations, through the injected CustomIconDao. ModelDao is used when rows that
 * depend on an icon must change. Each handler reads its input from the UiData payload and writes
 * its result back into the same object. The add, edit and delete handlers report failures as error
 * codes on its validation result rather than by throwing. Icons of type 1 and type 2 follow
 * different paths, both in deletion and in generating a scaled sub-icon. Images are read from and
 * written to the icon directory given by CommonInfo, and stored file names are appended directly
 * to that directory.
 */
package com.telvetor.midas.core.task.customicons;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.BindObjectDao;
import com.telvetor.midas.core.dao.CustomIconDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.dao.NetworksDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.customicons.BindObject;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomIconsUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(CustomIconsUiTask.class);
    /**
     * Every handler and custom operation in this class goes through this DAO, so it must be set
     * with setDao before any request arrives.
     */
    private CustomIconDao dao;
    private DeviceTypeDao deviceTypeDao;
    private ModelDao modelDao;
    private NetworksDao networksDao;
    private BindObjectDao bindObjectDao;

    public CustomIconsUiTask() {

    }

    @Override
    protected UiData uiGetList(UiData data) {

        TableBean tableBean = (TableBean) data.getData();
        // Converts the 1-based page number into a row offset: page 3 with 20 rows gives firstRow
        // 40 and maxRow 20, and page 1 starts at 0.
        int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
        int maxRow = tableBean.getRows();
        List<CustomIcon> list = dao.getCustomIconListWithPaging(tableBean,
                firstRow, maxRow);
        // The amount is the size of the full unpaged list, so it does not depend on the page
        // requested.
        int amount = dao.getCustomIconList().size();
        TableListBean bean = new TableListBean();
        bean.setAmount(amount);
        bean.setList(list);
        data.setData(bean);

        return data;
    }

    @Override
    public UiData uiGet(UiData data) {
        // The id arrives as a String, and Integer.valueOf throws NumberFormatException for null or
        // non-numeric text; that exception is not caught here.
        String id = ((String) data.getData());
        CustomIcon bean = dao.findById(CustomIcon.class, Integer
                .valueOf(id));
        data.setData(bean);
        return data;
    }

    @Override
    protected UiData uiAdd(UiData data) {

        logger.info("Adding CustomIcon ....");
        try {
            CustomIcon bean = (CustomIcon) data.getData();

            // Saves only when no icon of icon type CUSTOM already has this name; otherwise nothing
            // is stored and error 2010 is set. Icons of other icon types with the same name do not
            // block the add.
            if (dao
                    .countTotalAmount(
                            "select count(*) FROM CustomIcon WHERE name =? and iconType = 'CUSTOM'",
                            new Object[] { bean.getName() }) == 0
                    && dao
                            .countTotalAmount(
                                    "select count(*) FROM CustomIcon WHERE name =? and iconType = 'CUSTOM'",
                                    new Object[] { bean.getName() }) == 0) {

                dao.save(bean);

            } else {
                data.getValidationResult().setErrorCode(2010);
            }
            // The bean goes back in both cases, so the caller sees its submitted values even when
            // the name was rejected.
            data.setData(bean);

            return data;

        } catch (Exception e) {
            // On any exception the data goes back as received, with the unknown error code set.
            e.printStackTrace();
            data.getValidationResult().setErrorCode(ErrorCode.UNKNOWN_ERROR);
        }
        return data;
    }

    @Override
    protected UiData uiEdit(UiData data) {

        logger.info("Updating custom icon ....");
        try {
            CustomIcon bean = (CustomIcon) data.getData();
            logger
                    .debug("-----"
                            + dao
                                    .countTotalAmount(
                                            "select count(*) FROM CustomIcon WHERE name =? and iconType = 'CUSTOM'",
                                            new Object[] { bean.getName() }));
            // Type-2 icons are updated without any name check. For other types the name must be
            // unused among CUSTOM icons other than this id (id <> ?), so an icon may keep its own
            // name.
            if (bean.getType() == 2) {
                dao.update(bean);
            } else {
                logger
                        .debug("...name size..."
                                + dao
                                        .countTotalAmount(
                                                "select count(*) FROM CustomIcon WHERE name =? and iconType = 'CUSTOM' and id <>?",
                                                new Object[] { bean.getName(), bean.getId() }));
                if (dao
                        .countTotalAmount(
                                "select count(*) FROM CustomIcon WHERE name =? and iconType = 'CUSTOM' and id <>?",
                                new Object[] { bean.getName(), bean.getId() }) == 0) {
                    logger.debug("----edit icon will begin---");
                    dao.update(bean);
                } else {
                    data.getValidationResult().setErrorCode(2010);
                }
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
    protected UiData uiDelete(final UiData data) {

        logger.info("Deleting custom icon ....");

        String filePath;
        String subFilePath;

        // The payload is an Integer id. If no row has that id, the method returns the data
        // unchanged and with no error code.
        Integer customicon_id = (Integer) data.getData();

        if (dao.countTotalAmount("select count(*) FROM CustomIcon WHERE id = ? ",
                new Object[] { customicon_id }) != 0) {
            try {
                CustomIcon c = dao.getSelectedCustomIcon(customicon_id);
                String removedIconName = c.getName();
                // The image path is captured before any row changes, because it is needed in the
                // result after the icon is gone.
                filePath = CommonInfo.getInstance().getIconDir() + c.getFile(); //customicon images directory

                // Type 1: each bound object is cast to Model and falls back to its device type's
                // two icons, and these updates happen before the icon is deleted. An object that
                // is not a Model raises ClassCastException, which the catch below turns into
                // CUSTOMICON_ROW_DELETEFAIL.
                if (c.getType() == 1) {
                    Set<BindObject> modelSet = c.getBindObjectSet();
                    for (BindObject bi : modelSet) {
                        Model model = (Model) bi;
                        DeviceType dt = model.getDeviceType();
                        //将关联到待删除图标的Model的图标置为其DeviceType的图标
                        CustomIcon icon_48 = dt.getIcon();
                        CustomIcon icon_16 = dt.getIcon_16();
                        model.setIcon(icon_48);
                        model.setIcon_16(icon_16);
                        modelDao.update(model);
                    }

                    logger.debug("........model updated........");

                    //获取此预定义图标的子图标
                    Set<CustomIcon> subIconSet = c.getSubIcons();
                    CustomIcon subIcon = new CustomIcon();
                    // Keeps whichever sub-icon the loop visits last; with an empty set the
                    // placeholder built above stays.
                    for (CustomIcon ci : subIconSet) {
                        subIcon = ci;
                    }
                    //删除此预定义图标的子图标
                    subFilePath = CommonInfo.getInstance().getIconDir() + subIcon.getFile();
                    logger.debug("........sub icon got........" + subIcon.getId());
                    int subIconId = subIcon.getId();
                    // The sub-icon's link to its base is cleared and stored first. The sub-icon is
                    // then loaded again by id and deleted, so its row no longer points at the icon
                    // removed next.
                    subIcon.setBaseIcon(null);
                    modelDao.update(subIcon);
                    CustomIcon delSubIcon = dao.getSelectedCustomIcon(subIconId);
                    logger.debug("........del sub icon got........" + delSubIcon.getId());
                    dao.delete(delSubIcon);
                    //删除对应图标
                    c = dao.getSelectedCustomIcon(customicon_id);
                    dao.delete(c);
                } else {
                    // Any other type: the icon's base icon is deleted together with it. If the
                    // base still has entries in its map set, error 4106 is set and nothing is
                    // removed.
                    CustomIcon baseIcon = c.getBaseIcon();
                    if (baseIcon.getMapSet().size() > 0) {
                        data.getValidationResult().setErrorCode(4106);
                        return data;
                    }
                    subFilePath = CommonInfo.getInstance().getIconDir() + baseIcon.getFile();
                    dao.delete(c);
                    dao.delete(baseIcon);
                }
                // Only database rows are removed here. The two image paths and the icon name
                // replace the id in the payload.
                Map map = new HashMap();
                map.put("filePath", filePath);
                map.put("subFilePath", subFilePath);
                map.put("removedIconName", removedIconName);
                data.setData(map);
                return data;
            } catch (Exception e) {
                // Any exception in the steps above is reported as CUSTOMICON_ROW_DELETEFAIL, and
                // the payload stays the id.
                data.getValidationResult().setErrorCode(ErrorCode.CUSTOMICON_ROW_DELETEFAIL);
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    protected UiData customOperation(UiData data) {
        // Dispatches on the op type; an op type not listed here gets null instead of the data.
        if (data.getOpType() == OpType.OP_CUSTOMICON_GENERATE_AUTO_ICON) {
            return generateAutoIcon(data);
        }
        if (data.getOpType() == OpType.OP_CUSTOMICON_GET_DEFAULT_ICONLIST) {
            return getDefaultIconList(data);
        }

        if (data.getOpType() == OpType.OP_CUSTOMICON_IS_IMAGE_NAME_EXIST) {
            return isImageNameExist(data);
        }

        if (data.getOpType() == OpType.OP_CUSTOMICON_IS_IMAGE_NAME_EXIST_EDIT) {
            return isImageNameExistEdit(data);
        }

        if (data.getOpType() == OpType.OP_CUSTOMICON_GET_BACKGROUND_ICON_LIST) {
            return getBgList(data);
        }

        return null;
    }

    private UiData getBgList(UiData data) {
        List<CustomIcon> bgList = dao.getBgList();
        data.setData(bgList);
        return data;
    }

    private UiData isImageNameExist(UiData data) {
        String name = (String) data.getData();
        boolean ifExist = dao.isImageNameExist(name);
        data.setData(ifExist);
        return data;
    }

    private UiData isImageNameExistEdit(UiData data) {
        Map map = (Map) data.getData();
        String name = (String) map.get("name");
        // The map's "id" must be numeric text, or Integer.parseInt throws NumberFormatException.
        // The name and the parsed id both go to the DAO.
        int id = Integer.parseInt((String) map.get("id"));
        boolean ifExist = dao.isImageNameExistEdit(name, id);
        data.setData(ifExist);
        return data;
    }

    private UiData getDefaultIconList(UiData data) {
        List<CustomIcon> iconList = dao.getSysIocns();
        data.setData(iconList);
        return data;
    }

    /**
     * Creates or refreshes the scaled sub-icon of the icon in the payload. The database record is
     * written first, then the image is scaled from the icon's file into the sub-icon's path. The
     * results live in the database and on disk, and the method itself returns null.
     */
    private UiData generateAutoIcon(UiData data) {
        logger.debug("-----generateAutoIcon-----");
        CustomIcon c;
        CustomIcon ci = (CustomIcon) data.getData();
        c = new CustomIcon();
        String toPath;
        String formPath = CommonInfo.getInstance().getIconDir() + ci.getFile();
        Set<CustomIcon> subIcon = ci.getSubIcons();
        // c ends as the last sub-icon in the set, or stays the new empty icon when there is none.
        for (CustomIcon customIcon : subIcon) {
            c = customIcon;
        }
        logger.debug("---c---" + c.getId());

        if (c.getId() == null) //预定义图标可自动生成
        {
            logger.debug("---c---no id--");
            // A type-1 source gets a fixed 16x16 child of icon type AUTO, named after the source
            // with "_16" appended.
            if (ci.getType() == 1) {
                c.setName(ci.getName() + "_16");
                c.setType(1);
                c.setCategory(ci.getCategory());
                c.setBaseIcon(ci);
                c.setSize(1); //预定义图标是16X16
                c.setIconType("AUTO");
                c.setImage_width(16);
                c.setImage_height(16);
            }
            if (ci.getType() == 2) {
                c.setName(ci.getName());
                c.setType(2);
                c.setCategory(null);
                c.setBaseIcon(ci);
                c.setSize(3); //背景图高度为96
                c.setIconType("CUSTOM");
                // Keeps the source aspect ratio at a height of 96: a 640x480 source gives round(96
                // * 640 / 480) = 128. A zero source height makes the float quotient infinite, and
                // Math.round then returns Integer.MAX_VALUE.
                c.setImage_width(Math.round(96.0F * ci.getImage_width() / ci.getImage_height()));
                c.setImage_height(96);
            }
            // Saved before the file name is set, because the name is built from the generated id;
            // a second update then stores that name.
            dao.save(c);

            logger.debug("orogin path====" + formPath);

            //重命名生成的子图标图片
            String name = c.getId().toString();
            // Takes the extension from the last dot, e.g. ".PNG". A path with no dot makes
            // lastIndexOf return -1, and substring then throws.
            String suffix = formPath.substring(formPath.lastIndexOf("."));//.PNG
            // Replaces the name after the last separator with the new id, e.g. dir/7.png with id
            // 12 gives dir/12.png. With no separator, the result is just "12.png".
            toPath = formPath
                    .substring(
                            0,
                            formPath.lastIndexOf(File.separator) + 1)
                    + name
                    + suffix;
            logger.debug("new path ==========" + toPath);
            // The stored file keeps its leading separator ("/12.png"), which matches the
            // getIconDir() + getFile() joins used elsewhere.
            c.setFile(toPath
                    .substring(toPath.lastIndexOf(File.separator)));

            dao.update(c);

            //缩放生成子图标
            if (c.getType() == 1) //生成预定义子图标
            {
                // An IOException while scaling is only printed, so the record saved above stays
                // even when no image file was written.
                try {
                    scale(formPath, 16, 16, toPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (c.getType() == 2) //生成背景图子图标
            {
                try {
                    logger.debug("---128X96----");
                    scale(formPath, c.getImage_width(), c
                            .getImage_height(), toPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else //已经存在子图标也能重新生成
        {
            logger.debug("---c---has id--");
            // Regenerating reuses the sub-icon's stored file, so the existing image is overwritten
            // in place. Only the name and the type-specific fields are refreshed.
            toPath = CommonInfo.getInstance().getIconDir() + c.getFile(); //子图标路径
            if (c.getType() == 1) {
                c.setName(ci.getName() + "_16");
                c.setCategory(ci.getCategory());
                dao.update(c);
                try {
                    scale(formPath, 16, 16, toPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (c.getType() == 2) {
                c.setName(ci.getName());
                // Recomputed from the base icon's current dimensions, the same way as on first
                // generation.
                c.setImage_width(Math.round(96.0F * ci.getImage_width() / ci.getImage_height()));
                c.setImage_height(96);
                dao.update(c);

                try {
                    logger.debug("---128X96----");
                    scale(formPath, c.getImage_width(), c
                            .getImage_height(), toPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns true when the path named an existing regular file and a delete was requested, and
     * false for a missing path or a directory.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath); // 文件路径（路径+文件名）
        if (file.isFile() && file.exists()) {
            file.delete();
            logger.debug("delete file " + filePath + " successful锟斤拷");
            return true;
        } else {
            logger.debug("delete " + filePath + " failed锟斤拷");
            return false;
        }
    }

    public static void scale(String srcFile, int destWidth, int destHeight,
            String destFile) throws IOException {
        // ImageIO.read returns null when no registered reader recognises the file, which would
        // then fail at src.getWidth() below.
        BufferedImage src = ImageIO.read(new File(srcFile)); // 读入文件
        BufferedImage dest = new BufferedImage(destWidth, destHeight,
                BufferedImage.TYPE_INT_RGB);
        // This first RGB image only supplies a Graphics2D whose device configuration creates the
        // translucent target, and that Graphics2D is disposed right after.
        Graphics2D g = dest.createGraphics();
        // replace with a translucent image so the PNG keeps transparency
        dest = g.getDeviceConfiguration().createCompatibleImage(destWidth, destHeight, Transparency.TRANSLUCENT);
        g.dispose();
        g = dest.createGraphics();
        try {
            // Separate x and y factors stretch the source to exactly destWidth by destHeight, so
            // the aspect ratio is not kept. For example, 640x480 to 16x16 uses 0.025 and about
            // 0.0333.
            AffineTransform scaleTransform = AffineTransform.getScaleInstance(
                    (double) destWidth / src.getWidth(), (double) destHeight
                            / src.getHeight());
            g.drawRenderedImage(src, scaleTransform);
        } finally {
            g.dispose();
        }
        // Always encoded as PNG, whatever extension destFile carries.
        ImageIO.write(dest, "PNG", new File(destFile));
    }

    public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
        this.deviceTypeDao = deviceTypeDao;
    }

    public void setModelDao(ModelDao modelDao) {
        this.modelDao = modelDao;
    }

    public CustomIconDao getDao() {
        return dao;
    }

    public void setDao(CustomIconDao dao) {
        this.dao = dao;
    }

    public void setNetworksDao(NetworksDao networksDao) {
        this.networksDao = networksDao;
    }

    public void setBindObjectDao(BindObjectDao bindObjectDao) {
        this.bindObjectDao = bindObjectDao;
    }

    public static void main(String[] arg) {
        // Prints the width derived for a 4:3 image at height 96: 96 * 1.3333334 rounds to 128.
        float ratio = 1.3333334F;
        System.out.println("ratio = " + ratio);
        System.out.println("width = " + Math.round(96.0F * ratio) + ", height = " + 96);
    }
}
