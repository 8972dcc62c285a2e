package cc.mivito.ausdom.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red badge (a dot, or a short white text such as a count on a red pill), shown or hidden
 * with setVisibility, e.g. the "new firmware" mark on the device info screen.
 */
public class BadgeView extends TextView {

    private final int dotSize;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // A radius larger than half of any badge's height rounds the ends fully: a pill with text,
        // a circle for the square dot.
        bg.setCornerRadius(1000);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 8 dp, e.g. 24 px at density 3.0.
        dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        // Keeps a one-character badge at least as wide as the dot.
        setMinWidth(dotSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getText().length() == 0) {
            // no text: a round dot
            setMeasuredDimension(resolveSize(dotSize, widthMeasureSpec), resolveSize(dotSize, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
