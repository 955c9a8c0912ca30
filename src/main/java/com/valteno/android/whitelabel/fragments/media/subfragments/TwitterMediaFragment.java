/*
 * Media sub-fragment that lists tweets in a ListView and manages the Twitter login button and the
 * install-app prompt. bindItem stores the TwitterFeed and passes it to the base section logic, and
 * refreshAdapterLayout hands the models it receives to the adapter created in onActivityCreated.
 * refreshLoginState runs once when the activity is created and again from LoginObserver whenever
 * TwitterSessionManager notifies with a logged-in session. On the first run it finds the login
 * button, shares it with the session manager and registers the observer; later runs only update
 * visibility. onResume refreshes the bound feed.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.tweetui.TweetViewAdapter;
import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.wvue.android.hurricane.R;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.TwitterFeed;
import unnamed.TwitterSessionManager;

public class TwitterMediaFragment extends MediaSubFragment {

    /**
     * Found on the first refreshLoginState call; while it is null, the observer has not been
     * registered yet.
     */
    private TwitterLoginButton mLoginButton;

    private TweetViewAdapter mAdapter;
    private TwitterFeed mTwitterFeed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_twitter, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup list view
        final ListView listView = (ListView) getView().findViewById(android.R.id.list);
        // The adapter is created only once the view exists; refreshAdapterLayout relies on it
        // having been set.
        mAdapter = new TweetViewAdapter(getActivity());
        listView.setAdapter(mAdapter);

        refreshLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until bindItem has run, so a resume before binding skips the refresh.
        if (mTwitterFeed != null) {
            mTwitterFeed.refresh();
        }
    }

    final void refreshLoginState() {
        // Registration happens once per fragment instance, because mLoginButton stays set
        // afterwards and later calls go straight to the visibility update.
        if (mLoginButton == null) {
            mLoginButton = (TwitterLoginButton) getView().findViewById(R.id.twitterLoginButton);
            // Share the login button reference
            TwitterSessionManager.getInstance().setLoginButton(mLoginButton);

            // Refresh view on update
            final TwitterSessionManager loginManager = TwitterSessionManager.getInstance();
            loginManager.addObserver(new LoginObserver(this, loginManager));
        }

        final boolean isLoggedIn = TwitterSessionManager.getInstance().isLoggedIn();

        // Logged-in users see no login button; logged-out users see it.
        mLoginButton.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);

        final View fragmentView = getView();
        // The prompt view is optional in the layout; if it is absent, only the button is updated.
        final View installAppView = fragmentView != null ? fragmentView.findViewById(R.id.installAppPrompt) : null;
        if (installAppView != null) {
            final boolean isAppInstalled = ActivityNavigator.isAppInstalled("com.twitter.android");

            // The prompt shows only when the Twitter app is absent and no session exists:
            // installed=false and loggedIn=false give VISIBLE, and either being true gives GONE.
            installAppView.setVisibility((isAppInstalled || isLoggedIn) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onItemClicked(int position) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void refreshHorizontalScrollLayout(List<?> models) {
    }

    @Override
    protected void refreshAdapterLayout(List<?> models) {
        // The raw List cast skips the element-type check, so the models passed here are taken to
        // be tweets.
        mAdapter.setTweets((List) models);
    }

    @Override
    protected void refreshCustomBlockLayout(List<?> models) {
    }

    @Override
    public void bindItem(Object dataItem, String sectionTitle, String source) {
        // Throws ClassCastException if dataItem is not a TwitterFeed.
        mTwitterFeed = (TwitterFeed) dataItem;

        super.bindSection(sectionTitle, source, mTwitterFeed);
    }

    @Override
    public View.OnClickListener getClickListener() {
        // This section supplies no click listener.
        return null;
    }
}
