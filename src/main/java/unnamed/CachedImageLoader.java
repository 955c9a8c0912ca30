/*
 * Loads one image at a fixed size. The constructor does all the work. On a disk-cache hit under
 * "wdtImageCache", it decodes the file synchronously and calls the callback on the calling thread
 * before the constructor returns. Otherwise it queues a GET request. ImageFetchCallback then
 * decodes and caches the result, and passes it to deliver, which posts a BitmapDelivery. The
 * package-private fields are read by those two helpers.
 */
package unnamed;

import android.graphics.Bitmap;

public class CachedImageLoader {
	
	String url;
	int width;
	int height;
	BitmapCallback listener;
	private RequestQueue requestQueue;
 
	public interface BitmapCallback {
		void onBitmapReady(Bitmap result);
	}
	
	public static boolean isCached(String key) {
		return BitmapDiskCache.hasCachedBitmap("wdtImageCache", key);
	}
	
	public static Bitmap loadCached(String key, int width, int height) {
		return BitmapDiskCache.loadBitmap("wdtImageCache", key, width, height);
	}
	
	private RequestQueue getRequestQueue() {
		// The queue is created lazily, once per loader instance, and only on the remote path.
		if (requestQueue == null) {
			requestQueue = new RequestQueue(1);
		}
		return requestQueue;
	}
	
	public CachedImageLoader(String key, int outputWidth, int outputHeight, BitmapCallback paletCallback) {
		url = key;
		listener = paletCallback;
		width = outputWidth;
		height = outputHeight;
		// The callback must be ready to run at this point: on a cache hit it is called before
		// construction finishes.
		if (isCached(key)) {
			deliverCached();
		} else {
			fetchRemote();
		}
	}
	
	private void deliverCached() {
		Bitmap result = loadCached(url, width, height);
		if (listener != null) {
			listener.onBitmapReady(result);
		}
	}
	
	private void fetchRemote() {
		ImageFetchCallback callback = new ImageFetchCallback(this);
		HttpRequest request = new HttpRequest("GET", url);
		getRequestQueue().enqueue(request, callback);
	}
	
	void deliver(Bitmap result) {
		ThreadUtil.post(new BitmapDelivery(this, result));
	}

	
}
