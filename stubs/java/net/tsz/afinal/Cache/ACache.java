// Stand-in for afinal's ACache (net.tsz.afinal.Cache), which no registry serves. A string cache on disk:
// one file per key (MD5 of the key) under getCacheDir()/name, holding "<expiry millis or 0>\n<value>".
package net.tsz.afinal.Cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context ctx, String name) {
		return new ACache(new File(ctx.getCacheDir(), name));
	}

	/** The value, or null when absent, expired or unreadable. */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			String s = out.toString("UTF-8");
			int nl = s.indexOf('\n');
			long expiry = Long.parseLong(s.substring(0, nl));
			if (expiry > 0 && System.currentTimeMillis() > expiry) {
				f.delete();
				return null;
			}
			return s.substring(nl + 1);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Stores without expiry; a null value removes the key. */
	public void put(String key, String value) {
		write(key, value, 0);
	}

	/** Stores for saveTimeSeconds; a null value removes the key. */
	public void put(String key, String value, int saveTimeSeconds) {
		write(key, value, System.currentTimeMillis() + saveTimeSeconds * 1000L);
	}

	private void write(String key, String value, long expiry) {
		File f = file(key);
		if (value == null) {
			f.delete();
			return;
		}
		try {
			// No size or count limit is kept here; ACache removes files once its size cap is
			// passed.
			dir.mkdirs();
			File tmp = File.createTempFile("put", ".tmp", dir);
			OutputStream os = new FileOutputStream(tmp);
			try {
				os.write((expiry + "\n" + value).getBytes("UTF-8"));
			} finally {
				os.close();
			}
			if (!tmp.renameTo(f)) {
				f.delete();
				if (!tmp.renameTo(f)) {
					tmp.delete();
				}
			}
		} catch (IOException e) {
			// a cache: losing a write is fine
		}
	}

	private File file(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return new File(dir, sb.toString());
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
