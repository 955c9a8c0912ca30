/*
 * Base for renderers that draw map marker icons, either from a screenshot or from text, with
 * overlay and shadow bitmaps passed in. createMarkerFactory picks the concrete factory from the
 * configured postcard style. The constructor stores the options, a weakly held context and a new
 * Paint for subclasses to use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.valteno.android.whitelabel.managers.ConfigHelper;

import java.lang.ref.WeakReference;

public abstract class MarkerIconFactory {

    /*-- INSTANCE MEMBERS --*/
    protected PostcardData options;
    /**
     * Held weakly so that a long-lived factory does not keep its Activity alive. Subclasses must
     * handle get() returning null.
     */
    protected WeakReference<Context> contextRef;

    protected Paint paint;
    /**
     * This constructor does not set these, so they stay 0 until a subclass assigns them.
     */
    protected int markerWidth;
    protected int markerHeight;
    protected int styleType;

    /*-- STATIC METHODS --*/
    public static MarkerIconFactory createMarkerFactory(Activity context, PostcardData options) {
        MarkerIconFactory factory;

        // Only a style value of 2 selects the inset factory; any other value falls back to the
        // default one.
        switch(ConfigHelper.getPostcardStyle()) {
            // inset style
            case 2:
                factory = new InsetMarkerIconFactory(context, options);
                break;

            default:
                factory = new DefaultMarkerIconFactory(context, options);
                break;
        }

        return factory;
    }

    /*-- INSTANCE METHODS --*/
    public MarkerIconFactory(Context context, PostcardData options) {
        this.contextRef = new WeakReference<Context>(context);
        this.paint = new Paint();
        this.options = options;
    }

    /** Compose an icon bitmap from an image at the given size */
    public abstract Bitmap composeIcon(final Bitmap screenshot, final int width, final int height, final Bitmap overlayImg, final Bitmap shadowImg);

    /** Compose an icon bitmap from text at the given size */
    public abstract Bitmap composeIconFromText(final String text, final int width, final int height, final Bitmap overlayImg, final Bitmap shadowImg);
}
