/*
 * Buffers collected traffic and CPU samples and writes them to the database in batches through the
 * Hibernate DAOs. The two lists are static, so every instance shares one buffer per kind while
 * flushing through its own DAOs. Each list is used as its own lock.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.dao.DashboardDeviceCPUHibDao;
import com.telvetor.midas.core.dao.DashboardInterfaceTrafficHibDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardDeviceCPU;
import com.telvetor.midas.core.pojo.dashboard.DashboardInterfaceTraffic;

import java.util.ArrayList;
import java.util.Collection;

public class CollectedDataCache {
	
	private static final int maxCacheSize = 500;
	private static Collection<DashboardInterfaceTraffic> trafficCache = new ArrayList<DashboardInterfaceTraffic>();
	private static Collection<DashboardDeviceCPU> cpuCache = new ArrayList<DashboardDeviceCPU>();
	
	private DashboardInterfaceTrafficHibDao trafficDao;
	private DashboardDeviceCPUHibDao cpuDao;
	
	public CollectedDataCache(DashboardInterfaceTrafficHibDao trafficDao, DashboardDeviceCPUHibDao cpuDao) {
		this.trafficDao = trafficDao;
		this.cpuDao = cpuDao;
	}

	public void addTraffic(DashboardInterfaceTraffic traffic) {
		if (traffic == null) {
			return;
		}
		synchronized (trafficCache) {
			trafficCache.add(traffic);
			// The 500th buffered item triggers a flush inside the same lock, so callers adding at
			// that moment wait for the database write.
			if (trafficCache.size() >= maxCacheSize)
				saveTraffics();
		}
	}
	
	public void addCpu(DashboardDeviceCPU cpu) {
		if (cpu == null) {
			return;
		}
		synchronized (cpuCache) {
			cpuCache.add(cpu);
			if (cpuCache.size() >= maxCacheSize)
				saveCpus();
		}
	}

	public void saveTraffics() {
		synchronized (trafficCache) {
			if (trafficCache.size() > 0) {
				Collection<DashboardInterfaceTraffic> trafficCacheTemp = new ArrayList<DashboardInterfaceTraffic>();
				// The buffer is copied and emptied before saveAll, so the DAO gets its own list.
				// Because the lock is still held, no item can be added between the copy and the
				// clear.
				trafficCacheTemp.addAll(trafficCache);
				trafficCache.clear();
				trafficDao.saveAll(trafficCacheTemp);
			}
		}
	}
	
	public void saveCpus() {
		synchronized (cpuCache) {
			if (cpuCache.size() > 0) {
				Collection<DashboardDeviceCPU> cpuCacheTemp = new ArrayList<DashboardDeviceCPU>();
				cpuCacheTemp.addAll(cpuCache);
				cpuCache.clear();
				cpuDao.saveAll(cpuCacheTemp);
			}
		}
	}

}
