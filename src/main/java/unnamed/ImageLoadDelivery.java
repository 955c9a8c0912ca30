/*
 * Runnable posted by LoaderTask that passes the bitmap, or null, and the task's key to the
 * listener. The key is null when loadImage was called without an identifier.
 */
package unnamed;

import android.graphics.Bitmap;

class ImageLoadDelivery implements Runnable {

	final ImageUrlLoader.LoaderTask owner;
	final Bitmap bitmap;
	
	ImageLoadDelivery(ImageUrlLoader.LoaderTask loaderTask, Bitmap bitmap) {
		this.owner = loaderTask;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.onBitmapLoaded(bitmap, owner.key);
		}
	}

}
