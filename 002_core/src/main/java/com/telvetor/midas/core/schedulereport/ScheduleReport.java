/*
 * Empty class with no fields or methods; it holds no report logic.
 */
package com.telvetor.midas.core.schedulereport;

public class ScheduleReport {
}
