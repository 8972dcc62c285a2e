/*
 * Wraps the caller's adapter in MenuAdapter, so every row view sits inside a MenuRow, which holds
 * the content and a menu built once per row by the creator. onInterceptTouchEvent records the down
 * point and the row under it, closes an open row when the touch lands outside its menu, and takes
 * the gesture once it turns sideways. onTouchEvent then drives that row's offset and snaps it open
 * or shut on release. Only one row is tracked as open, in openRow, and getView clears it whenever
 * that row is rebound.
 */
package cc.mivito.ausdom.customView.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows slide left under a sideways swipe to reveal a menu of buttons made by the
 * SwipeMenuCreator. A row opens when swiped past half its menu; a tap on a button calls the
 * OnMenuItemClickListener with the row position and the button index; a touch elsewhere closes
 * the open row. Row clicks work as in a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX, downY;
    /**
     * The touched row's offset at the down event, so a swipe on an already open row continues from
     * where it is.
     */
    private int startOffset;
    /** row under the finger, and the row whose menu is open */
    private MenuRow touchedRow, openRow;
    private boolean swiping;
    /** the current gesture only closed an open menu */
    private boolean swallow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            swallow = false;
            // pointToPosition gives an adapter position, turned here into a child index; off any
            // row it is -1, which yields no child and so no touched row.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
            if (openRow != null && openRow.getParent() != this) {
                openRow = null; // recycled off the list
            }
            // A touch on another row, or on the open row left of its menu, closes it; the menu
            // spans x from width - offset to width, e.g. x >= 900 on a 1080 px row open by 180 px.
            if (openRow != null && (openRow != touchedRow || downX < openRow.getWidth() - openRow.offset)) {
                // a touch outside the open menu only closes it
                openRow.moveTo(0, true);
                openRow = null;
                // swallow makes onTouchEvent eat the rest of this gesture, so the closing touch
                // neither clicks nor scrolls.
                swallow = true;
                return true;
            }
            startOffset = touchedRow == null ? 0 : touchedRow.offset;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            // Once the move turns sideways, the gesture is taken from the row's children so
            // onTouchEvent can start the swipe.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Stays set until the gesture ends, so its up or cancel is eaten as well.
        if (swallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallow = false;
            }
            return true;
        }
        if (!swiping && action == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            swiping = true;
            if (getParent() != null) {
                // Keeps parent views from taking over the gesture while the row slides.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // the list drops its own handling of this gesture (press, long press, scroll)
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            if (action == MotionEvent.ACTION_MOVE) {
                // The offset grows as the finger moves left: startOffset 0, down at x 500 and now
                // at 380 gives 120, which moveTo clamps to 0..menuWidth.
                touchedRow.moveTo((int) (startOffset + downX - ev.getX()), false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                // Snaps at the halfway mark: with a 180 px menu, 120 > 90 opens it fully, while 80
                // would close it.
                boolean open = touchedRow.offset > touchedRow.menuWidth() / 2;
                touchedRow.moveTo(open ? touchedRow.menuWidth() : 0, true);
                openRow = open ? touchedRow : null;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSideways(MotionEvent ev) {
        // True only for a touched row with a measured, non-empty menu, once the horizontal
        // movement passes the touch slop and exceeds the vertical movement.
        float dx = ev.getX() - downX;
        return touchedRow != null && touchedRow.menuWidth() > 0 && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    /** A row: the adapter's view, with the menu laid out just right of it. */
    private class MenuRow extends ViewGroup {
        private View content;
        private final LinearLayout menuView;
        private int position;
        private int offset;
        private ValueAnimator animator;

        /**
         * The buttons are built once here from the menu's items, left to right in list order; each
         * click reports its own index and the row's current position.
         */
        MenuRow(Context context, final SwipeMenu menu) {
            super(context);
            menuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes at once, without animation, before the listener runs.
                        moveTo(0, false);
                        openRow = null;
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                // Index 0 keeps the content before menuView among the children.
                addView(view, 0);
            }
        }

        int menuWidth() {
            // The sum of the button widths, known only after measuring; before that it is 0, so
            // isSideways refuses to swipe and moveTo clamps everything to 0.
            return menuView.getMeasuredWidth();
        }

        void moveTo(int target, boolean animate) {
            if (animator != null) {
                // A running animation is cancelled first, so its updates cannot overwrite the new
                // offset.
                animator.cancel();
                animator = null;
            }
            target = Math.max(0, Math.min(target, menuWidth()));
            if (!animate) {
                offset = target;
                placeChildren();
                return;
            }
            // Animates from wherever the offset now is, including a value left by a cancelled
            // animation.
            animator = ValueAnimator.ofInt(offset, target).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Integer) animation.getAnimatedValue();
                    placeChildren();
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // getView calls setContent before returning the row, so content is set whenever the
            // list measures it.
            LayoutParams lp = content.getLayoutParams();
            // A fixed positive height in the content's layout params is honoured exactly;
            // otherwise the content picks its own height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            // The menu takes as much width as its buttons ask for and exactly the content's
            // height, so the buttons fill the row vertically.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            placeChildren();
        }

        private void placeChildren() {
            int w = getWidth();
            int h = getHeight();
            // The content slides left by offset and the menu follows its right edge; e.g. width
            // 1080 and offset 180 put the content at -180..900 and the menu at 900..1080.
            content.layout(-offset, 0, w - offset, h);
            menuView.layout(w - offset, 0, w - offset + menuWidth(), h);
        }
    }

    /** Wraps the caller's adapter so that each row view sits in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            // The wrapped adapter gets back its own earlier view from a recycled row, not the
            // MenuRow.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                // A new row gets a fresh SwipeMenu from the creator; with no creator the menu
                // stays empty and the row cannot swipe.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu);
            }
            row.setContent(content);
            // Updated on every bind, so a button click reports the row's current position.
            row.position = position;
            // a row shown anew (new data or recycled) starts closed
            if (openRow == row) {
                openRow = null;
            }
            // Clears any offset left from an earlier position, without animation.
            row.moveTo(0, false);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
