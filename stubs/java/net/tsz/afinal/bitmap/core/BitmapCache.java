// Stand-in for afinal's BitmapCache (net.tsz.afinal.bitmap.core), which no registry serves. The app
// only declares a field of this type (MediaStoreImageAsyncTask); this is a plain in-memory LRU cache.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
	private final LruCache<String, Bitmap> memory;

	/** A cache holding up to 1/8 of the heap. */
	public BitmapCache() {
		this((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
	}

	public BitmapCache(int maxBytes) {
		memory = new LruCache<String, Bitmap>(Math.max(1, maxBytes)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memory.put(key, bitmap);
		}
	}

	public Bitmap get(String key) {
		return key == null ? null : memory.get(key);
	}

	public void remove(String key) {
		if (key != null) {
			memory.remove(key);
		}
	}

	public void clear() {
		memory.evictAll();
	}
}
