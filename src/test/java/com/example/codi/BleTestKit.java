package com.example.codi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.codi.sensor.StandInSensor;
import com.example.codi.ui.activity.ProtoRecordingActivity;
import com.example.codi.ui.fragment.BluetoothDiscoveryFragment;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps shared by the sensor tests. */
public final class BleTestKit {
    private BleTestKit() {}

    /** Runs the main looper for ms of its clock in small steps, letting the app's threads keep up. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    public static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 500 && !done.getAsBoolean(); n++) settle(10);
        assertTrue(what, done.getAsBoolean());
    }

    /** Connects a manager to the sensor the way the sensor sheet does, and waits until it is ready. */
    public static MyBleManager connect(StandInSensor sensor) throws InterruptedException {
        MyBleManager manager = new MyBleManager(RuntimeEnvironment.getApplication(), sensor.device);
        manager.name = sensor.name;
        MyBleManager.setInstance(manager);
        boolean[] ready = {false};
        manager.connectDevice(sensor.device, new MyBleManager.ConnectionCallback() {
            @Override public void onConnected() { ready[0] = true; }
            @Override public void onConnectionFailed() {}
            @Override public void onDisconnected() {}
        });
        waitUntil("connected to " + sensor.name, () -> ready[0]);
        return manager;
    }

    /** The app keeps its sensor state in statics, which outlive a test. */
    public static void reset() {
        MyBleManager.stopConnectionMonitorForAll();
        MyBleManager.multiManagers.clear();
        MyBleManager.keep_context = null;
        BluetoothDiscoveryFragment.partToDeviceInfoMap.clear();
        ProtoRecordingActivity.isCalibration = false;
        ProtoRecordingActivity.renderer = null;
    }

    /** The last LED frame: mode 1, colour, time (LE16), 500 cycles, the same colour, a spare byte. */
    public static void assertLed(List<byte[]> writes, int r, int g, int b, int time) {
        assertArrayEquals(new byte[]{1, (byte) r, (byte) g, (byte) b, (byte) time, (byte) (time >> 8),
                (byte) 0xF4, 1, (byte) r, (byte) g, (byte) b, 0}, writes.get(writes.size() - 1));
    }
}
