/*
 * Loads images on a static executor shared by all instances. Each LoaderTask first tries the disk
 * cache named after this loader's label and keyed by the URL. On a miss it follows at most one
 * redirect with a HEAD request, downloads and decodes the image, and saves a successful decode.
 * The result is posted to the main handler as an ImageLoadDelivery. The task holds the loader only
 * weakly and copies its size when created.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads remote images, using the disk cache when possible.
 */
public class ImageUrlLoader {

	/**
	 * Target dimensions passed to BitmapDecoder. The constructor sets both to 0.
	 */
	class Size {
		public int width;
		public int height;
		public Size(int w, int h) {
			width = w;
			height = h;
		}
	}
	
	static class LoaderTask implements Runnable {
		/**
		 * The task does not keep the loader alive. If the loader is collected before run, the task
		 * does nothing and the listener is never called.
		 */
		private WeakReference<ImageUrlLoader> ownerRef;
		private String url;
		private int width;
		private int height;
		LoadListener listener;
		String key;

		public LoaderTask(ImageUrlLoader owner, LoadListener listener, String url, String key) {
			this.ownerRef = new WeakReference<ImageUrlLoader>(owner);
			this.listener = listener;
			this.url = url;
			this.key = key;
			// The size is copied when the task is created, so later changes to size do not affect
			// tasks already queued.
			this.width = owner.size.width;
			this.height = owner.size.height;
		}

		@Override
		public void run() {
			ImageUrlLoader owner = this.ownerRef.get();
			if (owner != null && this.url != null) {
				// The label is used as the cache name and the URL as the key, so each label gets
				// its own cache directory.
				Bitmap low = BitmapDiskCache.loadBitmap(owner.baseUrl, this.url, this.width, this.height);
				Bitmap btmp = low;
				if (low == null) {
					btmp = owner.downloadBitmap(this.url);
					if (btmp != null) {
						BitmapDiskCache.saveBitmap(owner.baseUrl, "debugtag", this.url, btmp);
					}
				}
				// The result is posted even when null, so the listener also learns about failures.
				ThreadUtil.getMainHandler().post(new ImageLoadDelivery(this, btmp));
			}
		}		
	}
	
	public interface LoadListener {
		void onBitmapLoaded(Bitmap result, String key);
	}
	
	private Size size;
	private String baseUrl;
	
	private static TaskExecutor loadExecutor = new TaskExecutor(2);
	
	/**
	 * Overwritten on each loadImage call. Delivery uses the listener captured by each task, not
	 * this field.
	 */
	private LoadListener listener = null;
	
	public ImageUrlLoader(String label) {
		this.baseUrl = label;
		size = new Size(0,0);
	}
	
	public void loadImage(String url, LoadListener listener) {
		this.listener = listener;
		// With a null listener, nothing is scheduled.
		if (listener != null && size != null) {
			LoaderTask task = new LoaderTask(this, listener, url, null);
			loadExecutor.execute(task);
		}
	}
	
	public void loadImage(String url, String identifier, LoadListener listener) {
		this.listener = listener;
		if (listener != null && size != null) {
			LoaderTask task = new LoaderTask(this, listener, url, identifier);
			loadExecutor.execute(task);
		}
	}

	/**
	 * Follows a single 301, 302 or 303 redirect using a HEAD request. The original URL is
	 * kept if there is no redirect or the request fails.
	 * @param url				original request
	 * @return					URL after applying redirects
	 */
	private static String resolveRedirect(String url) {
		
        String location = url;
        
        try {

			URL originUrl = new URL(url);
	        HttpURLConnection connection = (HttpURLConnection) originUrl.openConnection();
	        connection.setRequestMethod("HEAD");
	        // Automatic following is turned off so the 3xx response and its Location header can be
	        // read here.
	        connection.setInstanceFollowRedirects(false);
	        connection.setRequestProperty("Accept-Encoding", "*");
	        int code = connection.getResponseCode();
	        if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_SEE_OTHER) {
	            String redirectedUrl = connection.getHeaderField("Location");
	            if (redirectedUrl != null) {
	                location = new URL(originUrl, redirectedUrl).toString();
	            }
	        }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return location;
	}
	
	private Bitmap downloadBitmap(String url) {
		Bitmap result = null;
		InputStream in = null;
		BufferedInputStream bin = null;
		try {
			String afterRedirects = resolveRedirect(url);
			// The GET is sent to the resolved URL. Any further redirects follow
			// HttpURLConnection's default policy.
			HttpURLConnection connection = (HttpURLConnection) new URL(afterRedirects).openConnection();
			connection.connect();
			in = connection.getInputStream();
			bin = new BufferedInputStream(in);
			result = BitmapDecoder.decode(bin, size.width, size.height);
		} catch (MalformedURLException e) {
			// Errors are logged and the result stays null, which the caller treats as a failed
			// download.
			AppLogger.logError("WDTSimpleImageFromUrlDownloader", "Bad URL. Error: " + e.getLocalizedMessage());
		} catch (IOException e) {
			AppLogger.logError("WDTSimpleImageFromUrlDownloader", "Could not get remote image. Error: " + e.getLocalizedMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (bin != null) {
					bin.close();
				}
			} catch (IOException e) {
				AppLogger.logError("WDTImageFromUrlDownloadAndCacheManager", "Error closing stream.");
			}
		}			
		return result;
	}
}
