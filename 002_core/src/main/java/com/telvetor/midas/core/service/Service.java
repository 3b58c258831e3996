/*
 * Declares validation of an object for a user id and option type.
 */
package com.telvetor.midas.core.service;

import com.telvetor.midas.core.pojo.ValidationResult;

public interface Service {
	ValidationResult validate(long userid, Object object, int optionType);
}
