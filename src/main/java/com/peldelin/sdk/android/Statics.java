package com.peldelin.sdk.android;

/**
 * Values the host shares with its modules and plug-ins.
 */
public class Statics {
	/**
	 * Fields are null, or false, until the host assigns them.
	 */
	public static String BASE_DOMEN;
	public static String appId;
	public static String appToken;
	public static boolean closeModule = false;
	/**
	 * Position of the action a plug-in chose from its menu; -1 when none is pending.
	 */
	public static int menuPosition = -1;
}
