/*
 * Holds app-wide values: storage folder paths, a heap size of 6*1024*1024 = 6,291,456 bytes, and
 * screen size fields that stay 0 until assigned.
 */
package cn.synerex.readook.utils;

public class Constant {

	public static int screenW  ;
	public static int screenH  ;
	public static final String VMAG_FOLDER_PATH ="/MDCEbook/magazine/" ;
	public static final String VMAG_COVER_PATH =  "/MDCEbook/img";
	public static final int CWJ_HEAP_SIZE = 6*1024*1024;
	public static final String channel = "2";
	public static final String version = "4.01";
	public static final int theme_count =22;

}
