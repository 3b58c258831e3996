package com.telvetor.midas.core.util;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

public class DeepClone {

	/**
	 * A copy of the whole object graph, made by serializing it; object must be Serializable.
	 */
	public static Object copy(Object object) {
		return SerializationUtils.clone((Serializable) object);
	}
}
