/*
 * Runs the recording screen (ProtoRecordingActivity), opened from LobbyActivity, with
 * StandInSensor devices connected through BleTestKit and movement files written by
 * MovementTestKit. Results are read from the screen's static chart and renderer fields by
 * reflection, from on-screen text, from files in codi/ and from database rows. setUp resets BLE
 * state, starts StandInServer and saves a session whose short preparation and take times set the
 * waits in take(). turns and path build matching orientations and positions, so saved rows and
 * scores can be checked against numbers computed here.
 */
package com.example.codi.ui.activity;

import static com.example.codi.BleTestKit.settle;
import static com.example.codi.BleTestKit.waitUntil;
import static com.example.codi.ui.MovementTestKit.bg;
import static com.example.codi.ui.MovementTestKit.codiDir;
import static com.example.codi.ui.MovementTestKit.line;
import static com.example.codi.ui.MovementTestKit.menu;
import static com.example.codi.ui.MovementTestKit.movement;
import static com.example.codi.ui.MovementTestKit.names;
import static com.example.codi.ui.MovementTestKit.next;
import static com.example.codi.ui.MovementTestKit.openList;
import static com.example.codi.ui.MovementTestKit.row;
import static com.example.codi.ui.MovementTestKit.sensorOn;
import static com.example.codi.ui.MovementTestKit.started;
import static com.example.codi.ui.MovementTestKit.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.codi.BleTestKit;
import com.example.codi.GridAndPathRenderer;
import com.example.codi.R;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.tbl.PracticeStat;
import com.example.codi.data.model.tbl.RecordFile;
import com.example.codi.sensor.StandInSensor;
import com.example.codi.server.StandInServer;
import com.example.codi.ui.ScreenTestKit;
import com.example.codi.ui.activity.lobby.LobbyActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.slider.RangeSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The recording screen with stand-in sensors: record, trim and save; open a file; practise against
 * it; compare two files. The 3D view can't draw here: the tests read what its renderer was given.
 */
@RunWith(RobolectricTestRunner.class)
public class MovementScreenTest {
    /**
     * Per-instance fields, so each test starts with its own sensor objects; tests bind them to
     * wrist parts through sensorOn.
     */
    private final StandInSensor left = new StandInSensor("Codi-L", "C0:D1:0C:00:00:11");
    private final StandInSensor right = new StandInSensor("Codi-R", "C0:D1:0C:00:00:12");
    /**
     * The Lobby the list and compare helpers act on.
     */
    private LobbyActivity lobby;

    @Before
    public void setUp() throws Exception {
        // Reset both before and after each test so connections from one test don't carry into the
        // next.
        BleTestKit.reset();
        StandInServer.startShared();
        // freshSession drops any session in memory before a new one is saved below.
        ScreenTestKit.freshSession();
        UserSessionManager.getInstance().saveSession("none", "Ann", 1, 2); // 1 s preparation, 2 s takes
    }

    @After
    public void tearDown() {
        BleTestKit.reset();
    }

    /** 30 turns about z, 0.05 rad apart from phase: a path along the unit circle. */
    private static float[][] turns(double phase) {
        float[][] q = new float[30][];
        for (int n = 0; n < 30; n++) {
            double t = phase + 0.05 * n;
            // The quaternion (0, 0, sin(t/2), cos(t/2)) is a turn by t about z. At phase 0, n = 0
            // gives (0,0,0,1), which leaves the x axis at (1,0,0) = path(0)[0].
            q[n] = new float[]{0, 0, (float) Math.sin(t / 2), (float) Math.cos(t / 2)};
        }
        return q;
    }

    /** The path those turns draw: where they turn the x axis. */
    private static float[][] path(double phase) {
        float[][] p = new float[30][];
        // At phase 0, n = 6: t = 0.3, giving about (0.9553, 0.2955, 0), the point the save test
        // expects for sample 6.
        for (int n = 0; n < 30; n++) p[n] = new float[]{(float) Math.cos(phase + 0.05 * n), (float) Math.sin(phase + 0.05 * n), 0};
        return p;
    }

    /** Preparation, then sensor n sends turns(n) and accelerations 0.01 * sample g while recording. */
    private static void take(ProtoRecordingActivity screen, StandInSensor... sensors) throws InterruptedException {
        TextView title = screen.findViewById(R.id.title_text);
        // Waits for the preparation stage to show before timing, so the settle starts from a known
        // point.
        waitUntil("preparing", () -> title.getText().toString().equals("Preparation"));
        settle(3100);
        assertEquals("Recording", title.getText().toString());
        float[][] accel = new float[30][];
        // AccelX grows 0.01 per sample, so sample 6 has 0.06.
        for (int n = 0; n < 30; n++) accel[n] = new float[]{0.01f * n, 0, 1};
        for (int s = 0; s < sensors.length; s++) {
            // Sensor s gets phase s: the first sensor draws path(0), the second path(1).
            sensors[s].sendQuaternions(turns(s));
            sensors[s].sendAcceleration(accel);
        }
        settle(2100);
        // The title returns to "Record Move" when the take is over.
        assertEquals("Record Move", title.getText().toString());
    }

    private static List<Entry> chartX() {
        // lineChart is a static field of the screen. Its first data set is the plotted series.
        LineData data = ReflectionHelpers.getField(ProtoRecordingActivity.lineChart, "data");
        return data.getDataSets().get(0).getEntries();
    }

    /** Vertices the renderer was given for a slot (0: the path shown). */
    private static int drawn(int slot) {
        List<?> buffers = ReflectionHelpers.getField(ProtoRecordingActivity.renderer, "trajectoryBufferList");
        // Vertex count for the slot is endIndex minus startIndex of its buffer.
        return (int) ReflectionHelpers.getField(buffers.get(slot), "endIndex")
                - (int) ReflectionHelpers.getField(buffers.get(slot), "startIndex");
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void save(ProtoRecordingActivity screen, String name) throws InterruptedException {
        // On the recording screen, the bar's load button opens the save dialog.
        screen.findViewById(R.id.button_navigation_bar).findViewById(R.id.bottom_nav_load).performClick();
        View dialog = shown(screen, "save_file_fragment").getView();
        ((EditText) dialog.findViewById(R.id.input_file_name)).setText(name);
        dialog.findViewById(R.id.save_button).performClick();
        // Returns only after the success fragment shows, so the file and row exist for what
        // follows.
        shown(screen, "fragment_success");
    }

    @Test
    public void recordTrimAndSave_writesEveryPartsTrimmedBlock_listedNewestFirst() throws Exception {
        sensorOn(left, "LEFT_WRIST");
        sensorOn(right, "RIGHT_WRIST");
        // An older file already in the list, so the new save's position can be checked against it.
        movement("older_take.csv", 2f, 1, 0f, "LEFT_WRIST", line(5));
        lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        lobby.findViewById(R.id.button_navigation_bar).findViewById(R.id.bottom_nav_Record).performClick();
        ProtoRecordingActivity screen = next(lobby);
        take(screen, left, right);
        assertEquals(30, chartX().size());
        // Sample n is charted at n × 2 s / 30, so sample 29 sits at about 1.9333 s.
        assertEquals(29 * 2f / 30, chartX().get(29).getX(), 1e-4);

        // 20 % to 80 % of 30 samples: samples 6 to 23, 1.2 s of the 2 s take
        ((RangeSlider) screen.findViewById(R.id.rangeSlider)).setValues(20f, 80f);
        assertEquals(18, chartX().size());
        // The trimmed chart starts at sample 6: 6 × 2 / 30 = 0.4 s.
        assertEquals(0.4f, chartX().get(0).getX(), 1e-4);
        save(screen, "new_take");

        // a header, then per part its Device line and 18 rows, the first one sample 6's path
        // point, quaternion w and acceleration
        List<String> lines = Files.readAllLines(new File(codiDir(), "new_take.csv").toPath());
        assertEquals("X,Y,Z,w,AccelX,AccelY,AccelZ", lines.get(0));
        // One header plus, for each of the two parts, its Device line and 18 rows: 1 + 2 × 19 =
        // 39.
        assertEquals(1 + 2 * 19, lines.size());
        for (int p = 0; p < 2; p++) {
            int at = lines.indexOf("Device:" + (p == 0 ? "LEFT_WRIST" : "RIGHT_WRIST"));
            assertEquals(true, at == 1 || at == 20);
            String[] first = lines.get(at + 1).split(",");
            // Expected row for sample 6: path point, z 0, w = cos((p + 0.3)/2), AccelX 0.06,
            // AccelY 0, AccelZ 1.
            float[] want = {path(p)[6][0], path(p)[6][1], 0, turns(p)[6][3], 0.06f, 0, 1};
            for (int c = 0; c < 7; c++) assertEquals("column " + c, want[c], Float.parseFloat(first[c]), 2e-3);
        }
        RecordFile saved = row("new_take.csv");
        assertEquals(1, saved.fileType);
        // 18 samples × 2 s / 30 = 1.2 s.
        assertEquals(1.2f, saved.fileLength, 1e-4);

        List<String> listed = names(openList(lobby));
        assertEquals("new_take", listed.get(0));
        assertEquals(true, listed.indexOf("older_take") > 0);
    }

    @Test
    public void open_drawsThePathChartsOverTheFilesLength_andThePartSelectorSwitchesPart() throws Exception {
        // LEFT_WRIST has 20 points and RIGHT_WRIST 10; every row has AccelX 0.5.
        movement("open_me.csv", 4f, 1, 0.5f, "LEFT_WRIST", line(20), "RIGHT_WRIST", line(10));
        lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        menu(openList(lobby), "open_me").findViewById(R.id.option_open_layout).performClick();
        ProtoRecordingActivity screen = next(lobby);
        // The end label shows the file's stored length, 4, so the wait holds until the file's row
        // has been read.
        waitUntil("length read", () -> text(screen, R.id.end_label).equals("4:00"));
        assertEquals("open_me", text(screen, R.id.title_text));

        // Which part is shown first is not fixed, so the expected count follows it: 20 for left,
        // 10 for right.
        String shown = ProtoRecordingActivity.currentSelectPart;
        String other = shown.equals("LEFT_WRIST") ? "RIGHT_WRIST" : "LEFT_WRIST";
        int count = shown.equals("LEFT_WRIST") ? 20 : 10;
        assertEquals(count, drawn(0));
        assertEquals(count, chartX().size());
        // Points spread over the 4 s length: with 20 points the last sits at 4 × 19 / 20 = 3.8.
        assertEquals(4f * (count - 1) / count, chartX().get(count - 1).getX(), 1e-4);
        assertEquals(4f, ProtoRecordingActivity.lineChart.getXAxis().getAxisMaximum(), 0f);

        screen.findViewById(R.id.btn_open_part_selector).performClick();
        View parts = shown(screen, "body_bind_dialog").getView();
        waitUntil("rings drawn", () -> parts.findViewWithTag(other) != null);
        parts.findViewWithTag(other).performClick();
        assertEquals(other, ProtoRecordingActivity.currentSelectPart);
        // The two parts hold 30 points together, so the other part draws 30 − count.
        assertEquals(30 - count, drawn(0));
    }

    @Test
    public void staticDataMode_drawsAFrame() {
        GridAndPathRenderer renderer = new GridAndPathRenderer();
        // Mode 1 is the static-data mode. The test passes if onDrawFrame throws nothing with a
        // GL10 whose methods all return null.
        renderer.setRenderMode(1);
        renderer.onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[]{GL10.class}, (proxy, method, args) -> null));
    }

    @Test
    public void practise_scoresTheTake_feedsBackByScore_savesItLinked_andTheTakeOpensAgainstItsReference() throws Exception {
        sensorOn(left, "LEFT_WRIST");
        // The reference is path(0), exactly what the left sensor's turns(0) trace during the take.
        RecordFile reference = movement("practise_ref.csv", 2f, 1, 0f, "LEFT_WRIST", path(0));
        lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        menu(openList(lobby), "practise_ref").findViewById(R.id.option_practise_layout).performClick();
        ProtoRecordingActivity screen = next(lobby);
        take(screen, left);
        // Motor writes are counted before feedback, so only the writes for this score are tallied
        // after the wait.
        int motor = left.motorWrites.size();
        settle(2500);

        // the same movement: every reference point inside the tube, three pulses and green
        assertEquals("100.00%", text(screen, R.id.val_Accuracy));
        assertEquals("A", text(screen, R.id.val_Rank));
        assertEquals(motor + 6, left.motorWrites.size());
        byte[] led = left.ledWrites.get(left.ledWrites.size() - 1);
        // Only bytes 1 to 3 of the last LED write are checked.
        assertArrayEquals(new byte[]{0, (byte) 255, 0}, new byte[]{led[1], led[2], led[3]});

        save(screen, "practise_take");
        RecordFile take = row("practise_take.csv");
        // The saved practice take is type 2 and is linked to its reference.
        assertEquals(2, take.fileType);
        assertEquals(reference.id, bg(() -> AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .practiceFileListDao().getPracticeFileListsByRecordFileId(take.id)).anotherRecordFileId);

        RecyclerView rows = openList(lobby);
        View takeMenu = menu(rows, "practise_take");
        // A take's menu hides the practise option.
        assertEquals(View.GONE, takeMenu.findViewById(R.id.option_practise_layout).getVisibility());
        takeMenu.findViewById(R.id.option_open_layout).performClick();
        Intent open = started(lobby);
        assertEquals("compare", open.getStringExtra("mode"));
        assertEquals("practise_take.csv", open.getStringExtra("filename"));
        // Opening a take starts compare mode with the take first and its reference second.
        assertEquals("practise_ref.csv", open.getStringExtra("filename2"));
    }

    private ProtoRecordingActivity compare(String first, String second) throws Exception {
        RecyclerView rows = openList(lobby);
        menu(rows, first).findViewById(R.id.option_compare_layout).performClick();
        // Once a first file is picked for compare, tapping another row's button opens no menu and
        // starts the comparison instead.
        assertNull(menu(rows, second)); // the second pick starts the comparison
        return next(lobby);
    }

    private static PracticeStat stat(RecordFile file) throws Exception {
        return bg(() -> AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).practiceStatDao()
                .getPracticeStatByRecordFileId(file.id));
    }

    @Test
    public void compareTwoFiles_scoresByTheZone_chartsEitherFile_andKeepsStatsThatStatsShows() throws Exception {
        sensorOn(left, "LEFT_WRIST");
        RecordFile a = movement("cmp_a.csv", 3f, 1, 1f, "LEFT_WRIST", line(10));
        // dy sets only points 8 and 9 of b, to 0.22 and 0.27. b and c have AccelX 2, a has 1.
        movement("cmp_b.csv", 3f, 1, 2f, "LEFT_WRIST", line(10, 0, 0, 0, 0, 0, 0, 0, 0, 0.22f, 0.27f));
        RecordFile c = movement("cmp_c.csv", 3f, 1, 2f, "LEFT_WRIST", line(10));
        lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        ProtoRecordingActivity screen = compare("cmp_a", "cmp_b");

        // 9 of 10 points of b within 0.25 of a: 90 %, which is not above 90
        assertEquals("90.00%", text(screen, R.id.val_Accuracy));
        assertEquals("B", text(screen, R.id.val_Rank));
        // Point 9 is charted at 3 × 9 / 10 = 2.7 s.
        waitUntil("charted over 3 s", () -> Math.abs(chartX().get(9).getX() - 2.7f) < 1e-4);
        assertEquals(1f, chartX().get(0).getY(), 0f);
        ((SwitchCompat) screen.findViewById(R.id.switch_mode)).setChecked(true);
        // The switch swaps the chart from the first file's AccelX (1) to the second's (2).
        assertEquals(2f, chartX().get(0).getY(), 0f);

        View target = screen.findViewById(R.id.pic_result_percent);
        target.performClick();
        target.performClick();
        assertEquals("Tight", text(screen, R.id.val_Target_Zone));
        // Two taps give the Tight zone, where both lifted points fall outside: 8 of 10, 80 %.
        assertEquals("80.00%", text(screen, R.id.val_Accuracy));
        for (int n = 0; n < 3; n++) target.performClick();
        assertEquals("Easy", text(screen, R.id.val_Target_Zone));
        // Three more taps give the Easy zone, where all 10 points count: 100 % and rank A.
        assertEquals("100.00%", text(screen, R.id.val_Accuracy));
        assertEquals("A", text(screen, R.id.val_Rank));

        waitUntil("first stat", () -> { try { return stat(a) != null; } catch (Exception e) { return false; } });
        // The stored precision is the 90 from the first score; the zone taps after it did not
        // change it.
        assertEquals(90f, stat(a).precision, 1e-3);
        compare("cmp_a", "cmp_c");
        waitUntil("second stat", () -> { try { return stat(a).movePracticed == 2; } catch (Exception e) { return false; } });
        PracticeStat now = stat(a);
        assertEquals(100f, now.precision, 1e-3);
        // The second comparison scores 100, so the change is 100 − 90 = 10 and the practice count
        // is 2.
        assertEquals(10f, now.precisionChange, 1e-3);
        assertEquals(c.id, now.lastFilePracticed);

        menu(openList(lobby), "cmp_a").findViewById(R.id.option_stats_layout).performClick();
        waitUntil("stats shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.move_practiced) != null);
        Dialog stats = ShadowDialog.getLatestDialog();
        View root = stats.getWindow().getDecorView();
        assertEquals("2", text(root, R.id.move_practiced));
        assertEquals("100.00%", text(root, R.id.precision));
        assertEquals("+10.00%", text(root, R.id.change));
        // The dialog shows the change with its sign and the last practice time to the minute.
        assertEquals(now.lastTimePracticed.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), text(root, R.id.last_time_practiced));
    }

    @Test
    public void compareAgainstAFileWithoutARow_stillKeepsTheFirstFilesStats() throws Exception {
        sensorOn(left, "LEFT_WRIST");
        RecordFile a = movement("norow_a.csv", 3f, 1, 1f, "LEFT_WRIST", line(10));
        movement("norow_b.csv", 3f, 1, 2f, "LEFT_WRIST", line(10));
        // b's file stays on disk but its database row is removed.
        bg(() -> { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).recordFileDao().deleteByFileName("norow_b.csv"); return null; });
        Robolectric.buildActivity(ProtoRecordingActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProtoRecordingActivity.class)
                .putExtra("mode", "compare").putExtra("filename", "norow_a.csv").putExtra("filename2", "norow_b.csv")).setup();

        waitUntil("stat kept", () -> { try { return stat(a) != null; } catch (Exception e) { return false; } });
        assertEquals(100f, stat(a).precision, 1e-3);
        // The stat is still saved for a; with no row for b, no last practised file is recorded.
        assertNull(stat(a).lastFilePracticed);
    }

    @Test
    public void compareOrPractiseWithNoSensor_saysSoAndCloses() throws Exception {
        movement("nosensor.csv", 2f, 1, 0f, "LEFT_WRIST", line(10));
        // setUp's reset leaves no sensor connected, so both modes must report it and close.
        for (String mode : new String[]{"compare", "practice"}) {
            // Clears earlier toasts so each mode's own toast is the one checked.
            ShadowToast.reset();
            ProtoRecordingActivity screen = Robolectric.buildActivity(ProtoRecordingActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProtoRecordingActivity.class)
                    .putExtra("mode", mode).putExtra("filename", "nosensor.csv").putExtra("filename2", "nosensor.csv")).setup().get();
            settle(300);
            assertEquals("Device not connected", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
    }
}
