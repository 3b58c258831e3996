/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.telvetor.midas.core.service.fault;

public interface FaultManage {
}
