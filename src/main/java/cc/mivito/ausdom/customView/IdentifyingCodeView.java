/*
 * createIdCode picks four characters and gives each a random color, tilt and vertical offset. It
 * also picks four noise lines, stores all of this and asks for a redraw. onDraw only reads the
 * stored values, so the picture stays the same until the next createIdCode. Before the first call,
 * getText returns an empty code and the view draws only its grey background.
 */
package cc.mivito.ausdom.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Picture code (captcha): createIdCode() draws a new random four-character code with noise lines;
 * getText() returns it for comparison with what the user typed.
 */
public class IdentifyingCodeView extends View {

    /**
     * 54 characters: the digits 0 and 1 and the letters I, L, O, i, l and o are left out.
     */
    private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private static final int CODE_LENGTH = 4;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code = "";
    /** Per character: color, tilt and vertical offset, fixed per code so redraws look the same. */
    private int[] colors = new int[0];
    private float[] skews = new float[0];
    private float[] offsets = new float[0];
    private float[][] lines = new float[0][];

    public IdentifyingCodeView(Context context) {
        super(context);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createIdCode() {
        StringBuilder sb = new StringBuilder();
        colors = new int[CODE_LENGTH];
        skews = new float[CODE_LENGTH];
        offsets = new float[CODE_LENGTH];
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            colors[i] = randomColor();
            // Skew falls in [-0.5, 0.5), and offset in [-0.15, 0.15) of the view height.
            skews[i] = random.nextFloat() - 0.5f;
            offsets[i] = random.nextFloat() * 0.3f - 0.15f;
        }
        code = sb.toString();
        // Each line is x1, y1, x2, y2 as fractions from 0 to 1, scaled by the view size in onDraw,
        // so the lines follow any resize.
        lines = new float[4][];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new float[]{random.nextFloat(), random.nextFloat(), random.nextFloat(), random.nextFloat()};
        }
        invalidate();
    }

    public String getText() {
        return code;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets 100 x 40 dp
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets an exact size or a tighter parent limit win over the 100 x 40 dp
        // default; at density 2 that default is 200 x 80 px.
        setMeasuredDimension(resolveSize((int) (100 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    private int randomColor() {
        // Keeping every channel below 160 keeps the text darker than the #EEEEEE background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        // Width is 0 before layout, and the code is empty before createIdCode; either way only the
        // background is drawn.
        if (code.length() == 0 || w == 0) {
            return;
        }
        // Each character gets an equal cell, and the text size is the smaller of 70% of the height
        // and the cell width; at 200 x 80 px, cell is 50 and the size is min(56, 50) = 50.
        float cell = (float) w / code.length();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Math.min(h * 0.7f, cell));
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(colors[i]);
            paint.setTextSkewX(skews[i]);
            String c = String.valueOf(code.charAt(i));
            float x = cell * i + (cell - paint.measureText(c)) / 2;
            // ascent is negative, so subtracting half of ascent plus descent centers the glyph on
            // h/2; the offset then moves it by up to ±12 px when h is 80.
            float y = h / 2f - (paint.ascent() + paint.descent()) / 2 + h * offsets[i];
            canvas.drawText(c, x, y, paint);
        }
        paint.setTextSkewX(0);
        paint.setStrokeWidth(2);
        for (int i = 0; i < lines.length; i++) {
            // Line i takes the color of character i; the modulo keeps the index inside colors if
            // there are more lines than characters.
            paint.setColor(colors[i % colors.length]);
            canvas.drawLine(lines[i][0] * w, lines[i][1] * h, lines[i][2] * w, lines[i][3] * h, paint);
        }
    }
}
