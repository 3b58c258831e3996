package com.telvetor.midas.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayDivider {

	/**
	 * Splits array into pieces of size elements, in order; the last piece holds the rest.
	 */
	public static List<String[]> dividArray(String[] array, int size) {
		List<String[]> pieces = new ArrayList<String[]>();
		for (int from = 0; from < array.length; from += size) {
			pieces.add(Arrays.copyOfRange(array, from, Math.min(from + size, array.length)));
		}
		return pieces;
	}
}
