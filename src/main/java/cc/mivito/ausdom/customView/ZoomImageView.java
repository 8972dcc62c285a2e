package cc.mivito.ausdom.customView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Photo view of the gallery pager: the picture fits the view, pinch zooms it (up to 4x), a double
 * tap toggles 2x and fit, a drag pans a zoomed picture, and a single tap posts what=2 to the
 * handler (the gallery then shows or hides its bars).
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private Matrix matrix;
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private float fitScale = 1f;
    private Handler handler;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // MATRIX makes the ImageView draw with the matrix set in setImageMatrix(); other scale
        // types would ignore it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming onDown is what lets the detector report the later scroll, tap and
                // double tap of the same gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (handler != null) {
                    // Only the message code 2 is sent, with no position or data.
                    handler.sendEmptyMessage(2);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fit();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // If fixBounds() undoes the horizontal move, left stays equal to before, which
                // means the picture sits at its edge.
                float before = imageRect().left;
                matrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                // At the picture's edge a sideways drag goes back to the pager.
                if (Math.abs(distanceX) > Math.abs(distanceY) && imageRect().left == before && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
        fit();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null && (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1)) {
            // A zoomed picture (or a pinch) keeps the gesture from the pager.
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed so both detectors see the whole gesture, including the ones the
        // pager lets through.
        return true;
    }

    /** Scales the picture to fit the view, centered. */
    private void fit() {
        Drawable d = getDrawable();
        // matrix is still null while the ImageView constructor sets a drawable from the layout
        if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // fitScale is the lower bound for zooming and the base for the 4x upper bound.
        fitScale = scale();
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float current = scale();
        // Example: fitScale 0.5, current 0.5, factor 2 gives target 1.0 (limits 0.5..2.0), so the
        // matrix is scaled by 2 around the focus.
        float target = Math.max(fitScale, Math.min(current * factor, fitScale * MAX_ZOOM));
        matrix.postScale(target / current, target / current, focusX, focusY);
        fixBounds();
    }

    /** Centers a picture smaller than the view and keeps a larger one from leaving gaps at the edges. */
    private void fixBounds() {
        if (getDrawable() == null) {
            return;
        }
        RectF r = imageRect();
        float dx = shift(r.left, r.right, getWidth());
        float dy = shift(r.top, r.bottom, getHeight());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Example: a picture 300 wide at left 10 in a 400 view gives (400 - 300) / 2 - 10 = 40, which
     * centers it. A larger picture is moved so that neither edge leaves a gap.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        rect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private float scale() {
        matrix.getValues(values);
        // Only the x scale is read. Fitting with CENTER and zooming with equal factors keep the x
        // and y scales the same.
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin keeps float rounding after fit() from counting as zoomed.
        return scale() > fitScale * 1.01f;
    }
}
