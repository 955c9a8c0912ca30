/*
 * Touch handler that lets an ImageView be dragged and pinch-zoomed through its image matrix, and
 * turns short taps and fast horizontal swipes into GestureListener callbacks. The constructor
 * reads the display metrics once and attaches itself as the view's touch listener. onTouch then
 * moves a TouchMode through the DOWN, POINTER_DOWN, MOVE and UP events. Each drag or zoom builds a
 * new matrix from savedMatrix, the base captured when the gesture started, and applies it only if
 * bounds checks against the screen size pass; the accepted matrix is kept in currentMatrix. Timing
 * uses wall-clock milliseconds since the last DOWN.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Date;

import unnamed.AppLogger;

public class ImageTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private ImageView imageView;

    /**
     * Tap window in milliseconds: an UP counts as a tap only if it comes strictly between 30 and
     * 200 ms after DOWN, with no movement.
     */
    private static int minTapDuration = 30;
    private static int maxTapDuration = 200;

    /**
     * An UP that has moved must come more than 100 ms after DOWN to be tested as a fling.
     */
    private static int minFlingDuration = 100;

    /**
     * MOVE events in the first 50 ms after DOWN are ignored, so the image does not shift on early
     * jitter.
     */
    private static int minDragDuration = 50;

    enum TouchMode {
        NONE, DRAG, ZOOM
    };

    enum ZoomDirection {
        NONE, IN, OUT
    };

    private TouchMode mode = TouchMode.NONE;

    /**
     * Pinch centre in view coordinates. It is fixed when the second finger lands and used as the
     * pivot for every zoom step.
     */
    private PointF midPoint = new PointF();

    private PointF startPoint = new PointF();

    /**
     * Finger spacing at POINTER_DOWN; the zoom scale is the current spacing divided by this value.
     */
    private float startSpacing;
    private long startTime = 0;

    /**
     * savedMatrix is the base that each drag or zoom is applied to; currentMatrix holds the last
     * accepted result.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix currentMatrix = new Matrix();

    /**
     * Screen size in pixels, filled by updateMetrics in the constructor and used as the bound for
     * drag and zoom.
     */
    private DisplayMetrics metrics;

    private GestureListener listener;

    public static interface GestureListener {

        void onSingleTap();

        void onFlingRightToLeft();

        void onFlingLeftToRight();
    }

    public ImageTouchListener(ImageView imageView, GestureListener listener) {

        this.imageView = imageView;

        metrics = new DisplayMetrics();

        updateMetrics();

        this.listener = listener;

        imageView.setOnTouchListener(this);
    }

    private void updateMetrics() {

        WindowManager wm = (WindowManager) imageView.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ImageView view = (ImageView)v;
        // setImageMatrix only takes effect with the MATRIX scale type, so it is set on every
        // event.
        view.setScaleType(ImageView.ScaleType.MATRIX);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The drag base is the matrix the view shows now, so a drag continues from the
                // current pan and zoom.
                savedMatrix.set(imageView.getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                startTime = new Date().getTime();
                mode = TouchMode.DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                // Fingers 5 px or less apart do not start a zoom, so a zoom never divides by a
                // spacing of 5 or less.
                if (startSpacing > 5f) {
                    // The zoom base is currentMatrix, the last accepted drag or zoom result.
                    savedMatrix.set(currentMatrix);
                    updateMidPoint(event);
                    mode = TouchMode.ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (elapsedTime() > minDragDuration) {
                    if (mode == TouchMode.DRAG) {
                        // Offsets are the total movement since DOWN, not since the last MOVE,
                        // because dragTo reapplies them to savedMatrix each time.
                        float x = event.getX() - startPoint.x;
                        float y = event.getY() - startPoint.y;
                        dragTo(x, y);
                    } else if (mode == TouchMode.ZOOM) {
                        float spacing = spacing(event);
                        // Example: fingers 100 px apart at the start and 150 px apart now give a
                        // scale of 1.5, a zoom in about midPoint.
                        float scale = spacing / startSpacing;

                        if (spacing > 5f) {
                            zoomTo(scale);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture; the remaining finger does not drag
                // until a new DOWN.
                mode = TouchMode.NONE;
                break;

            case MotionEvent.ACTION_UP:
                long time = elapsedTime();
                AppLogger.debug("elapsedTime: " + time);

                // It is a tap only when UP lands on the exact DOWN coordinates; any movement at
                // all makes it a possible fling instead.
                if (startPoint.x == event.getX() && startPoint.y == event.getY()) {
                    if (time > minTapDuration && time < maxTapDuration) {
                        AppLogger.debug("onSingleTap");
                        listener.onSingleTap();
                    }
                } else if (time > minFlingDuration) {

                    // Horizontal speed in px per ms; for example, 300 px to the left in 150 ms
                    // gives -2, above 1.5 in magnitude, so onFlingRightToLeft fires.
                    float xSpeed = (event.getX() - startPoint.x) / time;

                    if (Math.abs(xSpeed) > 1.5f) {

                        if (event.getX() - startPoint.x < 0) {
                            AppLogger.debug("onFlingRightToLeft");
                            listener.onFlingRightToLeft();
                        } else {
                            AppLogger.debug("onFlingLeftToRight");
                            listener.onFlingLeftToRight();
                        }
                    }
                }

                mode = TouchMode.NONE;

                break;
        }

        return true;
    }

    private long elapsedTime() {

        // Milliseconds since the last ACTION_DOWN; startTime starts at 0, so before any DOWN this
        // is the full epoch time.
        return new Date().getTime() - startTime;
    }

    private void updateMidPoint(MotionEvent event) {

        // Sums of the first two pointers' coordinates, halved below to give their midpoint.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        // Calculate midpoint
        midPoint.set(x / 2, y / 2);
    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        // Straight-line distance; for example, offsets of 30 and 40 give 50.
        return FloatMath.sqrt(x*x + y*y);
    }

    private void zoomTo(float scale) {

        Matrix matrix = new Matrix();
        matrix.set(savedMatrix);
        // Scaling about the pinch centre keeps the point between the fingers in place.
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);

        ZoomDirection direction = ZoomDirection.NONE;

        if (scale > 1) {
            direction = ZoomDirection.IN;
        } else if (scale < 1) {
            direction = ZoomDirection.OUT;
        }

        float[] matrixValues = new float[9];

        matrix.getValues(matrixValues);

        // Indices 4 and 0 of the 3x3 matrix are the y and x scale factors, so these give the
        // displayed image size in pixels.
        float imageHeight = matrixValues[4] * imageView.getDrawable().getIntrinsicHeight();
        float imageWidth = matrixValues[0] * imageView.getDrawable().getIntrinsicWidth();

        float screenHeight = metrics.heightPixels;
        float screenWidth = metrics.widthPixels;

        AppLogger.debug("Zoom Image width: " + imageWidth + "   screenWidth: " + screenWidth);

        // Zooming out is refused once the scaled image fits on the screen in both dimensions. For
        // example, a 1000x800 image at scale 0.9 on a 1080x1920 screen gives 900x720, so the view
        // is left unchanged.
        if (direction == ZoomDirection.OUT && imageWidth <= screenWidth && imageHeight <= screenHeight) {
            matrix.set(savedMatrix);
            imageView.setAdjustViewBounds(true);
        } else {
            currentMatrix = matrix;
            imageView.setImageMatrix(currentMatrix);
        }
    }

    private void dragTo(float x, float y) {

        Matrix matrix = new Matrix();
        matrix.set(savedMatrix);
        // Translates the saved base by the total offset since DOWN.
        matrix.postTranslate(x, y);

        float[] matrixValues = new float[9];

        matrix.getValues(matrixValues);

        // Index 4 is the y scale; index 0 below is the x scale.
        float scale = matrixValues[4];
        float imageHeight = scale * imageView.getDrawable().getIntrinsicHeight();
        float imageWidth = matrixValues[0] * imageView.getDrawable().getIntrinsicWidth();

        float screenHeight = metrics.heightPixels;
        float screenWidth = metrics.widthPixels;

        AppLogger.debug("Drag Image width: " + imageWidth + "   screenWidth: " + screenWidth);

        boolean boundsOK = false;

        // Index 2 is the x translation. If it is negative, more than 300 px of the image must
        // remain right of the left edge; if not, the image's left edge must sit more than 300 px
        // inside the screen's right side.
        if (matrixValues[2] < 0) {
            if (-matrixValues[2] + 300 < imageWidth)
                boundsOK = true;
        } else {
            if (matrixValues[2] + 300 < screenWidth)
                boundsOK = true;
        }

        if (boundsOK) {
            // Index 5 is the y translation, checked the same way with a further 50 px margin; for
            // example, ty = 1700 on a 1920 px screen fails, because 2000 is not below 1870.
            if (matrixValues[5] < 0) {
                if (-matrixValues[5] + 300 < imageHeight - 50)
                    boundsOK = true;
                else
                    boundsOK = false;
            } else {
                if (matrixValues[5] + 300 < screenHeight - 50)
                    boundsOK = true;
                else
                    boundsOK = false;
            }
        }

        // A rejected drag leaves the view showing the last accepted matrix.
        if (boundsOK) {
            currentMatrix = matrix;
            imageView.setImageMatrix(currentMatrix);
        } else {
            matrix.set(savedMatrix);
        }
    }
}
