/*
 * Applies a loaded image to a list row's ImageView only if the row still shows the same item. The
 * hash given to the loader is compared with the Integer stored in the view's tag.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageUrlLoader.LoadListener;

class JournalistAdapterImageCallback implements LoadListener{
    final WHTCellJournalistFragment.CellJournalistAdapter adapter;

    final ImageView imageView;

    JournalistAdapterImageCallback(WHTCellJournalistFragment.CellJournalistAdapter adapter, ImageView imageView){
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap, String urlHash) {

        // urlHash must be a decimal integer, and the tag a non-null Integer; otherwise this
        // throws.
        int postionHash = Integer.parseInt(urlHash);

        Object o = imageView.getTag();

        int holderHash = (Integer)o;

        // Only apply the bitmap if the view has not been recycled for another position
        if(postionHash == holderHash){
            imageView.setImageBitmap(loadedBitmap);
        }
    }
}
