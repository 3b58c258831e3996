/*
 * Thread whose run calls DeviceIfCache.refreshAll off the calling thread.
 */
package com.telvetor.midas.core.service.dashboard;

/**
 * package内调用的 DeviceIfCache(deviceIfCache的操作更新)
 *
 */
class DeviceIfCacheRefreshAll extends Thread {
	@Override
	public void run()
	{
		DeviceIfCache.refreshAll();
	}
}
