/*
 * Holds result codes as strings and two folders under the external storage root; the folder paths
 * are computed once, when the class loads.
 */
package com.jalvadex.android.common.imageloader;

import android.os.Environment;

public class ConstantUtil {
	// 根据返回状态码定义的变量

	public static final String RESULT_FAIL = "-1";

	public static final String RESULT_SUCCESS = "1";

	public final static String APP_PIC_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/ydd/pic/";

	public final static String APP_FILE_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/ydd/file/";

}
