/*
 * Shows one video view on a black RelativeLayout and turns touches on it into pan, pinch-zoom, tap
 * and fling actions. onTouchEvent feeds single-pointer events to a GestureDetector, whose onFling
 * reports swipes as move commands. It also tracks a second pointer for pinch zoom. It moves the
 * child by calling layout or offset directly, and resetPlayLayout animates it back so it covers
 * the layout again. Play success and format events from the child view are passed on to the
 * registered layout callback, with the stored channel added to success. After setDatas replaces
 * the child, the new child gets the channel and camera only when playVideo is next called.
 */
package cc.mivito.ausdom.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import cc.mivito.ausdom.deviceManager.Thread.AVChannel;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.klqlock.R;

public class AONIDevPlayLayout extends RelativeLayout implements AONIDevPlayView.PlayCallBack, GestureDetector.OnGestureListener {

    private AONIDevPlayView mAONIDevPlayView;

    private GestureDetector mGestureDetector;

    /**
     * A fling must travel more than this many pixels along one axis. A minimum velocity of 0 lets
     * any nonzero speed on that axis pass, because the check is abs(velocity) > 0.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 0;

    private Context mContext;
    /**
     * Height per width of the child. zoomPlayLayout derives the new bottom from the new width with
     * it, so a width of 1600 gives a height of 900.
     */
    private float wh_ratio = 9f / 16f;
    private ValueAnimator valueAnimator;
    /**
     * True only while a second pointer is down. Cleared on pointer-up, or when a move event shows
     * fewer than two pointers.
     */
    private boolean zooming;
    /**
     * True from the first pointer-down of a gesture until ACTION_UP. The whole gesture then counts
     * as a zoom: moves after the second finger lifts neither pan nor count as a tap.
     */
    private boolean zoom;
    private float oldSpace;
    /**
     * Once true, the GestureDetector stops getting events, so flings are no longer reported. It is
     * set by zooming and by locked-axis scrolling, and cleared only when a pinch-in reaches the
     * minimum width.
     */
    private boolean isZooming = false;
    private float moveX;
    private float moveY;
    private AONIDevPlayLoyoutPlayCallBack mAONIDevPlayLoyoutPlayCallBack = null;
    private AONIDevPlayLoyoutSingleTapUp mAONIDevPlayLoyoutSingleTapUp;
    private AVChannel mAVChannel;
    private Camera mCamera;
    /**
     * Time of the last ACTION_DOWN. ACTION_UP compares against it to decide whether the touch was
     * a tap.
     */
    private long mLastZoomTime;

    public AONIDevPlayLayout(Context context) {
        this(context, null);
    }

    public AONIDevPlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null, null);
    }

    public AONIDevPlayLayout(Context context, AVChannel mAVChannel, Camera mCamera) {
        this(context, null, 0, mAVChannel, mCamera);
    }

    public AONIDevPlayLayout(Context context, AttributeSet attrs, int defStyleAttr, AVChannel mAVChannel, Camera mCamera) {
        this(context, attrs, defStyleAttr, 0, mAVChannel, mCamera);
    }

    public AONIDevPlayLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, AVChannel mAVChannel, Camera mCamera) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context.getResources().getColor(R.color.text_black));
        initView(context);
        this.mAVChannel = mAVChannel;
        this.mCamera = mCamera;
        mGestureDetector = new GestureDetector(this);
    }

    private void initView(Context context) {
        this.mContext = context;

        mAONIDevPlayView = new AONIDevPlayView(context);
        mAONIDevPlayView.setPlayCallBack(this);
        addView(mAONIDevPlayView);
    }

    /**
     * Swaps in a new child view for another channel and camera. It does not start playback;
     * playVideo must be called afterwards.
     */
    public void setDatas(AVChannel mAVChannel, Camera mCamera) {
        this.mAVChannel = mAVChannel;
        this.mCamera = mCamera;

        // The old view is stopped and taken out, so only the fresh one for these data stays.
        mAONIDevPlayView.Stop();
        removeView(mAONIDevPlayView);
        initView(mContext);
    }

    public void playVideo() {
        mAONIDevPlayView.PlayDevice(mAVChannel, mCamera);
    }

    public void stopVideo() {
        mAONIDevPlayView.Stop();
    }

    public Bitmap takePhoto() {
        return mAONIDevPlayView.takePhoto();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger touches outside a zoom state reach the detector, so a pinch can never be
        // read as a fling.
        if (event.getPointerCount() == 1 && !isZooming) {//移动事件 滑动事件 点击事件
            mGestureDetector.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastZoomTime = System.currentTimeMillis();
                moveX = event.getX();
                moveY = event.getY();
                // Cancels a running snap-back animation so the finger takes over the view's
                // position at once.
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                zoom = true;
                // Baseline finger distance; each later move measures its change against this.
                oldSpace = space(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // zoom stays true here, so the remaining finger's moves are ignored until every
                // finger lifts.
                zooming = false;
                break;
            case MotionEvent.ACTION_UP:
                if (zoom) {
                    zoom = false;
                } else {
                    if (mAONIDevPlayLoyoutSingleTapUp != null) {
                        long nowZoomTime = System.currentTimeMillis();
                        // A tap is a release within 100 ms of the press, with no second finger at
                        // any point in the gesture.
                        if (nowZoomTime - mLastZoomTime < 100) {
                            mAONIDevPlayLoyoutSingleTapUp.onSingleTapUp();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom) {
                    if (zooming) {
                        if (event.getPointerCount() < 2) {
                            zooming = false;
                        } else {
                            float newSpace = space(event);
                            // Ignores distance changes of 5 px or less. The scale is the relative
                            // change: fingers going from 200 to 220 px apart give 0.1, which
                            // widens the view by 10%.
                            if (Math.abs(newSpace - oldSpace) > 5) {
                                PointF point = midPoint(event);
                                float scale = (newSpace - oldSpace) / oldSpace;
                                zoomPlayLayout(point, scale, event);
                            }
                            moveX = event.getX(0);
                            moveY = event.getY(0);
                            // The baseline moves forward after every event, including
                            // sub-threshold ones, so scales are step by step and not relative to
                            // the pinch start.
                            oldSpace = newSpace;
                        }
                    }
                } else {
                    int screenWidth = getWidth();
                    AONILogUtils.e("mAONIDevPlayView.getLeft()=" + mAONIDevPlayView.getLeft() + ",mAONIDevPlayView.getRight()=" + mAONIDevPlayView.getRight() + ",getWidth()=" + getWidth() + ",getHeight()=" + getHeight());
                    // Because && binds tighter than ||, the pan runs if the child is narrower than
                    // the layout, or if all four edge checks hold. Each check passes if that edge
                    // already lies beyond the layout border, or if the finger moves the way that
                    // keeps the edge from pulling inside it. Otherwise the view springs back.
                    if ((mAONIDevPlayView.getWidth() < screenWidth)
                            || (mAONIDevPlayView.getLeft() < 0 || event.getX(0) <= moveX)
                            && (mAONIDevPlayView.getRight() > getWidth() || event.getX(0) >= moveX)
                            && (mAONIDevPlayView.getTop() < 0 || event.getY(0) <= moveY)
                            && (mAONIDevPlayView.getBottom() > getHeight() || event.getY(0) >= moveY)
                            ) {
                        scrollPlayLayout(event.getX(0) - moveX, event.getY(0) - moveY);
                    } else {
                        resetPlayLayout();
                    }
                    moveX = event.getX(0);
                    moveY = event.getY(0);
                }
                break;
        }


        return true;
    }

    /**
     * Animates a rate from 1 to 0 linearly over one second. Every frame re-places the child
     * through changePlayLayoutParams. The animator is kept so ACTION_DOWN can cancel it.
     */
    public void resetPlayLayout() {
        valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(valueAnimator -> {
            float rate = (float) valueAnimator.getAnimatedValue();
            changePlayLayoutParams(rate);
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * Picks a target left of 0 if there is a gap on the left, or width minus child width if there
     * is a gap on the right; otherwise the current left is kept. Top is chosen the same way. The
     * child is placed the fraction rate of the way from the target back to its current spot, with
     * its size unchanged. For example, left 100 at rate 0.5 gives l = 0 + 100 * 0.5 = 50. Each
     * frame starts from the already moved position, so the view eases in and reaches the target at
     * rate 0.
     */
    private void changePlayLayoutParams(float rate) {

        float right = mAONIDevPlayView.getLeft();
        float bottom = mAONIDevPlayView.getTop();
        if (mAONIDevPlayView.getLeft() > 0) {
            right = 0;
        } else if (mAONIDevPlayView.getRight() < getWidth()) {
            right = getWidth() - mAONIDevPlayView.getWidth();
        }

        if (mAONIDevPlayView.getTop() > 0) {
            bottom = 0;
        } else if (mAONIDevPlayView.getBottom() < getHeight()) {
            bottom = getHeight() - mAONIDevPlayView.getHeight();
        }

        int l = (int) (right + (mAONIDevPlayView.getLeft() - right) * rate);
        int t = (int) (bottom + (mAONIDevPlayView.getTop() - bottom) * rate);
        int r = l + mAONIDevPlayView.getWidth();
        int b = t + mAONIDevPlayView.getHeight();
        mAONIDevPlayView.layout(l, t, r, b);
    }

    /**
     * Shifts the child by the finger's delta, truncated to whole pixels. An axis on which the
     * child is smaller than the layout is locked at zero, and that also sets isZooming.
     */
    private void scrollPlayLayout(float movegetLeft, float movegetTop) {
        if (mAONIDevPlayView.getWidth() < getWidth()) {
            movegetLeft = 0;
            isZooming = true;
        }
        if (mAONIDevPlayView.getHeight() < getHeight()) {
            movegetTop = 0;
            isZooming = true;
        }
        mAONIDevPlayView.offsetLeftAndRight((int) movegetLeft);
        mAONIDevPlayView.offsetTopAndBottom((int) movegetTop);

    }


    private void zoomPlayLayout(PointF midPoint, float scale, MotionEvent event) {
        isZooming = true;
        // The child may grow to at most three times the layout. Past that, only shrinking goes
        // through.
        int maxWidth = getWidth() * 3;
        int maxHeight = getHeight() * 3;
        if (mAONIDevPlayView.getWidth() > maxWidth || mAONIDevPlayView.getHeight() > maxHeight) {
            if (scale > 0) {
                return;
            }
        } else if (mAONIDevPlayView.getWidth() <= getWidth() && scale < 0) {
            isZooming = false;
            return;
        }
        float cWidth = mAONIDevPlayView.getWidth() * scale;
        float cHeight = mAONIDevPlayView.getHeight() * scale;
        // The finger midpoint as a fraction of the layout size decides how the growth is split.
        // With a 1000 px layout and child, scale 0.1 and midpoint x 300, cWidth is 100, left moves
        // by -30 and right by +70.
        float zoomGetLeft = midPoint.x / getWidth();
        float zoomGetLeftRatio = zoomGetLeft;
        float zoomGetTopRatio = midPoint.y / getHeight();
        int left = (int) (mAONIDevPlayView.getLeft() - cWidth * zoomGetLeftRatio);
        int top = (int) (mAONIDevPlayView.getTop() - cHeight * zoomGetTopRatio);
        float zoomRightRatio = 1 - zoomGetLeftRatio;
        int right = (int) (mAONIDevPlayView.getRight() + cWidth * zoomRightRatio);
        // Height follows from the new width and wh_ratio, not from cHeight. A width of 1100 gives
        // bottom = top + 618.
        int bottom = (int) (top + (right - left) * wh_ratio);
        AONILogUtils.e("left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
        // Clamps each edge so the child always covers the whole layout. This can make the final
        // size differ from the computed one.
        int l = left > 0 ? 0 : left;
        int t = top > 0 ? 0 : top;
        int r = right < getWidth() ? getWidth() : right;
        int b = bottom < getHeight() ? getHeight() : bottom;
        mAONIDevPlayView.layout(l, t, r, b);
    }

    /**
     * Straight-line distance between the first two pointers, so (0,0) and (30,40) give 50. With
     * fewer than two pointers it returns 0.
     */
    private float space(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点中点
     */
    private PointF midPoint(MotionEvent event) {
        // With one pointer it falls back to half of getRight and getBottom, which are in the
        // parent's coordinates and are divided as integers.
        float x, y;
        if (event.getPointerCount() < 2) {
            x = getRight() / 2;
            y = getBottom() / 2;
        } else {
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
        }
        PointF point = new PointF();
        point.set(x / 2, y / 2);
        return point;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The checks run in the order left, right, down, up, and the first match wins. A diagonal
        // swipe over 100 px on both axes is therefore reported as horizontal. Every move sends the
        // fixed value 50.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            Log.e("方向", "左");
            if (mAONIDevPlayLoyoutPlayCallBack != null) {
                mAONIDevPlayLoyoutPlayCallBack.onMoveLeft(50);
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            Log.e("方向", "右");
            if (mAONIDevPlayLoyoutPlayCallBack != null) {
                mAONIDevPlayLoyoutPlayCallBack.onMoveRight(50);
            }
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            Log.e("方向", "下");
            if (mAONIDevPlayLoyoutPlayCallBack != null) {
                mAONIDevPlayLoyoutPlayCallBack.onMoveDown(50);
            }
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            Log.e("方向", "上");
            if (mAONIDevPlayLoyoutPlayCallBack != null) {
                mAONIDevPlayLoyoutPlayCallBack.onMoveUp(50);
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Outside listener for play success with its channel, video size changes and swipe move
     * commands.
     */
    public interface AONIDevPlayLoyoutPlayCallBack {
        void onPlaySuc(AVChannel mAVChannel);

        void onPlayFail();

        void onPlayFormat(int x, int y);

        void onMoveLeft(int StreamCtrlCommand);

        void onMoveRight(int StreamCtrlCommand);

        void onMoveDown(int StreamCtrlCommand);

        void onMoveUp(int StreamCtrlCommand);
    }

    @Override
    public void onPlaySuc() {
        // Adds the stored channel to the child's success signal. Nothing is sent if no callback is
        // registered.
        if (mAONIDevPlayLoyoutPlayCallBack != null) {
            mAONIDevPlayLoyoutPlayCallBack.onPlaySuc(mAVChannel);
        }
    }

    @Override
    public void onPlayFail() {

    }

    @Override
    public void onPlayFormat(int x, int y) {
        if (mAONIDevPlayLoyoutPlayCallBack != null) {
            mAONIDevPlayLoyoutPlayCallBack.onPlayFormat(x, y);
        }
    }

    public void setAONIDevPlayLoyoutPlayCallBack(AONIDevPlayLoyoutPlayCallBack mAONIDevPlayLoyoutPlayCallBack) {
        this.mAONIDevPlayLoyoutPlayCallBack = mAONIDevPlayLoyoutPlayCallBack;
    }

    /**
     * Drops the listener so play and swipe events are no longer passed on.
     */
    public void setAONIDevPlayLoyoutPlayCallBackNull() {
        this.mAONIDevPlayLoyoutPlayCallBack = null;
    }

    /**
     * Outside listener for quick taps detected in onTouchEvent.
     */
    public interface AONIDevPlayLoyoutSingleTapUp {
        void onSingleTapUp();
    }

    public void setmAONIDevPlayLoyoutSingleTapUp(AONIDevPlayLoyoutSingleTapUp mAONIDevPlayLoyoutSingleTapUp) {
        this.mAONIDevPlayLoyoutSingleTapUp = mAONIDevPlayLoyoutSingleTapUp;
    }
}
