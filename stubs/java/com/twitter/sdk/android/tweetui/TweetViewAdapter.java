// Stand-in for the Twitter SDK's timeline adapter (not served): one text row per tweet.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import unnamed.Tweet;

public class TweetViewAdapter extends ArrayAdapter<Tweet> {
    public TweetViewAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void setTweets(List<Tweet> tweets) {
        setNotifyOnChange(false);
        clear();
        if (tweets != null) {
            addAll(tweets);
        }
        notifyDataSetChanged();
    }
}
