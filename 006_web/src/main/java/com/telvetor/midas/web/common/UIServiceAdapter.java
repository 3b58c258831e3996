package com.telvetor.midas.web.common;

import com.telvetor.midas.core.pojo.UiData;

/**
 * Single entry point for web code to send a UiData command to the core.
 */
public interface UIServiceAdapter {
	/**
	 * 
	 * @param data UiData data which contain system command  and command data.
	 * @return  the result data of the command.
	 */
	public UiData service(UiData data);
}
