/*
 * A TextView that keeps its own copy of the entry strings and a selected index; attachDataSource
 * and setSelectedIndex set the text to the chosen entry. Each tap builds a fresh modal
 * ListPopupWindow anchored under the view. A pick there goes through setSelectedIndex, the same
 * path callers use, so the listener fires the same way for both. onDraw adds a small triangle in
 * padding reserved at the right.
 */
package cc.mivito.ausdom.customView.niceSpinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drop-down chooser: shows the selected entry with an arrow; a tap opens the list of entries
 * below it. Choosing an entry, or setSelectedIndex, selects it and calls the item selected
 * listener with its position.
 */
public class NiceSpinner extends TextView {

    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final float density;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // Widens the right padding by 24dp, so the text is cut off with an ellipsis before the
        // arrow drawn in onDraw.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (24 * density), getPaddingBottom());
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void attachDataSource(String[] data) {
        attachDataSource(Arrays.asList(data));
    }

    public void attachDataSource(List<String> data) {
        items.clear();
        // Copied into the spinner's own list, so later changes to the caller's list or array do
        // not reach the spinner.
        items.addAll(data);
        // A new source resets the selection to the first entry without calling the listener.
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // The position must lie inside the current entries, or items.get throws.
        setText(items.get(position));
        if (onItemSelectedListener != null) {
            // No AdapterView exists here, so parent is null and the position doubles as the id.
            onItemSelectedListener.onItemSelected(null, this, position, position);
        }
    }

    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                setSelectedIndex(position);
            }
        });
        popup.show();
        // Set after show, once the popup's list exists, so the list opens at the current entry.
        popup.setSelection(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // down arrow at the right edge, in the text color
        float size = 5 * density;
        // 12dp in from the right edge is the middle of the 24dp padding, and scrollX is added so
        // the arrow stays put if the text scrolls. At density 2, size is 10 px: a triangle 20 px
        // wide and 10 px tall, centred on cy.
        float cx = getScrollX() + getWidth() - 12 * density;
        float cy = getHeight() / 2f;
        arrow.reset();
        arrow.moveTo(cx - size, cy - size / 2);
        arrow.lineTo(cx + size, cy - size / 2);
        arrow.lineTo(cx, cy + size / 2);
        arrow.close();
        arrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(arrow, arrowPaint);
    }
}
