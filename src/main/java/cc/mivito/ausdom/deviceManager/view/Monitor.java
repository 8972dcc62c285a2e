/*
 * Shows one channel of a camera's live video and turns touch into zoom, pan and pan-tilt commands.
 * On newer platform levels, decoded YUV frames go to an OpenGL ES 2 renderer that redraws only on
 * request. On older levels a background thread paints the latest Bitmap onto the surface about
 * every 33 ms, using the rectangles that receiveFrameData computes. attachCamera registers the
 * view as the camera's listener, and callbacks for other channels are dropped. onTouch passes
 * single-pointer events to a GestureDetector whose fling handler sends PTZ commands only while the
 * picture is unzoomed; drag and pinch update both the renderer and mRectCanvas.
 */
package cc.mivito.ausdom.deviceManager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import cc.mivito.ausdom.deviceManager.Thread.SafeThread;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.TkVersion;
import cc.mivito.ausdom.utils.AONILogUtils;

public class Monitor extends GLSurfaceView implements SurfaceHolder.Callback, IRegisterIOTCListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Upper bound for currentScale until setMaxZoom replaces it; pinch zoom clamps to this value.
	 */
	private static final float DEFAULT_MAX_ZOOM_SCALE = 2;

	// pinch mode and drag mode
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Sent as the speed byte of every PTZ command; PTZ_DELAY is the wait in ms before the
	 * follow-up command with direction byte 0.
	 */
	private static final int PTZ_SPEED = 0x3C;
	private static final int PTZ_DELAY = 1500;
	private int pinchedMode = NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private PointF midPointForCanvas = new PointF();
	/**
	 * Finger spacing at the previous zoom step, so each move yields an incremental ratio; spacing
	 * going from 200 to 220 px gives 1.1.
	 */
	private float origDist = 0;
	private float currentScale = 1;
	private float currentMaxScale = DEFAULT_MAX_ZOOM_SCALE;
	private SurfaceHolder mSurHolder = null;

	/**
	 * Destination rectangle, in view coordinates, that the frame is drawn into; drag and pinch
	 * move and resize it, while mRectMonitor is read as the view bounds for fitting and clamping.
	 */
	private Rect mRectCanvas = new Rect();// 矩形
	private Rect mRectMonitor = new Rect();
	/**
	 * Source rectangle covering the whole current frame, reset whenever the frame size changes.
	 */
	private Rect mRectBMP = new Rect();

	private Bitmap mLastFrame;
	/**
	 * Set after each zoom step; drag and zoom moves within 33 ms of it are dropped, which caps
	 * updates near 30 per second.
	 */
	private long mLastZoomTime;

	private Camera mCamera;
	/**
	 * -1 means no channel; frame callbacks compare against it, and PTZ runnables send only when it
	 * is at least 0.
	 */
	private int mAVChannel = -1;

	private int mCurVideoWidth = 0;
	private int mCurVideoHeight = 0;

	private ThreadRender mThreadRender = null;
	private static final int CHANNEL_LOST_FRAME_TIMEOUT = 5000;

	/**
	 * The fitted rectangle at scale 1 from the last frame-size change; it is the reset target and
	 * the test for whether the picture is unzoomed and unpanned.
	 */
	private int vLeft, vTop, vRight, vBottom;

	/**
	 * Set true by onDown and false once onTouch gets past its unzoomed single-finger return;
	 * onFling acts only while it is true.
	 */
	private boolean isSingleTouch = true;

	/**
	 * A fling must travel more than 100 px along one axis; a minimum velocity of 0 accepts any
	 * nonzero speed.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 0;
	private GestureDetector mGestureDetector = new GestureDetector(this);
	/**
	 * Becomes true after the first YUV frame reaches the renderer and is not reset by this class.
	 */
	private boolean hasStream = false;
	private AoNiGLRender render;

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
		setLongClickable(true);

		// RENDERMODE_WHEN_DIRTY draws only when requestRender is called, so every frame or gesture
		// change must request it; the older path registers the surface callback and relies on
		// ThreadRender instead.
		if (TkVersion.getSdkInt() >= Build.VERSION_CODES.FROYO) {
			this.setEGLContextClientVersion(2);
			render = new AoNiGLRender();
			setRenderer(render);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		} else {
			mSurHolder = getHolder();
			mSurHolder.addCallback(this);
		}
	}

	public interface OnEventListener {
		void onSingleTapUp();

		void OnLongPress();

		void OnShowPress();
	}

	public void setMaxZoom(float currentMaxScale) {
		this.currentMaxScale = currentMaxScale;

	}

	/**
	 * These getters delegate to render, so they depend on the OpenGL path having created it.
	 */
	public int getCanvasWidth() {
		return render.getCanvasWidth();
	}

	public int getCanvasHeight() {
		return render.getCanvasHeight();
	}

	public int getCanvasTop() {
		return render.getCanvasTop();
	}

	public int getCanvasBottom() {
		return render.getCanvasBottom();
	}

	public int getTopMargin() {
		return render.getTopMargin();
	}

	private OnEventListener mlistener;

	public void setOnEventListener(OnEventListener listener) {
		mlistener = listener;
	}

	public boolean hasStream() {
		return hasStream;
	}

	private class ThreadRender extends SafeThread {
		private Object mWaitObjectForStopThread = new Object();

		@Override
		public void SafeStop() {
			try {
				// Wakes the 33 ms wait so the loop sees the cleared run flag sooner; any exception
				// from notify is swallowed so super.SafeStop still runs.
				mWaitObjectForStopThread.notify();
			} catch (Exception e) {
			}
			super.SafeStop();
		}

		@Override
		public void run() {
			Canvas canvas;
			Paint pt = new Paint();
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);

			// Each pass clears to black and then scales the frame from mRectBMP into mRectCanvas,
			// so any area outside the canvas rectangle stays black; passes with no frame or a
			// recycled one draw nothing.
			while (isRunFlag) {
				if (mLastFrame != null && !mLastFrame.isRecycled()) {
					canvas = null;
					try {
						canvas = mSurHolder.lockCanvas();
						if (canvas != null) {
							canvas.drawColor(Color.BLACK);
							canvas.drawBitmap(mLastFrame, mRectBMP, mRectCanvas, null);
						}
					} finally {
						if (canvas != null)
							mSurHolder.unlockCanvasAndPost(canvas);
					}
				}

				try {
					synchronized (mWaitObjectForStopThread) {
						// The timed wait paces the loop to about 30 repaints per second.
						mWaitObjectForStopThread.wait(33);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void attachCamera(Camera camera, int channel) {
		mCamera = camera;
		// Registration delivers callbacks for all channels; mAVChannel filters them. The render
		// thread is created only if none exists, so repeated attaches do not start more threads.
		mCamera.registerIOTCListener(this);
		mAVChannel = channel;
		if (TkVersion.getSdkInt() < Build.VERSION_CODES.FROYO && mThreadRender == null) {
			mThreadRender = new ThreadRender();
			mThreadRender.SafeStart();
		}
	}

	public void deattachCamera() {
		// Clearing the channel first makes callbacks that arrive before unregistering fail the
		// channel check.
		mAVChannel = -1;
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
			mCamera = null;
		}
		if (TkVersion.getSdkInt() < Build.VERSION_CODES.FROYO && mThreadRender != null) {
			mThreadRender.SafeStop();
			mThreadRender = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only single-pointer events reach the gesture detector; at scale 1 returning false leaves
		// the event unconsumed, so the view's own click and long-click handling still sees it.
		if (event.getPointerCount() == 1) {
			mGestureDetector.onTouchEvent(event);
			if (currentScale == 1){
				return false;
			}
		}
		isSingleTouch = false;
		// When zoomed, one finger pans the OpenGL image: DOWN records the start point and each
		// MOVE drags from it and requests a redraw.
		if (event.getPointerCount() == 1 && currentScale > 1) {

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 按下事件
				render.setMode(DRAG);
				render.setStartPoint(new PointF(event.getX(), event.getY()));
				break;
			case MotionEvent.ACTION_MOVE:// 移动事件
				render.drag(new PointF(event.getX(), event.getY()));
				requestRender();
				break;
			}

			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 按下事件
			// Drag mode begins only when the canvas rectangle differs from the fitted one, because
			// an unpanned, unzoomed picture has nothing to pan.
			if (mRectCanvas.left == vLeft &&
					mRectCanvas.top == vTop &&
					mRectCanvas.right == vRight &&
					mRectCanvas.bottom == vBottom)
				break;

			System.out.println("mode:Drag");
			pinchedMode = DRAG;
			startPoint.set(event.getX(), event.getY());
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// While zoomed the mode survives finger release, so the next move continues it; only
			// at scale 1 does it return to NONE.
			if (currentScale == 1) {
				pinchedMode = NONE;
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			float spacing = spacing(event);
			// Fingers closer than 10 px are ignored because origDist becomes the divisor of later
			// zoom ratios; the renderer must also accept the first midpoint before zoom mode
			// starts.
			if (spacing > 10f) {
				PointF tmpPoint = new PointF();
				parseMidPoint(tmpPoint, event);
				if (render.setFirstMidPoint(tmpPoint)) {
					pinchedMode = ZOOM;
					origDist = spacing;
					render.setMode(ZOOM);
					render.setMidPoint(tmpPoint);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (pinchedMode == DRAG) {
				if (System.currentTimeMillis() - mLastZoomTime < 33) {
					return true;
				}
				PointF pt = new PointF();
				pt.set(event.getX(), event.getY());
				// The delta is taken from the previous sample and startPoint advances, so each
				// move applies only its own increment.
				int dx = (int) pt.x - (int) startPoint.x;
				int dy = (int) pt.y - (int) startPoint.y;
				startPoint = pt;

				Rect rectTmp = new Rect();
				rectTmp.set(mRectCanvas);
				rectTmp.offset(dx, dy);

				int drawWidth = rectTmp.right - rectTmp.left;
				int drawHeight = rectTmp.bottom - rectTmp.top;
				
				// left ,top, right, bottom
				if ((mRectMonitor.bottom - mRectMonitor.top) > (mRectMonitor.right - mRectMonitor.left)) {
					if (rectTmp.left > mRectMonitor.left) {
						rectTmp.left = mRectMonitor.left;
						rectTmp.right = rectTmp.left + drawWidth;
					}

					if (rectTmp.top > mRectMonitor.top) {
						rectTmp.top = mRectCanvas.top;
						rectTmp.bottom = rectTmp.top + drawHeight;
					}

					if (rectTmp.right < mRectMonitor.right) {
						rectTmp.right = mRectMonitor.right;
						rectTmp.left = rectTmp.right - drawWidth;
					}

					if (rectTmp.bottom < mRectMonitor.bottom) {
						rectTmp.bottom = mRectCanvas.bottom;
						rectTmp.top = rectTmp.bottom - drawHeight;
					}
				} else {
					if (rectTmp.left > mRectMonitor.left) {
						rectTmp.left = mRectCanvas.left;
						rectTmp.right = rectTmp.left + drawWidth;
					}

					if (rectTmp.top > mRectMonitor.top) {
						rectTmp.top = mRectMonitor.top;
						rectTmp.bottom = rectTmp.top + drawHeight;
					}

					if (rectTmp.right < mRectMonitor.right) {
						rectTmp.right = mRectCanvas.right;
						rectTmp.left = rectTmp.right - drawWidth;
					}

					if (rectTmp.bottom < mRectMonitor.bottom) {
						rectTmp.bottom = mRectMonitor.bottom;
						rectTmp.top = rectTmp.bottom - drawHeight;
					}
				}
				
				mRectCanvas.set(rectTmp);

			} else if (pinchedMode == ZOOM) {
				if (System.currentTimeMillis() - mLastZoomTime < 33) {
					return true;
				}

				if (event.getPointerCount() == 1) {
					return true;
				}

				float newDist = spacing(event);

				float scale = newDist / origDist;

				// currentScale is the running product of the step ratios; origDist then moves to
				// the new spacing for the next step.
				currentScale *= scale;

				origDist = newDist;
				// Hitting the maximum returns before rendering; for example, with a maximum of 2,
				// a scale of 1.9 times 1.1 gives 2.09, which is stored as 2 without a redraw.
				if (currentScale > currentMaxScale) {
					currentScale = currentMaxScale;
					return true;
				}

				if (currentScale < 1) {
					currentScale = 1;
				}

				PointF tmpPoint = new PointF();
				parseMidPoint(tmpPoint, event);

				render.setMidPoint(tmpPoint);
				render.scale(currentScale);

				requestRender();

				// the canvas may grow to at most three times the video size
				int maxWidth = (vRight - vLeft) * 3;
				int maxHeight = (vBottom - vTop) * 3;

				// The zoomed size is the fitted size times currentScale, to be compared against
				// the triple-size cap.
				int tmpWidth = (int) ((vRight - vLeft) * currentScale);
				int tmpHeight = (int) ((vBottom - vTop) * currentScale);

				// Scales the left and top edges' distance from the view centre by this step's
				// ratio, so the centre stays fixed; with width 1000, left 0 and ratio 1.2, newLeft
				// = 500 - 1.2*500 = -100.
				int newLeft = (int)(mRectMonitor.width() / 2 - scale * (mRectMonitor.width() / 2 - mRectCanvas.left));
				int newTop = (int)(mRectMonitor.height() / 2 - scale * (mRectMonitor.height() / 2 - mRectCanvas.top));
				int newRight = newLeft + tmpWidth;
				int newBottom = newTop + tmpHeight;

				// If both sides exceed the fitted size the result stands, but reaching the cap
				// keeps the current left and top and fixes the size at three times the fitted
				// size; otherwise the canvas snaps back to the fitted rectangle.
				if (tmpWidth > (vRight - vLeft) && tmpHeight > (vBottom - vTop)) {
					if (tmpWidth >= maxWidth || tmpHeight >= maxHeight) {
						newLeft = mRectCanvas.left;
						newTop = mRectCanvas.top;
						newRight = newLeft + maxWidth;
						newBottom = newTop + maxHeight;
					}
					
				} else {
					newLeft = vLeft;
					newTop = vTop;
					newRight = vRight;
					newBottom = vBottom;
				}

				mRectCanvas.set(newLeft, newTop, newRight, newBottom);

				mLastZoomTime = System.currentTimeMillis();
			}

			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each new gesture starts as a candidate single touch for onFling.
		isSingleTouch = true;
		return false;
	}
	
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// PTZ flings act only when the canvas matches the fitted rectangle, the gesture stayed
		// single-touch, and the scale is not above 1.
		if (mRectCanvas.left != vLeft ||
				mRectCanvas.top != vTop ||
				mRectCanvas.right != vRight ||
				mRectCanvas.bottom != vBottom) {
			return false;
		}
		
		if (!isSingleTouch) {
			return false;
		}

		if (currentScale > 1) {
			return false;
		}

		// 4097: PTZ command; directions: 0 stop, 1 up, 2 down, 3 left, 6 right
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling left
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (mCamera != null && mAVChannel >= 0)
						mCamera.sendIOCtrl(
								mAVChannel,
								4097,
								AVIOCtrlDefine.SMsgAVIOCtrlPtzCmd.parseContent(
								(byte) 6, (byte) PTZ_SPEED,
								(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0));
				}
			});
			thread.start();
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling right
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (mCamera != null && mAVChannel >= 0)
						mCamera.sendIOCtrl(
								mAVChannel,
								4097,
								AVIOCtrlDefine.SMsgAVIOCtrlPtzCmd.parseContent(
								(byte) 3, (byte) PTZ_SPEED,
								(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0));
				}
			});
			thread.start();
		} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// Fling up
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					if (mCamera != null && mAVChannel >= 0)
						mCamera.sendIOCtrl(
								mAVChannel,
								4097,
								AVIOCtrlDefine.SMsgAVIOCtrlPtzCmd.parseContent(
								(byte) 2, (byte) PTZ_SPEED,
								(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0));
				}
			});
			thread.start();
		} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// Fling down

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (mCamera != null && mAVChannel >= 0)
						mCamera.sendIOCtrl(
								mAVChannel,
								4097,
								AVIOCtrlDefine.SMsgAVIOCtrlPtzCmd.parseContent(
								(byte) 1, (byte) PTZ_SPEED,
								(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0));
				}
			});
			thread.start();
		}

		// The direction-0 command is posted on a Handler for the calling thread's looper after
		// every fling that passes the checks above, even when no direction matched.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCamera != null && mAVChannel >= 0)
					mCamera.sendIOCtrl(
							mAVChannel,
							4097,
							AVIOCtrlDefine.SMsgAVIOCtrlPtzCmd.parseContent(
							(byte) 0,
							(byte) PTZ_SPEED,
							(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0));
			}
		}, PTZ_DELAY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (mlistener != null) {
			mlistener.OnLongPress();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Consumes scroll events so the detector treats them as handled.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	    
	    if (mlistener != null) {
            mlistener.OnShowPress();
        }
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mlistener != null) {
			mlistener.onSingleTapUp();
		}

		return false;
	}

	/**
	 * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
	 * (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void parseMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Centre of a rectangle given by its edges, used to seed the zoom midpoints from the fitted
	 * rectangle.
	 */
	private void parseMidPoint(PointF point, float left, float top,
			float right, float bottom) {
		point.set((left + right) / 2, (top + bottom) / 2);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if (mAVChannel != avChannel) {
			return;
		}

		mLastFrame = bmp;

		// Layout is recomputed only when the frame size changes, so zoom and pan persist across
		// same-size frames; a size change resets the scale to 1.
		if (mLastFrame.getWidth() > 0 && mLastFrame.getHeight() > 0) {
			if ((mLastFrame.getWidth() != mCurVideoWidth)
					|| (mLastFrame.getHeight() != mCurVideoHeight)) {

				mCurVideoWidth = mLastFrame.getWidth();
				mCurVideoHeight = mLastFrame.getHeight();
				mRectBMP.set(0, 0, mCurVideoWidth, mCurVideoHeight);

				// 重算
				mRectCanvas.set(0, 0, mRectMonitor.right, mRectMonitor.bottom);

				// Wider view: fit the video inside it and centre it; for a 1920x1080 view and
				// 640x480 video (ratio 1.333), 1080*1.333 = 1440 is not above 1920, so right =
				// 1440 and the offset is (1920-1440)/2 = 240.
				if (mRectMonitor.bottom - mRectMonitor.top < mRectMonitor.right
						- mRectMonitor.left) {
					double tmpRatio = ((double)mCurVideoWidth) / ((double)mCurVideoHeight);
					if ((mRectMonitor.bottom * tmpRatio) > mRectMonitor.right) {
						mRectCanvas.bottom = (int) (mRectMonitor.right / tmpRatio);
						mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom)/2);
					} else {
						mRectCanvas.right = (int) (mRectMonitor.bottom * tmpRatio);
						mRectCanvas.offset((mRectMonitor.right - mRectCanvas.right)/2, 0);
					}
				} else {
					// Taller view: fit the width and centre vertically; for a 1080x1920 view and a
					// 16:9 video, bottom = 1080/1.777 ≈ 607 and the offset is (1920-607)/2 = 656.
					double tmpRatio = ((double)mCurVideoWidth) / ((double)mCurVideoHeight);
					mRectCanvas.bottom = (int) (mRectMonitor.right / tmpRatio);
					mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom)/2);
				}

				vLeft = mRectCanvas.left;
				vTop = mRectCanvas.top;
				vRight = mRectCanvas.right;
				vBottom = mRectCanvas.bottom;

				currentScale = 1;

				parseMidPoint(midPoint, vLeft, vTop, vRight, vBottom);
				parseMidPoint(midPointForCanvas, vLeft, vTop, vRight, vBottom);

			}
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] data, int width, int height) {
		// YUV frames feed the OpenGL renderer; requestRender is required because the surface
		// redraws only on request.
		if (mAVChannel != avChannel) {
			return;
		}
		AONILogUtils.i("Monitor--------- 解码成功，准备渲染");
		if (render != null && data != null) {
			render.setVideoBuffer(data, data.length, width, height);
			requestRender();
			AONILogUtils.i("Monitor--------- 解码成功，渲染成功");
			hasStream = true;
		}
	}

	@Override
	public void errorReback() {
	}

}
