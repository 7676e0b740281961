/*
 * Robolectric tests of the BluetoothDiscoveryFragment sheet opened from ConnectingDeviceActivity,
 * with two StandInSensor objects that advertise under fixed names and addresses. setUp resets the
 * BLE kit and the fragment's static isScanning flag, grants fine location and turns location mode
 * on before the activity is built, then starts both sensors advertising. tearDown takes the
 * activity to destroy and resets the kit again, because static state such as
 * MyBleManager.multiManagers and BluetoothDiscoveryFragment.partToDeviceInfoMap outlives any one
 * activity. Helpers find a sheet row by its device-name text, tick its checkbox, bind it to a body
 * part through "body_bind_dialog", and read the saved DeviceConnectionInfo row. A connection is
 * confirmed by the sensor recording two motor writes.
 */
package com.example.codi.ui.fragment;

import static com.example.codi.BleTestKit.settle;
import static com.example.codi.BleTestKit.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.codi.BleTestKit;
import com.example.codi.DataManager;
import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.model.tbl.DeviceConnectionInfo;
import com.example.codi.sensor.StandInSensor;
import com.example.codi.ui.activity.lobby.LobbyActivity;
import com.example.codi.ui.activity.lobby.first.ConnectingDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/** Finding, connecting, binding and calibrating two stand-in sensors from the first-run screen. */
@RunWith(RobolectricTestRunner.class)
public class SensorSheetTest {
    /**
     * The two sensors get different names, since rows are told apart only by their device_name
     * text.
     */
    private final StandInSensor a = new StandInSensor("Codi-A", "C0:D1:0A:00:00:01");
    private final StandInSensor b = new StandInSensor("Codi-B", "C0:D1:0B:00:00:02");
    private ActivityController<ConnectingDeviceActivity> controller;
    private ConnectingDeviceActivity screen;
    private BluetoothDiscoveryFragment sheet;

    @Before
    public void setUp() throws Exception {
        BleTestKit.reset();
        // isScanning is static, so a value left by an earlier test would carry into this one; it
        // is cleared before the screen is built.
        BluetoothDiscoveryFragment.isScanning = false;
        // Permission and location mode are set before the activity exists, so the sheet opens with
        // both on; the permission test revokes the permission itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        controller = Robolectric.buildActivity(ConnectingDeviceActivity.class).setup();
        screen = controller.get();
        a.startAdvertising();
        b.startAdvertising();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy, so it releases what it holds before
        // the kit is reset.
        controller.pause().stop().destroy();
        BleTestKit.reset();
    }

    private void openSheet() throws Exception {
        screen.findViewById(R.id.connect_device_button).performClick();
        // Lets the fragment transaction commit; before that, the tag lookup finds nothing.
        settle(100);
        sheet = (BluetoothDiscoveryFragment) screen.getSupportFragmentManager().findFragmentByTag("connecting_deviceFragment");
    }

    /**
     * Searches only the RecyclerView's current child views and returns null when none has the
     * name, so waitUntil predicates can poll before discovery.
     */
    private View row(String name) {
        RecyclerView list = sheet.getDialog().findViewById(R.id.recycler_devices);
        for (int n = 0; n < list.getChildCount(); n++) {
            View row = list.getChildAt(n);
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) return row;
        }
        return null;
    }

    private String status(String name) {
        View row = row(name);
        return row == null ? null : ((TextView) row.findViewById(R.id.device_status)).getText().toString();
    }

    private void toggle(String name) throws Exception {
        row(name).findViewById(R.id.device_checkbox).performClick();
        // Gives the checkbox's connect or disconnect time to begin before the next step.
        settle(50);
    }

    private void connectBoth() throws Exception {
        openSheet();
        waitUntil("both listed", () -> row("Codi-A") != null && row("Codi-B") != null);
        toggle("Codi-A");
        toggle("Codi-B");
        // Each sensor records two motor writes when it connects, so two on each means both are
        // connected.
        waitUntil("both connected", () -> a.motorWrites.size() == 2 && b.motorWrites.size() == 2);
    }

    private void bind(String name, String part) throws Exception {
        row(name).findViewById(R.id.device_position_button).performClick();
        settle(100);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("body_bind_dialog");
        // Picks the body part by the view tag that equals its name, then dismisses the dialog,
        // which does not close itself here.
        dialog.requireView().findViewWithTag(part).performClick();
        dialog.dismiss();
        settle(50);
    }

    private static DeviceConnectionInfo savedRow(String address) throws Exception {
        // The DAO is queried on a separate single-thread executor and get() blocks until the rows
        // come back; the first row with the address is returned, or null.
        for (DeviceConnectionInfo row : Executors.newSingleThreadExecutor().submit(() ->
                AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceConnectionInfoDao().getAllDevicesDirect()).get()) {
            if (row.deviceAddress.equals(address)) return row;
        }
        return null;
    }

    @Test
    public void sheet_discoversTwo_checkConnectsWithPulseAndRow_uncheckDisconnects_savedSilentSensorOffline() throws Exception {
        openSheet();
        // the sheet is told the screen that opened it, not the button's listener (whose name is "")
        assertEquals("ConnectingDeviceActivity", ReflectionHelpers.getField(sheet, "sourceActivityName"));
        // Both rows must reach "Discovered" before checking either, so the sheet has heard both
        // advertisements.
        waitUntil("both discovered", () -> "Discovered".equals(status("Codi-A")) && "Discovered".equals(status("Codi-B")));

        toggle("Codi-A");
        waitUntil("A connected and pulsed", () -> a.isConnected() && a.motorWrites.size() == 2);
        // The connect pulse is the byte 1 and then the byte 0, written in that order.
        assertArrayEquals(new byte[]{1}, a.motorWrites.get(0));
        assertArrayEquals(new byte[]{0}, a.motorWrites.get(1));
        waitUntil("A listed as Connected", () -> "Connected".equals(status("Codi-A")));
        waitUntil("A's row saved", () -> {
            // A database error is rethrown as AssertionError so it fails the test instead of being
            // retried as "not saved yet".
            try { return savedRow(a.address) != null; } catch (Exception e) { throw new AssertionError(e); }
        });
        assertEquals("Codi-A", savedRow(a.address).deviceName);
        // Checking A alone must not connect B.
        assertFalse(b.isConnected());

        toggle("Codi-A");
        waitUntil("A disconnected", () -> !a.isConnected());
        // Disconnecting removes A's manager from the static multiManagers map, not just its
        // connection.
        assertFalse(MyBleManager.multiManagers.containsKey(a.address));
        assertEquals("Disconnected", status("Codi-A"));

        // A goes silent, then the sheet is closed and reopened. Because A's row was saved earlier,
        // it is still listed, but as Offline, while B, still advertising, shows as Discovered.
        a.stopAdvertising();
        sheet.getDialog().findViewById(R.id.close_button).performClick();
        settle(100);
        openSheet();
        waitUntil("saved, silent A is Offline", () -> "Offline".equals(status("Codi-A")));
        assertEquals("Discovered", status("Codi-B"));
    }

    @Test
    public void locationGrantedWhileSheetOpen_scanStartsAgain_sensorsListed() throws Exception {
        // Permission is denied and both sensors are quiet, so nothing can be found before the
        // grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.stopAdvertising();
        b.stopAdvertising();
        openSheet();
        // As on a phone, the scan started without location permission hears nothing.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()) scanner.stopScan(scan.scanCallback());
        // Advertising resumes only after every scan has stopped, so only a scan started after the
        // grant can find the sensors.
        a.startAdvertising();
        b.startAdvertising();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The sheet must have asked for exactly fine location; the test answers it through
        // onRequestPermissionsResult, as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Finding both sensors shows the grant started a new scan.
        waitUntil("both found after the grant", () -> "Discovered".equals(status("Codi-A")) && "Discovered".equals(status("Codi-B")));
    }

    @Test
    public void sheetClosedWhileConnecting_connectionCompletes_rowStillSaved() throws Exception {
        // Deletes any saved row for A first, so the later wait proves a fresh save; get() blocks
        // until the delete is done.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .deviceConnectionInfoDao().deleteByAddress(a.address)).get();
        openSheet();
        waitUntil("A listed", () -> row("Codi-A") != null);
        row("Codi-A").findViewById(R.id.device_checkbox).performClick();
        // Closes the sheet straight after ticking, before the connection has finished.
        sheet.getDialog().findViewById(R.id.close_button).performClick();
        waitUntil("A connected and pulsed", () -> a.motorWrites.size() == 2);
        waitUntil("A's row saved", () -> {
            try { return savedRow(a.address) != null; } catch (Exception e) { throw new AssertionError(e); }
        });
    }

    @Test
    public void rotation_sheetComesBackListing_bodyBindAndCalibrationThatLostTheirListenersClose() throws Exception {
        openSheet();
        waitUntil("both listed", () -> row("Codi-A") != null && row("Codi-B") != null);
        row("Codi-A").findViewById(R.id.device_position_button).performClick();
        // Leaves the body-bind dialog open and presses the calibration button before the activity
        // is recreated.
        sheet.getDialog().findViewById(R.id.connect_right_button).performClick();
        settle(100);

        // Recreation stands for a rotation: the activity is rebuilt, so the screen and the sheet
        // must be fetched again from the new instance.
        controller.recreate();
        screen = controller.get();
        settle(100);
        sheet = (BluetoothDiscoveryFragment) screen.getSupportFragmentManager().findFragmentByTag("connecting_deviceFragment");
        waitUntil("both listed again", () -> row("Codi-A") != null && row("Codi-B") != null);
        // The sheet comes back listing both sensors, but the body-bind and calibration dialogs
        // must not be restored.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("body_bind_dialog"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("calibration_dialog_fragment"));
    }

    @Test
    public void bodyBind_refusesAPartHeldByTheOtherSensor_notItsOwn() throws Exception {
        connectBoth();
        bind("Codi-A", "LEFT_WRIST");
        // Binding stores the part in the sensor's own manager.
        assertEquals("LEFT_WRIST", MyBleManager.multiManagers.get(a.address).selectedPart);

        bind("Codi-B", "LEFT_WRIST");
        // The refusal names the sensor that already holds the part.
        assertEquals("This part is bound toCodi-A", ShadowToast.getTextOfLatestToast());
        // B's part stays the empty string, and the part map still points at A.
        assertEquals("", MyBleManager.multiManagers.get(b.address).selectedPart);
        assertEquals(a.address, BluetoothDiscoveryFragment.partToDeviceInfoMap.get("LEFT_WRIST").address);

        // Clears earlier toasts, so the next check sees only what rebinding A to its own part
        // shows, which must be nothing.
        ShadowToast.reset();
        bind("Codi-A", "LEFT_WRIST");
        assertNull(ShadowToast.getTextOfLatestToast());
        bind("Codi-B", "RIGHT_KNEE");
        assertEquals("RIGHT_KNEE", MyBleManager.multiManagers.get(b.address).selectedPart);
    }

    @Test
    public void calibration_needsEveryPart_writesEachFileFromItsQuaternions_againWithNewOnes_opensLobby() throws Exception {
        connectBoth();
        bind("Codi-A", "LEFT_WRIST");
        sheet.getDialog().findViewById(R.id.connect_right_button).performClick();
        // Calibration is refused while a connected sensor has no part, so B must be bound first.
        assertEquals("Please specify all body part that the device corresponds to first", ShadowToast.getTextOfLatestToast());
        bind("Codi-B", "CHEST");

        // Each array is i, j, k, w; finishing the first calibration starts LobbyActivity.
        calibrate(new float[]{0f, 0f, 0.3827f, 0.9239f}, new float[]{0f, 0f, -0.7071f, 0.7071f});
        Intent lobby = shadowOf(screen).getNextStartedActivity();
        assertEquals(LobbyActivity.class.getName(), lobby.getComponent().getClassName());

        // A second run with different quaternions checks that each calibration file is written
        // again rather than kept.
        openSheet();
        calibrate(new float[]{0f, 0f, 0.7071f, 0.7071f}, new float[]{0f, 0f, 0f, 1f});
    }

    private void calibrate(float[] qa, float[] qb) throws Exception {
        sheet.getDialog().findViewById(R.id.connect_right_button).performClick();
        settle(100);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("calibration_dialog_fragment");
        dialog.getDialog().findViewById(R.id.calibration_button).performClick();
        // The pauses after starting and after sending give the calibration dialog time to start
        // listening and then to take the values before Done is pressed.
        settle(600);
        assertTrue(a.sendQuaternions(qa));
        assertTrue(b.sendQuaternions(qb));
        settle(500);
        dialog.getDialog().findViewById(R.id.done_button).performClick();
        settle(100);
        assertCalibration("LEFT_WRIST", qa);
        assertCalibration("CHEST", qb);
    }

    /** The file holds what DataManager computes from the quaternion the sensor sent (Q14). */
    private void assertCalibration(String part, float[] q) throws Exception {
        // Each component is rounded to a multiple of 1/16384, e.g. 0.3827 × 16384 = 6270.16, which
        // rounds to 6270, and 6270 / 16384 ≈ 0.38269.
        DataManager.Trajectory_Keep expected = new DataManager.Trajectory_Keep();
        expected.i.add(Math.round(q[0] * 16384) / 16384f);
        expected.j.add(Math.round(q[1] * 16384) / 16384f);
        expected.k.add(Math.round(q[2] * 16384) / 16384f);
        expected.w.add(Math.round(q[3] * 16384) / 16384f);
        File want = File.createTempFile("cal", ".csv");
        // The expected file is written by the same saveToCalibrationFile, so the test compares
        // whole contents without knowing the file's format.
        expected.saveToCalibrationFile(want.getPath());
        // The app writes one file per part, named calibration_<part>.csv, under the external files
        // directory's calibration folder.
        File got = new File(screen.getExternalFilesDir(null), "calibration/calibration_" + part + ".csv");
        assertEquals(new String(Files.readAllBytes(want.toPath())), new String(Files.readAllBytes(got.toPath())));
    }
}
