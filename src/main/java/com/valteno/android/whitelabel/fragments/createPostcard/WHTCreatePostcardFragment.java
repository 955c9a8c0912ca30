/*
 * Screen for composing a weather postcard from the current location's conditions, a photo, an
 * optional caption, and a station logo and branding image named in the media configuration.
 * onCreateView picks the editor layout or a prompt layout; onActivityCreated registers a
 * PostcardReceiver and binds the buttons and the background. Camera and gallery results come back
 * as broadcasts. The receiver saves the photo URI in SharedPrefs under postcardPhotoUri, and
 * loadBackground reads it back from there to compose the picture. Package-private fields such as
 * postcardData, the bitmaps and the views are shared with the listener and callback classes in
 * this package.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AlertUtil;
import unnamed.AnalyticsEvents;
import unnamed.BaseMediaFragment;
import unnamed.CachedImageLoader;
import unnamed.MarkerIconFactory;
import unnamed.Observation;
import unnamed.ParamMap;
import unnamed.PostcardData;
import unnamed.ResourceCache;
import unnamed.ScreenUtils;
import unnamed.SharedPrefs;
import unnamed.LayoutUtils;
import unnamed.WeatherIcons;

public class WHTCreatePostcardFragment extends BaseMediaFragment {
  /**
   * Created in onActivityCreated, where its constructor registers it, and unregistered in
   * onDestroyView.
   */
  private PostcardReceiver receiver;
  /**
   * Null when there are no postcard parameters; otherwise holds the configured captions with the
   * no-caption entry first.
   */
  private List<String> captions;
  private WDTLocation location;
  private ParamMap postcardConfig;
  /**
   * Set by launchCamera, cleared by launchGallery, replaced by a chosen image and reloaded from
   * SharedPrefs by hasPhoto; persistPhotoUri writes it out.
   */
  private Uri photoUri;
  
  private TextView captionView;
  /**
   * Built only by loadPostcardData, and only when the current location has a mega-feed.
   */
  PostcardData postcardData;
  Bitmap stationLogo;
  Bitmap brandingImage;
  ImageView backgroundView;
  View buttonsLayout;
  ListView captionList;  
  /**
   * True from a gallery pick in handleImageChosen until the end of the loadBackground that follows
   * it.
   */
  private boolean fromGallery;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Runs before onActivityCreated, so postcardConfig is ready for the logo and branding lookups
    // made there.
    loadCaptions();

    // This local shadows the field of the same name, which loadPostcardData sets later.
    WDTLocation location = LocationManager.getInstance().getCurrentLocation();
    boolean hasCurrent = location != null;
    // The editor layout needs a location whose mega-feed has current conditions; if any part is
    // missing, the prompt is used.
    boolean hasPostcardConditions = hasCurrent && location.getMegaFeed() != null && location.getMegaFeed().getCurrent() != null;
    
    // Inflate missing conditions prompt, or regular scene.
    int promptLayoutId = (hasCurrent && hasPostcardConditions)
        ? R.layout.fragment_createpostcard
        : R.layout.fragment_socialweather_prompt;
    
    View outerView = inflater.inflate(promptLayoutId, container, false);
    if(promptLayoutId == R.layout.fragment_socialweather_prompt) {
      TextView prompt = (TextView) outerView.findViewById(R.id.prompt);
      
      if(prompt != null) {
        // With no location the prompt shows the no-location message; with a location but no
        // conditions it shows the no-conditions message.
        if(hasCurrent == false) {
          prompt.setText(ResourceCache.getString(R.string.errPostcardNoCurrentLocation));
        }
        else if(hasPostcardConditions == false) {
          prompt.setText(ResourceCache.getString(R.string.errPostcardNoCurrentConditions));
        }
      }
    }

    return outerView;
  }

  /**
   * Copies the configured captions into a new list so the no-caption entry can be inserted at
   * index 0 without changing the configuration's list; for example, [Sunny, Storm] becomes [no
   * caption, Sunny, Storm]. Without media or postcard configuration both fields stay null.
   */
  private void loadCaptions() {
    if(mediaConfig != null) {
      postcardConfig = mediaConfig.getParams("postcard");

      if(postcardConfig != null) {
        captions = new ArrayList<String>(postcardConfig.getStringList("captions"));
        captions.add(0, ResourceCache.getString(R.string.postcardNoCaption));
      }
    }
  }

  @Override
  public String getMediaKey() {
    return "Postcard";
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The receiver is created first so camera and gallery broadcasts are caught; its constructor
    // calls getActivity(), which the activity has set by this point.
    receiver = new PostcardReceiver(this);

    setupHeader();
    // postcardData must exist before the buttons are bound, because the listeners and redraws read
    // it.
    loadPostcardData();
    setButtonsVisible(true);
    bindShareButton();
    bindBackground();
    bindCaptionList();

    // postcardConfig was set by loadCaptions during onCreateView. Each URL that is present starts
    // a download whose callback stores the bitmap and redraws.
    String stationLogoURL = postcardConfig != null ? postcardConfig.getString("stationLogoURL") : null;
    if(stationLogoURL != null) {
      loadLogo(stationLogoURL);
    }

    String brandingImageURL = postcardConfig != null ? postcardConfig.getString("brandingImageURL") : null;
    if(brandingImageURL != null) {
      loadBranding(brandingImageURL);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ActivityNavigator.unregisterReceiver(receiver);
  }

  /**
   * The host activity must be a WHTMainActivity; the cast throws otherwise.
   */
  private void setupHeader() {
    WHTMainActivity mainActivity = (WHTMainActivity)getActivity();
    WHTHeaderBar headerBar = mainActivity.getHeaderBar();
    headerBar.clearItems();
    headerBar.setTitle("Create a Postcard");
  }

  private void loadPostcardData() {
    location = LocationManager.getInstance().getCurrentLocation();

    // Without a location or mega-feed, postcardData is left unchanged. The weather fields are
    // filled only when current conditions exist.
    if(location != null && location.getMegaFeed() != null) {
      postcardData = new PostcardData();
      Observation observation = location.getMegaFeed().getCurrent();

      postcardData.setLatLng(location.getLatLng());
      postcardData.setName(location.getName());
      if(observation != null) {
        postcardData.setTempF(observation.tempF);
        postcardData.setWeather(observation.weather);
        
        String icon = WeatherIcons.getIcon(observation.iconCode);
        postcardData.setIcon(icon);
      }

      // The logo and branding URLs are also stored on the postcard data, separately from the
      // downloads started in onActivityCreated.
      ParamMap postcardParams = getMediaConfig().getParams("postcard");

      if(postcardParams != null) {    
        postcardData.setStationLogo(postcardParams.getString("stationLogoURL"));
        postcardData.setBrandingImage(postcardParams.getString("brandingImageURL"));
      }
    }
  }

  /**
   * Looks up the layout again on each call and rebinds all four buttons, so the caption and edit
   * buttons follow the current hasPhoto and fromGallery state. On the prompt layout each lookup
   * returns null and that button is skipped.
   */
  private void setButtonsVisible(boolean visible) {
    buttonsLayout = getView().findViewById(R.id.postcardButtonsLayout);
    if(buttonsLayout != null) {
      int visibility = visible ? View.VISIBLE : View.GONE;
      
      buttonsLayout.setVisibility(visibility);
    }

    bindCameraButton();
    bindGalleryButton();
    bindCaptionButton();
    bindEditButton();
  }

  private void bindCameraButton() {
    View cameraButton = getView().findViewById(R.id.photoFromCamera);

    if (cameraButton != null) {
      cameraButton.setOnClickListener(new CameraClickListener(this));
    }
  }

  private void bindGalleryButton() {
    View galleryButton = getView().findViewById(R.id.photoFromGallery);

    if(galleryButton != null) {
      galleryButton.setOnClickListener(new GalleryClickListener(this));
    }
  }

  private void bindCaptionButton() {
    View captionButton = getView().findViewById(R.id.photoCaption);

    if(captionButton != null) {
      // The caption button appears only once a photo exists.
      captionButton.setVisibility(hasPhoto() ? View.VISIBLE : View.GONE);
      captionButton.setOnClickListener(new CaptionClickListener(this));
    }
  }

  private void bindEditButton() {
    View editButton = getView().findViewById(R.id.editPostcardButton);

    if(editButton != null) {
      // After a camera photo the edit button shows, but right after a gallery pick it stays
      // hidden, because fromGallery is still true during the redraw's rebinding.
      editButton.setVisibility(hasPhoto() && !this.fromGallery? View.VISIBLE : View.GONE);
      editButton.setOnClickListener(new EditClickListener(this));
    }
  }

  private void bindShareButton() {
    View shareButton = getView().findViewById(R.id.buttonShare);

    if(shareButton != null) {
      shareButton.setOnClickListener(new ShareClickListener(this));
    }
  }

  final void logShare() {
    AnalyticsEvents.track(AnalyticsEvents.EventType.POSTCARD, postcardData, getAnalyticsConfig());
  }

  /**
   * Drawing waits for layout through BackgroundLoadCallback, so the view's size is known when
   * composing.
   */
  private void bindBackground() {
    captionView = (TextView) getView().findViewById(R.id.caption);
    backgroundView = (ImageView) getView().findViewById(R.id.postcardBackground);

    if(backgroundView != null) {
      LayoutUtils.whenLaidOut(backgroundView, new BackgroundLoadCallback(this));
    }
  }

  /**
   * Captions are null when there is no postcard configuration; the adapter and item listener are
   * then not attached.
   */
  private void bindCaptionList() {
    final List<String> captions = getCaptions();

    View view = getView();
    ArrayAdapter<String> captionAdapter = new ArrayAdapter<String>(view.getContext(), R.layout.listitem_photo_caption, captions);
    captionList = (ListView) view.findViewById(R.id.captionList);

    if(captionList != null && captions != null) {
      captionList.setAdapter(captionAdapter);
      captionList.setOnItemClickListener(new CaptionItemClickListener(this));
    }
  }

  final void logCaptionChanged() {
    AnalyticsEvents.track("caption_changed", postcardData, getAnalyticsConfig());
  }

  private void loadLogo(String stationLogoURL) {
    LogoBitmapCallback callback = new LogoBitmapCallback(this);
    new CachedImageLoader(stationLogoURL,0,0,callback);
  }

  private void loadBranding(String brandingImageURL) {
    BrandingBitmapCallback callback = new BrandingBitmapCallback(this);
    new CachedImageLoader(brandingImageURL,0,0,callback);
  }

  public List<String> getCaptions() {
    return captions;
  }

  /**
   * Has a side effect: a URI saved in SharedPrefs overwrites photoUri. It returns true when either
   * that saved value or an earlier photoUri, such as the one from launchCamera, is present, and it
   * never clears photoUri.
   */
  final boolean hasPhoto() {
    String uri = SharedPrefs.getString("postcardPhotoUri");

    if(uri != null) {
      photoUri = Uri.parse(uri);
    }

    return photoUri != null;
  }

  /**
   * handlePhotoAvailable persists the URI returned here, so it must be set before the photo
   * broadcast arrives.
   */
  public void launchCamera() {
    postcardData.setSource("camera");
    WHTApplication app = (WHTApplication)WDTBaseApplication.getInstance();
    app.setActive(false);
    photoUri = ActivityNavigator.capturePhoto(getActivity(), null, null, 7001);
  }

  /**
   * Clearing photoUri lets handleImageChosen treat the next chosen image as a gallery pick and
   * take its URI from the broadcast.
   */
  public void launchGallery() {
    postcardData.setSource("library");
    WHTApplication app = (WHTApplication)WDTBaseApplication.getInstance();
    app.setActive(false);
    photoUri = null;
    ActivityNavigator.launchGallery(getActivity(), 7000);
  }

  /**
   * Holds the fragment through a WeakReference so the registered receiver does not keep a
   * destroyed fragment alive, and it ignores broadcasts unless the fragment is still attached.
   */
  private static class PostcardReceiver extends BroadcastReceiver {
    private WeakReference<WHTCreatePostcardFragment> fragmentRef;

    public PostcardReceiver(WHTCreatePostcardFragment fragment) {
      fragmentRef = new WeakReference<WHTCreatePostcardFragment>(fragment);
      String packageName = fragment.getActivity().getPackageName();

      // Listens for the two actions named through ActivityNavigator: a captured photo and a chosen
      // image.
      IntentFilter filter = new IntentFilter(ActivityNavigator.actionName("msgPhotoAvailable"));
      filter.addAction(ActivityNavigator.actionName("msgImageChosen"));

      ActivityNavigator.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      WHTCreatePostcardFragment fragment = fragmentRef.get();

      if(fragment != null && AlertUtil.isAttached(fragment)) {
        if(action.equals(ActivityNavigator.actionName("msgPhotoAvailable"))) {
          Uri photoPath = intent.getParcelableExtra("data");
          handlePhotoAvailable(fragment, photoPath);

        } else if(action.equals(ActivityNavigator.actionName("msgImageChosen"))) {
          Uri photoPath = intent.getParcelableExtra("data");
          handleImageChosen(fragment, photoPath);
        }
      }
    }

    private void handlePhotoAvailable(final WHTCreatePostcardFragment fragment, Uri photoPath) {
      // Relies on photoUri having been set by launchCamera, because persistPhotoUri writes that
      // field.
      persistPhotoUri(fragment);

      fragment.loadBackground(fragment.backgroundView);
    }

    private void handleImageChosen(final WHTCreatePostcardFragment fragment, Uri photoPath) {
      // Counts as a gallery pick only when no camera URI is pending and the broadcast carries a
      // path. The caption list is then shown immediately; a page showing its prompt has none.
      fragment.fromGallery = fragment.photoUri == null  && photoPath != null;      
      
      if(fragment.fromGallery && fragment.captionList != null) {
        fragment.captionList.setVisibility(View.VISIBLE);
      }
      
      // A null broadcast path keeps any pending camera URI; if there is neither, nothing is saved
      // or drawn.
      if(photoPath != null) {
        fragment.photoUri = photoPath;
      }
      if(fragment.photoUri == null) {
        return;
      }
      persistPhotoUri(fragment);

      fragment.loadBackground(fragment.backgroundView);
    }

    /**
     * Requires a non-null photoUri; hasPhoto and loadBackground read the saved value back.
     */
    private void persistPhotoUri(WHTCreatePostcardFragment fragment) {
      // Value first, then key.
      SharedPrefs.putString(fragment.photoUri.toString(), "postcardPhotoUri");
      SharedPrefs.apply();
      broadcastMediaChanged(fragment);
    }

    /**
     * Only records a media_changed analytics event with the postcard data; no broadcast is sent.
     */
    private void broadcastMediaChanged(WHTCreatePostcardFragment fragment) {
      AnalyticsEvents.track("media_changed", fragment.postcardData, fragment.getAnalyticsConfig());
    }
  }

  /**
   * Composes the saved photo with the postcard data, logo and branding, shows it, then hides the
   * buttons and clears fromGallery. It does nothing without an image view, a saved photo path or a
   * fragment view. An unmeasured side falls back to 300 dp, so a view 0 wide and 500 px high
   * composes at dpToPx(300) by 500.
   */
  void loadBackground(ImageView imageView) {
    String photoPath = SharedPrefs.getString("postcardPhotoUri");

    if(imageView != null && photoPath != null && getView() != null) {
      int width = imageView.getWidth() != 0 ? imageView.getWidth() : (int)ScreenUtils.dpToPx(300);
      int height = imageView.getHeight() != 0 ? imageView.getHeight() : (int)ScreenUtils.dpToPx(300);
      MarkerIconFactory factory = MarkerIconFactory.createMarkerFactory(getActivity(), postcardData);
      Bitmap bitmap = factory.composeIconFromText(photoPath, width, height, stationLogo, brandingImage);

      if(bitmap != null) {
        imageView.setImageBitmap(bitmap);
      }

      // setButtonsVisible(false) also rebinds the buttons, so they reflect the new photo state.
      buttonsLayout.setVisibility(View.GONE);
      setButtonsVisible(false);
      
      // Cleared only after the rebinding, so the edit button stays hidden for this first redraw
      // after a gallery pick.
      this.fromGallery = false;
    }
  }
}
