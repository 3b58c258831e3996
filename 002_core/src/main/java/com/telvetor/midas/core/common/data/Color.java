package com.telvetor.midas.core.common.data;

/**
 *
 * A pre-defined list of colors for uses in charts and other places
 * where specific colors are not specified
 *
 */
public class Color {
   /**
	 * The colors
	 */
	public static final String[]  colors = {
		"ff0000",
		"006633",
		"ffe900",
		"0099ff",
		"ae00ae",
		"ff5603",
		"669999",
		"996633",
		"ff9900",
		"660000",
		"3300cc",
		"00a200",
		"cc3300",
		"39597f",
		"e86f46",
		"cccc66",
		"99cc99",
		"cccccc",
		"999900",
		"fce100",
		"336699",
		"669933",
		"993399",
		"00ffff",
		"00529b",
		"999966",
		"89cad7",
		"98a6bb",
		"ffde2f",
		"4e5057",
		"003366",
		"99ff00",
		"cc3366",
		"69c1ff",
		"ba6ccf",
		"ffef01",
		"ffcd76",
		"2c55b1",
		"2d9ca3",
		"4445d5",
		"1741ff",
		"00ff33",
		"ffccff",
		"574c1f",
		"ddb38b",
		"91aecc",
		"33ccff",
		"e09c5e",
		"f9c51a",
		"447acc",
		"0066ff",
		"99cc99",
		"ffcc00",
		"bf2801",
		"7899f9",
		"a6a6a6",
		"5081ba",
		"24b84e",
		"5baa0e",
		"f8741c"
    };


}
