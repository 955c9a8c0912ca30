/*
 * Shows the posts of a Facebook feed in one of three display types: a list backed by an adapter, a
 * block of up to three posts, or a horizontal row of up to five. bindItem stores the feed,
 * onCreateView builds the layout for the display type, and the refresh methods rebuild the views
 * from a list of posts. All pictures load through one ImageUrlLoader, and each callback keeps the
 * URL it asked for and ignores a bitmap reported for another. A tap on a post opens its link in a
 * web fragment added over the full screen layout.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.valteno.android.whitelabel.fragments.media.WHTMediaFragment;
import com.valteno.android.whitelabel.fragments.web.WHTSimpleWebFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.FacebookFeed;
import unnamed.FacebookLogin;
import unnamed.FacebookPost;
import unnamed.ImageUrlLoader;

/**
 * Media section showing a Facebook feed as a list, a block or a horizontal scroll,
 * with a login button that is hidden once the user is logged in.
 */
public class FacebookFragment extends MediaSubFragment {

    /**
     * Binds each FacebookPost to a reused row view; it reaches the fragment only through a weak
     * reference, to format the post's age and to use its image loader.
     */
    static class FacebookAdapter extends ArrayAdapter<FacebookPost> {

        /**
         * Holds the row's child views so a recycled row skips the findViewById lookups.
         */
        private static class ViewHolder{
            TextView userNameView;
            TextView postTextView;
            TextView durationView;
            TextView likeCountView;
            ImageView userImageView;
            ImageView postImageView;
        }

        private WeakReference<FacebookFragment> activityRef;

        private LayoutInflater inflater;

        private int itemLayoutRes = 0;

        public FacebookAdapter(FacebookFragment f, int res,List<FacebookPost> objects) {
            super(f.getActivity(), res, objects);
            this.activityRef = new WeakReference<FacebookFragment>(f);
            this.inflater = (LayoutInflater) f.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemLayoutRes = res;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row looks up its children once and keeps them in a holder stored as the view's
            // tag.
            if(convertView == null){
                holder = new ViewHolder();

                convertView = inflater.inflate(itemLayoutRes,parent,false);
                holder.userNameView = (TextView)convertView.findViewById(R.id.fromUserNameTextView);
                holder.postTextView = (TextView)convertView.findViewById(R.id.postText);
                holder.durationView = (TextView)convertView.findViewById(R.id.durationSincePosting);
                holder.userImageView = (ImageView)convertView.findViewById(R.id.fromUserImageView);
                holder.postImageView = (ImageView)convertView.findViewById(R.id.postImageView);
                holder.likeCountView = (TextView)convertView.findViewById(R.id.likeCount);
                convertView.setTag(holder);

            }
            else{
                // A recycled row still shows the previous post's pictures, so both are cleared
                // before new loads start; without this the old picture stays until the new one
                // arrives.
                holder = (ViewHolder)convertView.getTag();
                holder.userImageView.setImageBitmap(null);
                holder.postImageView.setImageBitmap(null);
            }

            FacebookPost post = getItem(position);
            // The fragment supplies the age text and the shared image loader.
            FacebookFragment f = activityRef.get();

            holder.userNameView.setText(post.getFromName());
            holder.postTextView.setText(post.getMessage());
            holder.durationView.setText(f.formatTimeAgo(post.getCreatedTime().getTime()));
            // Concatenating with an empty string turns the count into text, so setText does not
            // take the int as a resource id.
            holder.likeCountView.setText("" + post.getLikeCount());

            //load facebook user profile image
            String authorPictureURL = getItem(position).getAuthorPictureUrl();
            ImageView userImgView = holder.userImageView;
            // A null or empty URL hides the image view, so the row collapses instead of keeping an
            // empty image area.
            boolean hasUserImage = authorPictureURL != null && !authorPictureURL.equals("");
            userImgView.setVisibility(hasUserImage ? View.VISIBLE : View.GONE);
            if(hasUserImage){
                // The URL is passed for both of the loader's string arguments and kept by the
                // callback, which shows the bitmap only if the loader reports the same URL.
                f.imageLoader.loadImage(authorPictureURL,authorPictureURL, new FeedImageCallback(this, authorPictureURL, userImgView));
            }

            //load post picture
            String pictureURL = getItem(position).getPicture();
            ImageView postImgView = holder.postImageView;
            boolean hasPostImage = pictureURL != null && !pictureURL.equals("");
            postImgView.setVisibility(hasPostImage ? View.VISIBLE : View.GONE);
            if(hasPostImage){
                f.imageLoader.loadImage(pictureURL,pictureURL, new PostImageCallback(this, pictureURL, postImgView));
            }

            return convertView;

        }
    }

    /**
     * Feed set by bindItem; its list backs the adapter and the block layouts, and onResume asks it
     * to load posts.
     */
    private FacebookFeed feedData;

    /**
     * Container filled by the block and horizontal scroll refreshes; it stays null in adapter
     * mode.
     */
    private LinearLayout contentLayout;

    private ListView innerListView;

    /**
     * One loader serves both the adapter rows and the block items.
     */
    private ImageUrlLoader imageLoader = new ImageUrlLoader("facebook");

    /**
     * Replaced by populateAdapter on each list refresh.
     */
    private FacebookAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = null;

        // The display type picks the layout. Only ADAPTER creates innerListView; block and horizontal
        // scroll fill contentLayout instead.
        switch (super.getDisplayType()){
            case ADAPTER:
                layout = inflater.inflate(R.layout.fragment_facebook_details_list, container, false);
                innerListView = super.setupListView(R.id.facebookListView,layout,feedData);
                innerListView.setOnItemClickListener(gridItemClickListener);
                break;
            case CUSTOM_BLOCK:
                layout = inflater.inflate(R.layout.fragment_facebook_block, container, false);
                contentLayout = (LinearLayout)layout.findViewById(R.id.contentLayout);
                break;
            case CUSTOM_HORIZONTALSCROLL:
                layout = inflater.inflate(R.layout.fragment_facebook_horizontalscroll, container, false);
                contentLayout = (LinearLayout)layout.findViewById(R.id.contentLayout);
                break;
        }

        // A display type without a case here leaves layout null and fails, so each new type needs
        // its own case.
        if(layout == null){
            throw new RuntimeException("Layout not defined for WHTFacebookFragment");
        }

        super.bindHeader(layout);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The login button is found through getView, so this must run after onCreateView has
        // returned the layout.
        setupLoginButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts load again on every resume; nothing loads until bindItem has set feedData.
        if(feedData != null)
            feedData.loadPosts();
    }

    /**
     * Wires the login button and hides it while the user is logged in.
     */
    final void setupLoginButton() {
        // isAdded guards the view lookups, since the login observer can call this method again
        // later.
        if (isAdded()) {
            View loginButton = getView().findViewById(R.id.facebookLogin);
            loginButton.setOnClickListener(new FacebookLoginClickListener(this));

            final FacebookLogin fbl = FacebookLogin.getInstance();
            // After a login the observer calls back into this method, and the visibility check
            // below then hides the button.
            fbl.addObserver(new LoginStateObserver(this, fbl));
            loginButton.setVisibility(FacebookLogin.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void bindItem(Object data, String title, String subTitle) {
        // The cast throws ClassCastException for any data that is not a FacebookFeed.
        this.feedData = (FacebookFeed)data;
        super.bindSection(title,subTitle,this.feedData);

    }


    @Override
    protected void loadData() {
        // Opens a full WHTMediaFragment with the parent's media config and data listener, added
        // over the full screen layout and kept on the back stack so Back returns to this view.
        WHTMediaFragment fragment = new WHTMediaFragment();
        fragment.assignMediaConfig(parentFragment.getMediaConfig());
        fragment.disableAppear();
        fragment.setDataListener(parentFragment.dataListener);
        // The four animations are enter, exit, and their reverses played when Back pops the entry,
        // in that order.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.transition_from_right, R.anim.transition_to_left,R.anim.transition_from_left, R.anim.transition_to_right)
                .add(R.id.fullScreenLayout,fragment).addToBackStack("test");
        transaction.commit();

    }




    @Override
    protected void onItemClicked(int position) {
        // position is used as an index into the feed's current list, so it must match the list the
        // view was built from.
        List<FacebookPost> items = feedData.getList();
        String url = items.get(position).getLink();

        WHTSimpleWebFragment webFragment = new WHTSimpleWebFragment();

        Bundle args = new Bundle();
        args.putString("url",url);
        // The section title becomes the web page title, and the toolbar stays shown.
        args.putString("title",sectionTitle);
        args.putBoolean("toolbarHidden",false);
        webFragment.setArguments(args);
        // When isLoaded is true this fragment itself is hidden under the web view; otherwise the
        // parent fragment is hidden.
        Fragment curFrag = isLoaded() ? FacebookFragment.this : parentFragment;
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.transition_from_right, R.anim.transition_to_left,R.anim.transition_from_left, R.anim.transition_to_right)
                .add(R.id.fullScreenLayout,webFragment)
                .hide(curFrag)
                .addToBackStack(null).commit();
    }


    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    protected void refreshCustomBlockLayout(List<?> data) {
        if(getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            int size = data.size();
            // Old items are removed first, so repeated refreshes do not stack copies.
            contentLayout.removeAllViews();
            // At most three posts are shown: 5 posts give 3 items, 2 posts give 2.
            size = size < 3 ? size : 3; //cap it
            for (int i = 0; i < size; i++) {
                // -1 is the value of LayoutParams.MATCH_PARENT, which addBlockItem passes on as
                // the item width.
                addBlockItem(i, (FacebookPost) data.get(i), inflater, -1); //width is match parent
            }
        }
    }

    @Override
    protected void refreshHorizontalScrollLayout(List<?> data) {
        if(getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // A fixed pixel width from the dimension resource gives every item in the scroll row
            // the same size.
            final int LIST_ITEM_WIDTH = getResources().getDimensionPixelSize(R.dimen.facebook_horizontalscrollview_listitem_width);
            int size = data.size();
            contentLayout.removeAllViews();

            // At most five posts are shown: 8 posts give 5 items, 3 give 3.
            size = size < 5 ? size : 5; //cap it

            for (int i = 0; i < size; i++) {
                addBlockItem(i, (FacebookPost) data.get(i), inflater, LIST_ITEM_WIDTH);
            }
        }
    }

    @Override
    protected void refreshAdapterLayout(List<?> data) {
        if(getActivity() != null) {
            // populateAdapter builds the adapter again over the feed's new list.
            populateAdapter();
        }
    }



    private void populateAdapter(){

        if(super.getDisplayType() == DisplayType.ADAPTER) {
            // The cast assumes getList returns an ArrayList. A null result leaves the
            // adapter as it is, so the next refresh tries again.
            ArrayList<FacebookPost> posts = (ArrayList<FacebookPost>) feedData.getList();
            if (posts != null) {
                adapter = new FacebookAdapter(this, R.layout.listitem_facebook, posts);
                innerListView.setAdapter(adapter);
            }
        }

    }


    /**
     * Inflates one compact post card with the given width and full height plus a 10 pixel right
     * margin, tags it with its index i for the click listener, fills in name and text, and starts
     * the author picture load before adding it to contentLayout.
     */
    private void addBlockItem(int i, FacebookPost data, LayoutInflater inflater, int width){
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.listitem_facebook_block, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = 10;
        item.setLayoutParams(params);

        item.setTag(i);
        item.setOnClickListener(headerClickListener);

        ImageView img = (ImageView)item.findViewById(R.id.fromUserImageView);
        String url = data.getAuthorPictureUrl();
        // ProfileImageCallback keeps this URL and sets the bitmap only when the loader reports the
        // same URL.
        imageLoader.loadImage(url,url,new ProfileImageCallback(this,url,img));

        TextView username = (TextView)item.findViewById(R.id.fromUserNameTextView);
        username.setText(data.getFromName());
        TextView text = (TextView)item.findViewById(R.id.postText);
        text.setText(data.getMessage());
        contentLayout.addView(item);

    }


    /**
     * Formats the time elapsed since the given moment as seconds, minutes, hours or days.
     */
    private String formatTimeAgo(long milliseconds) {

        // Elapsed time is now minus the given epoch milliseconds, truncated to whole seconds; a
        // future moment gives negative seconds and lands in the first case, such as "-5s".
        long duration = new Date().getTime() - milliseconds;
        int seconds = (int) (duration / 1000);

        // Each unit is the largest that fits, truncated: 59 s gives "59s", 150 s gives "2m", 7200
        // s gives "2h", 200000 s gives "2d".
        if (seconds < 60.0) {
            return String.format("%ss", seconds);
        } else if (seconds < 3600.0) {
            return String.format("%sm", (int) (seconds / 60.0));
        } else if (seconds < 86400.0) {
            return String.format("%sh", (int) (seconds/ 3600.0));
        } else {
            return String.format("%sd", (int) (seconds / 86400.0));
        }
    }



}
