/*
 * Runs one romfile task, for use with an executor. A Backup flag of true calls the manager's
 * backupSingleRomfile, false calls updateSingle. A null romfile or null flag yields false without
 * calling the manager. An exception thrown by either call is printed and logged, and the result
 * stays false.
 */
package com.telvetor.midas.core.service.cfg.romfile;

import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RomfileExcuteThread implements Callable<Object> {

    private static final Logger logger = LoggerFactory.getLogger(RomfileExcuteThread.class);

    private Romfile romfile;

    private RomfileManager manager;

    /**
     * No setter exists for romfile, so an instance built with this constructor always returns
     * false from call, even after setManager.
     */
    public RomfileExcuteThread(){

    }

    public RomfileExcuteThread(Romfile romfile, RomfileManager manager){
        this.romfile = romfile;
        this.manager = manager;
    }

    @Override
    public Object call() {
        boolean result = false;
        try {
            if (this.romfile != null && this.romfile.getBackup() != null) {
                    logger.debug("begin romfile id: " + this.romfile.getId() + ", is Backup: " + this.romfile.getBackup());
                if (this.romfile.getBackup()) {
                    result = this.manager.backupSingleRomfile(romfile);
                } else {
                    result = this.manager.updateSingle(romfile);
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed here, so a failed task looks the same to the caller as one
            // that returned false.
            e.printStackTrace();
            logger.debug("exception: " + e.getMessage());
        }
        logger.debug("end romfile id: " + (this.romfile != null ? this.romfile.getId() : null));
        return result;
    }


    public void setManager(RomfileManager manager){
        this.manager = manager;
    }
}
