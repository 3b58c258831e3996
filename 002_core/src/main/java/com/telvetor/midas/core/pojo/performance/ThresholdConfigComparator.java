/*
 * Orders ThresholdConfig entries by entry variable, and by entry name only when the entry
 * variables compare equal.
 */
package com.telvetor.midas.core.pojo.performance;

import java.util.Comparator;

public class ThresholdConfigComparator implements Comparator<ThresholdConfig> {
    @Override
    public int compare(ThresholdConfig o1, ThresholdConfig o2) {
        int firstResult = o1.getEntryVariable().compareTo(o2.getEntryVariable());
        return firstResult==0?o1.getEntryName().compareTo(o2.getEntryName()):firstResult;
    }
}
