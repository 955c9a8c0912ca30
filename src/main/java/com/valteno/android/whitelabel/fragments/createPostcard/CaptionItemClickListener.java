/*
 * Applies the tapped caption to the postcard. The row's text is read, and the no-caption entry
 * that loadCaptions puts first is stored as null. The list is then hidden, the change is logged
 * and the background is redrawn with the new caption.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wvue.android.hurricane.R;

import unnamed.ResourceCache;

class CaptionItemClickListener implements AdapterView.OnItemClickListener {
  final WHTCreatePostcardFragment fragment;
  CaptionItemClickListener(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    String caption = ((TextView)view.findViewById(R.id.captionItem)).getText().toString();

    // The match is by displayed text against the no-caption string resource.
    if(caption.equals(ResourceCache.getString(R.string.postcardNoCaption))) {
      caption = null;
    }

    fragment.postcardData.setCaption(caption);
    // INVISIBLE keeps the list's space in the layout, unlike the GONE used for the button bar.
    fragment.captionList.setVisibility(View.INVISIBLE);
    fragment.logCaptionChanged();

    fragment.loadBackground(fragment.backgroundView);
  }
}
