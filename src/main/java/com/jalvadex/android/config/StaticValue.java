/*
 * Holds mutable screen height and width, starting at 800 by 480.
 */
package com.jalvadex.android.config;

public class StaticValue {
	/**正在使用的屏幕高度*/
	public static int SCREEN_HEIGHT=800;
	
	/**正在使用的屏幕宽度*/
	public static int SCREEN_WIDHT=480;
}
