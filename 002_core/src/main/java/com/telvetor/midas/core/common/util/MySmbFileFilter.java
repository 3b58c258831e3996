/*
 * Accepts only SMB directory entries whose name equals, ignoring case, the name given at
 * construction; a null entry name is rejected.
 */
package com.telvetor.midas.core.common.util;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

public class MySmbFileFilter implements SmbFilenameFilter {
 
      private String name;
 
      public MySmbFileFilter(String name) {
           this.name = name;
      }
 
      public boolean accept(SmbFile dir, String name) {
           if(name != null && name.equalsIgnoreCase(this.name))
                return true;
           return false;
      }
 
}
