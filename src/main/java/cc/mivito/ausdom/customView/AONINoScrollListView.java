package cc.mivito.ausdom.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
public class AONINoScrollListView extends ListView {

    public AONINoScrollListView(Context context) {
        super(context);
    }

    public AONINoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AONINoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, hence the shift.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with the largest possible size makes the list add up the height of every row
        // instead of fitting the parent.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
