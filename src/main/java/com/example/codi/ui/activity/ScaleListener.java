/*
 * Turns pinch gestures into zoom on the renderer: each scale event multiplies the renderer's
 * stored factor by the gesture's step and asks the GL view to redraw.
 */
package com.example.codi.ui.activity;

import android.view.ScaleGestureDetector;

import com.example.codi.GridAndPathRenderer;
import com.example.codi.MyGLSurfaceView;

/**
 * 处理缩放手势监听器
 * 专注于实现ScaleGestureDetector.SimpleOnScaleGestureListener接口，
 * 处理缩放手势，调整缩放因子，实现缩放功能。
 */
public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final GridAndPathRenderer renderer;
    private final MyGLSurfaceView glSurfaceView;

    /**
     * 构造函数，初始化渲染器和 GLSurfaceView
     *
     * @param renderer 渲染器 (GridAndPathRenderer)，用于处理图形渲染。
     * @param glSurfaceView OpenGL ES 视图 (MyGLSurfaceView)，用于显示图形内容。
     */
    public ScaleListener(GridAndPathRenderer renderer, MyGLSurfaceView glSurfaceView) {
        this.renderer = renderer;
        this.glSurfaceView = glSurfaceView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // The detector's factor is relative to the last handled event, so the steps accumulate: a
        // stored 1.5 times a step of 1.2 gives 1.8, which is passed on as is.
        float newScaleFactor = renderer.getScaleFactor() * scaleFactor;
        renderer.setScaleFactor(newScaleFactor);
        glSurfaceView.requestRender();
        return true;
    }
}
