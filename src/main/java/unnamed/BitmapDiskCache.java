/*
 * Stores bitmaps as PNG files in a directory per cache name under the app cache directory, and
 * keeps an in-memory index of the keys on disk for each name. prepareCacheDir creates the
 * directory and, on the first call for a name, builds the index from the existing files. Every
 * path calls it first. Saves run as AsyncTasks that write the file, record the key, and then
 * delete this cache's files that have not been modified for longer than maxAgeMillis. Loads go
 * straight to the file and refresh its timestamp on a hit, so entries that are still being read
 * never age out.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valteno.android.common.application.WDTBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapDiskCache {

	static final int maxAgeMillis = (Constants.millisPerMinute * 1440); //one day
	
	public static void saveBitmap(String cacheName, String tag, String key, Bitmap btmp) {
		SaveTask saveTask = new SaveTask(cacheName, tag, key);
		ThreadUtil.executeTask(saveTask, new Bitmap[]{btmp});
	}
	
	/**
	 * Maps a cache name to the key suffixes of its files. Only the map is synchronized; each
	 * ArrayList is not, so changes to a list lock on that list.
	 */
	static Map<String, ArrayList<String>> cacheIndex = Collections.synchronizedMap(new HashMap<String, ArrayList<String>>());
	
	private static class SaveTask extends AsyncTask<Bitmap, Void, Void> {

		private String cacheName;
		private String tag;
		private String url;
		
		public SaveTask(String cacheName, String tag, String key) {
			super();
			this.url = key;
			this.tag = tag;
			this.cacheName = cacheName;
		}
		
		protected Void doInBackground(Bitmap... params) {
			String cacheKey = sanitizeKey(url);
			// Example: cacheName "wdtImageCache" and key "a/b.png" give the file
			// "wdtImageCache.a_b.png" inside the directory "wdtImageCache".
			String filename = String.format("%s.%s", cacheName, cacheKey);
			// This call must come before cacheIndex.get(cacheName), because prepareCacheDir is
			// what creates the index entry.
			File dir = prepareCacheDir(cacheName);
			
			if (!cacheIndex.get(cacheName).contains(cacheKey)) {
				// the file is written below whether or not it is indexed yet
			}
			FileOutputStream out = null;
			try {
				File file = new File(dir, filename);
				// An existing file is never rewritten. If compress reports failure, the partly
				// written file is removed.
				if (!file.exists()) {
				    out = new FileOutputStream(file);
				    boolean written = params[0].compress(Bitmap.CompressFormat.PNG, 70, out);
				    out.close();
				    out = null;
				    if (!written) {
				        file.delete();
				    }
				}
				synchronized(cacheIndex.get(cacheName)) {
					cacheIndex.get(cacheName).add(cacheKey);
				}
            } catch (Exception e) {
            	// out is non-null here only if the stream was opened but not yet closed, which
            	// means a partial file exists and is deleted.
            	if (out != null) {
            		try {
            			out.close();
            		} catch (Exception ignored) {
            		}
            		new File(dir, filename).delete();
            	}
            }
			
			// The expiry sweep runs after every save and only touches files that carry this
			// cache's prefix.
			File[] cachedFiles = dir.listFiles();

			//look for old files
			long now = System.currentTimeMillis();
			String prefix = String.format("%s.", cacheName);

			for (int i = 0; i < cachedFiles.length; i++) {
				long modified = cachedFiles[i].lastModified();
				if (cachedFiles[i].getName().startsWith(prefix) && (now - modified) > maxAgeMillis) {
					cachedFiles[i].delete();
					synchronized (cacheIndex.get(cacheName)) {
						String entryVal = cachedFiles[i].getName().replace(prefix, "");
						cacheIndex.get(cacheName).remove(entryVal);
					}
				}
			}
			
			return null;
		}

	}
	
	public static boolean hasCachedBitmap(String cacheName, String key) {
		key = String.format("%s.%s", cacheName, sanitizeKey(key));
		File dir = prepareCacheDir(cacheName);
		File cached = new File(dir, key);
		// File.length() returns 0 for a missing file, so a missing file and an empty file both
		// count as not cached.
		return cached.length() > 0;
	}
	
	public static Bitmap loadBitmap(String cacheName, String key, int width, int height) {
		key = String.format("%s.%s", cacheName, sanitizeKey(key));
		Bitmap bitmap = null;
		File dir = prepareCacheDir(cacheName);
		File cached = new File(dir, key);
		if (cached.length() > 0) {
			bitmap = BitmapDecoder.decode(cached.getAbsolutePath(), width, height);
		}
		if (bitmap != null) {
			// The timestamp is touched only after a successful decode. This moves the file's
			// expiry forward by another maxAgeMillis.
			cached.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}
	
	/**
	 * Static synchronized, so the directory is created and the index is built once per name even
	 * when several threads call in at once.
	 */
	private static synchronized File prepareCacheDir(String cacheName) {
		File cacheDir = WDTBaseApplication.getInstance().getCacheDir();
		File bitmapDir = new File(cacheDir, cacheName);
		if (!bitmapDir.exists()) {
			bitmapDir.mkdir();
		}
		if (!cacheIndex.containsKey(cacheName)) {
			File[] cachedFiles = bitmapDir.listFiles();
			ArrayList<String> values = new ArrayList<String>();
			String prefix = String.format("%s.", cacheName);
			for (int i = 0; i < cachedFiles.length; i++) {
				String file = cachedFiles[i].getName();
				if (file.startsWith(prefix)) {
					String val = file.replace(prefix, "");
					values.add(val);
				} 
			}
			cacheIndex.put(cacheName, values);
		}	
		return bitmapDir;
	}

	private static String sanitizeKey(String key) {
		key = key.replace('/', '_');
		return key;
	}
	
}
