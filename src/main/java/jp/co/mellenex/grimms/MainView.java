/*
 * Hosts the native engine's OpenGL ES 2.0 view: a fixed-rate timer asks for frames, and on each
 * frame the GL thread calls Native to update and draw, optionally reading the result back as a
 * Bitmap. During setup, the EGL config chooser tries a ladder of color and depth specs and records
 * the chosen depth in the shared static depthBits. The renderer passes that depth to Native the
 * first time the surface gets a size. Touch input is copied on the UI thread and handed to Native
 * through queueEvent, so every Native call runs on the GL thread in order with drawing. onResume
 * starts the timer through setFrameRate, and onPause stops it and resets the native window.
 */
package jp.co.mellenex.grimms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.nio.IntBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

//-----------------------------------------------------------------------------
// SurfaceView
//-----------------------------------------------------------------------------
public class MainView extends GLSurfaceView {
    //-------------------------------------------------------------------------
    // レンダラ
    //-------------------------------------------------------------------------
    static final class FrameRenderer implements Renderer {
        //---------------------------------------------------------------------
        // メンバ変数
        //---------------------------------------------------------------------
        private int      width          = 0;
        private int      height         = 0;
        /**
         * Tells onSurfaceChanged whether Native has already been told about the current GL
         * surface, so Native.surfaceCreated runs once per surface while surfaceChanged runs on
         * every size change.
         */
        private boolean  surfaceCreated = false;
        boolean          capturePending = false;  // キャプチャ保留フラグ
        BitmapListener   captureListener = null;  // リスナ
        /**
         * Passed to Native.paintWindow each frame; setFrameRate sets it from the rate, so 60 fps
         * gives 16666.
         */
        long             frameTime      = 16666;  // フレーム時間(μ秒)

        //---------------------------------------------------------------------
        // サーフェス生成
        //---------------------------------------------------------------------
        @Override public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new EGL surface has just been made, so clearing the flag makes the next
            // onSurfaceChanged report a fresh surface to Native before reporting its size.
            surfaceCreated = false;
        }

        //---------------------------------------------------------------------
        // サイズ変更
        //---------------------------------------------------------------------
        @Override public final void onSurfaceChanged(GL10 gl, int w, int h) {

            // ウィンドウサイズを保存
            width  = w;
            height = h;
            String.format("onSurfaceChanged: w:%d  h:%d", w, h);

            if (!surfaceCreated) {

                // ウィンドウ生成(Androidの場合はサーフェス生成時)
                Native.surfaceCreated(width, height, depthBits);
                surfaceCreated = true;
            }

            // サーフェス変更(横幅、高さ)
            Native.surfaceChanged(width, height);
        }

        //---------------------------------------------------------------------
        // フレーム描画
        //---------------------------------------------------------------------
        @Override public final void onDrawFrame(GL10 gl) {
            // フレームパス(処理＋描画)
            Native.paintWindow(frameTime);

            // 情報のキャプチャ
            if (capturePending) {
                final int    width  = this.width;
                final int    height = this.height;
                // Each ratio divides a size by itself, so both are 1 and the lookup below reads
                // pixel (x, y) itself; for y=3, x=5 the index is 3*width+5.
                final float  scaleX = (float)width / width;
                final float  scaleY = (float)height / height;
                // One int per pixel: glReadPixels with RGBA and unsigned bytes writes four bytes
                // per pixel, which fills exactly one int.
                final int[]  tempBuf = new int[width * height];

                final int[]  newBuf = new int[width * height];
                final IntBuffer readBuffer = IntBuffer.wrap(tempBuf);
                final IntBuffer flippedBuffer = IntBuffer.wrap(newBuf);
                readBuffer.position(0);
                flippedBuffer.position(0);
                // Reads the frame that paintWindow just drew, before GLSurfaceView swaps buffers
                // after onDrawFrame returns; GL returns rows starting from the bottom row.
                gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, readBuffer);
                // 上下を反転してコピー
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int  pix  = readBuffer.get((int)(y / scaleY + 0.5f) * width + (int)(x / scaleX + 0.5f));
                        // Row y of the GL read lands in row height-y-1, which turns GL's bottom-up
                        // rows into the top-down order Bitmap uses; with height 4, row 0 goes to
                        // row 3.
                        flippedBuffer.put((height - y - 1) * width + x, pix);
                    }
                }
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // copyPixelsFromBuffer copies the bytes unchanged, so the R,G,B,A byte order from
                // GL matches the in-memory layout of ARGB_8888.
                bitmap.copyPixelsFromBuffer(flippedBuffer);
                // The listener is called on the GL thread, not the UI thread.
                if (captureListener != null) captureListener.onBitmapLoaded(bitmap);
                // Cleared only after a capture, so one request yields one bitmap, and a request
                // made with no listener is still used up.
                capturePending = false;
            }
        }

        static long secondsToMicros(double seconds) {
            // 1/60 second becomes 16666.66…, and the cast truncates it to 16666 microseconds.
            return (long)(1_000_000 * seconds);
        }
    }

    //-------------------------------------------------------------------------
    // ConfigChooser
    //-------------------------------------------------------------------------
    private final static class ConfigChooser implements EGLConfigChooser {
        //---------------------------------------------------------------------
        // 設定仕様(OpenGL ES version がひとつの定義)
        //---------------------------------------------------------------------
        private static int glesVersionBit = EGL14.EGL_OPENGL_ES2_BIT;  // OpenGLES2.0
        /**
         * Static fields initialize in source order, so glesVersionBit already holds the ES 2.0 bit
         * when these arrays are built. The specs run from richest to poorest: 8-bit color with
         * 24-bit depth, then with 16-bit depth, then 5-6-5 color with each of those depths.
         */
        private static int[][] configSpecs = {
            { EGL10.EGL_RED_SIZE,       8,
              EGL10.EGL_GREEN_SIZE,     8,
              EGL10.EGL_BLUE_SIZE,      8,
              EGL10.EGL_RENDERABLE_TYPE, glesVersionBit,
              EGL10.EGL_DEPTH_SIZE,     24,
              EGL10.EGL_NONE
            },  // 暗黙的にアルファバッファサイズは0に設定される
            { EGL10.EGL_RED_SIZE,       8,
              EGL10.EGL_GREEN_SIZE,     8,
              EGL10.EGL_BLUE_SIZE,      8,
              EGL10.EGL_RENDERABLE_TYPE, glesVersionBit,
              EGL10.EGL_DEPTH_SIZE,     16,
              EGL10.EGL_NONE
            },
            { EGL10.EGL_RED_SIZE,       5,
              EGL10.EGL_GREEN_SIZE,     6,
              EGL10.EGL_BLUE_SIZE,      5,
              EGL10.EGL_RENDERABLE_TYPE, glesVersionBit,
              EGL10.EGL_DEPTH_SIZE,     24,
              EGL10.EGL_NONE
            },
            { EGL10.EGL_RED_SIZE,       5,
              EGL10.EGL_GREEN_SIZE,     6,
              EGL10.EGL_BLUE_SIZE,      5,
              EGL10.EGL_RENDERABLE_TYPE, glesVersionBit,
              EGL10.EGL_DEPTH_SIZE,     16,
              EGL10.EGL_NONE
            }
        };

        //---------------------------------------------------------------------
        // メンバ変数
        //---------------------------------------------------------------------
        protected int  redSize;           // 赤情報のビット数
        protected int  greenSize;         // 緑情報のビット数
        protected int  blueSize;          // 青情報のビット数
        protected int  alphaSize;         // アルファ情報のビット数
        protected int  minDepthSize;      // 深度情報のビット数
        protected int  minStencilSize;    // ステンシル情報のビット数
        /**
         * One-slot scratch array that every getConfigAttrib call reuses for its output.
         */
        private int[]  tmpValue = new int[1];

        //---------------------------------------------------------------------
        // コンストラクタ
        //---------------------------------------------------------------------
        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            redSize         = r;
            greenSize       = g;
            blueSize        = b;
            alphaSize       = a;
            minDepthSize    = depth;
            minStencilSize  = stencil;
            String.format("ConfigChooser(%d %d %d %d %d %d)", r, g, b, a, depth, stencil);
        }

        //-----------------------------------------------------------------------------
        // CONFIG CHOOSER
        //-----------------------------------------------------------------------------
        // Setup configuration
        //-----------------------------------------------------------------------------
        public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // eglChooseConfig treats color and depth sizes as minimums; when it is called with a
            // null array it only counts the matches into num_configs.
            int[]  num_configs = new int[1];
            int[]  configSpec = null;
            int    numConfigs = 0;

            // Stops at the first spec with any match, so a later spec is queried only when every
            // earlier one matched nothing.
            for (int i = 0; i < configSpecs.length; i++) {
                egl.eglChooseConfig(display, configSpecs[i], null, 0, num_configs);
                numConfigs = num_configs[0];
                configSpec = configSpecs[i];
                if (numConfigs > 0) break;
            }
            // Reached only when all four specs matched nothing.
            if (numConfigs <= 0) throw new IllegalArgumentException("No configs match configSpec");

            EGLConfig[]  configs = new EGLConfig[numConfigs];
            // This second call fills the array with the matches of the spec that won.
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_configs);
            return pickBestConfig(egl, display, configs);
        }

        //---------------------------------------------------------------------
        // 最適なコンフィグを見つける
        //---------------------------------------------------------------------
        private EGLConfig pickBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // Returns the first config, in EGL's order, that meets every minimum; depth and
            // stencil are tested first, so color sizes are read only for configs that pass those.
            for (EGLConfig config : configs) {
                int  d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
                int  s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);

                // The two-argument and context-only constructors pass 0 for both, so any depth and
                // stencil pass.
                if ((d < minDepthSize) || (s < minStencilSize))
                    continue;

                int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);

                // Without alpha the minimums are 5,6,5,0, which every config from the specs meets,
                // so the first config is taken; with alpha, only a config with at least 8 bits in
                // each channel passes.
                if ((r >= redSize) && (g >= greenSize) && (b >= blueSize) && (a >= alphaSize)) {
                    // Stored in the outer static field so the renderer can pass the real depth to
                    // Native.surfaceCreated.
                    depthBits = d;
                    return config;
                }
            }
            // Null when no config meets the minimums.
            return null;
        }

        /**
         * @brief 指定したコンフィグの情報を取得する
         * @param egl        [in] インターフェースクラス
         * @param display    [in] ディスプレイ
         * @param config     [in] コンフィグ
         * @param attribute  [in] 属性
         * @return 属性の値を返す
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
        {
            // A failed query reads as 0 bits, which fails any positive minimum.
            return (egl.eglGetConfigAttrib(display, config, attribute, tmpValue))? tmpValue[0] : 0;
        }
    }

	//-------------------------------------------------------------------------
	// ContextFactory
	//-------------------------------------------------------------------------
	private final static class ContextFactory implements EGLContextFactory
    {
        //---------------------------------------------------------------------
        // メンバ変数
        //---------------------------------------------------------------------
        private static int  contextClientVersion = EGL14.EGL_CONTEXT_CLIENT_VERSION;

        //-----------------------------------------------------------------------------
        // CONTEXT FACTORY
        //-----------------------------------------------------------------------------
        // コンテキストの生成
        //-----------------------------------------------------------------------------
        @Override public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // eglGetError returns and clears one pending error per call, so looping until
            // EGL_SUCCESS empties the queue before the create.
            for (int err; (err = egl.eglGetError()) != EGL10.EGL_SUCCESS; ) {
                String.format("%s: EGL error: 0x%x", "Before eglCreateContext", err);
            }
            // Asks for an ES 2 context, which matches the ES 2 renderable bit that every config
            // spec requires.
            int[] attributes = {
                contextClientVersion, 2,  // OpenGL ES2.0対応
                EGL10.EGL_NONE            // リスト終端
            };

            // No shared context, so GL objects made here belong to this context alone.
            EGLContext  context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);

            // Drains the errors left by eglCreateContext; the context is returned either way, and
            // it is EGL_NO_CONTEXT if creation failed.
            for (int err; (err = egl.eglGetError()) != EGL10.EGL_SUCCESS; ) {
                String.format("%s: EGL error: 0x%x", "After eglCreateContext", err);
            }
            return context;
        }

        //-----------------------------------------------------------------------------
        // CONTEXT FACTORY
        //-----------------------------------------------------------------------------
        // コンテキストの削除
        //-----------------------------------------------------------------------------
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            egl.eglDestroyContext(display, context);
        }
    }

	//-------------------------------------------------------------------------
	// メンバ変数
	//-------------------------------------------------------------------------
    FrameRenderer            renderer       = null;
    /**
     * Static: ConfigChooser writes it on the GL thread and FrameRenderer reads it, and all
     * instances share it.
     */
    private static int       depthBits      = 0;
    /**
     * Static, so the last rate that was set survives a pause and onResume applies it again.
     */
    private static int       frameRate      = 60;  // フレームレート
    private boolean          multiTouchEnabled = false;  // マルチタッチが有効
    private boolean          touching       = false;    // 接触中
    /**
     * Meaningful only while touching is true in single-touch mode.
     */
    private int              touchPointerId = 0;        // 接触中のポインターID
    /**
     * Only calls requestRender, which may be called from any thread, so the scheduler thread sets
     * the frame pace.
     */
    Runnable                 renderTask     = null;
    /**
     * Handle to the running fixed-rate schedule; each setFrameRate replaces it and onPause cancels
     * it.
     */
    ScheduledFuture          frameTask      = null;
    /**
     * A single thread, so repeated runs of renderTask never overlap.
     */
    ScheduledExecutorService scheduler      = null;

    //-------------------------------------------------------------------------
    // コンストラクタ
    //-------------------------------------------------------------------------
    public MainView(Context context) {
        super(context);
        // Opaque surface with 5-6-5 color minimums and no depth or stencil minimum beyond what the
        // config specs ask for.
        configure(false, 0, 0);
    }

    //-------------------------------------------------------------------------
    // 拡張コンストラクタ(xmlからの製造)
    //-------------------------------------------------------------------------
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(false, 0, 0);
    }

    //-------------------------------------------------------------------------
    // 拡張コンストラクタ
    //-------------------------------------------------------------------------
    public MainView(Context context, boolean use_alpha, int depth, int stencil) {
        super(context);
        // use_alpha chooses a translucent surface with 8-bit channels; depth and stencil become
        // minimums in pickBestConfig.
        configure(use_alpha, depth, stencil);
    }

    //-------------------------------------------------------------------------
    // コンフィグの設定
    //-------------------------------------------------------------------------
    private void configure(boolean use_alpha, int depth, int stencil) {

        // 透過を設定
        if (use_alpha) getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // コンテキストを生成するファクトリを設定
        setEGLContextFactory(new ContextFactory());

        // コンフィグレーション設定
        setEGLConfigChooser(use_alpha
                            ? new ConfigChooser(8, 8, 8, 8, depth, stencil)
                            : new ConfigChooser(5, 6, 5, 0, depth, stencil));

        // 描画インターフェース設定
        renderer = new FrameRenderer();
        // GLSurfaceView accepts the context factory and the config chooser only before
        // setRenderer, which starts the GL thread, so those calls must come first.
        setRenderer(renderer);
        // Allowed only after setRenderer; with WHEN_DIRTY a frame is drawn only when requestRender
        // is called, here by renderTask.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // レンダータスク設定
        renderTask = new Runnable() {
            @Override public void run() {
                requestRender();
            }
        };
        // The executor is only created here; nothing is scheduled until setFrameRate runs,
        // normally from onResume.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    //-------------------------------------------------------------------------
    // タッチイベント
    //-------------------------------------------------------------------------
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (renderer != null) {
            if (multiTouchEnabled) {
                // getActionMasked strips the pointer-index bits from the action, so pointer down
                // and up events match their cases.
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);
                    // Coordinates are read now, on the UI thread, because the MotionEvent may be
                    // reused after this method returns; the runnable carries only the copied ints.
                    final int x = (int)event.getX(pointerIndex);
                    final int y = (int)event.getY(pointerIndex);
                    // queueEvent runs the runnable on the GL thread after earlier queued events,
                    // so every Native touch call stays in order with drawing.
                    queueEvent(new Runnable() {
                        @Override public final void run() {
                            Native.beginTouches(pointerId, x, y);
                        }
                    });
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                // ACTION_OUTSIDE is handled as a release of the action pointer.
                case MotionEvent.ACTION_OUTSIDE: {
                    final int pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);
                    final int x = (int)event.getX(pointerIndex);
                    final int y = (int)event.getY(pointerIndex);
                    queueEvent(new Runnable() {
                        @Override public final void run() {
                            Native.endTouches(pointerId, x, y);
                        }
                    });
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    queueEvent(new Runnable() {
                        @Override public final void run() {
                            Native.cancelTouches();
                        }
                    });
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move event carries every pointer that is still down, so each one is sent,
                    // including any that did not move.
                    for (int pointerIndex = 0, count = event.getPointerCount(); pointerIndex < count; ++pointerIndex) {
                        final int pointerId = event.getPointerId(pointerIndex);
                        final int x = (int)event.getX(pointerIndex);
                        final int y = (int)event.getY(pointerIndex);
                        queueEvent(new Runnable() {
                            @Override public final void run() {
                                Native.moveTouches(pointerId, x, y);
                            }
                        });
                    }
                    break;
                }
            } else {
                // Single-touch mode follows one pointer id from its down to its up and ignores
                // other fingers; for example, id 0 goes down and begins, id 1 going down or up is
                // skipped, and id 0 lifting ends the touch.
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    int pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);
                    final int x = (int)event.getX(pointerIndex);
                    final int y = (int)event.getY(pointerIndex);
                    // A plain ACTION_DOWN starts a new gesture, so it always takes over the
                    // tracked pointer.
                    touching       = true;
                    touchPointerId = pointerId;
                    queueEvent(new Runnable() {
                        @Override public final void run() {
                            Native.beginTouches(pointerId, x, y);
                        }
                    });
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Another finger is picked up only if the tracked one has already lifted.
                    if (!touching) {
                        int pointerIndex = event.getActionIndex();
                        final int pointerId = event.getPointerId(pointerIndex);
                        final int x = (int)event.getX(pointerIndex);
                        final int y = (int)event.getY(pointerIndex);
                        touching       = true;
                        touchPointerId = pointerId;
                        queueEvent(new Runnable() {
                            @Override public final void run() {
                                Native.beginTouches(pointerId, x, y);
                            }
                        });
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_OUTSIDE: {
                    if (touching) {
                        int pointerIndex = event.getActionIndex();
                        int pointerId = event.getPointerId(pointerIndex);
                        // Only the tracked pointer's lift ends the touch; lifts of other fingers
                        // are dropped.
                        if (touchPointerId == pointerId) {
                            final int x = (int)event.getX(pointerIndex);
                            final int y = (int)event.getY(pointerIndex);
                            touching = false;
                            queueEvent(new Runnable() {
                                @Override public final void run() {
                                    Native.endTouches(pointerId, x, y);
                                }
                            });
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    // Cancel ends the gesture for all pointers, so tracking is cleared as well.
                    touching = false;
                    queueEvent(new Runnable() {
                        @Override public final void run() {
                            Native.cancelTouches();
                        }
                    });
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (touching) {
                        final int pointerId = touchPointerId;
                        // Looks the pointer up by id because its index can change as other fingers
                        // come and go; -1 means it is not in this event.
                        int pointerIndex = event.findPointerIndex(pointerId);
                        if (pointerIndex >= 0) {
                            final int x = (int)event.getX(pointerIndex);
                            final int y = (int)event.getY(pointerIndex);
                            queueEvent(new Runnable() {
                                @Override public final void run() {
                                    Native.moveTouches(pointerId, x, y);
                                }
                            });
                        }
                    }
                    break;
                }
                }
            }
        }
        // Always true, so the view keeps receiving the rest of each gesture, including events it
        // ignores.
        return true;
    }

    //-------------------------------------------------------------------------
    // サーフェスが隠れて描画されない場合
    //-------------------------------------------------------------------------
    @Override public void onPause() {
        if (renderer != null) {  // 未起動時は全て無視
            queueEvent(new Runnable() {  // 描画スレッドでイベントを実行
                @Override public final void run() {
                    // Runs on the GL thread, after any touches queued before it.
                    Native.resetWindow();
                    // Cancelling the fixed-rate task stops the requestRender calls until onResume
                    // schedules a new one.
                    frameTask.cancel(true);
                }
            });
            // Pauses the GL thread once the reset has been queued for it.
            super.onPause();
        }
    }

    //-------------------------------------------------------------------------
    // サーフェスが再び表示された場合
    //-------------------------------------------------------------------------
    @Override public void onResume() {
        if (renderer != null) {  // 未起動時は全て無視
            // Restarts the frame timer at the saved rate before the GL thread resumes.
            setFrameRate(frameRate);
            super.onResume();
        }
    }

    //-------------------------------------------------------------------------
    // レイアウト変更
    //-------------------------------------------------------------------------
    @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    //-------------------------------------------------------------------------
    // マルチタッチ設定
    //-------------------------------------------------------------------------
    public void setEnabledMultiTouch(boolean flag) {
        // If nothing changes, no cancel is sent and an ongoing touch is kept.
        if (multiTouchEnabled == flag) return;
        multiTouchEnabled = flag;
        // Clears the single-touch state here, before any new touch, and closes any open native
        // touch, so no touch begun in the old mode stays open.
        touching = false;
        queueEvent(new Runnable() {
            @Override public void run() {
                Native.cancelTouches();
            }
        });
    }

    //-------------------------------------------------------------------------
    // フレームレートの設定
    //-------------------------------------------------------------------------
    public final void setFrameRate(int fps) {
        if (renderer == null) return;
        frameRate = fps;
        // Integer milliseconds: 60 fps gives 16 ms (62.5 ticks a second) while frameTime below
        // stays 16666 µs, and 30 fps gives 33 ms.
        long period = 1000 / frameRate;
        // Cancelling first keeps only one schedule running, so a second call changes the rate
        // instead of adding a second timer.
        if (frameTask != null) frameTask.cancel(true);
        // A zero initial delay asks for the first frame at once.
        frameTask = scheduler.scheduleAtFixedRate(renderTask, 0, period, TimeUnit.MILLISECONDS);
        // The value passed to Native is the exact frame length, not the rounded timer period.
        renderer.frameTime = FrameRenderer.secondsToMicros(1.0 / frameRate);
    }
    public void setCaptureListener(BitmapListener capture) {
        if (renderer == null) return;
        // Kept on the renderer and called from onDrawFrame when a capture is pending.
        renderer.captureListener = capture;
    }

    /**
     * Returns the largest 16:9 size that fits inside the given size; for example, 2400x1080 gives
     * 1920x1080 and 1080x1920 gives 1080x607.
     */
    public static Point fitAspectSize(int paramWidth, int paramHeight) {
        Point   size = new Point();
        float   scaleW = 16f / 9f;
        float   scaleH = 9f / 16f;

        // True when a 16:9 box as tall as the area would be wider than it, so the width sets the
        // size.
        if (paramHeight * scaleW > paramWidth) {
            size.y = (int)((float)paramWidth * scaleH);
            size.x = paramWidth;
        } else {
            size.x = (int)((float)paramHeight * scaleW);
            size.y = paramHeight;
        }
        return size;
    }
}
