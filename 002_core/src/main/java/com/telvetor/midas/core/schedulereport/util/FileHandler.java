/*
 * Static helpers that read a whole file into a string, write a string to a file, and make a name
 * for temporary files. Read and write go through a FileChannel and close the channel and stream in
 * a finally block, printing close errors instead of throwing them.
 */
package com.telvetor.midas.core.schedulereport.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Suppose to be an utility class helping read/write file
 * Please make sure all methods in Class are static
 * 
 */
public class FileHandler
{
    /* USING BYTEBUFFER */
    public static String read(String filepath) throws IOException
    {
        StringBuffer strBuffer = null;    
        
        FileInputStream fis = null;
        FileChannel fc = null;
        try
        {    
            fis = new FileInputStream(new File(filepath));
            fc = fis.getChannel();
            
            // The buffer is sized to the whole file, so a single read normally fills it. Bytes
            // become text with the platform default charset.
            int size = (int)fc.size(); 
            ByteBuffer buffer = ByteBuffer.allocate(size);
            strBuffer = new StringBuffer(size);

            while(fc.read(buffer) > 0)
            {
                strBuffer.append(new String(((ByteBuffer) buffer.flip()).array()));
                buffer.clear();
            }
        }
        catch(FileNotFoundException ex)
        {
            throw ex;
        }
        catch(IOException ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
               fc.close();
               fis.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if(strBuffer != null)
            return strBuffer.toString();
        else
            return "";
    }
    
    public static boolean write(String filepath, String content) throws IOException
    {
        // Failures leave by exception, so a returned value is always true.
        boolean flag = true;

        FileOutputStream fos = null;
        FileChannel fc = null;
        try
        {    
            // FileOutputStream replaces any existing content, and the string is encoded with the
            // platform default charset.
            fos = new FileOutputStream(new File(filepath));
            fc = fos.getChannel();
            fc.write(ByteBuffer.wrap(content.getBytes()));
        }
        catch(FileNotFoundException ex)
        {
            flag = false;
            throw ex;
        }
        catch(IOException ex)
        {
            flag = false;
            throw ex;
        }
        finally
        {
            try
            {
               fc.close();
               fos.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * Returns a dumb temporary file name for passing to other layer
     * 
     * @return a dumb temporary file name
     */
    public static String getTemporaryFileName()
    {
        long time = System.currentTimeMillis();
        int random = (int)(Math.random() * 1000000D);
        
        // The name is the current time in milliseconds, an underscore and a number from 0 to
        // 999999. Two calls in the same millisecond differ only by that number.
        return String.valueOf(time)+"_"+String.valueOf(random);
    }
}
