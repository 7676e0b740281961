/*
 * Exercises MyBleManager against a StandInSensor over a Robolectric connection. BleTestKit
 * rebuilds the connection before each test and clears the static state after it. One test streams
 * rotation and acceleration notifications and checks what lands in the manager's own trajectory
 * keep. The other sends button reports and checks which ones start a recording and what is written
 * to the LED and motor.
 */
package com.example.codi;

import static com.example.codi.BleTestKit.assertLed;
import static com.example.codi.BleTestKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.codi.sensor.StandInSensor;
import com.example.codi.ui.activity.ProtoRecordingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyBleManager's parsing of the sensor's notifications, from a connected stand-in sensor. */
@RunWith(RobolectricTestRunner.class)
public class MyBleManagerFrameTest {
    private final StandInSensor sensor = new StandInSensor("Codi-F", "C0:D1:0F:00:00:01");
    private MyBleManager manager;

    @Before
    public void connect() throws Exception {
        BleTestKit.reset();
        manager = BleTestKit.connect(sensor);
    }

    @After
    public void tearDown() {
        BleTestKit.reset();
    }

    @Test
    public void rotationAndAccelerationFrames_fillTheLiveTrajectory_shortPacketsDropped() throws Exception {
        // The receive path runs with these ProtoRecordingActivity statics in place.
        ProtoRecordingActivity.renderer = new GridAndPathRenderer();
        ProtoRecordingActivity.renderer.setRenderMode(2);
        ProtoRecordingActivity.source2 = "";
        manager.startReceivingSensorData();
        // Gives the manager's start-up steps time to finish before the first frame is sent.
        settle(600);

        assertTrue(sensor.sendQuaternions(new float[]{0.5f, -0.25f, 0.125f, 0.8125f}));
        assertTrue(sensor.sendAcceleration(new float[]{1f, -1f, 0.25f}));
        // Short payloads on both characteristics must add no samples.
        assertTrue(sensor.sendRaw(BleConfig.UUID_gamerotationvector, new byte[239]));
        assertTrue(sensor.sendRaw(BleConfig.UUID_accelerometer, new byte[224]));
        settle(50);

        DataManager.Trajectory_Keep live = manager.trajectory_keep_self;
        // One rotation frame yields 15 samples, with the sent quaternion at index 14. The
        // acceleration frame also yields 15, with the sent values at index 0.
        assertEquals(15, live.i.size());
        assertEquals(0.5f, live.i.get(14), 0f);
        assertEquals(-0.25f, live.j.get(14), 0f);
        assertEquals(0.125f, live.k.get(14), 0f);
        assertEquals(0.8125f, live.w.get(14), 0f);
        assertEquals(15, live.accelX.size());
        assertEquals(1f, live.accelX.get(0), 1e-6f);
        assertEquals(-1f, live.accelY.get(0), 1e-6f);
        assertEquals(0.25f, live.accelZ.get(0), 1e-6f);
    }

    @Test
    public void buttonPresses_countedWithinASecond_onlySinglePressReportsOfButtonZero() throws Exception {
        int[] recordingStarts = {0};
        manager.setOnDataReceivedListener(() -> recordingStarts[0]++);

        // A single press of button 0 starts one recording and writes a purple LED frame of time
        // 1000.
        sensor.sendButton(1, 0);
        // The 1200 ms wait covers the one-second window in which presses are counted.
        settle(1200);
        assertEquals(1, recordingStarts[0]);
        assertLed(sensor.ledWrites, 128, 0, 128, 1000);

        sensor.sendButton(2, 0);
        sensor.sendButton(1, 1);
        settle(1200);
        // Neither the double-press report nor the button 1 press writes anything, so the LED list
        // still holds only the first frame.
        assertEquals(1, sensor.ledWrites.size());

        sensor.sendButton(1, 0);
        sensor.sendButton(1, 0);
        sensor.sendButton(1, 0);
        // Three single presses inside one window start no new recording. They end with a green LED
        // frame of time 500 and six motor writes in all.
        settle(1500);
        assertEquals(1, recordingStarts[0]);
        assertLed(sensor.ledWrites, 0, 255, 0, 500);
        assertEquals(6, sensor.motorWrites.size());
    }
}
