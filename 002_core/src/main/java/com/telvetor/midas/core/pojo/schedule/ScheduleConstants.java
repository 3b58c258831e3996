/*
 * Holds the names of two schedule triggers as shared string constants.
 */
package com.telvetor.midas.core.pojo.schedule;

public class ScheduleConstants {
	
	public static final String BACKUP_TRIGGER = "backupTrigger";

	public static final String DASHBOARD_DATA_COLLECTION_TRIGGER = "dashboardDataCollectionTrigger";

}
