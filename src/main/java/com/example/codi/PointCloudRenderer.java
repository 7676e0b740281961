/*
 * Draws a helix of 1000 points crossing a square grid of white lines on the y = 0 plane, all seen
 * through one fixed camera, using OpenGL ES 2.0. The constructor builds both vertex sets once into
 * native-order direct buffers. onSurfaceCreated compiles and links a single flat-colour shader
 * program and looks up its handles. onSurfaceChanged derives the combined projection-view matrix
 * from the surface's aspect ratio. onDrawFrame uploads that matrix, then draws the grid and then
 * the points through the same position attribute, changing only the colour uniform between the two
 * draws.
 */
package com.example.codi;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PointCloudRenderer implements GLSurfaceView.Renderer {

    /**
     * Each vertex is placed only by the matrix in u_MVPMatrix, and there is no per-vertex colour,
     * so every primitive in a draw call takes the u_Color value set just before that call.
     */
    private static final String VERTEX_SHADER_CODE =
            "uniform mat4 u_MVPMatrix;" +
                    "attribute vec4 a_Position;" +
                    "void main() {" +
                    "  gl_Position = u_MVPMatrix * a_Position;" +
                    "}";

    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;" +
                    "uniform vec4 u_Color;" +
                    "void main() {" +
                    "  gl_FragColor = u_Color;" +
                    "}";

    private int program;
    private int positionHandle;
    private int colorHandle;
    private int mvpMatrixHandle;

    /**
     * Floats per vertex (x, y, z); it sizes the arrays and is also passed as the attribute size,
     * so the two stay in step.
     */
    private final int COORDS_PER_VERTEX = 3;

    /**
     * Grid lines sit at i / GRID_LINE_COUNT for i from -5 to 5, which gives 11 positions, and each
     * position yields two lines.
     */
    private final int GRID_LINE_COUNT = 5;
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final int pointCount = 1000;
    private FloatBuffer pointCloudBuffer;
    private FloatBuffer gridBuffer;

    public PointCloudRenderer() {
        float[] pointCloudData = generateWaveTrajectory(pointCount);
        // Each float takes 4 bytes, and glVertexAttribPointer reads from this direct, native-order
        // memory; position(0) rewinds after put so that drawing starts at the first vertex.
        ByteBuffer bb = ByteBuffer.allocateDirect(pointCloudData.length * 4);
        bb.order(ByteOrder.nativeOrder());
        pointCloudBuffer = bb.asFloatBuffer();
        pointCloudBuffer.put(pointCloudData);
        pointCloudBuffer.position(0);

        float[] gridData = generate3DGridData(GRID_LINE_COUNT);
        ByteBuffer gridBb = ByteBuffer.allocateDirect(gridData.length * 4);
        gridBb.order(ByteOrder.nativeOrder());
        gridBuffer = gridBb.asFloatBuffer();
        gridBuffer.put(gridData);
        gridBuffer.position(0);
    }

    private float[] generateWaveTrajectory(int pointCount) {
        float[] pointCloud = new float[pointCount * COORDS_PER_VERTEX];
        for (int i = 0; i < pointCount; i++) {
            // t runs from 0 up to just under 1, so the angle makes four full turns around the Y
            // axis while y climbs from -1 towards 1; for i = 125, t = 0.125 and the angle is pi,
            // giving x = 0, y = -0.75, z = -1.
            float t = (float) i / pointCount;
            float x = (float) Math.sin(t * 2 * Math.PI * 4);
            float y = t * 2.0f - 1.0f;
            float z = (float) Math.cos(t * 2 * Math.PI * 4);
            pointCloud[i * COORDS_PER_VERTEX] = x;
            pointCloud[i * COORDS_PER_VERTEX + 1] = y;
            pointCloud[i * COORDS_PER_VERTEX + 2] = z;
        }
        return pointCloud;
    }

    private float[] generate3DGridData(int lineCount) {
        int vertexCount = (lineCount * 2 + 1) * 3 * 2;
        float[] gridData = new float[vertexCount * COORDS_PER_VERTEX];
        int index = 0;

        // Two lines per step on the y = 0 plane: one along X, one along Z
        for (int i = -lineCount; i <= lineCount; i++) {
            // planePos spans -1 to 1 in steps of 0.2; each pass writes four vertices, so the loop
            // fills 44 vertices, the count that onDrawFrame draws.
            float planePos = (float) i / lineCount;

            gridData[index++] = -1.0f;
            gridData[index++] = 0.0f;
            gridData[index++] = planePos;
            gridData[index++] = 1.0f;
            gridData[index++] = 0.0f;
            gridData[index++] = planePos;

            gridData[index++] = planePos;
            gridData[index++] = 0.0f;
            gridData[index++] = -1.0f;
            gridData[index++] = planePos;
            gridData[index++] = 0.0f;
            gridData[index++] = 1.0f;
        }
        return gridData;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0.1686f, 0.2118f, 0.2627f, 1.0f);
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_CODE);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_CODE);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);

        // These handles are fetched once and reused by every onDrawFrame; they belong to this
        // program, so they must be fetched again if the program is rebuilt.
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        colorHandle = GLES20.glGetUniformLocation(program, "u_Color");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // ratio widens the frustum's x range to match the surface shape, so a square in world
        // space stays square on screen.
        float ratio = (float) width / height;
        // Only geometry between 3 and 7 units in front of the eye survives clipping, so the eye
        // sits 5 units from the origin it looks at.
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
        // The eye sits at (0, 3, 4) and looks at the origin with +Y as up.
        Matrix.setLookAtM(viewMatrix, 0, 0, 3, 4, 0, 0, 0, 0, 1.0f, 0.0f);
        // Projection times view is recomputed only when the size changes; there is no model
        // matrix, so both shapes are drawn in world coordinates.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The same matrix serves both draws and is uploaded each frame to the program made current
        // in onSurfaceCreated.
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(
                positionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                0, gridBuffer);
        GLES20.glUniform4f(colorHandle, 1.0f, 1.0f, 1.0f, 1.0f);
        // GL_LINES pairs consecutive vertices, so 44 vertices make the 22 grid lines.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, (GRID_LINE_COUNT * 2 + 1) * 4);
        GLES20.glDisableVertexAttribArray(positionHandle);

        // The attribute is pointed at the point buffer; apart from this, only the colour uniform
        // differs from the grid draw.
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(
                positionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                0, pointCloudBuffer);
        GLES20.glUniform4f(colorHandle, 0.0f, 0.0f, 1.0f, 1.0f);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointCount);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    private int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
