/*
 * Draws a 3D scene with OpenGL ES 2.0. The fixed part is three semi-transparent grid planes and a
 * floor quad on the faces of a cube spanning −1 to 1. On top of that, depending on the render
 * mode, it draws a generated sine path, a static strip, or the trajectory slots filled by
 * flashframe and flashframeWithTube. Every draw goes through one program whose vertex shader
 * multiplies positions by a single MVP uniform and whose fragment shader paints one uniform
 * colour, so each draw sets its attribute pointer and colour first. The constructor builds the
 * client-side buffers, onSurfaceCreated compiles the program and fetches handles, onSurfaceChanged
 * builds viewProjectionMatrix, and onDrawFrame combines it with the touch rotation and the scale.
 * In trajectoryBufferList, slots 0–3 are drawn as line strips, slot 4 as a triangle tube mesh and
 * slot 5 as points.
 */
package com.example.codi;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.codi.ui.activity.ProtoRecordingActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The three on* callbacks run on the GL thread. Public methods such as flashframe, handleTouchDrag
 * and setScaleFactor only write fields, and the next onDrawFrame reads them.
 */
public class GridAndPathRenderer implements GLSurfaceView.Renderer {


    /**
     * Both arrow buffers stay null until setupBuffers runs, which happens only in debug mode;
     * onDrawFrame checks for null before drawing the arrow.
     */
    private FloatBuffer arrowBodyBuffer;
    private FloatBuffer arrowHeadBuffer;
    /**
     * Holds six slots, indices 0–5, filled by flashframe (0–3) and flashframeWithTube (4, and 5
     * when it has match points).
     */
    private List<TrajectoryBuffer> trajectoryBufferList;
    /**
     * Line-width multiplier, 1.0 until setLineWidthBasedOnDensity replaces it with the display
     * density.
     */
    private float density;
    /**
     * The three handles are assigned in onSurfaceCreated and hold 0 before that.
     */
    private int positionHandle;
    private int colorHandle;
    private int mvpMatrixHandle;


    private FloatBuffer floorQuadBuffer;
    private FloatBuffer staticBuffer;

    /**
     * Sizes pointData at four floats per point, so it holds 160 floats.
     */
    public static final int POINT_COUNT = 40;

    private float[] trajectoryX;
    private float[] trajectoryY;
    private float[] trajectoryZ;

    public float[] pointData;
    public int pointIndex ;


    /**
     * Holds the 100 vertices from generatePathData, drawn as a line strip in MODE_GENERATE_PATH.
     */
    private final FloatBuffer pathBuffer;
    public float previousX;
    public float previousY;
    /**
     * Kept between 1 and 3 by setScaleFactor. onDrawFrame uses it for the model scale, and
     * onSurfaceChanged uses it for the camera distance.
     */
    private float scaleFactor;

    private final float[] mvpMatrix;
    private final float[] projectionMatrix;
    /**
     * Written by onSurfaceChanged as projection × view and read every frame; it only changes when
     * the surface size changes.
     */
    private final float[] viewProjectionMatrix;
    /**
     * Starts as identity and is rebuilt from the accumulated angles on every handleTouchDrag call.
     */
    private final float[] rotationMatrix;

    /**
     * Three segments from the origin to (1,0,0), (0,1,0) and (0,0,1), at six floats per segment.
     */
    private final float[] axisVertices;
    /**
     * Four floats per vertex: red for the X segment, green for Y, blue for Z.
     */
    private final float[] axisColors;
    private final FloatBuffer axisVertexBuffer;
    private final FloatBuffer axisColorBuffer;


    /**
     * Each grid buffer holds 132 floats, as produced by generate3DGridData.
     */
    private FloatBuffer xzGridBuffer;
    private FloatBuffer xyGridBuffer;
    private FloatBuffer yzGridBuffer;


    /**
     * gl_PointSize of 30 sets the pixel size of every GL_POINTS draw, such as the slot 5 points.
     */
    private static final String VERTEX_SHADER_CODE =
            "uniform mat4 u_MVPMatrix;" +
                    "attribute vec4 a_Position;" +
                    "void main() {" +
                    "  gl_Position = u_MVPMatrix * a_Position;" +
                    "  gl_PointSize = 30.0;" + // 設置點的大小
                    "}";

    /**
     * Every fragment takes the single u_Color uniform, so there are no per-vertex colours; each
     * draw call sets the colour it needs beforehand.
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;" +
                    "uniform vec4 u_Color;" +
                    "void main() {" +
                    "  gl_FragColor = u_Color;" + // 直接设置颜色
                    "}";



    /**
     * angleX drives rotation about Z and angleY rotation about X, in degrees; handleTouchDrag
     * accumulates both without wrapping.
     */
    private float angleX = 0.0f;
    private float angleY = 0.0f;

    /**
     * Makes no GLES20 calls; it builds only Java-side matrices and direct buffers, and the program
     * and handles come later from onSurfaceCreated.
     */
    public GridAndPathRenderer() {
        pointData = new float[POINT_COUNT * 4];

        scaleFactor = 1.0f;
        rotationMatrix = new float[16];

        mvpMatrix = new float[16];
        projectionMatrix = new float[16];
        viewProjectionMatrix = new float[16];

        axisVertices = new float[]{
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f
        };

        axisColors = new float[]{
                1.0f, 0.0f, 0.0f, 1.0f,
                1.0f, 0.0f, 0.0f, 1.0f,
                0.0f, 1.0f, 0.0f, 1.0f,
                0.0f, 1.0f, 0.0f, 1.0f,
                0.0f, 0.0f, 1.0f, 1.0f,
                0.0f, 0.0f, 1.0f, 1.0f
        };

        axisVertexBuffer = createFloatBuffer(axisVertices);
        axisColorBuffer = createFloatBuffer(axisColors);

        density = 1.0f;

        // 初始化旋轉矩陣
        Matrix.setIdentityM(rotationMatrix, 0);

        generate3DGridData();
        generateFloorQuadData();
        prepareStaticData();



        float[] pathData = generatePathData();
        pathBuffer = createFloatBuffer(pathData);

        // nCopies gives six nulls and the ArrayList copy makes the list mutable, so later
        // set(index, …) calls work without add. An index of 6 or more throws.
        trajectoryBufferList = new ArrayList<>(Collections.nCopies(6, null));

    }

    /**
     * Point count used by updatePointCloudRatio and updatePointCloudRange; it matches the 100
     * vertices of generatePathData. flashframe declares its own local of the same name.
     */
    private final int totalPoints = 100;
    private final int COORDS_PER_VERTEX = 3;

    private static final int MODE_GENERATE_PATH = 0;
    private static final int MODE_STATIC_DATA = 1;
    public static final int MODE_REAL_TIME_DATA = 2;

    /**
     * Starts in generated-path mode, so the sine path shows until setRenderMode changes it.
     */
    private int renderMode = MODE_GENERATE_PATH;

    /**
     * The value is not checked; anything other than 0, 1 or 2 leaves the switch in onDrawFrame
     * with nothing to draw after the grids.
     */
    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }



    public int getRenderMode() {
        return this.renderMode;
    }

    /**
     * Zeroing the angles and then calling handleTouchDrag(0, 0) rebuilds rotationMatrix from zero
     * angles, which gives identity; otherwise the old rotation would stay until the next drag. The
     * new scaleFactor affects the model scale at once, but the camera eye only at the next
     * onSurfaceChanged.
     */
    public void resetView() {
        angleX = 0.0f;
        angleY = 0.0f;
        scaleFactor = 1.0f;
        handleTouchDrag(0, 0);
        previousX = 0;
        previousY = 0;
    }

    public void setScaleFactor(float scaleFactor) {
        // Clamps to [1, 3]: 0.5 becomes 1.0, 4.0 becomes 3.0 and 2.2 is kept.
        this.scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 3.0f));
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    private void generateFloorQuadData() {
        // Four corners of the z = −1 square, ordered bottom-left, bottom-right, top-left,
        // top-right, so a 4-vertex GL_TRIANGLE_STRIP covers it with two triangles.
        float[] floorVertices = {
                -1.0f, -1.0f, -1.0f,  // 左下
                1.0f, -1.0f, -1.0f,  // 右下
                -1.0f, 1.0f, -1.0f,  // 左上
                1.0f, 1.0f, -1.0f   // 右上
        };
        floorQuadBuffer = createFloatBuffer(floorVertices);
    }



    /**
     * glVertexAttribPointer reads the data straight from client memory, so the buffer is direct
     * and in native byte order, at 4 bytes per float. Setting the position back to 0 makes GL read
     * from the first element rather than from the end left by put.
     */
    private FloatBuffer createFloatBuffer(float[] data) {
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        buffer.put(data);
        buffer.position(0);
        return buffer;
    }

    /**
     * Puts one grid on each of three cube faces: xz lines on y = 1, xy lines on z = −1 (the same
     * plane as the floor quad), and yz lines on x = −1.
     */
    private void generate3DGridData() {
        int divisions = 5;
        int totalLines = 2 * divisions + 1; // 每個平面都有 11 條線

        List<Float> xyGrid = new ArrayList<>();
        List<Float> xzGrid = new ArrayList<>();
        List<Float> yzGrid = new ArrayList<>();

        // position runs from −1 to 1 in steps of 0.2, giving 11 values. Each pass adds two lines
        // (4 vertices, 12 floats) per plane. Each plane ends with 132 floats = 44 vertices = 22
        // lines, and onDrawFrame gets this count from capacity() / COORDS_PER_VERTEX.
        for (int i = -divisions; i <= divisions; i++) {
            float position = (float) i / divisions;

            // With position 0.2, the xz pair is (−0.2,1,1)–(−0.2,1,−1), running along z, and
            // (−1,1,0.2)–(1,1,0.2), running along x.
            xzGrid.add(-position);
            xzGrid.add(1.0f);
            xzGrid.add(1.0f);
            xzGrid.add(-position);
            xzGrid.add(1.0f);
            xzGrid.add(-1.0f);

            xzGrid.add(-1.0f);
            xzGrid.add(1.0f);
            xzGrid.add(position);
            xzGrid.add(1.0f);
            xzGrid.add(1.0f);
            xzGrid.add(position);

            // xy pair for the same step: a line along y at x = −position and a line along x at y =
            // position, both at z = −1.
            xyGrid.add(-position);
            xyGrid.add(-1.0f);
            xyGrid.add(-1.0f);
            xyGrid.add(-position);
            xyGrid.add(1.0f);
            xyGrid.add(-1.0f);

            xyGrid.add(-1.0f);
            xyGrid.add(position);
            xyGrid.add(-1.0f);
            xyGrid.add(1.0f);
            xyGrid.add(position);
            xyGrid.add(-1.0f);

            // yz pair: a line along z at y = position and a line along y at z = position, both at
            // x = −1.
            yzGrid.add(-1.0f);
            yzGrid.add(position);
            yzGrid.add(1.0f);
            yzGrid.add(-1.0f);
            yzGrid.add(position);
            yzGrid.add(-1.0f);

            yzGrid.add(-1.0f);
            yzGrid.add(-1.0f);
            yzGrid.add(position);
            yzGrid.add(-1.0f);
            yzGrid.add(1.0f);
            yzGrid.add(position);
        }

        xyGridBuffer = createFloatBuffer(toFloatArray(xyGrid));
        xzGridBuffer = createFloatBuffer(toFloatArray(xzGrid));
        yzGridBuffer = createFloatBuffer(toFloatArray(yzGrid));
    }

    /**
     * Unboxes each Float into a primitive array.
     */
    private float[] toFloatArray(List<Float> list) {
        float[] array = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }


    /**
     * t runs from 0 to 0.99 in steps of 0.01 and never reaches 1. x falls from 1 to −0.98, z rises
     * from −1 to 0.98, and y makes two full sine periods with amplitude 0.5. For i = 10: t = 0.1,
     * so x = 0.8, y = sin(0.4π)·0.5 ≈ 0.476 and z = −0.8.
     */
    private float[] generatePathData() {
        int numPoints = 100;
        float[] pathData = new float[numPoints * 3];

        for (int i = 0; i < numPoints; i++) {
            float t = (float) i / numPoints;
            pathData[i * 3] = -t * 2.0f + 1.0f;
            pathData[i * 3 + 1] = (float) Math.sin(Math.PI * t * 4) * 0.5f;
            pathData[i * 3 + 2] = t * 2.0f - 1.0f;
        }
        return pathData;
    }

    /**
     * Each pixel of drag adds 0.1 degree, so a 100 px horizontal drag turns the scene 10 degrees
     * about Z. Both axes recompute rotationMatrix from the running totals rather than composing
     * increments.
     */
    public void handleTouchDrag(float dx, float dy) {
        // 調整旋轉速度
        final float TOUCH_SCALE_FACTOR = 0.1f;

        // 更新角度
        angleX += dx * TOUCH_SCALE_FACTOR;
        angleY += dy * TOUCH_SCALE_FACTOR;

        // 生成旋轉矩陣
        float[] rotationX = new float[16];
        float[] rotationZ = new float[16];

        // 繞X軸旋轉
        Matrix.setRotateM(rotationX, 0, angleY, 1.0f, 0.0f, 0.0f);
        // 繞Z軸旋轉
        Matrix.setRotateM(rotationZ, 0, angleX, 0.0f, 0.0f, 1.0f);

        // 組合旋轉矩陣
        Matrix.multiplyMM(rotationMatrix, 0, rotationZ, 0, rotationX, 0);
    }

    /**
     * Runs on the GL thread whenever a surface and context are created, so the program and handles
     * are rebuilt after a context loss. The program stays bound through glUseProgram, and
     * onDrawFrame relies on it being the current program.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        GLES20.glClearColor(0.1686f, 0.2118f, 0.2627f, 1.0f);

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_CODE);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_CODE);

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);

        // These names must match the shader sources exactly; glGetAttribLocation and
        // glGetUniformLocation return −1 for a name they do not find.
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        colorHandle = GLES20.glGetUniformLocation(program, "u_Color");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // For a 1080×1920 surface the ratio is 0.5625, so the near plane spans ±0.5625
        // horizontally and ±1 vertically, with near = 3 and far = 10.
        GLES20.glViewport(0, 0, width, height);

        float ratio = (float) width / height;
        float[] projectionMatrix = new float[16];
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 3.0f, 10.0f);

        float[] viewMatrix = new float[16];
        // 根據 scaleFactor 調整相機位置
        float eyeX = 3.0f * scaleFactor;
        // At scale 1 the eye sits at (3,−3,2), about 4.69 units from the origin, looking at it
        // with Z up; larger scales move the eye outward along the same line.
        float eyeY = -3.0f * scaleFactor;
        float eyeZ = 2.0f * scaleFactor;

        Matrix.setLookAtM(viewMatrix, 0,
                eyeX, eyeY, eyeZ,  // 相機位置
                0f, 0f, 0f,        // 目標點
                0f, 0f, 1f);       // 上方向向量

        // 儲存矩陣供在 onDrawFrame 中使用
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /**
     * Issues a GL_POINTS draw over whatever attribute pointer is currently set, so it must run on
     * the GL thread after a pointer is bound. Ratio 0.25 gives 25 points; any ratio below 0.01
     * gives a count of 0 and draws nothing.
     */
    public void updatePointCloudRatio(float ratio) {
        int count = (int)(totalPoints * ratio);
        if (count > 0) {
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
        }
    }

    /**
     * Start 0.2 and end 0.5 give indices 20 and 50, so 30 points are drawn starting at vertex 20.
     * Equal or reversed ratios fail the check and draw nothing.
     */
    public void updatePointCloudRange(float startRatio, float endRatio) {
        // 確保比例在 0~1 之間
        startRatio = Math.max(0f, Math.min(startRatio, 1f));
        endRatio = Math.max(0f, Math.min(endRatio, 1f));

        // 計算起始與結束的索引值
        int startIndex = (int)(totalPoints * startRatio);
        int endIndex = (int)(totalPoints * endRatio);

        // 確定繪製的點數，確保起始索引小於結束索引，並且範圍合法
        if (endIndex > startIndex && endIndex <= totalPoints) {
            int count = endIndex - startIndex;
            GLES20.glDrawArrays(GLES20.GL_POINTS, startIndex, count);
        }
    }

    // 準備靜態數據緩衝區
    private void prepareStaticData() {
        // The capacity of this array decides the vertex count drawn in MODE_STATIC_DATA, as
        // capacity / 3.
        float[] staticData = {
        };

        // 創建緩衝區
        staticBuffer = createFloatBuffer(staticData);
    }

    // 方向箭頭
    private void setupBuffers(float[] coordinate1, float[] coordinate2) {
        // 繪製箭頭本體的線段
        float[] lineData = {
                coordinate1[0], coordinate1[1], coordinate1[2],
                coordinate2[0], coordinate2[1], coordinate2[2]
        };

        // 計算箭頭方向
        float[] direction = {
                coordinate2[0] - coordinate1[0],
                coordinate2[1] - coordinate1[1],
                coordinate2[2] - coordinate1[2]
        };

        // 標準化方向向量
        float length = (float) Math.sqrt(direction[0] * direction[0] +
                direction[1] * direction[1] +
                direction[2] * direction[2]);
        direction[0] /= length;
        direction[1] /= length;
        direction[2] /= length;

        // 箭頭頭部的大小
        float arrowLength = 0.1f;

        // 箭頭頭部的底部兩個角點
        float[] arrowHeadBase = {
                coordinate2[0] - (direction[1] + direction[0]) * arrowLength,
                coordinate2[1] - (direction[1] - direction[0]) * arrowLength,
                coordinate2[2] - direction[2] * arrowLength,
                coordinate2[0] + (direction[1] - direction[0]) * arrowLength,
                coordinate2[1] - (direction[0] + direction[1]) * arrowLength,
                coordinate2[2] - direction[2] * arrowLength
        };

        float[] arrowHeadData = {
                coordinate2[0], coordinate2[1], coordinate2[2],
                arrowHeadBase[0], arrowHeadBase[1], arrowHeadBase[2],
                arrowHeadBase[3], arrowHeadBase[4], arrowHeadBase[5]
        };

        // 創建緩衝區
        arrowBodyBuffer = createFloatBuffer(lineData);
        arrowHeadBuffer = createFloatBuffer(arrowHeadData);
    }


    /**
     * With a density of 3.0, the 2.5 px base width becomes 7.5 px; the driver may clamp it to its
     * supported line-width range.
     */
    public void setLineWidthBasedOnDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }


    /**
     * Each frame enables depth, clears, builds the MVP as VP·R·S, then draws the grids and floor,
     * then the content for the current mode, then the debug arrow.
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // 清除顏色和深度緩衝
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // This call acts on the fixed-function matrix stack; the shader's transform comes only
        // from the u_MVPMatrix uniform set below.
        gl.glLoadIdentity();  // 重設視圖矩陣


        // 計算最終的模型視圖投影矩陣
        float[] resultMatrix = new float[16];
        float[] scaleMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, scaleFactor, scaleFactor, scaleFactor);

        // 組合：投影 * 視圖 * 旋轉 * 縮放
        float[] tempMatrix = new float[16];
        // R·S applies the scale before the rotation, so at scale 2 the cube's 2-unit edges become
        // 4 units and then rotate about the origin.
        Matrix.multiplyMM(tempMatrix, 0, rotationMatrix, 0, scaleMatrix, 0);
        Matrix.multiplyMM(resultMatrix, 0, viewProjectionMatrix, 0, tempMatrix, 0);

        // 傳遞 MVP 矩陣到著色器
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, resultMatrix, 0);

        // 啟用 Blend，允許透明度
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(positionHandle);


        // 繪製 xz 平面網格
        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, xzGridBuffer);
        GLES20.glUniform4f(colorHandle, 0.9f, 0.9f, 0.9f, 0.5f);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, xzGridBuffer.capacity() / COORDS_PER_VERTEX);

        // 繪製 xy 平面網格
        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, xyGridBuffer);
        GLES20.glUniform4f(colorHandle, 0.9f, 0.9f, 0.9f, 0.5f);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, xyGridBuffer.capacity() / COORDS_PER_VERTEX);

        // 繪製底部平面

        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, floorQuadBuffer);
        GLES20.glUniform4f(colorHandle, 0.9f, 0.9f, 0.9f, 0.15f);
        // Four vertices make the two floor triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        // 繪製 yz 平面網格
        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, yzGridBuffer);
        GLES20.glUniform4f(colorHandle, 0.9f, 0.9f, 0.9f, 0.5f);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, yzGridBuffer.capacity() / COORDS_PER_VERTEX);



        GLES20.glDisableVertexAttribArray(positionHandle);



        // GL keeps line width between frames, so the grid lines above use the width left by the
        // previous frame's last glLineWidth call, which is 5.0 if the debug arrow was drawn.
        float baseLineWidth = 2.5f; // 基礎線寬
        float scaledLineWidth = baseLineWidth * density; // 調整線寬的密度
        GLES20.glLineWidth(scaledLineWidth); // 設置線寬

        // 設置混合模式
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 綁定位置屬性
        GLES20.glEnableVertexAttribArray(positionHandle);

        switch (renderMode) {

            case MODE_GENERATE_PATH:
                GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, pathBuffer);
                GLES20.glUniform4f(colorHandle, 0.9f, 0.9f, 0.9f, 0.9f);

                // The fixed 100 matches the vertex count built by generatePathData.
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 100);
                break;

            case MODE_STATIC_DATA:
                GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, staticBuffer);
                GLES20.glUniform4f(colorHandle, 0.5f, 0.5f, 0.5f, 1.0f);
                // The vertex count comes from the buffer size, at three floats per vertex.
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, staticBuffer.capacity() / COORDS_PER_VERTEX);
                break;
            case MODE_REAL_TIME_DATA:
                Log.i("debug_mode", "進入 MODE_REAL_TIME_DATA");

                Log.i("tube_debug", "trajectoryBufferList size = " + trajectoryBufferList.size());

                // Draws slots 0–3 here as line strips. Slots 4 and 5 are skipped because they are
                // drawn below with triangles and points, and empty or bufferless slots are passed
                // over.
                for (int index = 0; index < trajectoryBufferList.size(); index++) {
                    if (index == 4 || index ==5)  continue;

                    TrajectoryBuffer trajectory = trajectoryBufferList.get(index);
                    if (trajectory == null || trajectory.buffer == null) continue;

                    // Android's glVertexAttribPointer reads from the buffer's current position, so
                    // the position is rewound to 0 first.
                    trajectory.buffer.rewind(); // 確保從 buffer 起始位置讀
                    GLES20.glEnableVertexAttribArray(0);
                    GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, trajectory.buffer);
                    GLES20.glUniform4f(colorHandle, trajectory.r, trajectory.g, trajectory.b, trajectory.a);
                    // Draws endIndex − startIndex vertices starting at startIndex. A 200-point
                    // trajectory played from 25 to 75 gives start 50 and a count of 100; a count
                    // of 0 draws nothing.
                    GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, trajectory.startIndex, trajectory.endIndex - trajectory.startIndex);
                    GLES20.glDisableVertexAttribArray(0);


                    // clear() resets the position and limit but keeps the data, so the same
                    // trajectory is drawn again next frame until flashframe replaces the slot.
                    trajectory.buffer.clear(); // 啟動為新資料準備
                }

                // 被啟用的 [index 4] 繪製 TUBE mesh
                if (trajectoryBufferList.size() > 4) {

                    Log.i("tube_debug", "buffer index 4 = " + trajectoryBufferList.get(4));

                    TrajectoryBuffer activeTubeBuffer = trajectoryBufferList.get(4);
                    if (activeTubeBuffer != null && activeTubeBuffer.buffer != null) {
                        activeTubeBuffer.buffer.rewind(); // 確保從 buffer 起始位置讀

                        GLES20.glEnableVertexAttribArray(0);
                        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, activeTubeBuffer.buffer);
                        GLES20.glUniform4f(colorHandle, activeTubeBuffer.r, activeTubeBuffer.g, activeTubeBuffer.b, activeTubeBuffer.a);
                        // endIndex here is the whole tube vertex count: each segment adds 12 sides
                        // × 6 vertices = 72 vertices, which is 24 triangles.
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, activeTubeBuffer.endIndex);
                        GLES20.glDisableVertexAttribArray(0);
                        activeTubeBuffer.buffer.clear(); // 準備接下一次資料
                    }
                }

                // 繪製 match 點（綠點，index = 5）
                if (trajectoryBufferList.size() > 5) {
                    TrajectoryBuffer matchBuffer = trajectoryBufferList.get(5);
                    if (matchBuffer != null && matchBuffer.buffer != null) {
                        matchBuffer.buffer.rewind();

                        GLES20.glEnableVertexAttribArray(positionHandle);
                        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, matchBuffer.buffer);
                        GLES20.glUniform4f(colorHandle, matchBuffer.r, matchBuffer.g, matchBuffer.b, matchBuffer.a);
                        // Each vertex is drawn as a 30 px square point, with the size set by the
                        // vertex shader.
                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, matchBuffer.endIndex);

                        GLES20.glDisableVertexAttribArray(positionHandle);
                        matchBuffer.buffer.clear();
                    }
                }
                break;

        }


        // The arrow is drawn only while the debug flag is set and after
        // createFloatBufferFromTrajectory has built it.
        if (ProtoRecordingActivity.isDebug && arrowBodyBuffer != null) {
            // 繪製方向箭頭的線段
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, arrowBodyBuffer);
            GLES20.glUniform4f(colorHandle, 0.0f, 1.0f, 0.0f, 1.0f); // 設置箭頭線顏色
            // This width stays in effect into the next frame's grid draws.
            GLES20.glLineWidth(5.0f); // 設置箭頭線的寬度
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2); // 繪製線段
        }

        if (ProtoRecordingActivity.isDebug && arrowHeadBuffer != null) {
            // 繪製方向箭頭的頭部
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, arrowHeadBuffer);
            GLES20.glUniform4f(colorHandle, 1.0f, 0.0f, 0.0f, 1.0f); // 設置箭頭頭部顏色
            // Three vertices make the single head triangle.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3); // 繪製箭頭頭部
        }


        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /**
     * Right-handed cross product; for example (1,0,0) × (0,0,1) = (0,−1,0).
     */
    private float[] cross(float[] a, float[] b) {
        return new float[] {
                a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]
        };
    }

    private float length(float[] v) {
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    /**
     * Returns the zero vector for zero length instead of dividing by 0; generateTubeBuffer relies
     * on this to detect a segment parallel to Z.
     */
    private float[] normalize(float[] v) {
        float len = length(v);
        if (len == 0) return new float[] {0f, 0f, 0f};
        return new float[] {v[0] / len, v[1] / len, v[2] / len};
    }

    /**
     * For each pair of consecutive points, places a 12-point ring around each end in the plane
     * normal to the segment and joins the rings with 24 triangles. N points give (N−1)·72
     * vertices, so 10 points give 648 vertices or 1944 floats, and 0 or 1 point gives an empty
     * buffer. The rings of neighbouring segments are built separately, so the joints are not
     * shared.
     */
    private FloatBuffer generateTubeBuffer(DataManager.Trajectory trajectory, float radius) {
        int sides = 12;
        List<float[]> positions = new ArrayList<>();
        for (int i = 0; i < trajectory.i.size(); i++) {
            positions.add(new float[] {
                    trajectory.i.get(i).floatValue(),
                    trajectory.j.get(i).floatValue(),
                    trajectory.k.get(i).floatValue()
            });
        }

        List<Float> vertices = new ArrayList<>();

        for (int i = 0; i < positions.size() - 1; i++) {
            float[] p1 = positions.get(i);
            float[] p2 = positions.get(i + 1);
            float[] dir = new float[] { p2[0] - p1[0], p2[1] - p1[1], p2[2] - p1[2] };

            // 找一個垂直向量當作 u
            float[] up = new float[] { 0, 0, 1 };
            // u is perpendicular to both the segment and world Z. For a vertical segment such as
            // (0,0,2) the cross product is zero, so u falls back to (1,0,0) and v =
            // normalize((0,2,0)) = (0,1,0). A zero-length segment also takes the fallback, but
            // then v is zero and the ring collapses onto a line along X.
            float[] u = normalize(cross(dir, up));
            if (length(u) < 1e-5) {
                // dir 與 up 平行時直接改用 x 軸方向
                up = new float[] { 1, 0, 0 };
                u = normalize(up);
            }
            float[] v = normalize(cross(dir, u));

            List<float[]> circle1 = new ArrayList<>();
            List<float[]> circle2 = new ArrayList<>();

            for (int s = 0; s < sides; s++) {
                // Steps of 30 degrees around the ring.
                double angle = (2 * Math.PI * s) / sides;
                float[] offset = new float[3];
                offset[0] = (float) (radius * Math.cos(angle)) * u[0] + (float) (radius * Math.sin(angle)) * v[0];
                offset[1] = (float) (radius * Math.cos(angle)) * u[1] + (float) (radius * Math.sin(angle)) * v[1];
                offset[2] = (float) (radius * Math.cos(angle)) * u[2] + (float) (radius * Math.sin(angle)) * v[2];

                // Both rings use the same offset, so matching ring points are aligned and each
                // side face is a rectangle.
                circle1.add(new float[] { p1[0] + offset[0], p1[1] + offset[1], p1[2] + offset[2] });
                circle2.add(new float[] { p2[0] + offset[0], p2[1] + offset[1], p2[2] + offset[2] });
            }

            // 生成三角形作為圓柱側面
            for (int s = 0; s < sides; s++) {
                // The modulo wraps side 11 back to 0, closing the tube.
                int next = (s + 1) % sides;
                float[] a = circle1.get(s);
                float[] b = circle2.get(s);
                float[] c = circle2.get(next);
                float[] d = circle1.get(next);

                // triangle 1
                vertices.add(a[0]); vertices.add(a[1]); vertices.add(a[2]);
                vertices.add(b[0]); vertices.add(b[1]); vertices.add(b[2]);
                vertices.add(c[0]); vertices.add(c[1]); vertices.add(c[2]);

                // triangle 2
                vertices.add(a[0]); vertices.add(a[1]); vertices.add(a[2]);
                vertices.add(c[0]); vertices.add(c[1]); vertices.add(c[2]);
                vertices.add(d[0]); vertices.add(d[1]); vertices.add(d[2]);
            }
        }

        float[] vertexArray = new float[vertices.size()];
        for (int i = 0; i < vertices.size(); i++) {
            vertexArray[i] = vertices.get(i);
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(vertexArray.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        buffer.put(vertexArray);
        buffer.position(0);
        return buffer;
    }

    /**
     * Builds a grey tube of radius tubeRadius around trajectory2 and puts it in slot 4, replacing
     * any earlier tube; onDrawFrame draws it in MODE_REAL_TIME_DATA with alpha 0.4.
     */
    public void flashframeWithTube(DataManager.Trajectory trajectory1,
                                   float startPlaying, float endPlaying,
                                   int index1,
                                   DataManager.Trajectory trajectory2,
                                   float tubeRadius) {



        // 建立管子 buffer
        FloatBuffer tubeBuffer = generateTubeBuffer(trajectory2, tubeRadius);

        // 管狀視覺設定（灰色半透明）
        GridAndPathRenderer.TrajectoryBuffer tubeTrajectory = new GridAndPathRenderer.TrajectoryBuffer();
        tubeTrajectory.buffer = tubeBuffer;
        tubeTrajectory.startIndex = 0;
        // A vertex count, not a float count: 1944 floats give 648 vertices.
        tubeTrajectory.endIndex = tubeBuffer.capacity() / COORDS_PER_VERTEX;
        tubeTrajectory.r = 0.6f;
        tubeTrajectory.g = 0.6f;
        tubeTrajectory.b = 0.6f;
        tubeTrajectory.a = 0.4f;

        // 放入 index 4 作為管狀 buffer
        if (trajectoryBufferList.get(4) != null) {
            TrajectoryBuffer old = trajectoryBufferList.get(4);
            if (old.buffer != null) {
                // clear() on the old buffer only resets its position and limit; replacing the list
                // entry is what stops it being drawn.
                old.buffer.clear();
            }
            trajectoryBufferList.set(4, null);
            Log.d("TrajectoryBuffer", "Cleared old buffer at index: " + 4);
        }
        trajectoryBufferList.set(4, tubeTrajectory);


        Log.i("tube_debug", "已設定 index 4 為管狀體，點數 = " + tubeTrajectory.endIndex);



        // match 點 buffer
        List<Float> matchFlash = new ArrayList<>();

        // Only a non-empty point list creates a slot-5 entry; otherwise slot 5 keeps whatever it
        // already held.
        if (!matchFlash.isEmpty()) {
            float[] vertices = new float[matchFlash.size()];
            for (int i = 0; i < matchFlash.size(); i++) {
                vertices[i] = matchFlash.get(i);
            }

            ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * Float.BYTES);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer matchBuffer = bb.asFloatBuffer();
            matchBuffer.put(vertices).position(0);

            TrajectoryBuffer trajectoryBuffer5 = new TrajectoryBuffer();
            trajectoryBuffer5.buffer = matchBuffer;
            trajectoryBuffer5.startIndex = 0;
            // Three floats per point, so endIndex is the number of points that onDrawFrame draws
            // as GL_POINTS.
            trajectoryBuffer5.endIndex = vertices.length / COORDS_PER_VERTEX;
            trajectoryBuffer5.r = 0.0f;
            trajectoryBuffer5.g = 1.0f;
            trajectoryBuffer5.b = 0.0F;
            trajectoryBuffer5.a = 1.0f;



            if (trajectoryBufferList.get(5) != null) {
                TrajectoryBuffer old =trajectoryBufferList.get(5);
                if (old.buffer != null) {
                    old.buffer.clear();
                }
                trajectoryBufferList.set(5, null);
                Log.d("TrajectoryBuffer", "Cleared old buffer at index: " + 5);
            }
            trajectoryBufferList.set(5, trajectoryBuffer5);
            Log.i("tube_debug", "✓ 綠點繪製數量：" + trajectoryBuffer5.endIndex);
        }
    }



    /**
     * Loads a trajectory into slot index (0–5) and keeps only the vertex range between
     * startPlaying and endPlaying, given in percent. For 200 points with 25 and 75, the range is
     * vertices 50 to 150. An index of 6 or more throws when the list is accessed.
     */
    public void flashframe(DataManager.Trajectory trajectory, float startPlaying, float endPlaying, int index) {

        TrajectoryBuffer trajectoryBuffer = new TrajectoryBuffer();

        trajectoryBuffer.buffer = createFloatBufferFromTrajectory(trajectory);

        float playingStart = startPlaying / 100.0f;
        float playingEnd = endPlaying / 100.0f;

        // This local is the trajectory's own point count, not the 100 held in the field of the
        // same name.
        int totalPoints = trajectoryBuffer.buffer.capacity() / COORDS_PER_VERTEX;


        int startIndex = (int)(totalPoints * playingStart);
        int endIndex = (int)(totalPoints * playingEnd);

        // A negative percentage is clamped to vertex 0, and one above 100 is clamped to the last
        // vertex count.
        if (startIndex < 0) startIndex = 0;
        if (endIndex > totalPoints) endIndex = totalPoints;

        trajectoryBuffer.startIndex = startIndex;
        trajectoryBuffer.endIndex = endIndex;

        Log.i("data", "startIndex"+startIndex);
        Log.i("data", "endIndex"+endIndex);


        // Slots 0 and 2 are blue, and 1 and 3 are red; 2 and 3 use alpha 0.2. Any other index
        // keeps the TrajectoryBuffer defaults, which are opaque blue.
        switch (index) {
            case 0:
                trajectoryBuffer.r=0.0f;
                trajectoryBuffer.g=0.0f;
                trajectoryBuffer.b=1.0f;
                trajectoryBuffer.a=1.0f;

                break;
            case 1:
                trajectoryBuffer.r=1.0f;
                trajectoryBuffer.g=0.0f;
                trajectoryBuffer.b=0.0f;
                trajectoryBuffer.a=1.0f;


                break;
            case 2:
                trajectoryBuffer.r=0.0f;
                trajectoryBuffer.g=0.0f;
                trajectoryBuffer.b=1.0f;
                trajectoryBuffer.a=0.2f;
                break;
            case 3:
                trajectoryBuffer.r=1.0f;
                trajectoryBuffer.g=0.0f;
                trajectoryBuffer.b=0.0f;
                trajectoryBuffer.a=0.2f;
                break;

        }

        if (trajectoryBufferList.get(index) != null) {
            TrajectoryBuffer old = trajectoryBufferList.get(index);
            if (old.buffer != null) {
                old.buffer.clear();  // 釋放舊的buffer
            }
            trajectoryBufferList.set(index, null);
            Log.d("TrajectoryBuffer", "Cleared old buffer at index: " + index);
        }

        // 新的 TrajectoryBuffer 加入 list
        trajectoryBufferList.set(index, trajectoryBuffer);
        Log.d("TrajectoryBuffer", "Added new buffer at index: " + index);

    }

    /**
     * Packs the i, j and k values of each point as x, y, z at 12 bytes per point. In debug mode it
     * also rebuilds the arrow from the origin to the last point, so each flashframe moves the
     * arrow to the newest trajectory's end.
     */
    private FloatBuffer createFloatBufferFromTrajectory(DataManager.Trajectory trajectory) {
        int numPoints = trajectory.i.size(); // 取得軌跡的點數
        ByteBuffer bb = ByteBuffer.allocateDirect(numPoints * 3 * 4); // 每個點包含 x, y, z 三個浮點數
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();

        // 將軌跡資料填充到 FloatBuffer 中
        for (int i = 0; i < numPoints; i++) {
            // 將每個點的 x, y, z 座標添加到緩衝區中
            buffer.put(trajectory.i.get(i).floatValue());
            buffer.put(trajectory.j.get(i).floatValue());
            buffer.put(trajectory.k.get(i).floatValue());
        }

        if (ProtoRecordingActivity.isDebug) {
            // 設置方向箭頭的線段和頭部
            if (numPoints > 0) {
                float[] coordinate1 = {0.0f, 0.0f, 0.0f}; // 原點
                float[] coordinate2 = {
                        trajectory.i.get(numPoints - 1).floatValue(),
                        trajectory.j.get(numPoints - 1).floatValue(),
                        trajectory.k.get(numPoints - 1).floatValue()
                }; // 最後一個點的座標

                setupBuffers(coordinate1, coordinate2);
            }
        }

        // The puts left the position at the end; rewinding lets GL and capacity-based counts start
        // from vertex 0.
        buffer.position(0); // 重設緩衝區的位置到開頭
        return buffer;
    }


    /**
     * Returns the GL shader handle after compiling; onSurfaceCreated attaches both handles to the
     * program.
     */
    private int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * One drawable slot entry. startIndex and endIndex count vertices, not floats, and for slots 4
     * and 5 only endIndex is used, as the draw count. The colour defaults to opaque blue.
     */
    public class TrajectoryBuffer {
        public FloatBuffer buffer;
        public int startIndex;
        public int endIndex;
        public float r = 0.0f;
        public float b = 1.0f;
        public float g = 0.0f;
        public float a = 1.0f;
    }




}
