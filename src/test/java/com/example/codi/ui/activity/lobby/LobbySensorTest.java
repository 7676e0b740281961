/*
 * Drives LobbyActivity, UserDetailActivity and SafeRunner with StandInSensor objects connected
 * through BleTestKit, then checks what the app started, wrote back to the sensors or showed. The
 * sensor tests connect before building the activity, emit button or battery events from the
 * sensor, and use settle or waitUntil so background and main-thread work can finish before the
 * assertions run. MyBleManager.multiManagers, keyed by sensor address, is the shared state the
 * monitor test watches. BleTestKit.reset runs before and after every test so connections made by
 * one test do not reach the next.
 */
package com.example.codi.ui.activity.lobby;

import static com.example.codi.BleTestKit.settle;
import static com.example.codi.BleTestKit.waitUntil;
import static com.example.codi.BleTestKit.assertLed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.codi.BleTestKit;
import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.SafeRunner;
import com.example.codi.sensor.StandInSensor;
import com.example.codi.ui.ScreenTestKit;
import com.example.codi.ui.activity.ProtoRecordingActivity;
import com.example.codi.ui.activity.lobby.userdetail.UserDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** A connected stand-in sensor in the Lobby: its button, battery and link, and renaming it. */
@RunWith(RobolectricTestRunner.class)
public class LobbySensorTest {
    /**
     * A new instance is made for each test, since JUnit builds the test class once per test
     * method; the address is also the key the monitor test looks up in multiManagers.
     */
    private final StandInSensor sensor = new StandInSensor("Codi-L", "C0:D1:0C:00:00:01");

    @Before
    public void setUp() {
        BleTestKit.reset();
    }

    @After
    public void tearDown() {
        BleTestKit.reset();
    }

    @Test
    public void singlePressOnTheSensor_opensTheRecordingScreenInRecordedMode() throws Exception {
        // The sensor is connected before the lobby is built, so the lobby starts with a connected
        // manager.
        BleTestKit.connect(sensor);
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();

        // sendButton(1, 0) is a single press; the 1200 ms settle gives the lobby time to react
        // before the started intent is read.
        sensor.sendButton(1, 0);
        settle(1200);

        // Robolectric returns null here when nothing was started, so a press the lobby ignored
        // fails on the next line.
        Intent next = shadowOf(lobby).getNextStartedActivity();
        assertEquals(ProtoRecordingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("recorded", next.getStringExtra("mode"));
    }

    @Test
    public void monitor_doublePressPulses_lowBatteryWarns_droppedSensorRemovedWithDialog() throws Exception {
        MyBleManager manager = BleTestKit.connect(sensor);
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();

        // Two presses sent back to back make the double press; the test then expects four motor
        // writes and an LED write of 255, 255, 0 with 1000.
        sensor.sendButton(1, 0);
        sensor.sendButton(1, 0);
        settle(1500);
        assertEquals(4, sensor.motorWrites.size());
        assertLed(sensor.ledWrites, 255, 255, 0, 1000);

        // The reading is sent six times, and 15 lies under the 20% named in the expected toast;
        // after it the LED check moves to 255, 0, 0 with 500.
        for (int n = 0; n < 6; n++) sensor.sendBattery(15);
        settle(50);
        assertLed(sensor.ledWrites, 255, 0, 0, 500);
        assertEquals("Codi-L battery level is below 20%, please charge it as soon as possible!",
                ShadowToast.getTextOfLatestToast());

        // The manager returned by connect is the one the monitor inspects once the link is dropped
        // below.
        manager.connectionTimestamp = 0L;
        sensor.dropLink();
        MyBleManager.startConnectionMonitorForAll(lobby);
        // Removal is polled rather than assumed because the monitor runs off the test thread; the
        // dialog is read only after a short settle.
        waitUntil("dropped sensor removed", () -> !MyBleManager.multiManagers.containsKey(sensor.address));
        settle(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disconnected", shadowOf(dialog).getTitle().toString());
        assertEquals("Disconnected: Codi-L", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void connectionRunner_stoppedByItsTaskAndStartedAgain_runsOneLoop() throws Exception {
        // The assertions require the task that stops its own runner to run once only, and the
        // second task to run twice within 3500 ms while 3000 is passed to the constructor.
        SafeRunner runner = new SafeRunner(3000);
        int[] first = {0};
        int[] second = {0};
        runner.start(() -> {
            if (++first[0] == 1) runner.stop();
        });
        // The 10 ms settle lets the first loop run and stop itself before the runner is started
        // again.
        settle(10);
        runner.start(() -> second[0]++);
        settle(3500);
        assertEquals(1, first[0]);
        assertEquals(2, second[0]);
        // Stopped at the end so the loop does not keep running into later tests.
        runner.stop();
    }

    @Test
    public void profileSave_renamesEveryConnectedSensor() throws Exception {
        // A second sensor at a different address, so the save has two connected sensors to rename.
        StandInSensor other = new StandInSensor("Codi-M", "C0:D1:0C:00:00:02");
        ScreenTestKit.freshSession();
        ScreenTestKit.signedIn("rename@sensor.test", "pw");
        BleTestKit.connect(sensor);
        BleTestKit.connect(other);
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        EditText email = profile.findViewById(R.id.email_input);
        // The save waits for the email field to be filled, so it acts on the loaded profile.
        waitUntil("profile loaded", () -> email.getText().length() > 0);

        profile.<EditText>findViewById(R.id.device_input).setText("Studio");
        profile.findViewById(R.id.setting_save_profile_button).performClick();
        // Each sensor must receive exactly one name write, holding the UTF-8 bytes of "Studio".
        waitUntil("both renamed", () -> sensor.nameWrites.size() == 1 && other.nameWrites.size() == 1);
        assertArrayEquals("Studio".getBytes(StandardCharsets.UTF_8), sensor.nameWrites.get(0));
        assertArrayEquals("Studio".getBytes(StandardCharsets.UTF_8), other.nameWrites.get(0));
    }
}
