package com.telvetor.midas.core.common.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class DataUtil {
    /**
     * This shared formatter is limited to one fraction digit, and formatFloat depends on that
     * limit. It uses the default locale for both format and parse.
     */
    private static final NumberFormat nf = NumberFormat.getNumberInstance();
    static {
        nf.setMaximumFractionDigits(1);
    }
    /**
     * Calculate the percentage in tenths of a percent, rounded
     * 
     * @param total the total value
     * @param item the number of items to be calculated
     * @return the percentage value multiplied by 10
     */
    public static int getPercentage(long total, long item) {
        // (item/total) * 100000 / 100 = (item/total) * 100 * 10
        int result = Math.round((float)item / total * 100000 / 100);
        // With total 3 and item 1 the result is 333, read as 33.3%. With total 0 the float
        // division gives Infinity, which rounds to Integer.MAX_VALUE, or NaN when item is also 0,
        // which rounds to 0.
        return result;
    }
    /**
     * Calculate the actual percentage
     * 
     * @param total the total value
     * @param item the number of items to be calculated
     * @return the actual percentage value with one decimal digit
     */
    public static float getActualPercentage(long total, long item) {
        // For example, 333 becomes 33.3f, and formatting then trims float noise back to one digit.
        return formatFloat(getPercentage(total, item) / 10f);
    }

    /**
     * Retruns the Float value with the prefered precision
     * @param f the value to format
     * @return the value limited to one fraction digit, or 0 if parsing fails
     */
    public static synchronized float formatFloat(float f) {
        float ret = 0;
        try {
            // Formatting to one fraction digit and parsing back rounds the value, half-even by
            // default: 12.345f becomes 12.3. A parse failure leaves 0.
            ret = nf.parse(nf.format(f)).floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * Gets the decimal format of # according to the precision
     * @param precision the precision value
     * @return the decimal format
     */
    public static String getDecimalFormat(int precision) {
        StringBuffer patternBuffer = new StringBuffer();
        // precision 2 gives ##0.00. Zero or a negative precision gives ##0 with no decimal point.
        patternBuffer.append("##0");
        if (precision > 0) {
            patternBuffer.append(".");
            for(int i=0; i<precision; i++) {
                patternBuffer.append("0");
            }
        }
        return patternBuffer.toString();
    }

    /**
     * Gets the string format value of the double value
     * @param d the double value
     * @param precision the required precision
     * @return the string value of the double value
     */
    static public String formatDouble(double d, int precision) {
        // DecimalFormat rounds half-even: formatDouble(2.5, 0) is "2" and formatDouble(3.14159, 2)
        // is "3.14".
        DecimalFormat df = new DecimalFormat(getDecimalFormat(precision));
        return df.format(d);
    }
}
