/*
 * A GridView that asks for all the height its rows need instead of scrolling, so a parent can size
 * it to show every item.
 */
package cc.mivito.ausdom.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollerGridView extends GridView{
	public NoScrollerGridView(Context context) {
		super(context);
	}

	public NoScrollerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//改写onMeasure让GridView的高度自适应,这样GridView就定高了
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode sits in a MeasureSpec's top two bits, so the largest size it can hold is
		// Integer.MAX_VALUE >> 2; AT_MOST with that bound lets GridView take its full content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
