/*
 * Holds fixed fragment and section indexes, mutable selection indexes, and service base addresses
 * that the static block picks once according to isTestAdddress.
 */
package com.jalvadex.android.common.utils;

/**
 * 定义键值对的常量类
 * 
 * 
 */
public class ConstantValues {
	public static final int HOME_FRAGMENT_INDEX=0;
	public static final int VIDEO_FRAGMENT_INDEX=1;
	public static final int CONSULTATION_FRAGMENT_INDEX=2;
	public static final int FOUND_FRAGMENT_INDEX=3;
	public static final int ACCOUNT_FRAGMENT_INDEX=4;
	public static final int HEALTH_FILE=5;
	public static final int MY_DOCTOR=6;
	public static final int MY_PATIENT=7;
	public static final int FAVORITES_CASE=8;
	public static final int FAVORITES_VIDEO=9;
	public static final int FAVORITES_CONSUTANTS=10;
	public static int ACCOUNT_TABBAR_INDEX=0;//viewpager下标
	public static int GROUPINDEX=0;
	public static int ITEMINDEX=0;
	
	/**
	 * This flag is read only while the class initializes, so changing it later does not switch
	 * NetAddress, ImageURL or IconUrl, which stay as first set.
	 */
	public static boolean isTestAdddress=true;
	public static String NetAddress;
	public static String ImageURL;
	public static String IconUrl;
	
	
	
	static{
		if(isTestAdddress){
			NetAddress="http://www.service.example/WebServices/";
			ImageURL= "http://www.service.example/";
			IconUrl="http://www.service.example/images/WallImages/imagepath/";
		}else{
			NetAddress="http://192.168.199.106/webservices/";
			IconUrl="http://192.168.199.106/images/WallImages/imagepath/";
			ImageURL= "http://192.168.199.106/";
		}
	}
	
}
