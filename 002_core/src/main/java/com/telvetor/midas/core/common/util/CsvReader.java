package com.telvetor.midas.core.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma-separated records; a field in double quotes may hold commas, line breaks and
 * doubled quotes. Empty lines are skipped.
 */
public class CsvReader {

	private BufferedReader reader;
	private List<String> values = new ArrayList<String>();

	public CsvReader(InputStream input, Charset charset) {
		reader = new BufferedReader(new InputStreamReader(input, charset));
	}

	/**
	 * Reads the next record; false at the end of the input.
	 */
	public boolean readRecord() throws IOException {
		values.clear();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		int c;
		while ((c = reader.read()) != -1) {
			if (quoted) {
				if (c != '"') {
					field.append((char) c);
				} else {
					reader.mark(1);
					if (reader.read() == '"') {
						field.append('"');
					} else {
						reader.reset();
						quoted = false;
					}
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				values.add(field.toString());
				field.setLength(0);
			} else if (c == '\r' || c == '\n') {
				if (values.isEmpty() && field.length() == 0) {
					continue;
				}
				break;
			} else {
				field.append((char) c);
			}
		}
		if (c == -1 && values.isEmpty() && field.length() == 0) {
			return false;
		}
		values.add(field.toString());
		return true;
	}

	/**
	 * The column of the current record; "" past its last column.
	 */
	public String get(int column) {
		return column < values.size() ? values.get(column) : "";
	}

	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			// nothing left to read
		}
	}
}
