/*
 * Constants shared by the report code: display texts, marker tokens delimited by dashes, and enums
 * for layout, chart and date-format choices. It also holds a table of date formatters looked up by
 * enum.
 */
package com.telvetor.midas.core.schedulereport.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Keys
{
    // constant fields
    public static final String logo_text = "Contoso";
    public static final String report_name_text = "ENC Report";
    public static final String corp_text = "Contoso Ltd.";
    public static final String generate_at_text = "Generated at : ";
    
    // xml parameters
    public static final String chart_xml_param = "-----chartXML-----";
    public static final String chart1_xml_param = "-----chart1XML-----";
    public static final String chart2_xml_param = "-----chart2XML-----";
    public static final String chart_type_param = "-----chartType-----";
    public static final String title_param = "-----TITLE-----";
    public static final String table_param = "-----TABLE-----";
    public static final String table1_param = "-----TABLE1-----";
    public static final String table2_param = "-----TABLE2-----";
    public static final String texts_param = "-----TEXTS-----";
    public static final String report_param = "-----REPORT-----";
    
    // reports list parameters
    public static final String devicelist_param = "-----DEVICELIST-----";
    public static final String reportlist_param = "-----REPORTS-----";
    public static final String reportfile_param = "-----REPORTFILE-----";
    public static final String displayname_param = "--displayname--";
    public static final String reportname_param = "--reportname--";
    /**
     * Embeds the reportname and displayname tokens, so replacing both with values gives one HTML
     * option element.
     */
    public static final String dropdown_list_item = "<option value=\"--reportname--\">--displayname--</option>";

    /**
     * Layout types definition
     */
    public enum LayoutTypes {
        CHART_TABLE,
        CHART_CHART_TABLE_TABLE,
        CHART_TEXTS,
        CONDITION_TABLE
    }
    
    /**
     * Chart types definition
     */
    public enum ChartTypes {
        LINE,
        BAR,
        PIE
    }

    // date formats
    public enum DateFormats {
        HOUR_MINUTE,
        DAY_HOUR_MINUTE,
        MONTH_DAY_HOUR_MINUTE,
        YEAR_MONTH_DAY_HOUR_MINUTE,
        HOUR_MINUTE_SECOND,
        DAY_HOUR_MINUTE_SECOND,
        MONTH_DAY_HOUR_MINUTE_SECOND,
        YEAR_MONTH_DAY_HOUR_MINUTE_SECOND
    }
    
    // indexed by DateFormats ordinal
    public static final DateFormat[] FORMATS = {
    	new SimpleDateFormat("HH:mm"),
    	new SimpleDateFormat("dd HH:mm"),
    	new SimpleDateFormat("MM-dd HH:mm"),
    	new SimpleDateFormat("yyyy-MM-dd HH:mm"),
    	new SimpleDateFormat("HH:mm:ss"),
    	new SimpleDateFormat("dd HH:mm:ss"),
    	new SimpleDateFormat("MM-dd HH:mm:ss"),
    	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    };
    
    /**
     * Looks up FORMATS by ordinal, so the array must list one pattern per DateFormats constant in
     * the same order. A new constant without a matching entry throws
     * ArrayIndexOutOfBoundsException. For example, DAY_HOUR_MINUTE has ordinal 1 and gets "dd
     * HH:mm".
     */
    public static DateFormat parseDateFormat(DateFormats fmt) 
    {
    	// Returns the shared formatter itself, so any setting changed on it, such as its time
    	// zone, applies to every later caller.
    	return FORMATS[fmt.ordinal()];
    }
    
    /**
     * Test code
     */
    public static void main(String [] args) {
        // Prints the current time in four of the formats, HOUR_MINUTE twice.
        System.out.println(parseDateFormat(DateFormats.DAY_HOUR_MINUTE_SECOND).format(new Date()));
        System.out.println(parseDateFormat(DateFormats.HOUR_MINUTE).format(new Date()));
        System.out.println(parseDateFormat(DateFormats.YEAR_MONTH_DAY_HOUR_MINUTE_SECOND).format(new Date()));
        System.out.println(parseDateFormat(DateFormats.MONTH_DAY_HOUR_MINUTE).format(new Date()));
        System.out.println(parseDateFormat(DateFormats.HOUR_MINUTE).format(new Date()));
    }
}
