/*
 * Startup step that seeds the icon table and makes sure a DefaultBg background pair exists. When
 * the DAO reports no system icons, it parses the icon.xml template and saves a linked 48x48 and
 * 16x16 icon for each Icon element. Both parts run inside one try block, so a failure while
 * seeding icons also skips the background check. Any exception is printed and logged, and init
 * still returns true so startup continues.
 */
package com.telvetor.midas.core.service.customicons;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.CustomIconDao;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomIconInit implements MidasInitialize{
    private static final Logger logger = LoggerFactory.getLogger(CustomIconInit.class);
    private CustomIconDao customIconDao;

    /**
     * Resolved once, when the class loads, from SystemUtil.getConfPath().
     */
    private static final String ICON_TEMPLATE = SystemUtil.getConfPath() + File.separator + "framework" + File.separator + "icon" + File.separator + "icon.xml";

    @Override
    public boolean init() {
        logger.debug("--------------CustomIcon init start------------");
        String src = CommonInfo.getInstance().getSrcDir();
        logger.debug("----src = " + src);
        try{
            // System icons are seeded only when this list is null or empty, so a restart with
            // existing rows adds nothing from icon.xml.
            List<CustomIcon> sysIcons =  customIconDao.getSysImageList();
            if(CollectionUtils.isEmpty(sysIcons)) {
                Document dashboardDoc;
                try (InputStream is = new FileInputStream(ICON_TEMPLATE)) {
                    SAXReader saxReader = new SAXReader();
                    // do not resolve external entities
                    saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dashboardDoc = saxReader.read(is);
                }

                Element root = dashboardDoc.getRootElement();
                // Only direct children of the root named Icon are read. Their sysDesc attribute is
                // used as both the icon name and the base of its file name.
                List<Element> icons = root.elements("Icon");
                for(Element iconNode : icons) {
                    String sysDesc = iconNode.attributeValue("sysDesc");
                    logger.debug("...customicon xml init....." + sysDesc);

                    CustomIcon icon48 = new CustomIcon();
                    icon48.setName(sysDesc);
                    icon48.setType(1);
                    icon48.setSize(2);
                    icon48.setIconType("SYSTEM");
                    icon48.setImage_width(48);
                    icon48.setImage_height(48);
                    // The name keeps the slash but the file name drops it: Router/Gateway is
                    // stored with file /RouterGateway.gif, so no extra path separator appears.
                    if("Router/Gateway".equals(sysDesc)) {
                        sysDesc = "RouterGateway";
                    }
                    icon48.setFile(File.separator + sysDesc + ".gif");
                    customIconDao.save(icon48);

                    // Re-read because sysDesc may have been rewritten above. The 16px name uses
                    // the original text, such as Router/Gateway_16, while its file becomes
                    // /RouterGateway_16.gif.
                    sysDesc = iconNode.attributeValue("sysDesc");

                    CustomIcon icon16 = new CustomIcon();
                    icon16.setName(sysDesc + "_16");
                    icon16.setType(1);
                    icon16.setSize(1);
                    icon16.setIconType("SYSTEM_AUTO");
                    icon16.setImage_width(16);
                    icon16.setImage_height(16);
                    if("Router/Gateway".equals(sysDesc)) {
                        sysDesc = "RouterGateway";
                    }
                    icon16.setFile(File.separator + sysDesc + "_16.gif");
                    // Links the small icon to the 48px row saved just before it, so the base row
                    // is already stored when the link is written.
                    icon16.setBaseIcon(icon48);
                    customIconDao.save(icon16);
                }
            }

            //init background image
            logger.debug("....init background image....start");
            List<CustomIcon> defBgList = customIconDao.getBgByName("DefaultBg");
            //If default background is removed, add the default background
            if(defBgList.size() < 2){
            	for (CustomIcon delCi : defBgList) {
					customIconDao.delete(delCi);
				}
            	CustomIcon bgIcon800 = new CustomIcon();
                bgIcon800.setName("DefaultBg");
                bgIcon800.setType(2);
                bgIcon800.setSize(4);
                bgIcon800.setIconType("AUTO");
                bgIcon800.setFile(File.separator + "DefaultBg_800.jpg");
                bgIcon800.setImage_width(800);
	            bgIcon800.setImage_height(600);
	            customIconDao.saveOrUpdate(bgIcon800);
	
	            CustomIcon bgIcon128 = new CustomIcon();
	            bgIcon128.setName("DefaultBg");
	            bgIcon128.setType(2);
	            bgIcon128.setSize(3);
	            bgIcon128.setIconType("SYSTEM");
	            bgIcon128.setFile(File.separator + "DefaultBg.jpg");
	            bgIcon128.setImage_width(128);
	            bgIcon128.setImage_height(96);
                // The 128x96 thumbnail points at the 800x600 image saved just above.
                bgIcon128.setBaseIcon(bgIcon800);
	            customIconDao.saveOrUpdate(bgIcon128);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("*********Fail to init iocn*********" + e);
        }
        logger.debug("--------icon init finished");
        return true;
    }

    public void setCustomIconDao(CustomIconDao customIconDao) {
        this.customIconDao = customIconDao;
    }
}
