package com.telvetor.midas.web.common;

public class ConstantInfo {
	/**
	 * Boxed Byte values. Compare them with equals, since == only matches when both sides come from
	 * the Byte cache.
	 */
	public final static Byte APP_STATE_NOT_DOWNLOAD = 0X01;
	public final static Byte APP_STATE_NOTEINSTALLED= 0x02;
	public final static Byte APP_STATE_INSTALLED= 0X03;
	public final static Byte APP_STATE_START = 0x04;
	/**
	 * SHOW_* reuse the values 1 to 3 of APP_STATE_*, so a value alone does not tell which group it
	 * came from.
	 */
	public final static Byte SHOW_INSTALLED= 0x01;
	public final static Byte SHOW_AVAILABLE = 0x02;
	public final static Byte SHOW_ALL= 0x03;
	
	/**
	 * <code>MESSAGES_KEY</code>, a constant key for saving success messages in session.
	 */
    public static final String MESSAGES_KEY = "successMessages";
    
    /**
     * <code>ERRORS_KEY</code>, a constant key for saving errors in session.
     */
    public static final String ERRORS_KEY = "errors";
    
    /**
     * <code>OTV</code>, a constant key for the otv view id.
     */
    public static final String OTV = "otv";
    
    /**
     * <code>DEVICEVIEW</code>, a constant key for the deviceview view id.
     */
    public static final String DEVICEVIEW = "deviceview";
    
    /**
     * <code>GROUPVIEW</code>, a constant key for the groupview view id.
     */
    public static final String GROUPVIEW = "groupview";
}
