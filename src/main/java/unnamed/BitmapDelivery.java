/*
 * Runnable that hands one bitmap, possibly null, to a CachedImageLoader's callback, reading the
 * listener when it runs rather than when it is built.
 */
package unnamed;

import android.graphics.Bitmap;

class BitmapDelivery implements Runnable {

	final CachedImageLoader owner;
	final Bitmap bitmap;
	
	BitmapDelivery(CachedImageLoader owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.onBitmapReady(bitmap);
		}
	}

}
