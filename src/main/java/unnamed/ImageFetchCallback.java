/*
 * Handles the response to CachedImageLoader's GET request. It decodes the bytes at the loader's
 * size, writes a successful decode to the "wdtImageCache" disk cache, and passes the result to
 * deliver. A failure delivers null.
 */
package unnamed;

import android.graphics.Bitmap;

class ImageFetchCallback implements HttpRequest.ResponseHandler {

	final CachedImageLoader owner;
	
	ImageFetchCallback(CachedImageLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(HttpRequest request, byte[] data) {
		Bitmap result = BitmapDecoder.decode(data, owner.width, owner.height);
		if (result != null) {
			BitmapDiskCache.saveBitmap("wdtImageCache", "debugtag", owner.url, result);
		}
		// The result is delivered even when decoding returned null, so the callback sees null.
		owner.deliver(result);
	}

	@Override
	public void onFailure(HttpRequest request) {
		owner.deliver(null);
	}

}
