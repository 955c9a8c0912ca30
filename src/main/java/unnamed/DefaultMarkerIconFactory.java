package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

/**
 * Postcard style 1: the photo fills the card, the station logo sits at the top left and the
 * branding image at the top right, and a dark band along the bottom gives the temperature, the
 * weather and the place.
 */
class DefaultMarkerIconFactory extends MarkerIconFactory {

    DefaultMarkerIconFactory(Context context, PostcardData options) {
        super(context, options);
    }

    @Override
    public Bitmap composeIcon(Bitmap screenshot, int width, int height, Bitmap overlayImg, Bitmap shadowImg) {
        Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        paint.setColor(Color.BLACK);
        drawPhoto(canvas, screenshot, width, height);
        int band = height / 5;
        drawImage(canvas, overlayImg, new RectF(band / 8, band / 8, width / 3, band));
        drawImage(canvas, shadowImg, new RectF(width * 2 / 3, band / 8, width - band / 8, band));
        drawConditions(canvas, width, height, band);
        return card;
    }

    /**
     * The card over the photo that text, a Uri, names; null when the photo cannot be read.
     */
    @Override
    public Bitmap composeIconFromText(String text, int width, int height, Bitmap overlayImg, Bitmap shadowImg) {
        Bitmap photo = BitmapDecoder.decodeScaled(Uri.parse(text), width, height);
        return photo != null ? composeIcon(photo, width, height, overlayImg, shadowImg) : null;
    }

    /** The middle of the photo, cropped to the card's shape and stretched over it. */
    void drawPhoto(Canvas canvas, Bitmap photo, int width, int height) {
        float scale = Math.min(photo.getWidth() / (float) width, photo.getHeight() / (float) height);
        int cropWidth = (int) (width * scale);
        int cropHeight = (int) (height * scale);
        int left = (photo.getWidth() - cropWidth) / 2;
        int top = (photo.getHeight() - cropHeight) / 2;
        canvas.drawBitmap(photo, new Rect(left, top, left + cropWidth, top + cropHeight), new Rect(0, 0, width, height), paint);
    }

    /** The image fitted into the area, keeping its shape, against the area's left edge. */
    private void drawImage(Canvas canvas, Bitmap image, RectF area) {
        if (image != null) {
            float scale = Math.min(area.width() / image.getWidth(), area.height() / image.getHeight());
            canvas.drawBitmap(image, null, new RectF(area.left, area.top, area.left + image.getWidth() * scale, area.top + image.getHeight() * scale), paint);
        }
    }

    /** e.g. "72°  Partly Cloudy" over "Portland, OR". */
    private void drawConditions(Canvas canvas, int width, int height, int band) {
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(0, height - band, width, height, paint);
        if (options != null) {
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize(band * 0.4f);
            String temp = options.tempF != null ? Math.round(options.tempF.doubleValue()) + "\u00B0  " : "";
            canvas.drawText(temp + (options.weather != null ? options.weather : ""), band / 8, height - band * 0.5f, paint);
            paint.setTextSize(band * 0.25f);
            canvas.drawText(options.name != null ? options.name : "", band / 8, height - band * 0.15f, paint);
        }
    }
}
