package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;

/**
 * @ClassName: BackupRestoreSetting
 * @Description: Backup/Restore Setting Bean: extends Persistent
 * 
 */

public class BackupRestoreSetting extends Persistent {

	private ArchivingSetting archivingSetting;
	private ScheduleBean scheBean;

	/**
	 * The constructor for BackupRestoreSetting; creates the archiving
	 * setting and the schedule bean
	 */
	public BackupRestoreSetting() {
		super();

		// Both members are built here, so a new setting returns non-null from either getter until
		// a setter is given null.
		archivingSetting = new ArchivingSetting();
		scheBean = new ScheduleBean();
	}

	public ArchivingSetting getArchivingSetting() {
		return archivingSetting;
	}

	/**
	 * Replaces the reference outright; nothing from the previous archiving setting is carried
	 * over.
	 */
	public void setArchivingSetting(ArchivingSetting setting) {
		this.archivingSetting = setting;
	}

	public ScheduleBean getScheBean() {
		return scheBean;
	}

	public void setScheBean(ScheduleBean scheBean) {
		this.scheBean = scheBean;
	}

}
