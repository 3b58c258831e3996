/*
 * Prepares device-management reference data at startup and then answers feature-version lookups
 * from what it loaded. init caches system icons by name and creates whatever is missing: the
 * default map, the built-in device types, the device types and models listed in the devices XML, a
 * default auto-discovery setting and the unspecified-devices folder. The XML's feature entries are
 * kept in memory per model name. The getSyncFeatures and getFeatureVersion methods read that map,
 * so they return null or 0 until init has run. All four DAOs must be injected before init.
 */
package com.telvetor.midas.core.service.startup;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.CustomIconDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DiscoverFilter;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.task.syncdaemon.SyncItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMgmtInit implements MidasInitialize {
    private static final Logger logger = LoggerFactory.getLogger(DeviceMgmtInit.class);

    /**
     * Resolved once, when the class loads, to framework/devicemgmt/devices.xml under the
     * configuration directory.
     */
    private static final String DEVICES_TEMPLATE = SystemUtil.getConfPath() + File.separator + "framework" +
            File.separator + "devicemgmt" + File.separator + "devices.xml";


    private DeviceMgmtDao dao;
    private DeviceTypeDao deviceTypeDao;
    private ModelDao modelDao;
    private CustomIconDao customIconDao;


    /**
     * System icons by name, filled at the start of init. The large icon is keyed by its plain name
     * and the small one by that name plus _16. A missing key yields a null icon, which is saved as
     * is.
     */
    private Map<String, CustomIcon> iconMap = new HashMap<String, CustomIcon>();

    /**
     * Map from device model description to supported sync items
     */
    private Map<String, List<SyncItem>> syncMap = new HashMap<String, List<SyncItem>>();

    /**
     * @param dao the dao to set
     */
    public void setDao(DeviceMgmtDao dao) {
        this.dao = dao;
    }

    public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
        this.deviceTypeDao = deviceTypeDao;
    }

    public void setModelDao(ModelDao modelDao) {
        this.modelDao = modelDao;
    }

    public void setCustomIconDao(CustomIconDao customIconDao) {
        this.customIconDao = customIconDao;
    }

    @Override
    public boolean init() {
        logger.debug("************Device mgmt init***********");

        List<CustomIcon> ciList = customIconDao.getAllSysIocns();
        for (CustomIcon ci : ciList) {
            iconMap.put(ci.getName(), ci);
        }

        try {

        	com.telvetor.midas.core.pojo.devicemgmt.Map defaultMap =  dao.getMapByName("DefaultMap");
        	// The default map is created only once, with the default background icon and icon size
        	// 1. The variable is kept for the unspecified-folder step at the end.
        	if (defaultMap == null) {
         		defaultMap = com.telvetor.midas.core.pojo.devicemgmt.Map.newDefaultMap();
        		CustomIcon defaultMapIcon = customIconDao.getDefaultBg();
        		defaultMap.setBgIcon(defaultMapIcon);
        		defaultMap.setIconSize(1);
        		dao.save(defaultMap);
        	}

            List<DeviceType> types = deviceTypeDao.getDeviceTypeList();
            CollectionUtils.isEmpty(types);
            String[] typeStrs = new String[]{
                    "All", "Others", "Host", "Switch", "Firewall", "Wireless AP", "Router/Gateway",
                    "Wireless Controller", "IP PBX", "IP Phone", "Peripheral", "NWA1300-N Series"
            };
            // A built-in type is saved only if no type with its name exists, so icons of existing
            // types are never refreshed.
            for (String type : typeStrs) {
                DeviceType deviceType = DeviceType.newDeviceType(type);
                DeviceType typeInDb = deviceTypeDao.getDeviceTypeByName(deviceType.getName());
                if (typeInDb == null) {
                    CustomIcon icon_48 = iconMap.get(type);
                    deviceType.setIcon(icon_48);
                    CustomIcon icon_16 = iconMap.get(type + "_16");
                    deviceType.setIcon_16(icon_16);
                    logger.debug("...add device type icon..." + deviceType.getName() + " : " +
                            (icon_48 == null ? icon_48 : icon_48.getName()) + " : " +
                            (icon_16 == null ? icon_16 : icon_16.getName())
                    );
                    deviceTypeDao.save(deviceType);
                }
            }

            //load from model definitions from xml
            SAXReader saxReader = new SAXReader();
            // These features stop the parser from resolving external entities and from loading an
            // external DTD while it reads the template.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            Document dashboardDoc;
            InputStream is = new FileInputStream(DEVICES_TEMPLATE);
            try {
                dashboardDoc = saxReader.read(is);
            } finally {
                // Closed in finally so the file handle is released even when parsing throws; the
                // exception still reaches the outer catch.
                is.close();
            }
            Element root = dashboardDoc.getRootElement();
            List<Element> devices = root.elements("Device");
            for (Element deviceNode : devices) {
                String sysDesc = deviceNode.attributeValue("sysDesc");
                String sysOid = deviceNode.attributeValue("sysOid");
                String type = deviceNode.attributeValue("type");
                String fwOid = deviceNode.attributeValue("fwOid");
                String iconName = deviceNode.attributeValue("icon");

                Model model = new Model();
                model.setSysOid(sysOid);
                model.setFwOid(fwOid);
                model.setName(sysDesc);

                CustomIcon icon_48 = iconMap.get(iconName);
                model.setIcon(icon_48);
                CustomIcon icon_16 = iconMap.get(iconName + "_16");
                model.setIcon_16(icon_16);

                DeviceType dt = new DeviceType();
                dt.setName(type);

                // A type missing from the database is created with this model as its only model,
                // and types created here get no icons. For a known type, the model is added only
                // if no model with the sysDesc name exists in any type, so existing models are
                // never updated from the XML.
                DeviceType dtInDb = deviceTypeDao.getDeviceTypeByName(type);
                if (dtInDb == null) {
                    dt.addModel(model);
                    logger.debug("...add DeviceType and Model..." + dt.getName() + " : " + model.getName());
                    deviceTypeDao.save(dt);
                } else {
                    Model modelInDb = modelDao.getModelByName(sysDesc);
                    if (modelInDb == null) {
                        logger.debug("...add Model..." + model.getName());
                        dtInDb.addModel(model);
                        deviceTypeDao.update(dtInDb);
                    }
                }
                // Only Device elements with feature children get a syncMap entry, keyed by
                // sysDesc; a repeated sysDesc replaces the earlier list.
                List<Element> features = deviceNode.elements("feature");
                if (!CollectionUtils.isEmpty(features)) {
                    List<SyncItem> items = new ArrayList<SyncItem>();
                    for (Element feature : features) {
                        SyncItem item = new SyncItem();

                        String functionId = feature.attributeValue("functionId");
                        String version = feature.attributeValue("version");
                        // A missing or non-numeric functionId throws, which jumps to the outer
                        // catch and skips the rest of init, including the remaining devices. A
                        // missing or empty version becomes 0, e.g. version="3" gives 3 and no
                        // attribute gives 0.
                        item.setFunctionId(Integer.valueOf(functionId));
                        int ver = StringUtils.isEmpty(version) ? 0 : Integer.valueOf(version);
                        item.setVersion(ver);

                        items.add(item);
                    }
                    syncMap.put(sysDesc, items);
                }
            }
            logger.debug("******Finish load default model definitions*****");
            // init auto discovery setting
            AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
            // The first setting gets one filter: device type equal to the All type. Property and
            // operation are stored as enum ordinals, so reordering those enum constants changes
            // how stored filters are read.
            if (null == setting) {
                setting = new AutoDiscoverSetting();
                setting.init();

                DiscoverFilter all = new DiscoverFilter();
                all.setProperty(DiscoverFilter.FilterProperty.DEVICE_TYPE.ordinal());
                all.setOperation(DiscoverFilter.FilterOperation.EQUALS.ordinal());
                DeviceType dt = deviceTypeDao.getDeviceTypeByName("All");
                all.setDevType(dt);
                setting.getFilters().add(all);
                dao.save(setting);
            }

            // the unspecified folder is a special network contains all the devices
            // not specified
            Network unspecifiedFolder = dao.getNetworkByType(MapComponent.MapComponentType.UnspecifiedFolder.ordinal()); 
            // Looked up by component type, so only one such folder is created. It is saved first
            // and then linked to the default map through a MappedComponent.
            if (unspecifiedFolder == null) { 
            	Network newUnsepecifiedFolder = new Network();
            	newUnsepecifiedFolder.setDisplayName("Unspecified Devices");
            	newUnsepecifiedFolder.setComponentType(MapComponent.MapComponentType.UnspecifiedFolder.ordinal());
            	newUnsepecifiedFolder.setDeviceIp("");
            	logger.debug("create unspecified device folder");
            	dao.save(newUnsepecifiedFolder);
            	addComponent(defaultMap, newUnsepecifiedFolder);
            }

        } catch (Exception e) {
            // Any exception ends init early after logging, yet true is still returned, so
            // MidasCoreInitializer never reports this step as failed.
            e.printStackTrace();
            logger.error("*********Fail to init model definitions*********" + e);
        }

        return true;
    }


    /**
     * Returns the feature list loaded for a model name, or null for a model without features or
     * before init.
     */
    public List<SyncItem> getSyncFeatures(String model) {
        return syncMap.get(model);
    }

    /**
     * Non-positive ids return 0 without a DAO call; otherwise the device is loaded and resolved by
     * its model name.
     */
    public int getFeatureVersionByDevice(int deviceId, int functionId) {
        if (deviceId <= 0)
            return 0;

        Device device = dao.findById(Device.class, deviceId);
        return getFeatureVersionByDevice(device, functionId);
    }

    public int getFeatureVersionByDevice(Device device, int functionId) {
        if (null == device || null == device.getDeviceModel())
            return 0;

        String model = device.getDeviceModel().getName();
        return getFeatureVersionByModel(model, functionId);
    }

    /**
     * Scans the model's list and returns the version of the first feature with this functionId. An
     * unknown model or function gives 0, which supportPortMgmt reads as unsupported.
     */
    public int getFeatureVersionByModel(String model, int functionId) {
        List<SyncItem> features = syncMap.get(model);
        if (!CollectionUtils.isEmpty(features)) {
            for (SyncItem feature : features) {
                if (feature.getFunctionId() == functionId)
                    return feature.getVersion();
            }
        }

        return 0;
    }

    public boolean supportPortMgmt(Device device) {
    	// Both the switch check and a nonzero version are required. The version lookup goes
    	// through the device id, so the device is reloaded from the DAO, and its id must be
    	// non-null and positive to count.
    	if (   device.isTelvetorSwitch() && getFeatureVersionByDevice(device.getId().intValue(), 80001) != 0 )
    		return true;
    	
    	return false;
    }
    
	private void addComponent(com.telvetor.midas.core.pojo.devicemgmt.Map map, MapComponent comp)
	{
		// With no map nothing is saved, so the component exists without a map link.
		if (map != null) {
        	MappedComponent mc = new MappedComponent(comp);
        	mc.setMap(map);
        	dao.save(mc);
		}
	}     
}
