package com.telvetor.midas.core.common.util;

import com.telvetor.midas.core.pojo.ArchivingSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmbHandler {

    private static final Logger logger = LoggerFactory.getLogger(SmbHandler.class);
    
    public String connect(ArchivingSetting setting) {
        String username = setting.getNetworkuser();
        String password = setting.getNetworkpwd();
        String networkfolder = setting.getNetworkfolder();
        boolean authentication = setting.isAuthentication();

        String hostpath = networkfolder.substring(2);
        hostpath = replaceMark(hostpath, "\\", "/");

        String accesspath = "";
        if (authentication) {
            // jcifs unescapes %XX as single ASCII bytes, so only the characters that split the URL are escaped.
            if (password != null) {
                // % is escaped first so that the % signs added by the later replacements are not
                // escaped again, e.g. a@b% becomes a%40b%25. The username is not escaped.
                password = password.replace("%", "%25").replace("@", "%40").replace("/", "%2F").replace("?", "%3F").replace("#", "%23");
            }
            accesspath = "smb://" + username + ":" + password + "@" + hostpath + (hostpath.endsWith("/") ? "" :"/");
        } else {
            accesspath = "smb://" + hostpath + (hostpath.endsWith("/") ? "" :"/");
        }

        return accesspath;
    }

    public boolean download(final String accesspath, final String filename, final String output_path) {
        FileOutputStream fos = null;
        SmbFile[] files = null;
        SmbFile dir = null;

        try {
            dir = new SmbFile(accesspath);
            // The filter matches case-insensitively, so more than one entry can match. Each is
            // written to the same local name, and the later copy overwrites the earlier.
            files = dir.listFiles(new MySmbFileFilter(filename));

            // No match gives false, and so does any exception below.
            if (files==null || files.length<=0) { 
                return false;
            }

            for (int i = 0; i < files.length; i++) {
                SmbFileInputStream in = null;

                in = new SmbFileInputStream(files[i]);
                try {
                    int c = -1;
                    // The local file takes the requested name, not the server's spelling, and a
                    // backslash is added when output_path lacks one.
                    fos = new FileOutputStream(new File(output_path + (output_path.endsWith("\\") ? "" : "\\") + filename));
                    byte[] buf = new byte[128000];

                    while ((c = in.read(buf)) > -1) {
                        fos.write(buf, 0, c);
                    }
                } finally {
                    try {
                        in.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
    public void upload(String accessfile, final String sourceFile) throws Exception {
        FileInputStream in = null;
        OutputStream output = null;
                
        try {
        	
        	SmbFile smbFile = new SmbFile(accessfile);
            // An existing remote file aborts the upload before anything is written.
            if( smbFile.exists() )
            {            
            	throw new Exception("SmbFile exist!");
            }
                      
            output = smbFile.getOutputStream();
            
            in = new FileInputStream(sourceFile);
            
            byte b[] = new byte[128000];
            int len = 0;
            int reallen = 0;
            
            while ( (len = in.read(b)) != -1) {
                output.write(b, 0, len);
                reallen += len;
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
            logger.error("Error with file IO (" + ex + ")!");			
            throw ex;
        } finally {
        	  try {
                  if (in != null) {
                      in.close();
                  }            
                  if ( output != null ) {
          		     output.flush();
          		     output.close();
                  }
        	  }  catch (Exception ex) {
                  ex.printStackTrace();
              }
        }
    }
    
    /**
     * Replaces every occurrence of destStr, the text searched for, with srcStr. For a\b\c with \
     * and /, the loop appends a/ and b/ and str2 adds c, giving a/b/c. With no occurrence,
     * lastIndexOf gives -1, so str2 is the whole string.
     */
    public static String replaceMark(String str, String destStr, String srcStr) {
        StringBuffer retVal = new StringBuffer();
        int findStation = str.indexOf(destStr);
        // The +1 skips exactly one character, so the tail is correct only when destStr is one
        // character long.
        String str2 = str.substring(str.lastIndexOf(destStr) + 1);

        int resumStation = 0;

        while (findStation > -1) {
            retVal.append(str.substring(resumStation, findStation));
            retVal.append(srcStr);

            resumStation = findStation + destStr.length();
            findStation = str.indexOf(destStr, resumStation);
        }
        return retVal.toString()+str2;
    }
}
