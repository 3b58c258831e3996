package com.telvetor.midas.protocol.soap;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Converts between Date and the xsd:dateTime text of CWMP messages, e.g. "2009-06-30T08:15:00Z" or
 * "2009-06-30T16:15:00.5+08:00"; a time without zone is taken as local time.
 */
public class DateUtil {

	private static DatatypeFactory factory;

	static {
		try {
			factory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static Date parse(String value) throws ParseException {
		try {
			return factory.newXMLGregorianCalendar(value.trim()).toGregorianCalendar().getTime();
		} catch (RuntimeException e) {
			throw new ParseException("not an xsd:dateTime: " + value, 0);
		}
	}

	public static String format(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return factory.newXMLGregorianCalendar(calendar).toXMLFormat();
	}

}
