package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Utility class to handle different screen sizes and resolutions.<br>
 * This class must get initialized within the application first.<br>
 * This is done best in the {@link android.app.Application} class.
 *
 */
public final class ScreenUtils {

	private static DisplayMetrics displayMetrics;
	private static Display display;

	private static boolean storageReadable = false;
	private static boolean storageWritable = false;
	private static boolean tabletLayout;

   /**
    * Should get called right in the beginning of the application to initialize this class
    */
	public static void init(Context context, WindowManager wm) {
      storageReadable = false;
      storageWritable = false;
      detectTablet(context);
		loadDisplay(wm);
		checkStorageState();
	}

   @SuppressLint("NewApi")
   public static void detectTablet(Context context) {
      if (AndroidVersion.hasSmallestWidthConfig()) {
         Configuration config = context.getResources().getConfiguration();

         int mask = Configuration.SCREENLAYOUT_SIZE_MASK;
         int screenSize = (config.screenLayout & mask);

         String dpLimitStr = ResourceCache.getConfigValue("smallestScreenWidthDp");
         int dpLimit;
         if (StringUtils.isNotBlank(dpLimitStr)) {
            // A non-numeric config value throws NumberFormatException here.
            dpLimit = Integer.valueOf(dpLimitStr);
         } else {
            dpLimit = 600;
         }

         boolean largeOrXLargeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
         largeOrXLargeScreen |= screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;

         // A tablet needs a large or xlarge screen that is also at least dpLimit wide.
         largeOrXLargeScreen &= (config.smallestScreenWidthDp >= dpLimit);
         tabletLayout = largeOrXLargeScreen;
      } else {
         tabletLayout = false;
      }
   }

	private static void loadDisplay(WindowManager wm) {
		display = wm.getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
	}

	private static void checkStorageState() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			storageWritable = true;
			storageReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			storageReadable = true;
			storageWritable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			storageReadable = false;
			storageWritable = false;
		}
	}

	/**
	 * Returns current screen´s width in pixels.
	 *
	 * @return current screen´s width in pixels
	 */
	public static int getScreenWidth() {
	   // Metrics are reread on each call so rotation is reflected.
	   display.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Returns current screen´s height in pixels.
	 *
	 * @return current screen´s height in pixels
	 */
	public static int getScreenHeight() {
	   display.getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Returns whether the SD card is writable.
	 *
	 * @return whether the SD card is writable
	 */
	public static boolean isStorageWritable() {
		return storageWritable;
	}

	/**
	 * Converts scaled pixels to pixels.
	 */
	public static float spToPx(float sp) {
		return sp * displayMetrics.scaledDensity;
	}

	/**
	 * Converts density-independent pixels to pixels.
	 */
	public static float dpToPx(float dp) {
		// densityDpi 160 is the 1x baseline; at 480 dpi, 10 dp becomes 30 px.
		return dp * (displayMetrics.densityDpi / 160f);
	}

	/**
	 * @return true if the tablet layout is not used
	 */
	public static boolean isNotTablet() {
		return !isTablet();
	}

   @SuppressLint("NewApi")
   public static boolean isTablet() {
      return tabletLayout;
   }

	/**
	 * Detects if the current screen orientation is portrait
	 *
	 * @return true if the orientation of the screen is portrait, false otherwise
	 */
	@SuppressLint("NewApi")
	public static boolean isPortrait() {
         Point size = new Point();
         display.getSize(size);
         // Strictly taller counts as portrait, so a square screen reports landscape.
         return size.y > size.x;
	}

	/**
	 * @return true if screen orientation is landscape
	 */
	public static boolean isLandscape(){
	   return !isPortrait();
	}
}
