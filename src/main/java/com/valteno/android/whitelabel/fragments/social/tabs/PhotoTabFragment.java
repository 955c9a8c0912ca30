/*
 * Photo tab of the social weather screen: the user takes or picks a photo, sees it in the preview
 * and picks a caption from a list. A PhotoReceiver created in onCreateView and unregistered in
 * onDestroyView listens for photo broadcasts; it saves the photo URI to shared preferences and
 * then shows the photo. Because the preview needs a size to decode against, the saved photo is
 * restored only from a layout callback registered in onActivityCreated. Caption and photo changes
 * are reported through SocialWeatherDelegate tab events and analytics tracking.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ActivityNavigator;
import com.google.gson.JsonObject;
import unnamed.AlertUtil;
import unnamed.BitmapDecoder;
import unnamed.AnalyticsEvents;
import unnamed.LayoutUtils;
import unnamed.ResourceCache;
import unnamed.SharedPrefs;
import unnamed.StringUtils;

public class PhotoTabFragment extends Fragment {

    /**
     * Set by launchCamera from the capture call, by a library pick, or from the saved preference;
     * showPhoto decodes from it.
     */
    private Uri photoUri;

    private PhotoReceiver photoReceiver;

    /**
     * Set by caption picks and by the skip button, and sent along with every tab event.
     */
    boolean captionChanged = false;

    // UI view
    private ImageView photoPreview;
    TextView captionText;
    ListView captionList;
    View changeCaptionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View tab = inflater.inflate(R.layout.tab_socialweather_photo, container, false);

        // load references to various items in the view.
        photoPreview = (ImageView) tab.findViewById(R.id.photoPreview);
        captionList = (ListView) tab.findViewById(R.id.captionList);
        captionText = (TextView) tab.findViewById(R.id.caption);

        // The receiver registers itself and calls getActivity in its constructor, so this must run
        // while the fragment is attached.
        photoReceiver = new PhotoReceiver(this);

        return tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A caption equal to the add-caption placeholder counts as empty here, so the caption view
        // starts hidden.
        boolean hasCaption = StringUtils.isNotEmpty(getCaption());

        int captionTextVisibility = hasCaption ? View.VISIBLE : View.GONE;

        captionText.setVisibility(captionTextVisibility);

        setupCaptionList();
        setupButtons();

        registerPhotoLoadCallback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in the receiver's constructor so no broadcasts arrive after
        // the view is gone.
        ActivityNavigator.unregisterReceiver(photoReceiver);
    }

    private void registerPhotoLoadCallback() {
        LayoutUtils.whenLaidOut(photoPreview, new PhotoLoadedCallback(this));
    }

    /**
     * Returns true whenever a URI is held, including one set earlier when no preference is saved;
     * a saved value replaces the held one.
     */
    final boolean loadSavedPhotoUri() {
        String uriString = SharedPrefs.getString("socialWeatherphotoUri");
        if (uriString != null) {
            photoUri = Uri.parse(uriString);
        }
        return photoUri != null;
    }

    /**
     * Holds its fragment weakly so registration does not keep a destroyed fragment alive, and
     * listens for the two actions built by ActivityNavigator.actionName.
     */
    private static class PhotoReceiver extends BroadcastReceiver {
        private WeakReference<PhotoTabFragment> ownerRef;
        public PhotoReceiver(PhotoTabFragment owner) {
            super();
            ownerRef = new WeakReference<>(owner);
            owner.getActivity().getPackageName();
            IntentFilter filter = new IntentFilter(ActivityNavigator.actionName("msgPhotoAvailable"));
            filter.addAction(ActivityNavigator.actionName("msgImageChosen"));
            ActivityNavigator.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PhotoTabFragment self = ownerRef.get();
            // Broadcasts are dropped once the fragment is collected or AlertUtil.isFragmentReady
            // rejects it.
            if (self != null && AlertUtil.isFragmentReady(self)) {
                if (action.equals(ActivityNavigator.actionName("msgPhotoAvailable"))) {
                    Uri photoUri = (Uri)intent.getParcelableExtra("data");
                    handlePhotoAvailable(self, photoUri);
                }
                else if (action.equals(ActivityNavigator.actionName("msgImageChosen"))) {
                    Uri imageUri = (Uri)intent.getParcelableExtra("data");
                    handleImageChosen(self, imageUri);
                }
            }
        }

        /**
         * Saves and shows the URI that launchCamera stored from the capture call, which must be
         * non-null here.
         */
        private void handlePhotoAvailable(PhotoTabFragment tab, Uri photoUri) {
            persistPhotoUri(tab);
            tab.showPhoto();
        }

        private void handleImageChosen(PhotoTabFragment tab, Uri photoUri) {
            // A library pick replaces the stored URI before it is saved; a pick without a URI keeps it.
            if (photoUri == null) {
                return;
            }
            tab.photoUri = photoUri;
            persistPhotoUri(tab);
            tab.showPhoto();
        }

        private void persistPhotoUri(PhotoTabFragment tab) {
            // Writes the URI string under the same name that loadSavedPhotoUri reads, then applies
            // the change.
            SharedPrefs.putString(tab.photoUri.toString(), "socialWeatherphotoUri");
            SharedPrefs.apply();
            broadcastMediaChanged();
        }

        private void broadcastMediaChanged() {
            JsonObject tabSettings = SocialWeatherDelegate.getTabSettings();
            // Reports the change as a media_changed analytics event with the current tab settings.
            AnalyticsEvents.track("media_changed", SocialWeatherDelegate.getTabTracker(), tabSettings);
        }
    }

    private void setupCaptionList() {
        if (captionList != null) {
            Context itemContext = getView().getContext();
            List<String> completions = SocialWeatherDelegate.getTabNames();
            int tvId = R.layout.listitem_photo_caption;
            // ArrayAdapter given only a layout id expects that layout's root to be a TextView.
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(itemContext, tvId, completions);
            captionList.setAdapter(listAdapter);
            captionList.setOnItemClickListener(new CaptionItemClickListener(this));
        }
    }

    private void setupButtons() {
        View tab = getView();
        changeCaptionButton = tab.findViewById(R.id.changeCaptionButton);
        changeCaptionButton.setOnClickListener(new ShowCaptionListClickListener(this));
        tab.findViewById(R.id.takePhotoButton).setOnClickListener(new TakePhotoClickListener(this));
        tab.findViewById(R.id.chooseFromLibraryButton).setOnClickListener(new ChooseLibraryClickListener(this));
        tab.findViewById(R.id.skipButton).setOnClickListener(new SkipClickListener(this));
    }

    public String getCaption() {
        String captionStr = captionText.getText().toString();
        // The add-caption placeholder counts as no caption, so callers get an empty string for it.
        if (captionStr.equals(ResourceCache.getString(R.string.postcardAddCaption))) captionStr = "";
        return captionStr;
    }

    public void launchCamera() {
        SocialWeatherDelegate.setTabTitle("camera");
        WHTApplication app = (WHTApplication) WDTBaseApplication.getInstance();
        // The application is marked inactive before the external camera activity starts.
        app.setActive(false);
        // The returned URI is kept and is the one used when msgPhotoAvailable arrives.
        photoUri = ActivityNavigator.capturePhoto(getActivity(), null, null, 7001);
    }

    public void launchLibrary() {
        SocialWeatherDelegate.setTabTitle("library");
        WHTApplication app = (WHTApplication) WDTBaseApplication.getInstance();
        app.setActive(false);
        // No URI is kept here; the picked image arrives later with msgImageChosen.
        ActivityNavigator.launchGallery(getActivity(), 7000);
    }

    final void showPhoto() {
        int width = photoPreview.getWidth();
        int height = photoPreview.getHeight();

        // Decoding needs the preview's real size, so nothing happens until layout has given it a
        // nonzero width and height.
        if (photoUri != null && width != 0 && height != 0) {
            Bitmap bm = BitmapDecoder.decodeScaled(photoUri, width, height);
            if (bm != null) {
                photoPreview.setImageBitmap(bm);
                SocialWeatherDelegate.sendTabEvent("Change Photo", getCaption(), captionChanged);
            }
            // The caption list opens only when a non-blank caption is already present.
            if (StringUtils.isNotBlank(getCaption())) {
                captionList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            SocialWeatherDelegate.sendTabEvent("Photo", getCaption(), captionChanged);
        }
    }

    final void sendCaptionChanged() {
        JsonObject tabSettings = SocialWeatherDelegate.getTabSettings();
        AnalyticsEvents.track("caption_changed", SocialWeatherDelegate.getTabTracker(), tabSettings);
    }
}
