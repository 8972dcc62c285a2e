/*
 * Frames and geometry are kept apart. setVideoBuffer, on any caller thread, copies the three
 * planes into direct buffers under mFrameLock and marks the frame as changed. onDrawFrame, on the
 * GL thread, uploads them into three luminance textures and draws one quad. The view size, fitted
 * rect, scale, offsets and pinch state are guarded by the renderer's own monitor, which the touch
 * methods and the drawing code share. Zoom and pan only move the quad in the view, while its
 * texture coordinates stay fixed. setVideoBuffer takes this while holding mFrameLock, and no
 * method here takes mFrameLock while holding this, so the two locks cannot deadlock.
 */
package cc.mivito.ausdom.deviceManager.view;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLES 2 renderer of Monitor. It draws the latest I420 frame (Y plane, then the quarter-size U
 * and V planes) fitted into the view with its aspect ratio kept, and applies the zoom and pan
 * that Monitor's touch handling asks for. All coordinates are view pixels, y pointing down.
 */
public class AoNiGLRender implements GLSurfaceView.Renderer {
    // Same values as Monitor's pinch modes.
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Positions pass through unchanged, because onDrawFrame already computes normalized device
     * coordinates on the Java side.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";
    // BT.601 video range YUV to RGB.
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D yTex;\n" +
            "uniform sampler2D uTex;\n" +
            "uniform sampler2D vTex;\n" +
            "void main() {\n" +
            "  float y = 1.164 * (texture2D(yTex, vTexCoord).r - 0.0625);\n" +
            "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n" +
            "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n" +
            "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
            "}\n";
    /**
     * The pairs follow the vertex order bottom-left, bottom-right, top-left, top-right. Bottom
     * vertices sample t = 1, the last uploaded row, so the first row of each plane lands at the
     * top of the quad.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int mProgram = 0;
    /**
     * Y, U and V textures in this order, bound to texture units 0, 1 and 2 to match the samplers
     * yTex, uTex and vTex.
     */
    private final int[] mTextures = new int[3];
    private int mPositionHandle;
    private int mTexCoordHandle;
    /**
     * The GLES20 attribute pointer calls need direct buffers in native order. 8 floats hold 4
     * vertices of x and y.
     */
    private final FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer mTexCoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    // Latest frame, written by setVideoBuffer and uploaded on the GL thread.
    private final Object mFrameLock = new Object();
    private ByteBuffer mYBuffer;
    private ByteBuffer mUBuffer;
    private ByteBuffer mVBuffer;
    /**
     * Read by fitVideo under this, and written only inside mFrameLock.
     */
    private volatile int mVideoWidth = 0;
    private volatile int mVideoHeight = 0;
    /**
     * Set for each new frame and cleared once the frame is uploaded.
     */
    private boolean mFrameChanged = false;
    /**
     * Size the textures were last allocated at. A value of 0 forces a glTexImage2D on the next
     * upload.
     */
    private int mTextureWidth = 0;
    private int mTextureHeight = 0;

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    // The fitted, unzoomed video rect.
    private float mFitLeft, mFitTop, mFitWidth, mFitHeight;
    // The drawn rect: the fitted rect scaled by mScale and moved by the offsets.
    private float mScale = 1f;
    private float mOffsetX = 0f;
    private float mOffsetY = 0f;

    private int mMode = NONE;
    /**
     * The last drag point; each drag moves the video by the distance from it.
     */
    private final PointF mStartPoint = new PointF();
    private final PointF mMidPoint = new PointF();
    // Video point (in fitted-rect pixels) under the first midpoint of the pinch.
    private final PointF mZoomAnchor = new PointF();

    public AoNiGLRender() {
        // The texture coordinates never change, so they are filled once. The position is reset so
        // that GL reads from the first float.
        mTexCoordBuffer.put(TEX_COORDS).position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glGenTextures(3, mTextures, 0);
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear filtering smooths zoomed video. CLAMP_TO_EDGE is needed in GLES 2 for
            // textures whose sizes are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Rows are tightly packed. With the default alignment of 4, a chroma width such as 639
        // would be read as if each row were padded.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // New textures need a full upload of the next frame.
        mTextureWidth = 0;
        mTextureHeight = 0;
        synchronized (mFrameLock) {
            // A recreated surface comes with fresh textures, so a frame already held is uploaded
            // again and shown at once.
            mFrameChanged = mYBuffer != null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        synchronized (this) {
            mViewWidth = width;
            mViewHeight = height;
            fitVideo();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (mFrameLock) {
            // Nothing is drawn and the view stays cleared to black until a frame arrives, and also
            // when the program failed to build.
            if (mYBuffer == null || mProgram == 0)
                return;
            if (mFrameChanged) {
                int w = mVideoWidth;
                int h = mVideoHeight;
                // glTexSubImage2D cannot change a texture's size, so a new video size needs
                // glTexImage2D.
                boolean realloc = w != mTextureWidth || h != mTextureHeight;
                upload(mTextures[0], w, h, mYBuffer, realloc);
                upload(mTextures[1], w / 2, h / 2, mUBuffer, realloc);
                upload(mTextures[2], w / 2, h / 2, mVBuffer, realloc);
                mTextureWidth = w;
                mTextureHeight = h;
                mFrameChanged = false;
            }
        }
        // Geometry is read under this, after mFrameLock is released, so that a touch call never
        // waits on a texture upload.
        synchronized (this) {
            if (mViewWidth == 0 || mViewHeight == 0)
                return;
            float left = getDrawLeft();
            float top = getDrawTop();
            float right = left + mFitWidth * mScale;
            float bottom = top + mFitHeight * mScale;
            // View pixels to normalized device coordinates (y up).
            float l = left / mViewWidth * 2f - 1f;
            float r = right / mViewWidth * 2f - 1f;
            float t = 1f - top / mViewHeight * 2f;
            float b = 1f - bottom / mViewHeight * 2f;
            mVertexBuffer.put(new float[]{l, b, r, b, l, t, r, t}).position(0);
        }

        GLES20.glUseProgram(mProgram);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        String[] samplers = {"yTex", "uTex", "vTex"};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            // Each sampler reads the texture unit with its own index.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, samplers[i]), i);
        }
        // Four strip vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
    }

    /**
     * Keeps a copy of an I420 frame of width x height; len is the number of valid bytes in data
     * and must cover width * height * 3 / 2. A shorter frame is ignored.
     */
    public void setVideoBuffer(byte[] data, int len, int width, int height) {
        // Example: 640 x 480 gives ySize 307200 and cSize 76800, so len must be at least 460800.
        int ySize = width * height;
        int cSize = ySize / 4;
        if (width <= 0 || height <= 0 || len < ySize + 2 * cSize || data.length < len)
            return;
        synchronized (mFrameLock) {
            // Buffers are reallocated only when the luma size changes. 640 x 480 and 480 x 640
            // share the same buffers.
            if (mYBuffer == null || mYBuffer.capacity() != ySize) {
                mYBuffer = ByteBuffer.allocateDirect(ySize);
                mUBuffer = ByteBuffer.allocateDirect(cSize);
                mVBuffer = ByteBuffer.allocateDirect(cSize);
            }
            mYBuffer.clear();
            // Each plane is rewound so that the GL upload reads from its start.
            mYBuffer.put(data, 0, ySize).position(0);
            mUBuffer.clear();
            mUBuffer.put(data, ySize, cSize).position(0);
            mVBuffer.clear();
            mVBuffer.put(data, ySize + cSize, cSize).position(0);
            mFrameChanged = true;
            // Only a change of video size refits, which also resets zoom and pan.
            if (width != mVideoWidth || height != mVideoHeight) {
                mVideoWidth = width;
                mVideoHeight = height;
                synchronized (this) {
                    fitVideo();
                }
            }
        }
    }

    public synchronized int getCanvasWidth() {
        // Size of the drawn, zoomed video in view pixels, truncated to int.
        return (int) (mFitWidth * mScale);
    }

    public synchronized int getCanvasHeight() {
        return (int) (mFitHeight * mScale);
    }

    public synchronized int getCanvasTop() {
        return (int) getDrawTop();
    }

    public synchronized int getCanvasBottom() {
        return (int) (getDrawTop() + mFitHeight * mScale);
    }

    /**
     * Space between the top of the view and the fitted (unzoomed) video.
     */
    public synchronized int getTopMargin() {
        return (int) mFitTop;
    }

    public synchronized void setMode(int mode) {
        mMode = mode;
    }

    public synchronized void setStartPoint(PointF point) {
        mStartPoint.set(point);
    }

    /**
     * Moves the zoomed video by the distance from the last point, so that it still covers the
     * fitted rect. Only has effect in drag mode.
     */
    public synchronized void drag(PointF point) {
        if (mMode != DRAG)
            return;
        // The offsets collect the movement since the last point, and the point then becomes the
        // new start.
        mOffsetX += point.x - mStartPoint.x;
        mOffsetY += point.y - mStartPoint.y;
        mStartPoint.set(point);
        clampOffset();
    }

    /**
     * Starts a pinch at point. Refused (false) when the point is not on the drawn video.
     */
    public synchronized boolean setFirstMidPoint(PointF point) {
        float left = getDrawLeft();
        float top = getDrawTop();
        // Also refused before fitVideo has given the fitted rect a size.
        if (mFitWidth <= 0 || mFitHeight <= 0
                || point.x < left || point.x > left + mFitWidth * mScale
                || point.y < top || point.y > top + mFitHeight * mScale)
            return false;
        // The point is converted to unzoomed fitted-rect pixels. Example: scale 2 with draw left
        // -100 and point.x 300 gives an anchor x of 200.
        mZoomAnchor.set((point.x - left) / mScale, (point.y - top) / mScale);
        mMidPoint.set(point);
        return true;
    }

    public synchronized void setMidPoint(PointF point) {
        mMidPoint.set(point);
    }

    /**
     * Sets the absolute zoom (1 is fitted). In zoom mode the video point under the first
     * midpoint stays under the current midpoint.
     */
    public synchronized void scale(float scale) {
        mScale = Math.max(1f, scale);
        if (mMode == ZOOM) {
            // The drawn left is mFitLeft + mOffsetX, and anchor * scale past it must equal the
            // midpoint. Example: mid.x 500, anchor 200, scale 2, mFitLeft 0 gives an offset of
            // 100.
            mOffsetX = mMidPoint.x - mZoomAnchor.x * mScale - mFitLeft;
            mOffsetY = mMidPoint.y - mZoomAnchor.y * mScale - mFitTop;
        }
        // Near the edges the clamp wins, so the anchor can drift off the midpoint.
        clampOffset();
    }

    private float getDrawLeft() {
        return mFitLeft + mOffsetX;
    }

    private float getDrawTop() {
        return mFitTop + mOffsetY;
    }

    /**
     * Keeps the drawn rect over the whole fitted rect; at scale 1 the offsets are 0.
     */
    private void clampOffset() {
        float extraX = mFitWidth * (mScale - 1f);
        float extraY = mFitHeight * (mScale - 1f);
        // The offsets stay in the range -extra to 0. Example: a fitted width of 1000 at scale 1.5
        // gives extra 500, so the offset stays between -500 and 0.
        mOffsetX = Math.min(0f, Math.max(-extraX, mOffsetX));
        mOffsetY = Math.min(0f, Math.max(-extraY, mOffsetY));
    }

    /**
     * Fits the video into the view, centred, and resets zoom and pan.
     */
    private void fitVideo() {
        // Until onSurfaceChanged gives a view size, the previous rect is kept.
        if (mViewWidth == 0 || mViewHeight == 0)
            return;
        // With no video size known yet, the whole view is used.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            mFitLeft = 0;
            mFitTop = 0;
            mFitWidth = mViewWidth;
            mFitHeight = mViewHeight;
        } else {
            float ratio = (float) mVideoWidth / mVideoHeight;
            // Width is fitted when the height then fits. Example: a 1080 x 1920 view with 1280 x
            // 720 video gives 1080 x 607.5 at top 656.25.
            if (mViewWidth / ratio <= mViewHeight) {
                mFitWidth = mViewWidth;
                mFitHeight = mViewWidth / ratio;
            } else {
                mFitHeight = mViewHeight;
                mFitWidth = mViewHeight * ratio;
            }
            mFitLeft = (mViewWidth - mFitWidth) / 2f;
            mFitTop = (mViewHeight - mFitHeight) / 2f;
        }
        mScale = 1f;
        mOffsetX = 0f;
        mOffsetY = 0f;
    }

    private static void upload(int texture, int width, int height, ByteBuffer plane, boolean realloc) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // glTexImage2D allocates the storage, while glTexSubImage2D rewrites the existing storage.
        if (realloc) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        }
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // A result of 0 makes onDrawFrame skip drawing.
        if (vertexShader == 0 || fragmentShader == 0)
            return 0;
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A program that fails to link is deleted, and 0 is returned.
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A shader that fails to compile is deleted, and 0 is returned, which createProgram treats
        // as failure.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
