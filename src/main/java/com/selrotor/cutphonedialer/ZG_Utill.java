/*
 * Holds three public static boolean flags, all false until other code sets them.
 */
package com.selrotor.cutphonedialer;

public class ZG_Utill {
	public static boolean is_log = false;
	public static boolean is_fav = false;
	public static boolean is_contact = false;
}
