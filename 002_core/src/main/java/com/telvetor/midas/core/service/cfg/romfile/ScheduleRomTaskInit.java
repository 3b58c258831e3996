/*
 * Startup step that reschedules romfile groups still unfinished from an earlier run. It loads
 * every unfinished romfile and deletes those with no group or group id. It then schedules each
 * distinct group once, at the current time or at its future mode 1 time. The DAO and manager come
 * through setters and must be set before init runs. init returns true in every case.
 */
package com.telvetor.midas.core.service.cfg.romfile;

import com.telvetor.midas.core.dao.RomfileDao;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleRomTaskInit implements MidasInitialize{

    private static final Logger logger = LoggerFactory.getLogger(ScheduleRomTaskInit.class);

    private RomfileDao romDao;

    private RomfileManager romManager;

    public boolean init() {
        List<Romfile> notFinisheds = this.romDao.getAllNotFinishList();
        if (logger.isDebugEnabled()) {
            logger.debug("Not finish romfile task: "+notFinisheds);
        }
        if (notFinisheds == null || notFinisheds.isEmpty()) {
            return true;
        }
        HashMap<Integer, Long> groupIdAndTimes = new HashMap<Integer, Long>();
        List<Romfile> deleteList = new ArrayList<Romfile>();
        // The first romfile seen for each group decides that group's time, and later romfiles of
        // the same group are skipped.
        for (Romfile r : notFinisheds) {
            if (r.getGroupRomfile() == null || r.getGroupRomfile().getId() == null){
                deleteList.add(r);
                continue;
            }
            GroupRomfile groupRom = r.getGroupRomfile();
            Integer groupId = groupRom.getId();
            if (groupIdAndTimes.containsKey(groupId)) {
                continue;
            }
            Long currentTime = System.currentTimeMillis();
            Long scheduleTime = currentTime;
            // Only a mode 1 group whose time is still ahead keeps that time. With now = 1000, an
            // addScheduleTime of 5000 gives 5000, while 500 gives 1000, so an overdue group runs
            // at once. A null mode or time throws NullPointerException on unboxing.
            if (groupRom.getScheduleMode() == 1 && groupRom.getAddScheduleTime() > currentTime) {
                scheduleTime = groupRom.getAddScheduleTime();
            }
            groupIdAndTimes.put(groupId, scheduleTime);

        }
        if (deleteList != null && !deleteList.isEmpty()){
            // Orphaned romfiles are removed in one call before any group is scheduled.
            this.romDao.deleteObjectAll(deleteList);
        }
        Iterator iter = groupIdAndTimes.keySet().iterator();
        while(iter.hasNext()){
            Integer groupId = (Integer)iter.next();
            // Groups are added in HashMap key order, so the scheduling order does not follow the
            // order of the unfinished list.
            this.romManager.addToSchedule(String.valueOf(groupId), groupIdAndTimes.get(groupId).longValue());
        }

        return true;
    }

    public RomfileDao getRomDao() {
        return romDao;
    }

    public void setRomDao(RomfileDao romDao) {
        this.romDao = romDao;
    }

    public RomfileManager getRomManager() {
        return romManager;
    }

    public void setRomManager(RomfileManager romManager) {
        this.romManager = romManager;
    }



}
