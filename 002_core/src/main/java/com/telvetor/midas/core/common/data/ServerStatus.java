package com.telvetor.midas.core.common.data;

public class ServerStatus {
    public final static int NORMAL = 0x0;

    public final static int SYSTEM_BACKUP = 0x1;
    public final static int SYSTEM_RESTORE = 0x2;
    // TODO should check again for thread-safe
    public static int status = NORMAL;// by default, server's status is normal.

}
