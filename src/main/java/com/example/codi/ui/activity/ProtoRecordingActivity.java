/*
 * Runs a screen that records motion from connected BLE sensors, or loads saved trajectory CSV
 * files, and draws each body part's path in an OpenGL view beside an acceleration chart. The
 * "mode" extra picks the flow: "recorded" and "practice" run a preparation countdown and then a
 * timed take, "upload" loads one file, and "compare" loads two. The range slider, part picker,
 * target zone and chart switch each call EditProcess. EditProcess rebinds the active trajectories,
 * rebuilds their GL paths for the chosen range, scores against a reference in compare and
 * practice, and redraws the chart. Shared state lives in static fields here and on MyBleManager.
 */
package com.example.codi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.example.codi.BleOperationQueue;
import com.example.codi.Codi_trajectory_data_process;
import com.example.codi.DataManager;
import com.example.codi.GridAndPathRenderer;
import com.example.codi.MyBleManager;
import com.example.codi.MyGLSurfaceView;
import com.example.codi.R;
import com.example.codi.SafeRunner;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.dao.PracticeStatDao;
import com.example.codi.data.model.dao.RecordFileDao;
import com.example.codi.data.model.tbl.PracticeStat;
import com.example.codi.data.model.tbl.RecordFile;
import com.example.codi.ui.activity.lobby.LobbyActivity;
import com.example.codi.ui.activity.lobby.userdetail.UserDetailActivity;
import com.example.codi.ui.fragment.BluetoothDiscoveryFragment;
import com.example.codi.ui.fragment.BodyBindFragment;
import com.example.codi.ui.fragment.SaveFileFragment;
import com.example.codi.ui.fragment.SuccessFragment;
import com.example.codi.utils.ChartUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.slider.RangeSlider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most fields are static, so static helpers such as tryRender and tryAccelRender can reach the
 * renderer, surface view, chart and take length without an instance. Each onCreate reassigns
 * renderer, glSurfaceView and lineChart, so they always point at the newest screen.
 */
public class ProtoRecordingActivity extends BaseActivity {
    private CountDownTimer preparationTimer;
    /**
     * Built with 3000 in onCreate, handed the connection-button refresh in onStart, and stopped in
     * both onStop and onDestroy.
     */
    SafeRunner runner;
    private TextView title, txt_nav_Record;
    private CountDownTimer recordingTimer;

    // Debug mode skips the preparation time
    public static boolean isDebug = false;
    /**
     * EditProcess uses currentSelectAddress and currentSelectPart to pick what it shows. Both
     * start at the first connected manager and change through the part selector. In upload mode
     * only the part is used, and it starts at the file's first device key.
     */
    public static String currentSelectAddress = "";
    public static String currentSelectPart = "";
    public AtomicBoolean isFirstDataReceived = new AtomicBoolean(false);
    public static GridAndPathRenderer renderer;
    public static MyGLSurfaceView glSurfaceView;
    /**
     * True only during the one-second window that the calibration button opens; the delayed task
     * resets it after loading the calibration files.
     */
    public static boolean isCalibration = false;
    /**
     * isRecording is true from startPreparation until the recording timer finishes, and it blocks
     * a second start in the meantime. isPrepare is true from startPreparation until startRecording
     * clears it, so it covers both the countdown and the 2 s gap after it.
     */
    public static AtomicBoolean isRecording = new AtomicBoolean(false);
    public static AtomicBoolean isPrepare = new AtomicBoolean(false);
    // Mode this screen was opened in
    public static String source = "", source2;
    private Context context;
    /**
     * The tube score that EditProcess sets; it is shown multiplied by 100 as a percent. It is
     * forced to 0 when scoring throws. startRecording reads it for device feedback, and
     * LoadProcess reads it for the stored statistics.
     */
    public float percentResult;
    private ImageButton bottom_nav_Record;
    /**
     * filename is the main file: the reference in practice, the first file in compare and the only
     * file in upload. filename2 is the second file in compare.
     */
    private String filename, filename2;
    private RangeSlider rangeSlider;
    private SeekBar seekBar;                            // time line
    public static LineChart lineChart;
    private TextView TargetZone, Accuracy, Rank;
    // Chart source: "Play" or "Practice"
    public static String switch_chart_mode = "Play";
    /**
     * Seconds elapsed in the current recording. Charts of a take spread samples evenly over it:
     * sample i gets i * progressTime / size. For example, 500 samples at 5.0 s put sample 100 at
     * 1.0 s. Charts of a loaded file spread them over its length, movementRecordLength.
     */
    public static float progressTime = 0.0f;
    /**
     * One throttle clock shared by tryRender and tryAccelRender; only tryRender moves it forward.
     */
    private static long lastRenderTime = 0;
    private ScaleGestureDetector scaleDetector;
    private ScaleGestureDetector scaleGestureDetector;
    static float dt = 10.0f / 1000.0f;

    /**
     * Wires every control first and branches on the "mode" extra last. The static flags and shared
     * trajectories are reset here because static fields outlive earlier instances of this screen.
     */
    @SuppressLint({"NonConstantResourceId", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proto_recording);
        runner = new SafeRunner(3000);

        lineChart = findViewById(R.id.lineChart);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom accumulates by multiplication, so at 4.0 a pinch factor of 1.5 gives
                // 6.0, which is then clamped to 5.0.
                float scale = detector.getScaleFactor();

                // Clamp the zoom to [0.1, 5.0]
                scaleFactor *= scale;
                scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));

                renderer.setScaleFactor(scaleFactor);

                return true;
            }
        });


        context = this;
        // The member button is labelled and wired only when a session user exists. Opening the
        // user details also closes this screen.
        String username = UserSessionManager.getInstance().getUsername();
        if (username != null) {
            TextView memberButton = findViewById(R.id.member_button);
            memberButton.setText(username); // Set the username as button text
            memberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redirect to UserDetailActivity
                    Intent intent = new Intent(ProtoRecordingActivity.this, UserDetailActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }


        // Both static flags may still hold the previous visit's values. Without this reset,
        // startPreparation's isRecording guard could refuse every start on the new screen.
        isRecording.set(false);
        isPrepare.set(false);
        // Default take length in seconds from the session. Practice and upload later replace it
        // with the file's stored length, and compare does the same after its database lookup.
        movementRecordLength = UserSessionManager.getInstance().getMovementRecordLength();

        View top_navigation_bar = findViewById(R.id.top_navigation_bar);
        Button Btn_top_nav_connect = top_navigation_bar.findViewById(R.id.connect_device_button);
        Drawable topDrawable = ContextCompat.getDrawable(this, R.drawable.connect);
        Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        // The button always starts as Connected. The runner task set up in onStart switches the
        // icon and text to match MyBleManager.anyDeviceConnected().
        Btn_top_nav_connect.setText("Connected");


        Btn_top_nav_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BluetoothDiscoveryFragment bluetooth_disFragment = new BluetoothDiscoveryFragment(ProtoRecordingActivity.this.getClass().getSimpleName());
                bluetooth_disFragment.show(getSupportFragmentManager(), "connecting_deviceFragment");
            }
        });


        Intent intent = getIntent();
        // The switch at the end of onCreate handles recorded, compare, upload and practice. mode2
        // falls back to an empty string when the extra is absent.
        source = intent.getStringExtra("mode");
        source2 = intent.getStringExtra("mode2") != null ? intent.getStringExtra("mode2") : "";
        filename = intent.getStringExtra("filename");
        filename2 = intent.getStringExtra("filename2");


        glSurfaceView = findViewById(R.id.gLSurfaceView);

        renderer = new GridAndPathRenderer();
        ImageButton btnCalibrationView = findViewById(R.id.btn_calibration_view);

        // Calibration clears each device's calibration buffer, flags calibration mode, and streams
        // sensor data for one second. It then loads each device's calibration file.
        btnCalibrationView.setOnClickListener(v -> {
            isCalibration = true;

            // Every manager in multiManagers is calibrated, with no connection check, and each one
            // starts from an emptied calibration buffer and has its own flag raised.
            for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                manager.trajectory_keep_calibration.clear();
                manager.isCalibration = true;
                manager.startReceivingSensorData();
            }
            Toast.makeText(this, "Calibrating, please wait 1 second...", Toast.LENGTH_SHORT).show();

            // After one second, stop sampling and load each device's calibration file
            new Handler().postDelayed(() -> {
                for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                    manager.stopReceivingSensorData();
                    File externalDir = getExternalFilesDir(null);
                    File calibrationDir = new File(externalDir, "calibration");
                    // The file name drops colons from the part name. For example, part "L:1" is
                    // read from calibration_L1.csv in the calibration folder under the app's
                    // external files directory.
                    String fileName = "calibration_" + manager.selectedPart.replace(":", "") + ".csv";
                    File calibrationFile = new File(calibrationDir, fileName);
                    manager.trajectory_keep_self.loadFromCalibrationFile(calibrationFile.getAbsolutePath());
                }

                isCalibration = false;
                Toast.makeText(this, "Calibration complete", Toast.LENGTH_SHORT).show();
            }, 1000);
        });
        ImageButton btnResetView = findViewById(R.id.btn_reset_view);
        btnResetView.setOnClickListener(v -> {
            // Resets the renderer's view state and draws one frame, because rendering is on
            // demand. It also resets the chart's zoom to fit its data.
            renderer.resetView();
            glSurfaceView.requestRender();
            lineChart.fitScreen();
        });


        // Pinch to zoom and single-finger drag on the 3D view
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener(renderer, glSurfaceView));
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With one finger, each move passes the renderer the pixel change since the
                // previous event and then stores the new position, so every delta is incremental.
                // Multi-finger events skip the switch and reach only the scale detector. Returning
                // true keeps this view receiving the rest of the gesture.
                scaleGestureDetector.onTouchEvent(event);
                if (event.getPointerCount() == 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            glSurfaceView.previousX = event.getX();
                            glSurfaceView.previousY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getX() - glSurfaceView.previousX;
                            float dy = event.getY() - glSurfaceView.previousY;

                            if (renderer != null) {
                                renderer.handleTouchDrag(dx, dy);
                                glSurfaceView.requestRender();
                            }
                            glSurfaceView.previousX = event.getX();
                            glSurfaceView.previousY = event.getY();
                            break;
                    }

                    }
                return true;
            }
        });

        renderer.setLineWidthBasedOnDensity(context);
        // Starts in real-time mode with the shared traj and trajectory_keep emptied, so no earlier
        // take is drawn.
        renderer.setRenderMode(GridAndPathRenderer.MODE_REAL_TIME_DATA);
        MyBleManager.traj.clear();
        MyBleManager.trajectory_keep.clear();
        // The client version must be set before setRenderer. With RENDERMODE_WHEN_DIRTY a frame is
        // drawn only after requestRender, which is why the data changes in this class are followed
        // by that call.
        glSurfaceView.setEGLContextClientVersion(2);            // OpenGL ES 2.0
        glSurfaceView.setRenderer(renderer);                    // Set the renderer for the GLSurfaceView
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);   // Set render mode to render only when data changes


        seekBar = findViewById(R.id.timeline_slider);
        View button_navigation_bar = findViewById(R.id.button_navigation_bar);

        ImageButton bottom_nav_home = button_navigation_bar.findViewById(R.id.bottom_nav_home);
        bottom_nav_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to an existing lobby by clearing the activities above it, then closes
                // this screen.
                Intent intent = new Intent(ProtoRecordingActivity.this, LobbyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            }
        });


        // These checkboxes serve here only to take the first manager's address and part. "First"
        // follows the iteration order of multiManagers.values().
        List<CheckBox> checkboxList = new ArrayList<>();
        for (MyBleManager manager : MyBleManager.multiManagers.values()) {
            String part = manager.selectedPart;

            CheckBox cb = new CheckBox(ProtoRecordingActivity.this);
            cb.setText(part);
            cb.setTag(manager.device.getAddress());
            cb.setTextColor(Color.WHITE);
            checkboxList.add(cb);
        }

        if (!checkboxList.isEmpty()) {
            CheckBox first = checkboxList.get(0);
            currentSelectAddress = (String) first.getTag();
            currentSelectPart = (String) first.getText();
            // trajectory_keep now aliases that manager's own trajectory object, so
            // startPreparation and EditProcess act on it directly. With no managers it keeps the
            // shared object emptied above.
            MyBleManager.trajectory_keep = MyBleManager.multiManagers.get(first.getTag()).trajectory_keep_self;
        }

        ImageButton btnOpen = findViewById(R.id.btn_open_part_selector);

        btnOpen.setOnClickListener(v -> {
            BodyBindFragment fragment;
            // Upload mode passes 3 to the picker and looks the choice up by part in
            // trajectory_Keep_list. Other modes pass 2 and look it up by device address in
            // multiManagers. A choice missing from the map is ignored. An accepted choice is
            // redrawn with the current range.
            if(source.equals("upload")) {
                fragment = new BodyBindFragment("", currentSelectPart, 3);
                fragment.setOnPartSelectedListener((selectedDevice, selectedPart) -> {
                    if (MyBleManager.trajectory_Keep_list.containsKey(selectedPart)) {
                        currentSelectPart = selectedPart;
                        MyBleManager.trajectory_keep = MyBleManager.trajectory_Keep_list.get(selectedPart);
                        EditProcess(startRatio, endRatio);
                    }
                });
            }
            else {
                fragment = new BodyBindFragment("", currentSelectPart, 2);
                fragment.setOnPartSelectedListener((selectedDevice, selectedPart) -> {
                    if (MyBleManager.multiManagers.containsKey(selectedDevice)) {
                        currentSelectPart = selectedPart;
                        currentSelectAddress = selectedDevice;
                        MyBleManager.trajectory_keep = MyBleManager.multiManagers.get(currentSelectAddress).trajectory_keep_self;
                        EditProcess(startRatio, endRatio);
                    }
                });
            }
            fragment.show(getSupportFragmentManager(), "body_bind_dialog");
        });

        // Save file
        ImageButton bottom_nav_load = button_navigation_bar.findViewById(R.id.bottom_nav_load);
        bottom_nav_load.setImageResource(R.drawable.save);

        TextView txt_nav_load = button_navigation_bar.findViewById(R.id.txt_nav_load);
        txt_nav_load.setText("Save");
        bottom_nav_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is offered only in recorded and practice. Recorded passes the selected
                // range percentages, while practice passes the reference filename; in other modes
                // the button does nothing.
                if (source.equals("recorded")) {
                    SaveFileFragment.newInstance(ProtoRecordingActivity.this, source, startRatio, endRatio, new SaveFileFragment.SaveFileListener() {
                        @Override
                        public void onSaveComplete(String filePath) {
                            SuccessFragment success_activeFragment = new SuccessFragment();
                            success_activeFragment.show(getSupportFragmentManager(), "fragment_success");
                        }

                    }).show(getSupportFragmentManager(), "save_file_fragment");
                } else if (source.equals("practice")) {
                    SaveFileFragment.newInstance(ProtoRecordingActivity.this, source, filename, new SaveFileFragment.SaveFileListener() {
                        @Override
                        public void onSaveComplete(String filePath) {
                            SuccessFragment success_activeFragment = new SuccessFragment();
                            success_activeFragment.show(getSupportFragmentManager(), "fragment_success");
                        }

                    }).show(getSupportFragmentManager(), "save_file_fragment");
                }
            }
        });

        bottom_nav_Record = button_navigation_bar.findViewById(R.id.bottom_nav_Record);

        rangeSlider = findViewById(R.id.rangeSlider);

        // Slider values are percentages of the take, from 0 to 100, and both thumbs start at the
        // full range.
        rangeSlider.setValueFrom(0f);
        rangeSlider.setValueTo(100f);
        rangeSlider.setValues(0f, 100f);
        rangeSlider.setTrackHeight(8);
        rangeSlider.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        rangeSlider.setTrackActiveTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.orange)));
        rangeSlider.setTrackInactiveTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.light_orange)));

        // Redraw the selected range and update the trimmed length
        rangeSlider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull RangeSlider slider, float value, boolean fromUser) {
                List<Float> values = slider.getValues();
                float leftValue = values.get(0);
                float rightValue = values.get(1);
                EditProcess(leftValue, rightValue);

                // EditProcess has just stored the thumbs in startRatio and endRatio, which these
                // lines read. For example, a 10 s take with thumbs at 20 and 80 gets a trimmed
                // length of 10 × 0.6 = 6.0 s.
                float ratio_0to1_Start = (startRatio)/100f;
                float ratio_0to1_End = (endRatio)/100f;
                float result = movementRecordLength * (ratio_0to1_End - ratio_0to1_Start);

                MyBleManager.trajectory_keep.length = result;


            }
        });


        Accuracy = findViewById(R.id.val_Accuracy);
        Rank = findViewById(R.id.val_Rank);
        AppCompatImageButton targetImage = findViewById(R.id.pic_result_percent);
        LinearLayout chartLayout = findViewById(R.id.layout_acceleration_chart);
        TextView val_Target_Zone = findViewById(R.id.val_Target_Zone);

        ImageButton btn_arrow_up = findViewById(R.id.btn_arrow_up);

        View chart_switch_layout = findViewById(R.id.chart_switch_layout);
        chart_switch_layout.setVisibility(View.GONE);
        SwitchCompat switchMode = findViewById(R.id.switch_mode);
        switch_chart_mode = "Play";
        // Practice charts the reference (second) trajectory instead of the current one, and the
        // redraw applies the change at once.
        switchMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switch_chart_mode = "Practice";
            } else {
                switch_chart_mode = "Play";
            }
            EditProcess(startRatio, endRatio);
        });



        btn_arrow_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The arrow toggles the chart panel. Only in compare and practice does it also
               // toggle the Play/Practice switch row, while the text label below toggles the chart
               // alone.
               if (chartLayout.getVisibility() == View.GONE) {
                    chartLayout.setVisibility(View.VISIBLE);
                   if(source.equals("compare") || source.equals("practice")) {
                       chart_switch_layout.setVisibility(View.VISIBLE);
                   }
                } else {
                    chartLayout.setVisibility(View.GONE);
                   if(source.equals("compare") || source.equals("practice")) {
                       chart_switch_layout.setVisibility(View.GONE);
                   }
                }
            }
        });

        TextView btn_arrow_up_text = findViewById(R.id.btn_arrow_up_text);

        btn_arrow_up_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartLayout.getVisibility() == View.GONE) {
                    chartLayout.setVisibility(View.VISIBLE);
                } else {
                    chartLayout.setVisibility(View.GONE);
                }
            }
        });


        // radii, zoneNames and the drawables below are parallel arrays by index. radius is the
        // tube radius that both the renderer and the score receive.
        float[] radii = {0.30f, 0.25f, 0.20f, 0.15f, 0.10f};
        String[] zoneNames = {"Easy", "Moderate", "Tight", "Very Tight", "Perfect Match"};

        // Each tap moves to the next target zone and recomputes the score
        View.OnClickListener targetZoneListener = new View.OnClickListener() {
            int[] targetDrawables = {
                    R.drawable.target_zone_1,
                    R.drawable.target_zone_2,
                    R.drawable.target_zone_3,
                    R.drawable.target_zone_4,
                    R.drawable.target_zone_5
            };

            // Starting at 1 makes the first tap show index 1 (0.25, Moderate), which matches the
            // default radius. Further taps go 0.20, 0.15 and 0.10, wrap to 0.30, and then return
            // to 0.25.
            int currentIndex = 1;

            @Override
            public void onClick(View view) {
                targetImage.setVisibility(View.VISIBLE);
                targetImage.setImageResource(targetDrawables[currentIndex]);
                radius = radii[currentIndex];
                val_Target_Zone.setText(zoneNames[currentIndex]);

                currentIndex = (currentIndex + 1) % targetDrawables.length;

                EditProcess(startRatio, endRatio);

            }
        };
        targetImage.setOnClickListener(targetZoneListener);
        title = findViewById(R.id.title_text);

        txt_nav_Record = findViewById(R.id.txt_nav_Record);
        bottom_nav_Record.setImageResource(R.drawable.record);
        final int maxProgress = 100;  // Set maxProgress as a final variable

        int movementRecordPreparationTime = UserSessionManager.getInstance().getMovementRecordPreparationTime();  // seconds


        TextView start_label = findViewById(R.id.start_label);
        TextView end_label = findViewById(R.id.end_label);
        start_label.setText("0:00");
        // The label shows the whole-number part of the length followed by ":00", so 7.9 shows
        // "7:00". An AtomicInteger holds it because the practice lambda below must update it, and
        // captured locals must be effectively final.
        AtomicInteger roundedMinutes = new AtomicInteger((int) movementRecordLength);
        end_label.setText(roundedMinutes + ":00");


        TextView legend2 = findViewById(R.id.legend2);
        TextView legend3 = findViewById(R.id.legend3);

        // "compare" and "practice" load the files per connected sensor's part and draw the
        // selected sensor's trajectory: with no sensor they would crash, so they close instead.
        if ((source.equals("compare") || source.equals("practice")) && MyBleManager.multiManagers.isEmpty()) {
            Toast.makeText(this, "Device not connected", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        switch (source) {
            case "recorded":
                legend2.setVisibility(View.GONE);
                legend3.setVisibility(View.GONE);
                // Recorded mode starts the countdown as soon as the screen opens, and the record
                // button starts it again later. startPreparation ignores taps while a take is
                // running.
                isFirstDataReceived.set(true);
                startPreparation(movementRecordPreparationTime, maxProgress);
                bottom_nav_Record.setOnClickListener(v -> {
                    Log.d("ProtoRecording", "\u4f7f\u7528\u8005\u9ede\u64ca\u9304\u88fd\uff0c\u958b\u59cb\u63a5\u6536\u8cc7\u6599");
                    startPreparation(movementRecordPreparationTime, maxProgress);
                });
                break;
            case "compare":
                // Compare sets no record listener and hides saving. The range slider replaces the
                // timeline, and LoadProcess loads and scores both files.
                bottom_nav_Record.setImageResource(R.drawable.disable_record);
                txt_nav_Record.setTextColor(Color.parseColor("#A2A2A2"));
                bottom_nav_load.setVisibility(View.GONE);
                txt_nav_load.setVisibility(View.GONE);
                rangeSlider.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);
                title.setText("Practice");
                LoadProcess();
                Toast.makeText(this, "fileName1: " + getDisplayName(filename) + " and fileName2: " + getDisplayName(filename2), Toast.LENGTH_SHORT).show();
                break;
            case "upload":
                legend2.setVisibility(View.GONE);
                legend3.setVisibility(View.GONE);
                bottom_nav_Record.setImageResource(R.drawable.disable_record);
                txt_nav_Record.setTextColor(Color.parseColor("#A2A2A2"));
                // Upload shows the range slider instead of the timeline and titles the screen with
                // the file name minus its extension.
                rangeSlider.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);
                title.setText(getDisplayName(filename));
                UploadProcess();

                break;
            case "practice":

                // The file row is read on a worker thread, and all work on views and shared
                // trajectories is posted back to the UI thread. If no row matches, the screen
                // stays open with no record listener and no reference loaded.
                new Thread(() -> {
                    AppDatabase db = AppDatabase.getDatabase(this);
                    RecordFileDao recordFileDao = db.recordFileDao();

                    RecordFile recordFile = recordFileDao.getRecordFileByFileName(filename);
                    if (recordFile != null) {
                        runOnUiThread(() -> {
                            String fileDetails = "File Name: " + getDisplayName(recordFile.fileName) + "\n" +
                                    "File Length: " + recordFile.fileLength + "\n" +
                                    "File Type: " + recordFile.fileType + "\n" +
                                    "Created Date: " + recordFile.createDate;
                            Toast.makeText(this, fileDetails, Toast.LENGTH_LONG).show();

                            // The stored length replaces the session default, so the chart span,
                            // the trimmed length and the recording timer all follow the reference.
                            movementRecordLength = recordFile.fileLength;

                            roundedMinutes.set((int) movementRecordLength);
                            end_label.setText(roundedMinutes + ":00");

                            File externalDir = context.getExternalFilesDir(null);
                            File codiDir = new File(externalDir, "codi");
                            if (!codiDir.exists()) codiDir.mkdir();

                            File trajectoryDataFile = new File(codiDir, filename);

                            // Load the reference trajectory for every bound body part
                            for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                                // One reference per bound part, read from the same file and given
                                // that manager's selectedPart. EditProcess later fetches it by
                                // currentSelectPart as trajectory_keep2.
                                DataManager.Trajectory_Keep practice_traj = new DataManager.Trajectory_Keep();

                                practice_traj.loadFromCSVFile_V3(
                                        trajectoryDataFile.getAbsolutePath(), manager.selectedPart);
                                MyBleManager.trajectory_Keep_list.put(manager.selectedPart, practice_traj);
                            }
                            bottom_nav_Record.setOnClickListener(v -> {
                                startPreparation(movementRecordPreparationTime, maxProgress);
                            });
                            // The first take starts without a tap once the references are loaded.
                            startPreparation(movementRecordPreparationTime, maxProgress);

                        });
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
                        });
                    }
                }).start();
        }
    }



    /**
     * Compares the event's raw screen coordinates with the view's on-screen rectangle, edges
     * included. For example, a 50×40 view at (100, 200) contains x from 100 to 150 and y from 200
     * to 240.
     */
    private boolean isTouchInsideView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        int viewX = location[0];
        int viewY = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        return x >= viewX && x <= viewX + width && y >= viewY && y <= viewY + height;
    }

    /**
     * Removes the text after the last dot only when that dot is not the first character.
     * "take.csv" gives "take", "a.b.csv" gives "a.b", and ".csv" stays unchanged.
     */
    private String getDisplayName(String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        return (lastDotIndex > 0) ? fileName.substring(0, lastDotIndex) : fileName;
    }

    /**
     * Combines three coordinate lists into rows of (x, y, z), cut to the shortest list, so sizes
     * 5, 4 and 6 give 4 rows. Empty input gives an array with no rows.
     */
    public static float[][] convertToFloatArray(List<Float> xList, List<Float> yList, List<Float> zList) {
        int maxSize = Math.min(xList.size(), Math.min(yList.size(), zList.size()));
        float[][] result = new float[maxSize][3];
        for (int i = 0; i < maxSize; i++) {
            result[i][0] = xList.get(i);
            result[i][1] = yList.get(i);
            result[i][2] = zList.get(i);
        }

        return result;
    }

    private float scaleFactor = 1.f;
    /**
     * The tube radius for the renderer and for calculatebyTubular; target-zone taps cycle it
     * through the radii table.
     */
    float radius = 0.25f;  // default range

    /**
     * Trailing average over up to windowSize earlier samples, shorter at the start. Window 3 on
     * [3, 6, 9, 12] gives [3, 4.5, 6, 9]. A windowSize below 1 leaves the window empty, so each
     * result is 0/0, which is NaN.
     */
    private List<Float> movingAverage(List<Float> data, int windowSize) {
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            float sum = 0;
            int count = 0;
            for (int j = Math.max(0, i - windowSize + 1); j <= i; j++) {
                sum += data.get(j);
                count++;
            }
            result.add(sum / count);
        }
        return result;
    }


    private final Map<String, List<Float>> device_i = new HashMap<>();
    private final Map<String, List<Float>> device_j = new HashMap<>();
    private final Map<String, List<Float>> device_k = new HashMap<>();



    /**
     * The last range handed to EditProcess, in percent. Controls that redraw without moving the
     * slider pass these back in.
     */
    private float startRatio = 0f;
    private float endRatio = 100f;

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void EditProcess(float startRatio, float endRatio) {
        this.startRatio = startRatio;
        this.endRatio = endRatio;
        if(source.equals("upload")) MyBleManager.trajectory_keep = MyBleManager.trajectory_Keep_list.get(currentSelectPart);
        else   MyBleManager.trajectory_keep = MyBleManager.multiManagers.get(currentSelectAddress).trajectory_keep_self;
        if(source.equals("practice") || source.equals("compare"))    {
            MyBleManager.trajectory_keep2 = MyBleManager.trajectory_Keep_list.get(currentSelectPart);
        }
        List<Entry> entryAx = new ArrayList<>();
        List<Entry> entryAy = new ArrayList<>();
        List<Entry> entryAz = new ArrayList<>();
        int totalPoints;
        switch (source) {
            case "recorded": {
                // Full trajectory first, then the selected range
                MyBleManager.trajectory_keep.rangeList.set(0, 0f);
                MyBleManager.trajectory_keep.rangeList.set(1, 100f);
                MyBleManager.trajectory_keep.createTrajGL(2);

                // rangeList is left at the selection once both builds are done.
                MyBleManager.trajectory_keep.rangeList.set(0, startRatio);
                MyBleManager.trajectory_keep.rangeList.set(1, endRatio);
                MyBleManager.trajectory_keep.createTrajGL(0);

                totalPoints = MyBleManager.trajectory_keep.accelX.size();

                for (int i = 0; i < MyBleManager.trajectory_keep.accelX.size(); i++) {
                    float time = (i * progressTime) / totalPoints;
                    entryAx.add(new Entry(time, MyBleManager.trajectory_keep.accelX.get(i)));
                    entryAy.add(new Entry(time, MyBleManager.trajectory_keep.accelY.get(i)));
                    entryAz.add(new Entry(time, MyBleManager.trajectory_keep.accelZ.get(i)));
                }
                int startIndex, endIndex;
                float ratio_0to1_Start = (startRatio)/100f;
                float ratio_0to1_End = (endRatio)/100f;
                totalPoints = MyBleManager.trajectory_keep.accelX.size();
                // Cuts by the same percentages as the GL range. subList's end is exclusive, so 500
                // samples with thumbs at 20 and 80 keep entries 100 to 399. With no samples both
                // indices are 0 and the chart gets empty lists.
                startIndex = (int) (totalPoints * ratio_0to1_Start);
                endIndex = (int) (totalPoints * ratio_0to1_End);
                entryAx = new ArrayList<>(entryAx.subList(startIndex, endIndex));
                entryAy = new ArrayList<>(entryAy.subList(startIndex, endIndex));
                entryAz = new ArrayList<>(entryAz.subList(startIndex, endIndex));
                ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
                break;
            }

            case "upload": {
                // Stored files are rebuilt with readTrajGL where a live take uses createTrajGL.
                // The slot numbers and the order of ranges match the recorded branch.
                MyBleManager.trajectory_keep.rangeList.set(0, 0f);
                MyBleManager.trajectory_keep.rangeList.set(1, 100f);
                MyBleManager.trajectory_keep.readTrajGL(2);

                MyBleManager.trajectory_keep.rangeList.set(0, startRatio);
                MyBleManager.trajectory_keep.rangeList.set(1, endRatio);
                MyBleManager.trajectory_keep.readTrajGL(0);

                totalPoints = MyBleManager.trajectory_keep.accelX.size();
                for (int i = 0; i < MyBleManager.trajectory_keep.accelX.size(); i++) {
                    // A loaded file spreads its samples over movementRecordLength. Until
                    // UploadProcess's database lookup returns, that is still the session default.
                    float time = (i * movementRecordLength) / totalPoints;
                    entryAx.add(new Entry(time, MyBleManager.trajectory_keep.accelX.get(i)));
                    entryAy.add(new Entry(time, MyBleManager.trajectory_keep.accelY.get(i)));
                    entryAz.add(new Entry(time, MyBleManager.trajectory_keep.accelZ.get(i)));

                }

                float ratio_0to1_Start = (startRatio) / 100f;
                float ratio_0to1_End = (endRatio) / 100f;
                totalPoints = MyBleManager.trajectory_keep.accelX.size();
                int startIndex = (int) (totalPoints * ratio_0to1_Start);
                int endIndex = (int) (totalPoints * ratio_0to1_End);
                entryAx = new ArrayList<>(entryAx.subList(startIndex, endIndex));
                entryAy = new ArrayList<>(entryAy.subList(startIndex, endIndex));
                entryAz = new ArrayList<>(entryAz.subList(startIndex, endIndex));
                ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
                break;
            }
            case "compare": {
                // Compare two recorded files inside the same range
                MyBleManager.trajectory_keep.rangeList.set(0, 0f);
                MyBleManager.trajectory_keep.rangeList.set(1, 100f);
                MyBleManager.trajectory_keep.readTrajGL(2);

                MyBleManager.trajectory_keep.rangeList.set(0, startRatio);
                MyBleManager.trajectory_keep.rangeList.set(1, endRatio);
                MyBleManager.trajectory_keep.readTrajGL(0);

                // The second file fills slots 3 and 1 and the first file fills slots 2 and 0, each
                // with the whole range first and the selection last.
                MyBleManager.trajectory_keep2.rangeList.set(0, 0f);
                MyBleManager.trajectory_keep2.rangeList.set(1, 100f);
                MyBleManager.trajectory_keep2.readTrajGL(3);

                MyBleManager.trajectory_keep2.rangeList.set(0, startRatio);
                MyBleManager.trajectory_keep2.rangeList.set(1, endRatio);
                MyBleManager.trajectory_keep2.readTrajGL(1);

                // Each file is cut separately by the same percentages, so files of different sizes
                // keep proportional windows. For example, 400 and 600 points at 25 to 75 give rows
                // 100 to 299 and rows 150 to 449.
                int totalPts_temp = MyBleManager.trajectory_keep.i.size();

                float ratio_0to1_StartA = (startRatio) / 100f;
                float ratio_0to1_EndA = (endRatio) / 100f;
                int startIndexA = (int) (totalPts_temp * ratio_0to1_StartA);
                int endIndexA = (int) (totalPts_temp * ratio_0to1_EndA);

                // For ratios from 0 to 100 the products already lie within 0 to size. The clamps
                // keep subList inside the list for any other ratios passed in.
                if (startIndexA < 0) startIndexA = 0;
                if (endIndexA > totalPts_temp) endIndexA = totalPts_temp;

                MyBleManager.traj.i = new ArrayList<>(MyBleManager.trajectory_keep.i.subList(startIndexA, endIndexA));
                MyBleManager.traj.j = new ArrayList<>(MyBleManager.trajectory_keep.j.subList(startIndexA, endIndexA));
                MyBleManager.traj.k = new ArrayList<>(MyBleManager.trajectory_keep.k.subList(startIndexA, endIndexA));

                int totalPts_tempB = MyBleManager.trajectory_keep2.i.size();

                int startIndexB = (int) (totalPts_tempB * ratio_0to1_StartA);
                int endIndexB = (int) (totalPts_tempB * ratio_0to1_EndA);

                // Keep the indices inside the list bounds
                if (startIndexB < 0) startIndexB = 0;
                if (endIndexB > totalPts_tempB) endIndexB = totalPts_tempB;

                MyBleManager.traj2.i = new ArrayList<>(MyBleManager.trajectory_keep2.i.subList(startIndexB, endIndexB));
                MyBleManager.traj2.j = new ArrayList<>(MyBleManager.trajectory_keep2.j.subList(startIndexB, endIndexB));
                MyBleManager.traj2.k = new ArrayList<>(MyBleManager.trajectory_keep2.k.subList(startIndexB, endIndexB));

                // Both windows are drawn with 0 as the mode argument and with the same radius the
                // score uses, so the drawn tube and the score agree.
                renderer.flashframeWithTube(MyBleManager.traj, 0f, 100f, 0, MyBleManager.traj2, radius);
                // Any exception while scoring, including indexing a trajectory with fewer than
                // three points, clears percentResult and shows "-" for Accuracy and Rank.
                try {
                    float[][] trajA = convertToFloatArray(
                            MyBleManager.traj.i,
                            MyBleManager.traj.j,
                            MyBleManager.traj.k
                    );


                    float[][] trajB = convertToFloatArray(
                            MyBleManager.traj2.i,
                            MyBleManager.traj2.j,
                            MyBleManager.traj2.k
                    );


                    Log.i("COMPARE", "trajA: " + trajA.length + " points");
                    Log.i("COMPARE", "trajA 0: " + trajA[0].length + " points");
                    Log.i("COMPARE", "trajA 1: " + trajA[1].length + " points");
                    Log.i("COMPARE", "trajA 2: " + trajA[2].length + " points");
                    Log.i("COMPARE", "trajB: " + trajB.length + " points");
                    Log.i("COMPARE", "trajB 0: " + trajB[0].length + " points");
                    Log.i("COMPARE", "trajB 1: " + trajB[1].length + " points");
                    Log.i("COMPARE", "trajB 2: " + trajB[2].length + " points");
                    percentResult =     Codi_trajectory_data_process.calculatebyTubular(radius, trajA, trajB);

                    // Formatted with the default locale to two decimals, so a score of 0.8734
                    // shows 87.34%.
                    Accuracy.setText(String.format("%.2f", percentResult * 100) + "%");
                    // Above 90: A, above 60: B, otherwise C

                    if (percentResult * 100 > 90) {
                        Rank.setText("A");
                    } else if (percentResult * 100 > 60) {
                        Rank.setText("B");
                    } else {
                        Rank.setText("C");
                    }
                } catch (Exception e){
                    // No score: the layout's "-" and no earlier score left for feedback or stats
                    percentResult = 0;
                    Accuracy.setText("-");
                    Rank.setText("-");
                }

                // The shared windows are emptied once drawing and scoring are done; the next call
                // fills them again from the kept trajectories.
                MyBleManager.traj.clear();
                MyBleManager.traj2.clear();
                if (switch_chart_mode.equals("Play")) {

                    // Play mode charts the first file's acceleration
                    totalPoints = MyBleManager.trajectory_keep.accelX.size();
                    for (int i = 0; i < MyBleManager.trajectory_keep.accelX.size(); i++) {
                        float time = (i * movementRecordLength) / totalPoints;
                        entryAx.add(new Entry(time, MyBleManager.trajectory_keep.accelX.get(i)));
                        entryAy.add(new Entry(time, MyBleManager.trajectory_keep.accelY.get(i)));
                        entryAz.add(new Entry(time, MyBleManager.trajectory_keep.accelZ.get(i)));
                    }
                    totalPoints = MyBleManager.trajectory_keep.accelX.size();
                    float ratio_0to1_Start = (startRatio) / 100f;
                    float ratio_0to1_End = (endRatio) / 100f;
                    int startIndex = (int) (totalPoints * ratio_0to1_Start);
                    int endIndex = (int) (totalPoints * ratio_0to1_End);
                    entryAx = new ArrayList<>(entryAx.subList(startIndex, endIndex));
                    entryAy = new ArrayList<>(entryAy.subList(startIndex, endIndex));
                    entryAz = new ArrayList<>(entryAz.subList(startIndex, endIndex));
                    ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
                }
                else{
                    // Practice mode charts the second file's acceleration
                    totalPoints = MyBleManager.trajectory_keep2.accelX.size();
                    for (int i = 0; i < MyBleManager.trajectory_keep2.accelX.size(); i++) {
                        float time = (i * movementRecordLength) / totalPoints;
                        entryAx.add(new Entry(time, MyBleManager.trajectory_keep2.accelX.get(i)));
                        entryAy.add(new Entry(time, MyBleManager.trajectory_keep2.accelY.get(i)));
                        entryAz.add(new Entry(time, MyBleManager.trajectory_keep2.accelZ.get(i)));
                    }
                    float ratio_0to1_Start = (startRatio) / 100f;
                    float ratio_0to1_End = (endRatio) / 100f;
                    int startIndex = (int) (totalPoints * ratio_0to1_Start);
                    int endIndex = (int) (totalPoints * ratio_0to1_End);
                    entryAx = new ArrayList<>(entryAx.subList(startIndex, endIndex));
                    entryAy = new ArrayList<>(entryAy.subList(startIndex, endIndex));
                    entryAz = new ArrayList<>(entryAz.subList(startIndex, endIndex));
                    ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
                }
                break;
            }
            case "practice": {
                // Live recording compared against the loaded reference
                MyBleManager.trajectory_keep.rangeList.set(0, 0f);
                MyBleManager.trajectory_keep.rangeList.set(1, 100f);
                // The live take is built with createTrajGL into slots 2 and 0, and the reference
                // is read into slots 3 and 1, as in compare.
                MyBleManager.trajectory_keep.createTrajGL(2);

                MyBleManager.trajectory_keep.rangeList.set(0, startRatio);
                MyBleManager.trajectory_keep.rangeList.set(1, endRatio);
                MyBleManager.trajectory_keep.createTrajGL(0);

                MyBleManager.trajectory_keep2.rangeList.set(0, 0f);
                MyBleManager.trajectory_keep2.rangeList.set(1, 100f);
                MyBleManager.trajectory_keep2.readTrajGL(3);
                MyBleManager.trajectory_keep2.rangeList.set(0, startRatio);
                MyBleManager.trajectory_keep2.rangeList.set(1, endRatio);
                MyBleManager.trajectory_keep2.readTrajGL(1);

                int totalPts_tempA = MyBleManager.trajectory_keep.i.size();

                float ratio_0to1_Start2 = (startRatio) / 100f;
                float ratio_0to1_End2 = (endRatio) / 100f;

                int startIndexA = (int) (totalPts_tempA * ratio_0to1_Start2);
                int endIndexA = (int) (totalPts_tempA * ratio_0to1_End2);

                if (startIndexA < 0) startIndexA = 0;
                if (endIndexA > totalPts_tempA) endIndexA = totalPts_tempA;


                MyBleManager.traj.i = new ArrayList<>(MyBleManager.trajectory_keep.i.subList(startIndexA, endIndexA));
                MyBleManager.traj.j = new ArrayList<>(MyBleManager.trajectory_keep.j.subList(startIndexA, endIndexA));
                MyBleManager.traj.k = new ArrayList<>(MyBleManager.trajectory_keep.k.subList(startIndexA, endIndexA));
                // Only the live window also gets R_cali and its w samples, and main_process then
                // replaces traj with its result. The reference window is drawn and scored exactly
                // as stored.
                MyBleManager.traj.R_cali = MyBleManager.trajectory_keep.R_cali;
                MyBleManager.traj.w = new ArrayList<>(MyBleManager.trajectory_keep.w.subList(startIndexA, endIndexA));
                // Turn the orientation samples into a movement trajectory
                MyBleManager.traj = Codi_trajectory_data_process.main_process(MyBleManager.traj);

                Log.i("COMPARE", "range: " + startIndexA + " ~ " + endIndexA + ", total: " + totalPts_tempA);
                int totalPts_tempB = MyBleManager.trajectory_keep2.i.size();

                int startIndexB = (int) (totalPts_tempB * ratio_0to1_Start2);
                int endIndexB = (int) (totalPts_tempB * ratio_0to1_End2);

                // Keep the indices inside the list bounds
                if (startIndexB < 0) startIndexB = 0;
                if (endIndexB > totalPts_tempB) endIndexB = totalPts_tempB;

                MyBleManager.traj2.i = new ArrayList<>(MyBleManager.trajectory_keep2.i.subList(startIndexB, endIndexB));
                MyBleManager.traj2.j = new ArrayList<>(MyBleManager.trajectory_keep2.j.subList(startIndexB, endIndexB));
                MyBleManager.traj2.k = new ArrayList<>(MyBleManager.trajectory_keep2.k.subList(startIndexB, endIndexB));
                // Mode 4 here against 0 in compare. The processed live path and the reference
                // still share the scoring radius.
                renderer.flashframeWithTube(MyBleManager.traj, 0f, 100f, 4, MyBleManager.traj2, radius);
                try {
                    float[][] trajA = convertToFloatArray(
                            MyBleManager.traj.i,
                            MyBleManager.traj.j,
                            MyBleManager.traj.k
                    );
                    float[][] trajB = convertToFloatArray(
                            MyBleManager.traj2.i,
                            MyBleManager.traj2.j,
                            MyBleManager.traj2.k
                    );

                    percentResult = Codi_trajectory_data_process.calculatebyTubular(radius, trajA, trajB);
                    Accuracy.setText(String.format("%.2f", percentResult * 100) + "%");

                    if (percentResult * 100 > 90) {
                        Rank.setText("A");
                    } else if (percentResult * 100 > 60) {
                        Rank.setText("B");
                    } else {
                        Rank.setText("C");
                    }
                } catch (Exception e){
                    // No score: the layout's "-" and no earlier score left for feedback or stats
                    percentResult = 0;
                    Accuracy.setText("-");
                    Rank.setText("-");
                }

                MyBleManager.traj.clear();
                MyBleManager.traj2.clear();
                if (switch_chart_mode.equals("Play")) {
                    totalPoints = MyBleManager.trajectory_keep.accelX.size();
                    for (int i = 0; i < MyBleManager.trajectory_keep.accelX.size(); i++) {
                        // Live entries use progressTime, matching tryAccelRender during the take,
                        // while the reference branch below spreads over movementRecordLength.
                        float time = (i * progressTime) / totalPoints;
                        entryAx.add(new Entry(time, MyBleManager.trajectory_keep.accelX.get(i)));
                        entryAy.add(new Entry(time, MyBleManager.trajectory_keep.accelY.get(i)));
                        entryAz.add(new Entry(time, MyBleManager.trajectory_keep.accelZ.get(i)));
                    }
                    float ratio_0to1_Start = (startRatio) / 100f;
                    float ratio_0to1_End = (endRatio) / 100f;
                    int startIndex = (int) (totalPoints * ratio_0to1_Start);
                    int endIndex = (int) (totalPoints * ratio_0to1_End);

                    entryAx = new ArrayList<>(entryAx.subList(startIndex, endIndex));
                    entryAy = new ArrayList<>(entryAy.subList(startIndex, endIndex));
                    entryAz = new ArrayList<>(entryAz.subList(startIndex, endIndex));

                    // Setup the chart with filtered data
                    ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
                }
                else{
                    // Practice mode charts the reference file's acceleration
                    totalPoints = MyBleManager.trajectory_keep2.accelX.size();
                    for (int i = 0; i < MyBleManager.trajectory_keep2.accelX.size(); i++) {
                        float time = (i * movementRecordLength) / totalPoints;
                        entryAx.add(new Entry(time, MyBleManager.trajectory_keep2.accelX.get(i)));
                        entryAy.add(new Entry(time, MyBleManager.trajectory_keep2.accelY.get(i)));
                        entryAz.add(new Entry(time, MyBleManager.trajectory_keep2.accelZ.get(i)));
                    }
                    float ratio_0to1_Start = (startRatio) / 100f;
                    float ratio_0to1_End = (endRatio) / 100f;
                    int startIndex = (int) (totalPoints * ratio_0to1_Start);
                    int endIndex = (int) (totalPoints * ratio_0to1_End);
                    entryAx = new ArrayList<>(entryAx.subList(startIndex, endIndex));
                    entryAy = new ArrayList<>(entryAy.subList(startIndex, endIndex));
                    entryAz = new ArrayList<>(entryAz.subList(startIndex, endIndex));
                    ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
                }
                break;
            }
        }

        // One redraw serves every branch. A source outside the four modes only rebinds the
        // trajectories and redraws.
        glSurfaceView.requestRender();
    }

    /**
     * Take length in seconds; the recording timer runs for its integer part times 1000 ms. It is
     * static so tryAccelRender can pass it to the chart.
     */
    private static float movementRecordLength;

    /**
     * Compare-mode loader. filename goes into each connected manager's own trajectory, and
     * filename2 into fresh per-part references in trajectory_Keep_list; then the first part is
     * shown and scored. A worker thread then fetches both file rows, redraws over the first file's
     * stored length, and inserts or updates that file's practice statistics.
     */
    public void LoadProcess() {
        File externalDir = context.getExternalFilesDir(null);
        File codiDir = new File(externalDir, "codi");

        if (!codiDir.exists()) {
            codiDir.mkdir();
        }

        // 1. Load filename into each device's own trajectory
        String filePath1 = new File(codiDir, filename).getAbsolutePath();
        for (MyBleManager manager : MyBleManager.multiManagers.values()) {
            // Both files come from the codi folder under the app's external files directory, and
            // each load is given that manager's selectedPart.
            manager.trajectory_keep_self.loadFromCSVFile_V3(filePath1, manager.selectedPart);
        }

        // 2. Load filename2 as the comparison trajectories
        String filePath2 = new File(codiDir, filename2).getAbsolutePath();
        for (MyBleManager manager : MyBleManager.multiManagers.values()) {
            DataManager.Trajectory_Keep practice_traj = new DataManager.Trajectory_Keep();
            practice_traj.loadFromCSVFile_V3(filePath2, manager.selectedPart);
            MyBleManager.trajectory_Keep_list.put(manager.selectedPart, practice_traj);
        }

        // 3. Select the first part and refresh the view
        List<CheckBox> checkboxList = new ArrayList<>();
        for (MyBleManager manager : MyBleManager.multiManagers.values()) {
            String part = manager.selectedPart;
            CheckBox cb = new CheckBox(ProtoRecordingActivity.this);
            cb.setText(part);
            cb.setTag(manager.device.getAddress());
            cb.setTextColor(Color.WHITE);
            checkboxList.add(cb);
        }

        if (!checkboxList.isEmpty()) {
            CheckBox first = checkboxList.get(0);
            currentSelectAddress = (String) first.getTag();
            currentSelectPart = (String) first.getText();
            // trajectory_keep is matched by part with no early exit, so if two managers share a
            // part, the last one iterated wins.
            for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                if (manager.selectedPart.equals(currentSelectPart)) {
                    MyBleManager.trajectory_keep = manager.trajectory_keep_self;
                }
            }
            // trajectory_keep2 becomes the filename2 reference for the same part, the pair that
            // EditProcess compares.
            MyBleManager.trajectory_keep2 = MyBleManager.trajectory_Keep_list.get(currentSelectPart);

        }

        // This synchronous pass sets percentResult before the statistics thread below is started.
        EditProcess(0f, 100f);

        // 4. Store the practice statistics
        AppDatabase db = AppDatabase.getDatabase(this);
        RecordFileDao recordFileDao = db.recordFileDao();

        // Database queries run on a worker thread, and the view update is posted back with
        // runOnUiThread. The score stored is whatever percentResult holds when this thread reads
        // it.
        new Thread(() -> {
            final RecordFile recordFile = recordFileDao.getRecordFileByFileName(filename);
            final RecordFile recordFile2 = recordFileDao.getRecordFileByFileName(filename2);
            // Statistics are written only when filename has a RecordFile row; a filename2 without
            // one leaves the last practised file empty.
            if (recordFile != null) {
                // The chart is redrawn over the first file's length.
                runOnUiThread(() -> {
                    movementRecordLength = recordFile.fileLength;
                    EditProcess(startRatio, endRatio);
                });
                PracticeStatDao practiceStatDao = AppDatabase.getDatabase(context).practiceStatDao();
                PracticeStat existingStat = practiceStatDao.getPracticeStatByRecordFileId(recordFile.id);
                // A first practice inserts a count of 1, the score in percent, 0.0f as the change,
                // and filename2's id, or null when filename2 has no row.
                if (existingStat == null) {
                    PracticeStat newStat = new PracticeStat(recordFile.id, 1, percentResult * 100, 0.0f, recordFile2 == null ? null : recordFile2.id);
                    practiceStatDao.insert(newStat);
                } else {
                    // A repeat adds one to movePracticed and stores the new score with its change
                    // from the stored precision, for example 82.5 after 70.0 stores 12.5. It also
                    // stores filename2's id or null and the current time.
                    practiceStatDao.updatePracticeStat(recordFile.id, existingStat.movePracticed + 1, percentResult * 100,
                            percentResult * 100 - existingStat.precision, recordFile2 == null ? null : recordFile2.id, LocalDateTime.now());
                }
            }
        }).start();
    }


    /**
     * Upload-mode loader. It drops the previous per-part trajectories, parses filename into a
     * fresh map keyed by its device sections, shows one entry at once and redraws. A worker thread
     * then looks up the file row, shows its details, and applies its stored length to the chart
     * and end label, or reports that the file is missing.
     */
    public void UploadProcess() {
        File externalDir = context.getExternalFilesDir(null);
        File codiDir = new File(externalDir, "codi");

        if (!codiDir.exists()) {
            codiDir.mkdir();
        }
        File trajectoryDataFile = new File(codiDir, filename);

        // 1. Clear any previously loaded trajectories
        for (DataManager.Trajectory_Keep traj : MyBleManager.trajectory_Keep_list.values()) {
            // The old trajectories are emptied in place before the map itself is cleared and then
            // replaced.
            traj.clear();
        }
        MyBleManager.trajectory_Keep_list.clear();

        // 2. Load every device's trajectory from the file
        MyBleManager.trajectory_Keep_list = loadAllTrajectories(trajectoryDataFile.getAbsolutePath());
        // 3. Show the first device right away
        if (!MyBleManager.trajectory_Keep_list.isEmpty()) {
            // loadAllTrajectories returns a HashMap, so this first key follows hash order, not the
            // order of the sections in the file.
            String firstKey = MyBleManager.trajectory_Keep_list.keySet().iterator().next();
            Log.i("FirstKey", "\u7b2c\u4e00\u7b46 Device Key: " + firstKey);
            currentSelectPart = firstKey;
            MyBleManager.trajectory_keep = MyBleManager.trajectory_Keep_list.get(firstKey);
            MyBleManager.trajectory_keep.readTrajGL(0);
            glSurfaceView.requestRender();
        }

        // Runs before the database lookup below finishes, which redraws with the file's length.
        EditProcess(0f, 100f);

        AppDatabase db = AppDatabase.getDatabase(this);
        RecordFileDao recordFileDao = db.recordFileDao();

        new Thread(() -> {
            final RecordFile recordFile = recordFileDao.getRecordFileByFileName(filename);

            if (recordFile != null) {
                runOnUiThread(() -> {
                    String fileDetails = "File Name: " + getDisplayName(recordFile.fileName) + "\n" +
                            "File Length: " + recordFile.fileLength + "\n" +
                            "File Type: " + recordFile.fileType + "\n" +
                            "Created Date: " + recordFile.createDate;
                    Toast.makeText(this, fileDetails, Toast.LENGTH_LONG).show();

                    // Arrives asynchronously; the chart is redrawn over the file's length.
                    movementRecordLength = recordFile.fileLength;
                    EditProcess(startRatio, endRatio);
                    // As in onCreate, the end label shows the whole seconds of the stored length
                    // followed by ":00".
                    TextView end_label = findViewById(R.id.end_label);
                    int roundedMinutes = (int) movementRecordLength;
                    end_label.setText(roundedMinutes + ":00");
                });
            } else {
                // A missing row leaves the session length in place, and the parsed trajectories
                // stay on screen.
                runOnUiThread(() -> Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Guarded by isRecording, so a record tap or device button press during a countdown or take
     * does nothing. A new take first empties the previous one: createTrajGL runs for slots 2 and 0
     * with rangeList at 0 to 0, trajectory_keep is cleared, and EditProcess redraws that empty
     * state before the timeline replaces the range slider.
     */
    private void startPreparation(int preparationTimeSec, int maxProgress) {
        if(isRecording.get()) return;
        isRecording.set(true);
        isPrepare.set(true);
        MyBleManager.traj.clear();
        MyBleManager.trajectory_keep.rangeList.set(0, 0f);
        MyBleManager.trajectory_keep.rangeList.set(1, 0f);
        MyBleManager.trajectory_keep.createTrajGL(2);
        MyBleManager.trajectory_keep.rangeList.set(0, 0f);
        MyBleManager.trajectory_keep.rangeList.set(1, 0f);
        MyBleManager.trajectory_keep.createTrajGL(0);
        MyBleManager.trajectory_keep.clear();

        glSurfaceView.requestRender();
        EditProcess(0, 100);

        // 1. Preparation: show the timeline instead of the range slider
        rangeSlider.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setMax(maxProgress);
        seekBar.setProgress(0);  // No initial progress
        title.setText("Preparation");
        MyBleManager.trajectory_keep.length = movementRecordLength;

        // With a 3 s preparation, sensor streaming is queued at 1.6 s, the countdown ends at 3 s,
        // and recording starts 2 s later at 5 s. In debug mode recording starts at about 2 s.
        // Streaming is therefore requested before recording for any preparation time.
        int adjustedPreparationTime = isDebug ? 0 : preparationTimeSec; // Use preparation time in seconds
        long startMotorAt = SystemClock.uptimeMillis() + adjustedPreparationTime * 1000; // Convert to milliseconds
        // 2. Vibrate every connected device when preparation ends
        for (MyBleManager manager : MyBleManager.multiManagers.values()) {
            // Only connected managers are reset; each one's own trajectory is cleared and given
            // the take length. The motor call gets an absolute time on the uptime clock, the end
            // of the preparation.
            if (manager.isConnected()) {
                manager.trajectory_keep_self.clear();
                manager.trajectory_keep_self.length = movementRecordLength;
                manager.motoshakeAt(1, 2000, startMotorAt);
            }
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                // Streaming starts through BleOperationQueue, one queued request per connected
                // manager, on the main looper.
                if (manager.isConnected()) BleOperationQueue.enqueue( ()-> manager.startReceivingSensorData() );
            }
        }, 1600);

        // Ticks do nothing here; only onFinish matters, and it waits a further 2 s before
        // recording.
        preparationTimer = new CountDownTimer(adjustedPreparationTime * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Start recording phase once preparation time ends
                    startRecording((int)movementRecordLength*1000, maxProgress);
                }, 2000);
            }
        }.start();
    }

    /**
     * recordTime comes from (int)movementRecordLength*1000, where the cast binds first, so a 5.7 s
     * length records 5000 ms.
     */
    private void startRecording(int recordTime, int maxProgress) {
        isPrepare.set(false);
        // Begin recording and start filling the progress bar based on recording time
        title.setText("Recording");
        txt_nav_Record.setText("Recording");
        bottom_nav_Record.setImageResource(R.drawable.pause);

        MyBleManager.trajectory_keep.rangeList.set(0, 0f);
        MyBleManager.trajectory_keep.rangeList.set(1, 100f);
        recordingTimer = new CountDownTimer(recordTime, 100) { // interval in milliseconds
        @Override
        public void onTick(long millisUntilFinished) {
            // Calculate progress based on the remaining record time
            float progress = ((float)(recordTime - millisUntilFinished) / recordTime) * maxProgress;
            progressTime = (((float)recordTime - millisUntilFinished)/1000);
            seekBar.setProgress((int) progress);
            Log.i("progressTime", progressTime + "");
            tryAccelRender();
        }

        @Override
        public void onFinish() {
            // Integer division, so 5000 gives exactly 5.0 s and the final chart spans the whole
            // take.
            progressTime = recordTime / 1000;
            tryAccelRender();
            seekBar.setProgress(maxProgress);
            // After the recording, show the range slider and set appropriate values
            rangeSlider.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);

            title.setText( "Record Move");
            txt_nav_Record.setText("Record");
            bottom_nav_Record.setImageResource(R.drawable.record);

            // Update range slider values
            rangeSlider.setValues(0f, 100f);

            // Device feedback is scheduled 500 ms ahead on the uptime clock.
            long startMotorAt = SystemClock.uptimeMillis() + 500;

            // Scores this take before the feedback below reads percentResult.
            EditProcess(0, 100);
            // In practice mode, vibration count and LED colour reflect the score
            for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                // Practice scores above 90 give three shakes and three green LED events, above 60
                // two shakes and two yellow events, and otherwise one shake and one purple event.
                // Other modes always give two shakes. Exceptions from the feedback calls are
                // swallowed per manager, so the loop carries on and streaming still stops below.
                if(ProtoRecordingActivity.source.equals("practice")){
                    try{
                        if      (percentResult*100 > 90)   {manager.motoshakeAt(3, 300, startMotorAt);
                            manager.setLedEvent(manager.writeCharacteristic_led_brightening, 0, 255, 0, 0, 255, 0, 500, 500);
                            manager.setLedEvent(manager.writeCharacteristic_led_brightening, 0, 255, 0, 0, 255, 0, 500, 500);
                            manager.setLedEvent(manager.writeCharacteristic_led_brightening, 0, 255, 0, 0, 255, 0, 500, 500);
                        } // green
                        else if (percentResult*100 > 60)   {manager.motoshakeAt(2, 300, startMotorAt);
                            manager.setLedEvent(manager.writeCharacteristic_led_brightening, 255, 255, 0, 255, 255, 0, 500, 500);
                            manager.setLedEvent(manager.writeCharacteristic_led_brightening, 255, 255, 0, 255, 255, 0, 500, 500);
                        }
                        else                        {manager.motoshakeAt(1, 300, startMotorAt);
                            manager.setLedEvent(manager.writeCharacteristic_led_brightening, 128, 0, 128, 128, 0, 128, 500, 500);
                        }
                    } catch (Exception e){
                        ; }
                }
                else manager.motoshakeAt(2, 300, startMotorAt);
            }
            for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                manager.stopReceivingSensorData();
            }
            // Clearing the flag last re-enables startPreparation for the next take.
            isRecording.set(false);
        }
    }.

    start();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pause the OpenGL rendering when the activity is paused to save resources.
        glSurfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyBleManager.keep_context = ProtoRecordingActivity.this;
        // Resume OpenGL rendering when the activity is resumed.
        glSurfaceView.onResume();
    }

    @Override
    protected void onDestroy() {
        // source and trajectory_Keep_list are static, so they are reset here; otherwise they would
        // carry over to the next instance of the screen. Both countdown timers are cancelled if
        // they were created.
        super.onDestroy();
        runner.stop();
        source = "";

        for (DataManager.Trajectory_Keep traj : MyBleManager.trajectory_Keep_list.values()) {
            traj.clear();
        }
        MyBleManager.trajectory_Keep_list.clear();

        // Cancel any active timers
        if (preparationTimer != null) {
            preparationTimer.cancel();
        }
        if (recordingTimer != null) {
            recordingTimer.cancel();
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed reach the scale detector too. The GL view's own listener
        // returns true, so its touches do not arrive here.
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Parses a multi-device CSV. Each "Device:" line opens a new trajectory keyed by the trimmed
     * rest of the line, so "Device:  A1 " gives "A1". Later rows with at least seven fields append
     * i, j, k, w and three acceleration values, and extra fields are ignored. Rows before any
     * device line, blank rows and short rows are skipped. A repeated device name replaces its
     * earlier trajectory. On an I/O error the map holds whatever was parsed before it.
     */
    public HashMap<String, DataManager.Trajectory_Keep> loadAllTrajectories(String filePath) {
        HashMap<String, DataManager.Trajectory_Keep> deviceTrajectoryMap = new HashMap<>();
        String currentDevice = null;
        DataManager.Trajectory_Keep currentTraj = null;

        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            String line;
            // The first line is skipped unread, even if it is a device line.
            br.readLine(); // skip the header line

            while ((line = br.readLine()) != null) {
                if (line.startsWith("Device:")) {
                    currentDevice = line.substring("Device:".length()).trim();
                    currentTraj = new DataManager.Trajectory_Keep();
                    deviceTrajectoryMap.put(currentDevice, currentTraj);
                    // Each device name is also mapped to itself in
                    // BluetoothDiscoveryFragment.partToLoadDeviceMap.
                    BluetoothDiscoveryFragment.partToLoadDeviceMap.put(currentDevice, currentDevice);
                } else if (currentDevice != null && currentTraj != null && !line.isEmpty()) {
                    String[] values = line.split(",");
                    if (values.length >= 7) {  // i, j, k, w, accelX, accelY, accelZ
                        try {
                            currentTraj.i.add(Float.parseFloat(values[0]));
                            currentTraj.j.add(Float.parseFloat(values[1]));
                            currentTraj.k.add(Float.parseFloat(values[2]));
                            currentTraj.w.add(Float.parseFloat(values[3]));
                            currentTraj.accelX.add(Float.parseFloat(values[4]));
                            currentTraj.accelY.add(Float.parseFloat(values[5]));
                            currentTraj.accelZ.add(Float.parseFloat(values[6]));
                        } catch (NumberFormatException e) {
                            Log.e("CSVParse", "\u8f49\u63db\u932f\u8aa4: " + Arrays.toString(values));
                        }
                    } else {
                        Log.w("CSVParse", "\u683c\u5f0f\u932f\u8aa4\u884c: " + line);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return deviceTrajectoryMap;
    }

    /**
     * Builds slot 0 from trajectory_keep and requests a frame only when more than
     * RENDER_INTERVAL_MS has passed. With whole milliseconds and a 1 ms interval, two renders are
     * at least 2 ms apart.
     */
    public static void tryRender() {
        long now = System.currentTimeMillis();
        if (now - lastRenderTime > RENDER_INTERVAL_MS) {
            MyBleManager.trajectory_keep.createTrajGL(0);
            // Request OpenGL thread to render
            glSurfaceView.requestRender();


            lastRenderTime = now;


        }
    }
    private static final long RENDER_INTERVAL_MS = 1;

    /**
     * Runs on each recording-timer tick. It charts trajectory_keep in Play mode or
     * trajectory_keep2 in Practice mode, spreading the samples over progressTime. It reads
     * lastRenderTime but never updates it, so its throttle depends on when tryRender last ran.
     * With no samples the loop is skipped, so the zero divisor is never used.
     */
    public static void tryAccelRender() {
        long now = System.currentTimeMillis();
        if (now - lastRenderTime > RENDER_INTERVAL_MS) {
            if (switch_chart_mode.equals("Play")) {
                // For "Play" mode, chart the current trajectory
                List<Entry> entryAx = new ArrayList<>();
                List<Entry> entryAy = new ArrayList<>();
                List<Entry> entryAz = new ArrayList<>();
                int totalPoints = MyBleManager.trajectory_keep.accelX.size();
                for (int i = 0; i < MyBleManager.trajectory_keep.accelX.size(); i++) {
                    float time = (i * progressTime) / totalPoints;
                    entryAx.add(new Entry(time, MyBleManager.trajectory_keep.accelX.get(i)));
                    entryAy.add(new Entry(time, MyBleManager.trajectory_keep.accelY.get(i)));
                    entryAz.add(new Entry(time, MyBleManager.trajectory_keep.accelZ.get(i)));
                }
                ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
            } else {
                // For "Practice" mode, chart the reference trajectory
                List<Entry> entryAx = new ArrayList<>();
                List<Entry> entryAy = new ArrayList<>();
                List<Entry> entryAz = new ArrayList<>();
                int totalPoints = MyBleManager.trajectory_keep2.accelX.size();
                for (int i = 0; i < MyBleManager.trajectory_keep2.accelX.size(); i++) {
                    float time = (i * progressTime) / totalPoints;
                    entryAx.add(new Entry(time, MyBleManager.trajectory_keep2.accelX.get(i)));
                    entryAy.add(new Entry(time, MyBleManager.trajectory_keep2.accelY.get(i)));
                    entryAz.add(new Entry(time, MyBleManager.trajectory_keep2.accelZ.get(i)));
                }
                ChartUtils.setupMultiLineChart(lineChart, entryAx, entryAy, entryAz, movementRecordLength);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The connection-button refresh is handed to the runner, which onStop stops again.
        runner.start(() -> {
            // Change top navigation connection status icon based on devices list
            Button Btn_top_nav_connect = findViewById(R.id.top_navigation_bar).findViewById(R.id.connect_device_button);
            Drawable topDrawable = ContextCompat.getDrawable(this, R.drawable.connect);
            Drawable topDrawableDisconnected = ContextCompat.getDrawable(this, R.drawable.disconnect);
            if (MyBleManager.anyDeviceConnected()) {
                Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                Btn_top_nav_connect.setText("Connected");
            } else {
                Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawableDisconnected, null, null);
                Btn_top_nav_connect.setText("Connect\nDevice");
            }
        });
        // Each manager gets a fresh listener on every start. A device's start callback moves to
        // the UI thread and begins a take, with the session's preparation time, only in recorded
        // and practice; startPreparation's isRecording guard still applies.
        for (MyBleManager manager : MyBleManager.getAllManagers()) {
            // Replace any previous listener
            manager.setOnDataReceivedListener(null);

            // A device button press starts a new recording
            manager.setOnDataReceivedListener(new MyBleManager.OnDataReceivedListener() {
                @Override
                public void onStartProtoRecordingActivity() {
                    runOnUiThread(() -> {
                        Log.d("ButtonCallback", "\u6309\u4e00\u4e0b3");
                        switch (source) {
                            case "recorded":
                            case "practice":
                                final int maxProgress = 100;
                                int movementRecordPreparationTime = UserSessionManager.getInstance().getMovementRecordPreparationTime();
                                startPreparation(movementRecordPreparationTime, maxProgress);

                                break;
                        }
                    });

                }
            });
        }
    }
    @Override
    protected void onStop() {
        super.onStop();

        // Stops the runner's connection-button task while the screen is not visible; onStart hands
        // it the task again.
        if(this.runner != null) this.runner.stop();
    }
}
