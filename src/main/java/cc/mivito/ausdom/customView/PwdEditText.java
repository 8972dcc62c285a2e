/*
 * Shows an EditText as six dashed cells inside a gray outer border and draws one black dot per
 * typed character. onTextChanged stores the text length and calls invalidate, and onDraw then
 * repaints the background, cells, dots and border from the current width and height. When the text
 * reaches six characters, the optional OnInputFinishListener gets the text.
 */
package cc.mivito.ausdom.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {
	private int mHeight;
	private int mWidth;
	private int mInputLength;
	private Context mContext;
	private Paint mRectPaint;
	private Paint mRectPaintIn;
	private Paint mPwdPaint;
	private Rect mRect;
	private final int PWD_SPACING = 1;  //每个格子中间的间距
	private final int PWD_SIZE = 5;     //输入的密码的点的半径
	private final int PWD_LENGTH = 6;   //输入框的密码长度
	private OnInputFinishListener mOnInputFinishListener;

	public PwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPwdPaint = new Paint();
		mPwdPaint.setColor(Color.BLACK);
		mPwdPaint.setAntiAlias(true);
		mRectPaint = new Paint();
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setColor(Color.LTGRAY);
		mRectPaint.setStrokeWidth(2);
		mRectPaint.setAntiAlias(true);
		mRectPaintIn = new Paint();
		mRectPaintIn.setStyle(Paint.Style.STROKE);
		mRectPaintIn.setColor(Color.LTGRAY);
		mRectPaintIn.setAntiAlias(true);
		// Dashes of 3 px followed by gaps of 2 px.
		mRectPaintIn.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 取得宽与高
		mWidth = getWidth();
		mHeight = getHeight();
		//背景
		Paint mPaintBg = new Paint();
		mPaintBg.setColor(Color.WHITE);
		canvas.drawRect(0,0,mWidth,mHeight,mPaintBg);
		// 每个矩形框所占位置：(宽 - (密码长度-1) * 分割间隔) / 密码长度
		int partition = (mWidth - (PWD_LENGTH - 1) * PWD_SPACING) / PWD_LENGTH;
		// 画密码框
		for (int i = 0; i < PWD_LENGTH; i++) {
			// Cell i starts after i cells and i gaps and is inset 2 px top and bottom, inside the
			// 2 px outer stroke.
			mRect = new Rect(partition*i+PWD_SPACING*i, 2, partition*(i+1)+PWD_SPACING*i, mHeight-2);
			canvas.drawRect(mRect, mRectPaintIn);
		}
		// 画密码点
		for (int i = 0; i < mInputLength; i++) {
			// Dot i is centered in cell i, for example at x = 50 for i = 0 with 100 px cells.
			canvas.drawCircle(partition*i+PWD_SPACING*i + partition/2, mHeight/2, PWD_SIZE, mPwdPaint);
		}
		//画外边框
		mRect = new Rect(0, 2, (partition + PWD_SPACING) * PWD_LENGTH - 1, mHeight-2);
		canvas.drawRect(mRect,mRectPaint);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The dot count onDraw uses comes from this length.
		mInputLength = text.toString().length();
		invalidate();
		//监听输入完成
		if(mInputLength==PWD_LENGTH)
		{
			if(mOnInputFinishListener!=null)
			{
				mOnInputFinishListener.onInputFinish(text.toString());
			}
		}
	}

	public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener)
	{
		mOnInputFinishListener = onInputFinishListener;
	}

	/**
	 * Callback that takes the full six-character text.
	 */
	public interface OnInputFinishListener
	{
		void onInputFinish(String content);
	}
}
