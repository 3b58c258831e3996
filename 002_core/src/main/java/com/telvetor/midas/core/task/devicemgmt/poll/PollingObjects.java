/*
 * Holds the components still to be polled in one run, plus three queues that sort poll results,
 * and notifies observers once the last pending component has been removed. Pollers fill the
 * pending queue, and each per-component poll calls removePollingObject when it finishes. Results
 * go into the matching result queue through addPolledData. The polling agents in this package
 * observe the instance and hand it to their processor when notified.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class PollingObjects extends Observable {	
	public static enum PollingOperation {
		STATUS_CHANGED, OBSOLETED, SERVICE_STATUS_CHANGED
	};
	/**
	 * Bounded to 1000 entries, while the three result queues are unbounded.
	 */
	private BlockingQueue<MapComponent> pollingObjects = new LinkedBlockingDeque<MapComponent>(1000);
	private BlockingQueue<MapComponent> compsToUpdate = new LinkedBlockingDeque<MapComponent>();
	private BlockingQueue<MapComponent> compsServiceChanged = new LinkedBlockingDeque<MapComponent>();
	private BlockingQueue<MapComponent> obsoleteComps = new LinkedBlockingDeque<MapComponent>();
	
	public void addPollingObject(MapComponent component) {
		try {
			// put blocks while the queue is full, and an interrupt drops the component silently.
			this.pollingObjects.put(component);
		} catch (Exception e) {
			//discard the object
		}
	}
	
	public void addAllPollingObjects(List<MapComponent> pollList) {
		// addAll adds one at a time and throws IllegalStateException past the 1000 limit, keeping
		// the elements already added.
		this.pollingObjects.addAll(pollList);
	}
	
	public void removePollingObject(MapComponent component) {
		boolean result = this.pollingObjects.remove(component);
		// Observers are notified only when this call removed an element and left the queue empty,
		// so each run notifies just once; an absent component or a non-final removal sends
		// nothing.
		if(result  && pollingObjects.isEmpty()){
			setChanged();
			notifyObservers();
			clearChanged();
		}
	}
	
	public BlockingQueue<MapComponent> getObsoleteComps() {
		return obsoleteComps;
	}
	
	public BlockingQueue<MapComponent> getCompsToUpdate() {
		return compsToUpdate;
	}
	
	public BlockingQueue<MapComponent> getCompsServiceChanged() {
		return compsServiceChanged;
	}
	
	public void addPolledData(MapComponent comp, PollingOperation operation) {
		 switch (operation) {
		 case STATUS_CHANGED:
			 compsToUpdate.add(comp);
			 break;
		 case SERVICE_STATUS_CHANGED:
			 compsServiceChanged.add(comp);
			 break;
		 case OBSOLETED:
			 obsoleteComps.add(comp);
			 break;
		 default:
			 break;
		 }
	}
	
	/**
	 * Empties all four queues without notifying observers.
	 */
	public void destroy() {
		this.pollingObjects.clear();
		this.compsToUpdate.clear();
		this.obsoleteComps.clear();
		this.compsServiceChanged.clear();
	}
	
}
