/*
 * Item click listener for the photo tab's caption list: the tapped entry becomes the caption, the
 * list hides, the change button appears and caption analytics are sent.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wvue.android.hurricane.R;

import unnamed.ResourceCache;

class CaptionItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoTabFragment photoTab;

    CaptionItemClickListener(PhotoTabFragment photoTab) {
        this.photoTab = photoTab;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TextView textView = (TextView)view.findViewById(R.id.captionItem);
        String text = textView.getText().toString();
        // The no-caption entry becomes null, which the TextView shows as empty text, so getCaption
        // later returns an empty string.
        if (text.equals(ResourceCache.getString(R.string.postcardNoCaption))) text = null;
        photoTab.captionText.setText(text);
        photoTab.captionText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        photoTab.captionList.setVisibility(View.INVISIBLE);

        photoTab.changeCaptionButton.setVisibility(View.VISIBLE);
        photoTab.captionChanged = true;

        photoTab.sendCaptionChanged();
        SocialWeatherDelegate.sendTabEvent("Change Photo", photoTab.getCaption(), photoTab.captionChanged);
    }
}
