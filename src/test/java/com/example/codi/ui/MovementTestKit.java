package com.example.codi.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.codi.BleTestKit;
import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.model.tbl.RecordFile;
import com.example.codi.sensor.StandInSensor;
import com.example.codi.ui.activity.ProtoRecordingActivity;
import com.example.codi.ui.activity.lobby.LobbyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Steps shared by the movement tests: files in codi/, the list screen and its menu. */
public final class MovementTestKit {
    private MovementTestKit() {}

    public static File codiDir() {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "codi");
        dir.mkdirs();
        return dir;
    }

    /** Runs a database call on a worker, as the app does (Room refuses the main thread). */
    public static <T> T bg(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    public static RecordFile row(String fileName) throws Exception {
        return bg(() -> AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).recordFileDao().getRecordFileByFileName(fileName));
    }

    /**
     * A movement as the app saves it: codi/<name> with one block per part of rows x,y,z,w,ax,ay,az
     * (points[n] is the position, accelX the x acceleration of every row), and its RecordFile row.
     */
    public static RecordFile movement(String fileName, float length, int type, float accelX, Object... partsAndPoints) throws Exception {
        try (FileWriter w = new FileWriter(new File(codiDir(), fileName))) {
            w.write("X,Y,Z,w,AccelX,AccelY,AccelZ\n");
            for (int p = 0; p < partsAndPoints.length; p += 2) {
                w.write("Device:" + partsAndPoints[p] + "\n");
                for (float[] pt : (float[][]) partsAndPoints[p + 1]) {
                    w.write(String.format(Locale.US, "%.4f,%.4f,%.4f,1.0000,%.4f,0.0000,1.0000\n", pt[0], pt[1], pt[2], accelX));
                }
            }
        }
        RecordFile file = new RecordFile(fileName, length, type);
        bg(() -> { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).recordFileDao().insert(file); return null; });
        Thread.sleep(2); // distinct creation times
        return file;
    }

    /** count points along x, 0.1 apart, each lifted by dy[n] in y (0 past the end of dy). */
    public static float[][] line(int count, float... dy) {
        float[][] points = new float[count][];
        for (int n = 0; n < count; n++) points[n] = new float[]{0.1f * n, n < dy.length ? dy[n] : 0f, 0f};
        return points;
    }

    /** A connected stand-in sensor bound to part, calibrated with no turn. */
    public static MyBleManager sensorOn(StandInSensor sensor, String part) throws Exception {
        MyBleManager manager = BleTestKit.connect(sensor);
        manager.selectedPart = part;
        File calibration = new File(RuntimeEnvironment.getApplication().getFilesDir(), "calibration_none.csv");
        try (FileWriter w = new FileWriter(calibration)) {
            w.write("0.00,0.00,0.00\n");
        }
        manager.trajectory_keep_self.loadFromCalibrationFile(calibration.getAbsolutePath());
        return manager;
    }

    /** The Lobby's load button: the movement list, laid out. */
    public static RecyclerView openList(LobbyActivity lobby) throws InterruptedException {
        lobby.findViewById(R.id.button_navigation_bar).findViewById(R.id.bottom_nav_load).performClick();
        DialogFragment list = shown(lobby, "load_movementFragment");
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        BleTestKit.waitUntil("list filled", () -> !names(rows).isEmpty());
        return rows;
    }

    /** Display names of the listed rows, top to bottom (laid out again first). */
    public static List<String> names(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 20000);
        List<String> names = new ArrayList<>();
        for (int n = 0; n < rows.getChildCount(); n++) {
            names.add(((TextView) rows.getChildAt(n).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    /** Taps the row's "more" button; returns the menu it opened (null in compare picking). */
    public static View menu(RecyclerView rows, String displayName) {
        names(rows);
        for (int n = 0; n < rows.getChildCount(); n++) {
            View row = rows.getChildAt(n);
            if (((TextView) row.findViewById(R.id.file_name)).getText().toString().equals(displayName)) {
                PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                row.findViewById(R.id.btn_more).performClick();
                PopupWindow after = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return after == before ? null : after.getContentView();
            }
        }
        throw new AssertionError("no row " + displayName + " in " + names(rows));
    }

    public static DialogFragment shown(FragmentActivity activity, String tag) throws InterruptedException {
        BleTestKit.waitUntil(tag + " shown", () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The recording screen the activity asked for, started with that intent. */
    public static ProtoRecordingActivity next(android.app.Activity from) throws InterruptedException {
        return Robolectric.buildActivity(ProtoRecordingActivity.class, started(from)).setup().get();
    }

    public static Intent started(android.app.Activity from) throws InterruptedException {
        Intent[] intent = new Intent[1];
        BleTestKit.waitUntil("screen started", () -> intent[0] != null || (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }
}
