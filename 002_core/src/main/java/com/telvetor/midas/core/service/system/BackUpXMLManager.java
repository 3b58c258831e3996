/*
 * Keeps the list of backups as BackUpBean entries in an XML data file under the backup home,
 * reading and writing it through XmlHandler with a mapping file. Every change reads the whole
 * list, edits it in memory and rewrites the file. Lookups and removals match beans with equals, as
 * List.contains and List.remove do.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.common.util.XMLMappingList;
import com.telvetor.midas.core.common.util.XmlHandler;
import com.telvetor.midas.core.pojo.system.BackUpBean;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class BackUpXMLManager.
 * 
 */
public class BackUpXMLManager {
    private static final Logger logger = LoggerFactory.getLogger(BackUpXMLManager.class);
    /**
     * Both paths are built once, when the class loads, from SystemUtil.getBackupHome().
     */
    private static final String mapFile = SystemUtil.getBackupHome() + File.separator + "mapping" + File.separator
            + "Backup-mapping.xml";
    private static final String dataFile = SystemUtil.getBackupHome() + File.separator + "data" + File.separator
            + "backup.xml";
    private XmlHandler handler = new XmlHandler();

    /**
     * Get backup list.
     * 
     * @return
     */
    public List<BackUpBean> getList() {
        logger.debug("BackUpXMLManager getList...");
        XMLMappingList maplist = null;
        try {
            FileReader reader = new FileReader(dataFile);
            // The mapping file is loaded again before every read and every write.
            handler.handle(mapFile);
            maplist = (XMLMappingList) handler.read(XMLMappingList.class, reader);
        } catch (Exception e) {
            logger.error(e.getMessage());
            // A null result means the data file is missing or could not be parsed, while a parsed
            // file with no entries gives an empty list. The callers below treat these two cases
            // differently.
            return null;
        }
        List<BackUpBean> list = maplist.getList();
        if (list != null) {
            return list;
        } else {
            return new ArrayList<BackUpBean>();
        }
    }

    /**
     * Add BackUpBean to the xml
     * 
     * @param bean
     */
    public void addBackUp(BackUpBean bean) {
        List<BackUpBean> list = getList();
        if (list == null) {
            // When the file exists but could not be read, nothing is added, so the existing file
            // is not overwritten with a one-entry list. Only a missing file starts a new list.
            if (new File(dataFile).exists()) {
                return;
            }
            list = new ArrayList<BackUpBean>();
        }
        list.add(bean);
        marshalList(list);
    }

    /**
     * Delete a bean from list.
     * 
     * @param bean
     */
    public void delete(BackUpBean bean) {
        List<BackUpBean> list = getList();
        if (list == null) {
            return;
        }
        list.remove(bean);
        marshalList(list);
    }

    /**
     * When list is modified , call the method.
     * 
     * @param list
     */
    private void marshalList(List<BackUpBean> list) {
        XMLMappingList maplist = new XMLMappingList();
        maplist.setList(list);
        try {
            // Opening FileWriter empties the existing data file before the new list is written.
            // Errors are logged and not rethrown.
            FileWriter writer = new FileWriter(dataFile);
            handler.handle(mapFile);
            handler.write(maplist, writer);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * check if the bean is duplicate.
     * 
     * @param bean
     * @return
     */
    public boolean checkDuplicate(BackUpBean bean) {
        List<BackUpBean> list = getList();
        if (list == null) {
            // An unreadable list counts as no duplicate.
            return false;
        }
        if (list.contains(bean)) {
            return true;
        }
        return false;
    }

}
