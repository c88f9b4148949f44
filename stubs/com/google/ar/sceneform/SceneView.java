// Stand-in for Sceneform's com.google.ar.sceneform.SceneView (no Sceneform here, and no GPU): a
// SurfaceView holding a Scene. Its frame loop posts on the main looper every 16 ms while resumed
// (not on the display choreographer); touches go to the scene.
package com.google.ar.sceneform;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.ar.core.exceptions.CameraNotAvailableException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class SceneView extends SurfaceView {
    static final long FRAME_MILLIS = 16;

    private final Scene scene = new Scene(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameCallback = this::doFrame;
    private boolean running;
    private long firstFrameMillis = -1;
    private long lastFrameMillis;
    private SurfaceHolder holder;
    private ImageReader ownSurface;

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    public void resume() throws CameraNotAvailableException {
        if (!running) {
            running = true;
            handler.postDelayed(frameCallback, FRAME_MILLIS);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(frameCallback);
    }

    /**
     * This only stops the frame loop here, while Sceneform's destroy also releases its renderer.
     */
    public void destroy() {
        pause();
    }

    /** Runs before the scene's update listeners and nodes, once a frame. */
    void onBeginFrame() {
    }

    private void doFrame() {
        if (!running) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        if (firstFrameMillis < 0) {
            firstFrameMillis = now;
            lastFrameMillis = now;
        }
        final FrameTime frameTime = new FrameTime((now - firstFrameMillis) / 1000f, (now - lastFrameMillis) / 1000f);
        lastFrameMillis = now;
        onBeginFrame();
        scene.dispatchUpdate(frameTime);
        if (running) {
            handler.postDelayed(frameCallback, FRAME_MILLIS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scene.dispatchTouch(event);
        return true;
    }

    /**
     * The window's holder, except that its surface is the renderer's own when the window has given
     * no valid one (a renderer draws into a surface it owns).
     */
    @Override
    public SurfaceHolder getHolder() {
        synchronized (this) {
            if (holder == null) {
                final SurfaceHolder window = super.getHolder();
                holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                        new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                            if (method.getName().equals("getSurface")) {
                                final Surface surface = window.getSurface();
                                return surface != null && surface.isValid() ? surface : ownSurface();
                            }
                            try {
                                return method.invoke(window, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        });
            }
            return holder;
        }
    }

    private synchronized Surface ownSurface() {
        if (ownSurface == null) {
            // an ImageReader's surface is valid under either Robolectric graphics mode
            ownSurface = ImageReader.newInstance(Math.max(1, getWidth()), Math.max(1, getHeight()), PixelFormat.RGBA_8888, 2);
        }
        return ownSurface.getSurface();
    }
}
