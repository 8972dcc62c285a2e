/*
 * Runs a small state machine: IDLE until a drag starts a pull, PULL_DOWN or PULL_UP while the
 * finger drags, then REFRESHING or LOADING after a long enough release, and back to IDLE on reset.
 * onInterceptTouchEvent watches the child's gesture and takes it over once startPull leaves IDLE.
 * From then on, onTouchEvent scrolls this whole view, which slides the off-screen header or footer
 * into sight. A busy state holds, with its bar pinned in view, until the matching finish call
 * resets the scroll.
 */
package cc.mivito.ausdom.customView.listViewRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.mivito.klqlock.R;

/**
 * Wraps one scrolling child (a list, grid or scroll view) given in the layout. Pulling down while
 * the child is at its top shows a header and, released far enough, calls the header refresh
 * listener; pulling up at its bottom does the same with a footer and the footer load listener.
 * The caller ends each with onHeaderRefreshFinish() / onFooterLoadFinish(). Either pull can be
 * switched off.
 */
public class AbPullToRefreshView extends FrameLayout {

    /**
     * PULL_DOWN and PULL_UP last only while the finger is down; REFRESHING and LOADING last until
     * the finish methods are called.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final int barHeight;
    private final int touchSlop;
    private final LinearLayout headerView, footerView;
    private final TextView headerText, footerText;
    private final ProgressBar headerProgress, footerProgress;
    private View contentView;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    private int state = IDLE;
    private float downY;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterLoadListener onFooterLoadListener;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56dp in pixels, e.g. 112 px at density 2; it is both the bars' height and the pull
        // needed to trigger them.
        barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = newBar();
        // newBar adds the progress bar first and the text second, so children 0 and 1 are these
        // two.
        headerProgress = (ProgressBar) headerView.getChildAt(0);
        headerText = (TextView) headerView.getChildAt(1);
        footerView = newBar();
        footerProgress = (ProgressBar) footerView.getChildAt(0);
        footerText = (TextView) footerView.getChildAt(1);
    }

    private LinearLayout newBar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(getContext());
        int size = barHeight / 2;
        bar.addView(progress, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setPadding(size / 2, 0, 0, 0);
        bar.addView(text);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before the bars are added, so the first child from the layout is the scrolling
        // content and the bars come after it.
        contentView = getChildAt(0);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the header waits just above the view and the footer just below it; a pull scrolls them in
        int w = right - left;
        int h = bottom - top;
        headerView.layout(0, -barHeight, w, 0);
        footerView.layout(0, h, w, h + barHeight);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        onFooterLoadListener = listener;
    }

    public void onHeaderRefreshFinish() {
        if (state == REFRESHING) {
            reset();
        }
    }

    public void onFooterLoadFinish() {
        if (state == LOADING) {
            reset();
        }
    }

    /**
     * Direction -1 asks whether the child can still scroll towards its top, and 1 towards its
     * bottom; with no child both answers are false, so pulls are allowed.
     */
    private boolean canScroll(int direction) {
        if (contentView instanceof AbsListView) {
            return ((AbsListView) contentView).canScrollList(direction);
        }
        return contentView != null && contentView.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded for every gesture, so the pull distance is measured from where the
                // finger went down.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true once a pull starts takes the rest of the gesture from the child
                // and sends it to onTouchEvent.
                return startPull(ev.getY() - downY);
        }
        return false;
    }

    /** Starts a pull when the finger moved far enough towards an end that the child cannot scroll. */
    private boolean startPull(float dy) {
        // Only an IDLE view can start a pull; while refreshing or loading this returns false, so
        // the child keeps its touches and no new pull begins.
        if (state == IDLE && dy > touchSlop && pullRefreshEnable && !canScroll(-1)) {
            state = PULL_DOWN;
        } else if (state == IDLE && dy < -touchSlop && loadMoreEnable && !canScroll(1)) {
            state = PULL_UP;
        }
        // Stays true for the whole drag once a pull has begun, even if the finger later moves back
        // past the start.
        return state == PULL_DOWN || state == PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // reached when the child did not take the touch (e.g. an empty area)
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        // Nothing happens here unless a pull is running, but the touch is still consumed.
        if (!startPull(event.getY() - downY)) {
            return true;
        }
        // half the finger's distance, so the bar follows with some resistance
        float pull = (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == PULL_DOWN) {
                    // Clamped so that dragging back above the start does not reveal the footer.
                    // E.g. a finger 250 px down gives pull 125 and scroll -125, and with a 112 px
                    // bar the text switches to the release hint.
                    pull = Math.max(pull, 0);
                    scrollTo(0, (int) -pull);
                    showBar(headerText, headerProgress, pull >= barHeight
                            ? R.string.ui_pull_refresh_release : R.string.ui_pull_refresh_pull, false);
                } else {
                    pull = Math.max(-pull, 0);
                    scrollTo(0, (int) pull);
                    showBar(footerText, footerProgress, pull >= barHeight
                            ? R.string.ui_pull_load_release : R.string.ui_pull_load_pull, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The unclamped pull is tested, so only an up at least two bar heights below the
                // start refreshes; a cancel always resets.
                if (state == PULL_DOWN && pull >= barHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = REFRESHING;
                    // Scrolls back to exactly one bar height, leaving the whole header in view
                    // while busy.
                    scrollTo(0, -barHeight);
                    showBar(headerText, headerProgress, R.string.ui_pull_refresh_refreshing, true);
                    if (onHeaderRefreshListener != null) {
                        onHeaderRefreshListener.onHeaderRefresh(this);
                    }
                } else if (state == PULL_UP && -pull >= barHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = LOADING;
                    scrollTo(0, barHeight);
                    showBar(footerText, footerProgress, R.string.ui_pull_load_loading, true);
                    if (onFooterLoadListener != null) {
                        onFooterLoadListener.onFooterLoad(this);
                    }
                } else {
                    reset();
                }
                return true;
        }
        return true;
    }

    private void showBar(TextView text, ProgressBar progress, int textId, boolean busy) {
        text.setText(textId);
        // The spinner shows only in the busy states; during a drag only the hint text is shown.
        progress.setVisibility(busy ? VISIBLE : GONE);
    }

    private void reset() {
        state = IDLE;
        // Scroll 0 puts the header and footer back outside the visible area.
        scrollTo(0, 0);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
