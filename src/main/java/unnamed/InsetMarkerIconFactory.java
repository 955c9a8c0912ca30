/*
 * Overrides only the photo step of the parent's marker drawing. The whole canvas is filled white
 * first, then the parent draws the photo in a smaller, shifted area.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Postcard style 2: as style 1, with the photo set inside a white frame.
 */
class InsetMarkerIconFactory extends DefaultMarkerIconFactory {

    InsetMarkerIconFactory(Context context, PostcardData options) {
        super(context, options);
    }

    @Override
    void drawPhoto(Canvas canvas, Bitmap photo, int width, int height) {
        // The frame is a twentieth of the width on each side, so a 200-pixel icon gets a 10-pixel
        // border and a 180-pixel photo.
        int frame = width / 20;
        canvas.drawColor(Color.WHITE);
        // Restore undoes the translation, so later drawing on the canvas is not shifted.
        canvas.save();
        canvas.translate(frame, frame);
        super.drawPhoto(canvas, photo, width - 2 * frame, height - 2 * frame);
        canvas.restore();
    }
}
