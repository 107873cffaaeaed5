/*
 * Starts a MediaStoreImageAsyncTask for the URL; when the task's listener fires, the bitmap the
 * task holds is put into the given ImageView. The listener is attached before execute and reads
 * its result from that same task instance.
 */
package com.jalvadex.android.common.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.jalvadex.android.services.IAsyncTaskListener;
import com.jalvadex.android.services.MediaStoreImageAsyncTask;

public class VideoUtils {

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void createVideoThumbnail(String url,final ImageView imageView) {
		final MediaStoreImageAsyncTask mediaStoreImageAsyncTask=new MediaStoreImageAsyncTask();
		mediaStoreImageAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			
			@Override
			public void onReturnAsyncTaskResult() {
				// 获取异步的内容
				Bitmap bitmap = mediaStoreImageAsyncTask.getAsyncTaskResult();
				imageView.setImageBitmap(bitmap);
			}
		});
		mediaStoreImageAsyncTask.execute(url);
	}
}
