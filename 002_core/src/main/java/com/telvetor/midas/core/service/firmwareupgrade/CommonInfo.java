/*
 * Provides the byte status codes for firmware upgrade progress and the path of the firmware
 * storage folder under the application home. getSrcDir builds "<app home>/data/firmware/" on first
 * use and keeps it in the instance. Because getInstance creates a new object on every call, that
 * cached value lasts only as long as the caller keeps the same instance.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import com.telvetor.midas.core.common.util.SystemUtil;

import java.io.File;

public class CommonInfo
{
    public static final byte BASE_PREPARE_STR           = 0;        //prepare  
    public static final byte BASE_PLS_REGISTER_STR      = 1;        //pls register MiDAS
    public static final byte BASE_DEVICE_OFF            = 2;        //device is off  
    public static final byte BASE_SCHEDULE_STR          = 3;        //schedule  
    public static final byte BASE_WAITING               = 4;        //waiting  
    public static final byte BASE_PENDING               = 5;        //pending  
    public static final byte BASE_DEVICE_UPGRADING_STR  = 6;        //device is upgrading 
    public static final byte BASE_SUCCESS_STR           = 8;        //success  
    public static final byte BASE_FAILED_STR            = 9;        //failed  
    public static final byte BASE_TIMEOUT_STR           = 10;       //timeout  
    
    private String srcDir;
    private CommonInfo(){
    }

    public static CommonInfo getInstance(){     
        return new CommonInfo();
    }
    
    private String getAppHomePath(){
        return SystemUtil.getAppHome();
    } 
    
    public String getSrcDir() { 
        if(srcDir ==null){
        	// The result ends with File.separator, so a caller can append a folder name directly.
        	srcDir = getAppHomePath() + File.separator +"data" + File.separator + "firmware" + File.separator;
        } 
        return srcDir;       
    } 
}
