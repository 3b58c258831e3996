/*
 * Copies a firmware file from a source path to a destination path through NIO file channels, and
 * deletes a firmware file. Each outcome is reported as an int code: 0 for success, 11 when the
 * copy throws and 13 when the delete fails or throws.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Manager class of Firmware upgrade
 */
public class ZldFirmwareManage {

    /** Add the Firmware file */
    protected int addZldFirmware(String desfileName, String srcfileName) {
        // Both streams are opened in try-with-resources, so they are closed even when the copy
        // throws. A missing source or an unwritable destination lands in the catch and yields 11.
        try (
                // 定义源文件
                FileInputStream in = new FileInputStream(new File(srcfileName));
                // 定义目标文件
                FileOutputStream out = new FileOutputStream(new File(desfileName))) {
            FileChannel fcIn = in.getChannel();
            FileChannel fcOut = out.getChannel();
            // 开始读取和写入
            ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
            while (true) {
                int bytesRead = fcIn.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                buffer.flip();
                fcOut.write(buffer);
                buffer.clear();
            }
            in.close();
            out.close();
            return 0;
        } catch (Exception e) {
            return 11;
        }
    }

    /** Delete a Firmware file */
    protected int deleteZldFirmware(String desfileName) {
        try {
            File df = new File(desfileName);
            // File.delete returns false instead of throwing when the file is absent, so a missing
            // file also gives 13.
            if (df.delete()) {
                return 0;
            } else {
                return 13;
            }

        } catch (Exception e) {
            return 13;
        }
    }
}
