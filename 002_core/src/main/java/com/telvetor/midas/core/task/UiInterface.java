/*
 * Contract for running a UI task; UI_TASK is the prefix of the task bean names.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.UiData;

public interface UiInterface {

	byte UI_TASK = 1;
	
	UiData applyUiTask(UiData data);
}
