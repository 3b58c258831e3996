/*
 * Contract for a processing step that takes and returns an untyped object and carries a Service.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.service.Service;

public interface Task {

	public Object process(Object data);
	
	public Service getService();
	
	public void setService(Service service);
}
