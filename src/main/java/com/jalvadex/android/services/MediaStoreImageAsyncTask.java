/*
 * Builds a thumbnail bitmap for a video file path on a background thread. It first checks the
 * FileUtils cache, otherwise grabs a frame with MediaMetadataRetriever, shrinks it to 300x300 and
 * saves it back to the cache. The result is not passed to the listener: onPostExecute stores it in
 * a field and then notifies the listener, which must call getAsyncTaskResult to read it. The
 * listener has to be set before the task completes.
 */
package com.jalvadex.android.services;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.jalvadex.android.common.utils.FileUtils;

import java.util.HashMap;

import net.tsz.afinal.bitmap.core.BitmapCache;

public class MediaStoreImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {

	private Bitmap taskResult;

	private BitmapCache mImageCache;

	private IAsyncTaskListener onAsyncTaskListener; // 返回结果的回调接口

	@SuppressLint("NewApi")
	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used, as both the cache key and the video path.
		Bitmap bitmap = FileUtils.getBitmapFormCache(params[0].toString());

		if (bitmap == null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// On Ice Cream Sandwich and later the header-map overload is used, with no
					// headers.
					retriever.setDataSource(params[0], new HashMap<String, String>());
				} else {
					retriever.setDataSource(params[0]);
				}

				// 取得视频的帧
				bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException ex) {
			} catch (RuntimeException ex) {
			} finally {
				// Release runs even when reading the frame fails, and its own errors (an IOException
				// on newer SDKs) are swallowed so a null bitmap is returned.
				try {
					retriever.release();
				} catch (Exception ex) {
				}
			}

			// The kind is always MICRO_KIND, so in practice only a missing frame skips this step.
			if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
				// OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the 300x300 result
				// may be used from here on.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				FileUtils.saveBitmapToCache(params[0], bitmap);
			}

		}
		return bitmap;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		taskResult = result;
		if (onAsyncTaskListener != null) {
			onAsyncTaskListener.onReturnAsyncTaskResult();
		}
	}

	public void setOnDownDatasListener(IAsyncTaskListener listener) {
		this.onAsyncTaskListener = listener;
	}

	public Bitmap getAsyncTaskResult() {
		return taskResult;
	}
}
