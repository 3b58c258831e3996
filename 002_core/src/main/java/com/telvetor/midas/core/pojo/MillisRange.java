package com.telvetor.midas.core.pojo;

/**
 * A time span in epoch milliseconds, from start to end.
 */
public class MillisRange {

	private long start;
	private long end;

	public MillisRange(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
