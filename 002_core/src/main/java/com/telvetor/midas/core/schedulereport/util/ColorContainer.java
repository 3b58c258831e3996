/*
 * Hands out chart colors as RGB ints from a static palette that callers replace through the
 * setters, plus two fixed palettes with their own getters. The settable palette is shared by every
 * caller in the JVM and stays null until setColors, setHTMLColors or setDefalutColors runs. One of
 * those must therefore come before getColor or getHTMLColorStr.
 */
package com.telvetor.midas.core.schedulereport.util;

import java.util.Iterator;
import java.util.List;

public class ColorContainer
{
    private static int[] colors = null;

    /**
     * Index 0 alone maps to entry 0, and other indexes cycle through entries 1 to length-1. With
     * 30 entries, index 29 gives entry 29 and index 30 gives entry 1.
     */
    public static int getColor(int index)
    {
        if(0==index)
            return colors[0];
        return colors[index % (colors.length - 1) == 0 ? (colors.length - 1) : (index % (colors.length - 1))];
    }

    public static String getHTMLColorStr(int index)
    {
        String colorStr = null;

        if(0==index)
            colorStr = Integer.toHexString(colors[0]);

        else
            colorStr = Integer.toHexString(colors[index % (colors.length - 1) == 0 ? (colors.length - 1) : (index % (colors.length - 1))]);

        // Pads the hex digits to six with leading zeros, so 0xff becomes "#0000ff".
        int length = colorStr.length();
        for(int i=0; i<6-length; i++)
            colorStr = "0" + colorStr;

        return "#" + colorStr;
    }

    public static void setDefalutColors()
    {
        colors = defalutColors;
    }

    public static void setColors(List<Integer> iColors)
    {
        // A null list falls back to the default palette; otherwise the list is copied in order
        // into a new array that replaces the current palette.
        if(iColors != null)
        {
            int i = iColors.size();
            colors = new int[i];

            int j=0;
            Iterator<Integer> iter = iColors.iterator();
            while(iter.hasNext())
            {
                colors[j] = iter.next();
                j++;
            }
        }
        else
            colors = defalutColors;
    }

    public static void setHTMLColors(List<String> iColors)
    {
        if(iColors != null)
        {
            int i = iColors.size();
            colors = new int[i];

            int j=0;
            String temp = "";
            Iterator<String> iter = iColors.iterator();
            while(iter.hasNext())
            {
                temp = iter.next().trim();
                // Drops everything up to and including the first '#', so "#ff8c00" and "ff8c00"
                // both parse as 0xff8c00. Text that is not hex throws NumberFormatException.
                if(temp.indexOf("#") != -1)
                    temp = temp.substring(temp.indexOf("#") + 1, temp.length());

                colors[j] = Integer.parseInt(temp, 16);
                j++;
            }
        }
        else
            colors = defalutColors;
    }

    
    
    // default colors...
    private static int[] defalutColors = {
                                    0xcd,0xff8c00,0x9932cc,0x8b0000,0xe9967a,
                                    0x8fbc8f,0x483d8b,0x2f4f4f,0x00ced1,0x8420d3,
                                    0xff1493,0x00bfff,0x696969,0x228b22,0xdfafdc,
                                    0xffd700,0x808080,0xadff2f,0xcd5c5c,0x4b0082,
                                    0xf0e68c,0x7cfc00,0xadd8e6,0xf08080,0xe0ffff,
                                    0x778899,0xff00ff,0xffe4e1,0xff4500,0xffff00
    };

    private static int[] colors2 = {
        0xcd,0xff8c00,0x9932cc,0x8b0000,0xe9967a,
        0x8fbc8f,0x483d8b,0x2f4f4f,0x00ced1,0x8420d3,
        0xff1493,0x00bfff,0x696969,0x228b22,0xdcdcdc,
        0xffd700,0x00ff00,0xadff2f,0xcd5c5c,0x4b0082,
        0xf0e68c,0x7cfc00,0xadd8e6,0xf08080,0x99cc33,
        0x778899,0xff9933,0x99ccff,0xff4500,0xffff00
    };

    /**
     * Same cycling rule as getColor, over a fixed table that the setters never change.
     */
    public static int getColor2(int index)
    {
        if(0==index)
            return colors2[0];
        return colors2[index % (colors2.length - 1) == 0 ? (colors2.length - 1) : (index % (colors2.length - 1))];
    }

    private static int[] colors3 = {
        0xff0000,
        0x00ff00,
        0x0000ff,
        0x0ff0ff,
        0xffff00,
        0xaaaaaa,
    };

    public static int getColor3(int index)
    {
        if(0==index)
            return colors3[0];
        return colors3[index % (colors3.length - 1) == 0 ? (colors3.length - 1) : (index % (colors3.length - 1))];
    }

    public static int getColorInfo(){
    	// Reports -1 while no palette has been set, otherwise the number of entries.
    	int length = -1;
		if(colors!=null){
			length = colors.length; 
		}
    	return length;
    }
}
