package com.telvetor.midas.core.pojo;

import java.io.Serializable;

/**
 * Base of the Hibernate entities: holds the generated id, null until the object is saved.
 */
@SuppressWarnings("serial")
public abstract class Persistent implements Serializable {

	protected Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
