/*
 * Drives a GLSurfaceView frame loop that draws one root Renderable under an orthographic camera
 * and finds touched objects by colour picking. Other threads reach the GL thread through two
 * queues: runTask and setClearColor add tasks run at the start of a frame, and queueTouchEvent
 * adds copied MotionEvents. Each frame runs up to 100 tasks, handles queued move, up and cancel
 * events, updates the camera and renderable, loads queued textures and meshes, then draws. When a
 * down event is waiting, the frame draws in picking colours instead, reads the pixel under the
 * finger, dispatches the event and draws the frame again normally. Subclasses hook in through the
 * empty on* methods.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.image.ImageFactory;
import jp.quatenex.lineplay.android.opengl.math.Color4F;
import jp.quatenex.lineplay.android.opengl.physics.PhysicalWorld;
import jp.quatenex.lineplay.android.opengl.physics.rectbound.RectPhysicalWorld;
import jp.quatenex.lineplay.android.opengl.util.TimeUtil;

public class GLRenderer implements GLSurfaceView.Renderer {

    /**
     * Work posted from any thread and run on the GL thread inside onDrawFrame, where the GL
     * context is current.
     */
    public static interface QueuedTask {
        public void onTask(GLRenderer renderer, GL10 gl);
    }

    private static final int STABLE_FRAME_COUNT = 10;

    /**
     * Caps the tasks run per frame, so a large backlog is spread over several frames instead of
     * stalling one.
     */
    private static final int PROCESS_QUERIED_TASK_COUNT = 100;

    private static final String TAG = "GLRenderer";

    private TextureFactory mTextureFactory;

    private RectangleMeshFactory mMeshFactory;

    private Queue<QueuedTask> mTaskQueue;

    private Queue<MotionEvent> mTouchEventQueue;

    private Renderable mRenderable;

    /**
     * Filled by renderForPicking. The picked pixel colour is decoded into an index into this list,
     * and the list is cleared after every lookup.
     */
    private ArrayList<Renderable> mAvailableTouch2DRenderableList;

    /**
     * Set when a down event hits something and kept for the following move events until an up or
     * cancel event clears it.
     */
    private Renderable mTouchedRenderable;

    private OnGLTouchListener mListener;

    private GLCamera mCamera;

    private TimeUtil.TimeChecker mTimeChecker;

    private long mElapsedTimePerFrame;

    /**
     * False from surface creation until the texture factory first reports its queue drained, so
     * onTextureReloadComplete fires once per surface.
     */
    private boolean mReloadComplete;

    /**
     * Counts frames since start or the last surface change, paused frames included; queued tasks
     * wait until it reaches 2.
     */
    private int mFrameCount = 0;

    private boolean mIsInitialize = false;
    private boolean mIsPaused = false;

    /**
     * Cleared when the driver reports GL_OES_texture_npot, so textures may keep non-power-of-two
     * sizes.
     */
    private boolean mNeedPow2Image = true;

    private Color4F mClearColor = new Color4F(0.0f, 0.0f, 0.0f, 0.0f);

    public GLRenderer() {
        mReloadComplete = true;
        mCamera = new GLCamera();
        mTextureFactory = new TextureFactory(this);
        mMeshFactory = new RectangleMeshFactory(this);
        mTaskQueue = new LinkedBlockingQueue<GLRenderer.QueuedTask>();
        mTouchEventQueue = new LinkedBlockingQueue<MotionEvent>();
        mAvailableTouch2DRenderableList = new ArrayList<Renderable>();
    }

    /**
     * Resets the frame count, so queued tasks again wait for the second frame before they run.
     */
    public void start() {
        mFrameCount = 0;
        mIsPaused = false;
    }

    public void pause() {
        mIsPaused = true;
    }

    /**
     * Called once per surface, on the first onSurfaceChanged after onSurfaceCreated and before
     * onResize.
     */
    public void onInitialize(GL10 gl) {
    }
    
    public void onResize(GL10 gl, int width, int height) {
    }

    public void onPrepareRender(GL10 gl) {
    }

    public void onPostRender(GL10 gl) {
    }

    public void onTextureReloadComplete(GL10 gl) {
    }

    public void onTocuchEvent(MotionEvent event, Renderable touchedTarget) {
    }

    public TextureFactory getTextureFactory() {
        return mTextureFactory;
    }

    public ImageFactory getImageFactory() {
        return mTextureFactory.mImageFactory;
    }

    public RectangleMeshFactory getRectMeshFactory() {
        return mMeshFactory;
    }

    public PhysicalWorld<?> createPhysicalWorld() {
        return new RectPhysicalWorld();
    }

    /**
     * Releases all textures and drops tasks that have not run yet.
     */
    public void release() {
        mTextureFactory.releaseAll();
        mTaskQueue.clear();
    }

    public void releaseAllTextures() {
        mTextureFactory.releaseAll();
    }

    public void applyDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // A density of 1.5 gives a scale of 1.0, and a density of 3.0 gives 2.0.
        mCamera.mStaticScale = outMetrics.density / 1.5f;
    }
    
    public void setNumOfMakeTextureOnce(int numOfTexture) {
        mTextureFactory.mImageFactory.setNumOfMakeImageCountOnce(numOfTexture);
    }

    public void setOnTouchListener(OnGLTouchListener listener) {
        mListener = listener;
    }

    public GLCamera getCamera() {
        return mCamera;
    }

    public float getFps() {
        return mTimeChecker.getFps();
    }

    public synchronized final void setRenderable(Renderable renderable) {
        mRenderable = renderable;
    }

    /**
     * Stores the colour now but sends it to GL only through a queued task, because the caller may
     * not be on the GL thread. A null colour is ignored.
     */
    public final void setClearColor(Color4F clearColor) {
        if (clearColor == null) {
            return;
        }
        mClearColor = clearColor;
        mTaskQueue.add(new QueuedTask() {
            @Override
            public void onTask(GLRenderer renderer, GL10 gl) {
                gl.glClearColor(mClearColor.r, mClearColor.g, mClearColor.b, mClearColor.a);
            }
        });
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.v(TAG, "onSurfaceCreated()");

        // A new surface means a new context, so initialisation and the texture reload start over.
        mIsInitialize = false;
        mReloadComplete = false;

        // Depth test
        gl.glDisable(GL10.GL_DEPTH_TEST);

        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glLineWidth(1.5f);

        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_BLEND);

        // The source colour is added unscaled, so drawn colours are expected to be already
        // multiplied by their alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        checkGLSupport(gl);

        // Must come after checkGLSupport, which decides whether images are padded to powers of
        // two.
        mTextureFactory.reload(gl, mNeedPow2Image);
        mMeshFactory.reload(gl);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.v(TAG, "onSurfaceChanged()");

        mFrameCount = 0;
        mTimeChecker = TimeUtil.makeTimeChecker();

        mCamera.changeScreen(width, height);

        gl.glViewport(0, 0, width, height);
        // The viewport already uses the real height; the clamp only keeps a zero height away from
        // onResize.
        if (height == 0) {
            height = 1;
        }

        gl.glClearColor(mClearColor.r, mClearColor.g, mClearColor.b, mClearColor.a);
        if (mIsInitialize == false) {
            mIsInitialize = true;
            onInitialize(gl);
        }
        onResize(gl, width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Counted before the pause check, so paused frames still move the task gate forward.
        mFrameCount++;
        if (mIsPaused) {
            return;
        }

        mElapsedTimePerFrame = mTimeChecker.getElapsedMilliWithCalcFps();

        // Tasks are held back until the second frame after start or a surface change.
        for (int i=0; i < PROCESS_QUERIED_TASK_COUNT && !mTaskQueue.isEmpty() && mFrameCount >= 2; ++i) {
            QueuedTask task = mTaskQueue.poll();
            if (task != null) {
                task.onTask(this, gl);
            }
        }

        // Move, up and cancel events are used up here. A down event stays at the head of the queue
        // and switches this frame to picking.
        final boolean hasBeginingOfTouchEvent = checkBeginingTouchEventAndProcessDoingTouchEvent();
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        updateCamera(gl);
        updateRenderables(gl, mElapsedTimePerFrame);

        // Returns true once the texture queue is drained; only the first such frame after surface
        // creation fires the reload callback.
        if (mTextureFactory.loadQueuedTexture(gl, mNeedPow2Image)) {
            if (mReloadComplete == false) {
                mReloadComplete = true;
                onTextureReloadComplete(gl);
            }
        }
        mMeshFactory.loadQueuedMesh(gl);

        onPrepareRender(gl);
        if (hasBeginingOfTouchEvent) {
            drawRenderablesForPicking(gl);
        }
        else {
            drawRenderables(gl);
        }
        onPostRender(gl);

        // The down event that the check left in the queue is removed here.
        MotionEvent event = hasBeginingOfTouchEvent ? mTouchEventQueue.poll() : null;
        if (event != null) {
            // Touch y counts down from the top while glReadPixels counts up from the bottom, so y
            // is flipped against the camera height. Adding 0.5 before the int cast rounds to the
            // nearest pixel.
            float touchX = event.getX() + 0.5f;
            float touchY = mCamera.mHeight - event.getY() + 0.5f;

            if (findTouchedRenderable(gl, (int) touchX, (int) touchY)) {
                mTouchedRenderable.dispatchEvent(this, event, mTouchedRenderable);
            }
            if (mListener != null) {
                // If picking found nothing, the listener and the hook get the previous target,
                // which may be null.
                mListener.onTouchEvent(this, event, mTouchedRenderable);
            }
            onTocuchEvent(event, mTouchedRenderable);

            // 현재 프레임 다시 렌더링 - 클릭과 렌더링을 딜레이 없이 하기 위해
            onDrawFrame(gl);
        }

        Thread.yield();
    }

    public final void queueTouchEvent(final MotionEvent event) {
        // Copied because the framework may reuse the passed event after the handler returns, while
        // this copy is read later on the GL thread.
        final MotionEvent copiedEvent = MotionEvent.obtain(event);
        mTouchEventQueue.add(copiedEvent);
    }

    public synchronized final boolean hasTouchedObject() {
        if (mTouchedRenderable != null) {
            return true;
        }
        return false;
    }

    /**
     * Drops the current target and every pending event, a waiting down event included.
     */
    public synchronized final void cancelTouchEvent() {
        mTouchedRenderable = null;
        mTouchEventQueue.clear();
    }

    public final void runTask(QueuedTask task) {
        mTaskQueue.add(task);
    }

    private void updateCamera(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        mCamera.setOrthoProjection(gl);
    }

    private void updateRenderables(GL10 gl, long elapsedMilli) {
        if (mRenderable != null) {
            mRenderable.update(gl, this, elapsedMilli);
        }
    }

    private void drawRenderables(GL10 gl) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        if (mRenderable != null) {
            mRenderable.render(gl);
        }
    }

    private void drawRenderablesForPicking(GL10 gl) {
        // The background is cleared to black so that an empty pixel decodes as no hit.
        // setClearColor then queues a task that restores the normal clear colour for the redraw.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        setClearColor(mClearColor);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        if (mRenderable != null) {
            mAvailableTouch2DRenderableList.clear();
            // Resets the shared colour counter so the colours handed out while picking line up
            // with positions in the list.
            Renderable.sColorIndex = 0;
            mRenderable.renderForPicking(gl, mAvailableTouch2DRenderableList);
        }
    }

    /**
     * Runs on the GL thread but holds the same lock as cancelTouchEvent and hasTouchedObject.
     * Returns true as soon as a down event is at the head, without removing it; every other event
     * is removed after the listener call.
     */
    private synchronized boolean checkBeginingTouchEventAndProcessDoingTouchEvent() {
        while (!mTouchEventQueue.isEmpty()) {
            MotionEvent event = mTouchEventQueue.peek();
            // Taken before the switch so that the listener still sees the target an up or cancel
            // event was aimed at after it is cleared.
            Renderable touchedTarget = mTouchedRenderable;

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchedRenderable != null) {
                    mTouchedRenderable.dispatchEvent(this, event, mTouchedRenderable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mTouchedRenderable != null) {
                    mTouchedRenderable.dispatchEvent(this, event, mTouchedRenderable);
                }
                mTouchedRenderable = null;
                break;
            }

            // Actions not named in the switch reach only the listener and the hook.
            if (mListener != null) {
                mListener.onTouchEvent(this, event, touchedTarget);
            }
            onTocuchEvent(event, touchedTarget);
            mTouchEventQueue.poll();
        }
        return false;
    }

    private boolean findTouchedRenderable(GL10 gl, int touchX, int touchY) {
        ByteBuffer pixel = ByteBuffer.allocateDirect(4);
        gl.glReadPixels(touchX, touchY, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixel);

        byte[] bytes = {
                pixel.get(0), pixel.get(1), pixel.get(2), pixel.get(3)
        };
        int rgba[] = new int[4];

        // signed bytes to unsigned 0..255
        rgba[0] = bytes[0] < 0 ? bytes[0] + 255 + 1 : bytes[0];
        rgba[1] = bytes[1] < 0 ? bytes[1] + 255 + 1 : bytes[1];
        rgba[2] = bytes[2] < 0 ? bytes[2] + 255 + 1 : bytes[2];
        rgba[3] = bytes[3] < 0 ? bytes[3] + 255 + 1 : bytes[3];

        boolean success = false;
        do {
            // Red and blue both zero is the black picking background.
            if (rgba[0] == 0 && rgba[2] == 0) {
                return false;
            }
            int lowPart = rgba[0];
            int highPart = rgba[1];
            int blue = rgba[2];
            
            // When blue is set, it replaces red as the low part.
            if (blue != 0) {
                lowPart = blue;
            }

            if (lowPart == 0) {
                break;
            }

            // Green counts blocks of 254. For example, red 5, green 1, blue 0 gives 1*254+5-1 =
            // 258, and red 0, green 0, blue 7 gives 6.
            int index = highPart * 254 + lowPart - 1;
            int availableTouchableCount = mAvailableTouch2DRenderableList.size();
            // An index outside the list leaves the previous target in place and reports no hit.
            if (index >= 0 && availableTouchableCount > index) {
                mTouchedRenderable = mAvailableTouch2DRenderableList.get(index);
             
                mAvailableTouch2DRenderableList.clear();
                success = true;
            }
        } while (false);
        mAvailableTouch2DRenderableList.clear();

        return success;
    }

    private void checkGLSupport(GL10 gl) {
        String glExt = gl.glGetString(GL10.GL_EXTENSIONS);
        Log.v(TAG, "OpenGL Supports : " + glExt);
        if (glExt.contains("GL_OES_texture_npot")) {
            mNeedPow2Image = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.v(TAG, "finalize()");
    }
}
