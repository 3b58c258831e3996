/*
 * Locates and reads the firmware files unpacked into a folder below the firmware storage
 * directory. checkXmlandBinName resolves the folder against CommonInfo's path, refuses any folder
 * whose canonical path leaves that directory, and reports the .bin and .xml names it finds there.
 * parse reads the model and version from such an XML file and normalizes the model through
 * correctModelName. isZyWALL is a separate case-insensitive product check.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import com.telvetor.midas.core.bean.firmwareupgrade.FileNameFromFirmware;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;

import java.io.File;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class FirmwareFileParse {

    /**
     * Analyse the decompression file 
     */
    public FileNameFromFirmware checkXmlandBinName(String firmwareDir) {

        String srcDir = CommonInfo.getInstance().getSrcDir();
        String fullPath = srcDir + firmwareDir;
        String[] fwFile = null;

        // Returns null when the folder name, e.g. "../x", resolves outside the firmware directory.
        if (!isWithinDir(srcDir, fullPath)) {
            return null;
        }

        try {
            fwFile = new File(fullPath).list();
        } catch (Exception e) {
            return null;
        }
        // File.list gives null when the path is not a directory or cannot be read, so a missing
        // folder also ends in null.
        if (fwFile == null) {
            return null;
        }
        int len = fwFile.length;
        String binName = null;
        String xmlName = null;
        FileNameFromFirmware name;
        // Names are matched by suffix in all-lower or all-upper case only; if several match, the
        // last one listed wins, and a kind with no match stays null in the result.
        for (int i = 0; i < len; i++) {
            if (fwFile[i].endsWith(".bin") || fwFile[i].endsWith(".BIN")) {
                binName = fwFile[i];
            }else if (fwFile[i].endsWith(".xml") || fwFile[i].endsWith(".XML")) {
            	 xmlName = fwFile[i];
            }
        }
        fwFile=null;
        name = new FileNameFromFirmware();
        name.setBinName(binName);
        name.setXmlName(xmlName);
        return name;
    }
    
    
    
    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first; the separator
     * added to the prefix keeps "/a/firmware2" from counting as inside "/a/firmware". An
     * IOException counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isZyWALL(String product){
        if(!"ZyWALL".equalsIgnoreCase(product)&&!"ZyWALLUSG".equalsIgnoreCase(product)){
        	return false;
        }
        return true;
    }

    /**
     * Parse XML file 
     */
    public Firmware parse(String xmlFileName) throws Exception {

        File xmlFile = new File(xmlFileName);
        SAXReader reader = new SAXReader();
        // Do not resolve external entities or DTDs
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = reader.read(xmlFile);
        Element root = doc.getRootElement();
        Firmware zyxelfirmware;
        zyxelfirmware = new Firmware();
        // correctModelName needs a non-null model, so the XML must contain a model element.
        zyxelfirmware.setModel(correctModelName(root.elementTextTrim("model")));
        zyxelfirmware.setFirmwareVersion(root.elementTextTrim("version"));

        return zyxelfirmware;
    }

    

    /**
     * Returns null for any model that lacks "ZyWALL" or already contains a space, e.g. "ZyWALL
     * 300".
     */
    public String correctModelName(String model) {
        String tempString = null;
        // If firmware model is ZyWALL300, correct to: ZyWALL 300
        if (model.indexOf("ZyWALL") != -1 && model.indexOf(' ') == -1) {
            tempString = "ZyWALL ";
            // Examples: "ZyWALL300" gives "ZyWALL 300", "ZyWALLUSG100" gives "ZyWALL USG 100", and
            // "ZyWALLUSG", with nothing after USG, takes the else branch and gives "ZyWALL USG".
            if (model.indexOf("USG", model.indexOf("ZyWALL") + 6) != -1 && model.indexOf("USG") + 3 < model.length()) {
                tempString += "USG ";
                tempString += model.substring(model.indexOf("USG") + 3);
            } else {
                tempString += model.substring(model.indexOf("ZyWALL") + 6);
            }
        }
        return tempString;
    }

    
}
