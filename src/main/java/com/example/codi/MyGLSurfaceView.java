package com.example.codi;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The 3D view of activity_proto_recording. The activity sets the client version, the renderer
 * and the render mode; the drag listener keeps the last touch position here.
 */
public class MyGLSurfaceView extends GLSurfaceView {
    // Last touch position, advanced on every move so drags are applied as deltas
    public float previousX, previousY;

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
