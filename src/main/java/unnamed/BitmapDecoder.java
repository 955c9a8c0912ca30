package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteno.android.common.application.WDTBaseApplication;

import java.io.InputStream;

/**
 * Bitmaps: decoding at about the size they are shown, drawing views, tinting, and sharing.
 */
public final class BitmapDecoder {

    /**
     * Decodes at the largest power-of-two reduction that stays at least width by height (0 for
     * full size), e.g. a 1024x768 image asked for 300x200 is decoded at 512x384. Null when the
     * data is no image.
     */
    public static Bitmap decode(byte[] data, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap decode(InputStream in, float width, float height) {
        byte[] data = AssetUtils.readStreamBytes(in);
        return data != null ? decode(data, width, height) : null;
    }

    public static Bitmap decode(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A local or content Uri at full size. */
    public static Bitmap decode(Uri uri) {
        return decodeScaled(uri, 0, 0);
    }

    public static Bitmap decodeScaled(Uri uri, int width, int height) {
        byte[] data = AssetUtils.readUriBytes(uri);
        return data != null ? decode(data, width, height) : null;
    }

    public static Bitmap decodeResource(int resId, int width, int height) {
        return decode(WDTBaseApplication.getInstance().getResources().openRawResource(resId), width, height);
    }

    private static int sampleSize(BitmapFactory.Options bounds, float width, float height) {
        int sample = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /** White, for drawing on. */
    public static Bitmap createBlankBitmap(int width, int height) {
        Bitmap bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** The view as drawn now, in a bitmap of its size that can be drawn on. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws a visible view where it is on screen, relative to the canvas's own screen position
     * origin (x, y).
     */
    public static void drawViewOnCanvas(Canvas canvas, View view, int[] origin) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            canvas.save();
            canvas.translate(xy[0] - origin[0], xy[1] - origin[1]);
            view.draw(canvas);
            canvas.restore();
        }
    }

    /** Paints the drawable's opaque pixels in color; the drawable is mutated, so others sharing its resource keep theirs. */
    public static void applyColorFilter(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** applyColorFilter on each of the text view's compound drawables. */
    public static void applyTint(TextView view, int color) {
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                applyColorFilter(drawable, color);
            }
        }
    }

    /** Shows the drawable turned clockwise by degrees, e.g. a wind arrow to its direction. */
    public static void setRotatedImage(ImageView view, int resId, float degrees) {
        Bitmap bitmap = BitmapFactory.decodeResource(WDTBaseApplication.getInstance().getResources(), resId);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        view.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Offers the bitmap, with a subject and text, to the apps that can send an image (mail,
     * messages, social apps).
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, String subject, String text) {
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, subject, text);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
