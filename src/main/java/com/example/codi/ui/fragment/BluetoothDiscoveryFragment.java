/*
 * Shows a full-height bottom sheet that scans for BLE peripherals advertising the configured
 * service UUID and lets the user connect or disconnect them by checking rows. Scan batches go
 * through addOrUpdateFoundDevice into foundDevicesMap. updateDeviceSections then merges the
 * managers in the static MyBleManager.multiManagers, those scanned devices and the rows saved in
 * the database, and hands one sorted list to the adapter. Checking a row creates and connects a
 * MyBleManager. Its callbacks save the device to the database on success, or turn it back into a
 * Disconnected row on loss or failure. The right-hand button requires a body part on each
 * connected manager, then runs calibration, opens the lobby and loads each manager's calibration
 * file.
 */
package com.example.codi.ui.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.example.codi.BleConfig;
import com.example.codi.MyBleManager;
import com.example.codi.alpha.R;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.model.tbl.DeviceConnectionInfo;
import com.example.codi.ui.activity.lobby.LobbyActivity;
import com.example.codi.ui.adapter.BluetoothDeviceAdapter;
import com.example.codi.utils.BluetoothItem;
import com.example.codi.utils.BluetoothSectionItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BluetoothDiscoveryFragment extends BottomSheetDialogFragment {
    private RecyclerView recyclerView;
    public BluetoothDeviceAdapter adapter;
    /**
     * Scan results are checked against this UUID even though the scan filter already asks for the
     * same service.
     */
    private final UUID TARGET_SERVICE_UUID = BleConfig.UUID_service;
    /**
     * Starts empty and is replaced whole by the background load in onCreateView. Until that load
     * finishes, updateDeviceSections adds no Offline rows.
     */
    private List<DeviceConnectionInfo> records = new ArrayList<>();

    /**
     * Scanned and disconnected rows keyed by device address. Entries for addresses that have a
     * manager are shadowed by the Connected row built in updateDeviceSections.
     */
    public Map<String, BluetoothSectionItem> foundDevicesMap = new HashMap<>();
    /**
     * Only handed to the adapter as its first list; later rows reach the adapter through
     * updateItems.
     */
    public List<BluetoothSectionItem> showDevices = new ArrayList<>();
    private static final int REQUEST_ACCESS_FINE_LOCATION = 1086;
    /**
     * Static, so it is shared by every instance of this sheet; startScan and stopScan both test it
     * before acting.
     */
    static boolean isScanning = false;
    /**
     * Keyed by body part; this class only removes entries, when a device with that part
     * disconnects, fails or is unchecked.
     */
    public static final Map<String, DeviceInfo> partToDeviceInfoMap = new HashMap<>();
    public static final Map<String, String> partToLoadDeviceMap = new HashMap<>();
    /**
     * Name and address pair used as the values of partToDeviceInfoMap.
     */
    public static class DeviceInfo {
        public String name;
        public String address;

        public DeviceInfo(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    private String sourceActivityName;

    /** Used by the system to rebuild the sheet after rotation or process restore. */
    public BluetoothDiscoveryFragment() {
    }

    public BluetoothDiscoveryFragment(String sourceActivityName) {
        this.sourceActivityName = sourceActivityName;
    }

    @Override
    public void onStart() {
        super.onStart();
        // design_bottom_sheet is the Material library's container inside the dialog. It is looked
        // up in onStart because the dialog's views exist by then.
        View bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);

        // 設定高度為 match_parent
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // 設定直接展開
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The prompts below open system screens with startActivity, so their outcome is not
        // reported back here.
        View view = inflater.inflate(com.example.codi.R.layout.activity_bluetooth_discovery, container, false);


        // The request is not awaited. Scanning starts below whatever the user answers, and starts
        // again in onRequestPermissionsResult once the permission is granted.
        if (!isLocationPermissionsGranted(getActivity())) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_ACCESS_FINE_LOCATION);
        }
        if (!isBleEnabled()) {
            requestBluetoothOn();
        }
        if (!isLocationEnabled(getActivity())) {
            requestLocation();
        }

        // Seeds the list with devices that already have a manager, so they show even before any
        // scan batch arrives. The name falls back to the address when the manager has none.
        for (MyBleManager manager : MyBleManager.multiManagers.values()) {
            if (!foundDevicesMap.containsKey(manager.device.getAddress())) {
                BluetoothItem item = new BluetoothItem(manager.device);
                item.name = manager.name != null ? manager.name : manager.device.getAddress();
                item.sourceTag = "Discovered";
                foundDevicesMap.put(manager.device.getAddress(), new BluetoothSectionItem(item));
            }
        }


        // The saved devices are read off the main thread; the Offline rows appear on the first
        // updateDeviceSections after this assignment.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
             records = AppDatabase.getDatabase(requireContext()).deviceConnectionInfoDao().getAllDevicesDirect();

        });

        // Does nothing if a scan is already running, for example one started by an earlier
        // instance of this sheet.
        startScan();

        recyclerView = view.findViewById(com.example.codi.R.id.recycler_devices);
        adapter = new BluetoothDeviceAdapter(showDevices, new BluetoothDeviceAdapter.OnDeviceCheckedListener() {
            @Override
            public void onDeviceChecked(BluetoothItem item) {
                // A device that already has a manager is ignored, so a second check never opens a
                // second connection to the same address.
                if (MyBleManager.multiManagers.containsKey(item.device.getAddress()) ) return;
                // Drops the scanned row so the address is not also listed as Discovered. From here
                // on, its row comes from multiManagers or, failing that, from the saved records as
                // Offline.
                foundDevicesMap.remove(item.device.getAddress());
                BluetoothDevice device = item.device;
                Context context = getContext();
                MyBleManager manager = new MyBleManager(context, device);
                // The timestamp is taken at the tap, before any connection result.
                manager.connectionTimestamp = System.currentTimeMillis();
                manager.setTargetDevice(device);
                manager.name = item.name;
                MyBleManager.setInstance(manager);
                // Copied from the row and may be null. The right-hand button later refuses to go
                // on while any manager's part is null or empty.
                manager.selectedPart = item.selectedPart;

                manager.connectDevice(device, new MyBleManager.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        Log.d("BLE", "✅ 已連線: " + device.getName());
                        manager.motoshake(1, 200);

                        // Saves address, name and body part off the main thread, with the context
                        // taken at the tap, so the row is saved even if the sheet has been closed.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(() -> {
                            DeviceConnectionInfo info = new DeviceConnectionInfo(
                                    device.getAddress(), item.name, item.selectedPart
                            );
                            AppDatabase db = AppDatabase.getDatabase(context);
                            db.deviceConnectionInfoDao().insertOrUpdate(info);
                            SupportSQLiteDatabase sqLiteDatabase = db.getOpenHelper().getWritableDatabase();
                            String databasePath = sqLiteDatabase.getPath();
                            Log.d("DB", "DB file path = " + databasePath);

                            Log.d("BLE", "插入設備成功：" + info.deviceAddress);
                        });
                    }

                    @Override
                    public void onDisconnected() {
                        Log.d("BLE", "⚠️ 裝置已斷線: " + device.getName());
                        // Acts only while the address is still registered, so a device already
                        // removed by onDeviceUnchecked or by the failure path is not torn down or
                        // re-listed twice.
                        if (MyBleManager.multiManagers.containsKey(device.getAddress())) {
                            MyBleManager manager = MyBleManager.multiManagers.get(device.getAddress());

                            manager.disconnectDevice();
                            MyBleManager.multiManagers.remove(device.getAddress());
                            // Frees this device's body-part entry. With a null part, HashMap
                            // simply removes the null key if present.
                            BluetoothDiscoveryFragment.partToDeviceInfoMap.remove(manager.selectedPart);
                            Log.d("BLE", "❎ 已中斷連線: " + device.getName());
                            // Once the sheet has been closed there is no list left to refresh.
                            if (getActivity() == null) return;
                            // Map and adapter changes are posted to the main thread. The re-added
                            // row is tagged Disconnected and kept only until the lost-count check
                            // in onBatchScanResults drops it.
                            getActivity().runOnUiThread(() -> {
                                BluetoothItem newItem = new BluetoothItem(device);
                                newItem.name = item.name;
                                newItem.sourceTag = "Disconnected";
                                foundDevicesMap.put(device.getAddress(), new BluetoothSectionItem(newItem));
                                updateDeviceSections();
                            });
                        }
                    }

                    @Override
                    public void onConnectionFailed() {
                        Log.d("BLE", "❌ 連線失敗: " + device.getName());
                        // Handled exactly like onDisconnected: the manager is disconnected and
                        // unregistered, its part entry is freed and the device is listed again as
                        // Disconnected.
                        if (MyBleManager.multiManagers.containsKey(device.getAddress())) {
                            MyBleManager manager = MyBleManager.multiManagers.get(device.getAddress());

                            manager.disconnectDevice();
                            MyBleManager.multiManagers.remove(device.getAddress());
                            BluetoothDiscoveryFragment.partToDeviceInfoMap.remove(manager.selectedPart);
                            Log.d("BLE", "❎ 已中斷連線: " + device.getName());
                            // Once the sheet has been closed there is no list left to refresh.
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(() -> {
                                BluetoothItem newItem = new BluetoothItem(device);
                                newItem.name = item.name;
                                newItem.sourceTag = "Disconnected";
                                foundDevicesMap.put(device.getAddress(), new BluetoothSectionItem(newItem));
                                updateDeviceSections(); // ✅ 有真的變更才更新 UI
                            });
                        }
                    }
                });
                // Refreshes right after starting the connection, before any callback has reported
                // a result.
                updateDeviceSections(); // 🔁 UI 刷新
            }

            @Override
            public void onDeviceUnchecked(BluetoothItem item) {
                BluetoothDevice device = item.device;
                // Only a device with a registered manager is disconnected. Its part entry and
                // manager are removed before the row is re-added as Disconnected.
                if (MyBleManager.multiManagers.containsKey(device.getAddress())) {
                    MyBleManager manager = MyBleManager.multiManagers.get(device.getAddress());
                    manager.disconnectDevice();
                    BluetoothDiscoveryFragment.partToDeviceInfoMap.remove(manager.selectedPart);
                    MyBleManager.multiManagers.remove(device.getAddress());
                    Log.d("BLE", "❎ 已中斷連線: " + device.getName());
                    getActivity().runOnUiThread(() -> {
                        BluetoothItem newItem = new BluetoothItem(device);
                        newItem.name = item.name;
                        newItem.sourceTag = "Disconnected";
                        foundDevicesMap.put(device.getAddress(), new BluetoothSectionItem(newItem));
                        updateDeviceSections();
                    });

                }
                // Runs whether or not a manager was found, so the list reflects the removal at
                // once.
                updateDeviceSections();

            }
        }, getParentFragmentManager());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Button closeButton = view.findViewById(com.example.codi.R.id.close_button);
        // Removes the sheet with a fragment transaction rather than dismiss().
        closeButton.setOnClickListener(v -> {
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
            }
        });

        // Behaves exactly like the close button.
        Button connect_left_button = view.findViewById(com.example.codi.R.id.connect_left_button);
        connect_left_button.setOnClickListener(v -> {
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
            }
        });

        Button connect_right_button = view.findViewById(com.example.codi.R.id.connect_right_button);

        connect_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first manager with a null or empty part and shows a toast. With no
                // managers at all, the loop passes and calibration starts.
                for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                    if (manager.selectedPart == null || manager.selectedPart.isEmpty()) {
                        Toast.makeText(getActivity(), "Please specify all body part that the device corresponds to first", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The one-element array lets the listener reach the dialog created in the same
                // expression, which a local variable could not do.
                final CalibrationDialogFragment[] fragmentHolder = new CalibrationDialogFragment[1];
                fragmentHolder[0] = CalibrationDialogFragment.newInstance(getActivity(),
                        new CalibrationDialogFragment.OnCalibrationListener() {
                            @Override
                            public void onCalibrationDone() {
                                // CLEAR_TOP with SINGLE_TOP brings an existing LobbyActivity to
                                // the front and closes whatever sits above it, instead of stacking
                                // a new copy.
                                Intent intent = new Intent(getActivity(), LobbyActivity.class);
                                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                fragmentHolder[0].dismiss();
                                // Each manager loads calibration/calibration_<part>.csv from the
                                // app's external files directory, with colons stripped from the
                                // part. For example, a part "Left:Arm" reads
                                // calibration_LeftArm.csv.
                                for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                                    File externalDir = getActivity().getExternalFilesDir(null);
                                    File calibrationDir = new File(externalDir, "calibration");
                                    String filename = "calibration_" + manager.selectedPart.replace(":", "") + ".csv";
                                    File file = new File(calibrationDir, filename);
                                    manager.trajectory_keep_self.loadFromCalibrationFile(file.getAbsolutePath());
                                }
                                // The sheet is dismissed last because the loop above still needs
                                // getActivity().
                                dismiss();

                            }
                        });

                // The host must be an AppCompatActivity, or this cast throws ClassCastException.
                AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
                fragmentHolder[0].show(compatActivity.getSupportFragmentManager(), "calibration_dialog_fragment");


            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("onDestroy","Bluetooth Destroy");
        // Stops the scan so scanCallback no longer calls updateDeviceSections on a destroyed
        // fragment.
        stopScan();
    }

    private boolean isLocationPermissionsGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBleEnabled() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false when the device has no Bluetooth adapter at all.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled(final Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            // A missing LOCATION_MODE setting leaves the mode at LOCATION_MODE_OFF, so the check
            // reports location as disabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (final Settings.SettingNotFoundException e) {
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    private void requestBluetoothOn() {
        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enableBtIntent);
    }

    private void requestLocation() {
        final Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationSettingsIntent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Returns on the first denied result. A full grant restarts the scan, which was started
            // without the permission and so reports nothing.
            case REQUEST_ACCESS_FINE_LOCATION: {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) return;
                }
                // Stops first because startScan returns early while isScanning is still set.
                stopScan();
                startScan();
            }
        }
    }

    public void startScan() {
        if (isScanning) return;
        final BluetoothLeScannerCompat scanner =
                BluetoothLeScannerCompat.getScanner();
        // A 500 ms report delay makes the scanner deliver results in batches to onBatchScanResults
        // rather than one by one to onScanResult. With hardware batching off, the Nordic compat
        // library does the batching in software.
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(500)
                .setUseHardwareBatchingIfSupported(false)
                .build();


        List<ScanFilter> scanFilters = new ArrayList<>();
        // Only advertisers whose service UUID matches the configured string are reported.
        scanFilters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(BleConfig.s_UUID_service))
                .build());

        scanner.startScan(scanFilters, settings, scanCallback);
        // Set only after startScan has been called, so a failure reported through onScanFailed
        // still leaves the flag set.
        isScanning = true;
    }

    public void stopScan() {
        if (isScanning) {
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // The same callback instance that started the scan must be passed to stop it.
            scanner.stopScan(scanCallback);
            isScanning = false;
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, @NonNull final ScanResult result) {
            Log.d("scanCallback", "onScanResult, " + callbackType + ", " + result.toString());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Holds every address in the batch, including ones without the target UUID, so those
            // are not counted as lost either.
            Set<String> scannedAddresses = new HashSet<>(); // 記錄本輪有掃到的設備

            for (ScanResult result : results) {
                BluetoothDevice device = result.getDevice();
                String addr = device.getAddress();
                scannedAddresses.add(addr); // 🔍 標記這台設備有掃到

                List<ParcelUuid> serviceUuids = null;
                if (result.getScanRecord() != null) {
                    serviceUuids = result.getScanRecord().getServiceUuids();
                }

                // A result without service UUIDs in its scan record is not added, even though it
                // passed the filter.
                if (serviceUuids != null) {
                    for (ParcelUuid uuid : serviceUuids) {
                        if (uuid.getUuid().equals(TARGET_SERVICE_UUID)) {
                            // The name falls back from the device to the advertised name.
                            // addOrUpdateFoundDevice then falls back to the address if both are
                            // null.
                            String name = result.getDevice().getName();
                            if (name == null && result.getScanRecord() != null)
                                name = result.getScanRecord().getDeviceName();
                            addOrUpdateFoundDevice(device, name);
                        }
                    }
                }
            }

            // 🧠 檢查每台已顯示設備是否還在
            for (Map.Entry<String, BluetoothSectionItem> entry : new HashMap<>(foundDevicesMap).entrySet()) {
                String addr = entry.getKey();
                BluetoothSectionItem item = entry.getValue();
                // Connected devices are never aged out. A listed device missing from five batches
                // without being seen again gets lostCount 1, 2, 3, 4, 5 and is removed on the
                // fifth.
                if (!scannedAddresses.contains(addr) && !MyBleManager.multiManagers.containsKey(addr)) {
                    item.deviceItem.lostCount++;
                    if (item.deviceItem.lostCount >= 5) {
                        Log.i("BLE_SCAN", "❌ Device Lost: " + addr);
                        foundDevicesMap.remove(addr); // 條件滿足才移除
                    }
                }
            }

            updateDeviceSections(); // 更新 UI
        }


        @Override
        public void onScanFailed(final int errorCode) {
            Log.d("scanCallback", "onScanFailed, " + errorCode);
        }
    };

    public void updateDeviceSections() {
        // Builds the rows in three passes: managers as Connected, then scanned entries, then saved
        // records as Offline. usedAddresses keeps the first row per address, so an earlier pass
        // wins for a duplicate.
        List<BluetoothSectionItem> sectionItems = new ArrayList<>();
        Set<String> usedAddresses = new HashSet<>();

        // ✅ 記錄當前已連線的裝置
        for (MyBleManager manager : MyBleManager.multiManagers.values()) {
            BluetoothItem item = new BluetoothItem(manager.device);
            item.name = manager.name;
            item.selectedPart = manager.selectedPart;
            item.isSelected = true;
            item.sourceTag = "Connected";
            sectionItems.add(new BluetoothSectionItem(item));
            usedAddresses.add(manager.device.getAddress());
        }
        // ✅ 加入其他尚未被使用的掃描裝置
        for (Map.Entry<String, BluetoothSectionItem> entry : foundDevicesMap.entrySet()) {
            String addr = entry.getKey();
            if (!usedAddresses.contains(addr)) {
                sectionItems.add(entry.getValue());
                usedAddresses.add(addr);
            }
        }



        // Saved devices not connected or scanned are still listed as Offline, so previously used
        // devices stay visible.
        for (DeviceConnectionInfo record : records) {
            String addr = record.deviceAddress;
            if (!usedAddresses.contains(addr)) {
                // getRemoteDevice builds a device object from the saved address without any scan.
                BluetoothDevice fakeDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr);
                BluetoothItem item = new BluetoothItem(fakeDevice);
                item.name = record.deviceName;
                item.sourceTag = "Offline";
                sectionItems.add(new BluetoothSectionItem(item));
                usedAddresses.add(addr);
            }
        }


        // ✅ 排序
        sectionItems.sort((a, b) -> {
            String nameA = a.deviceItem.name != null ? a.deviceItem.name : "";
            String nameB = b.deviceItem.name != null ? b.deviceItem.name : "";
            return nameA.compareToIgnoreCase(nameB);
        });

        // ✅ 更新 UI
        requireActivity().runOnUiThread(() -> {
            Log.i("BLE_UI", "🔄 更新 UI，總項目數: " + sectionItems.size());
            adapter.updateItems(sectionItems);
        });
    }




    private void addOrUpdateFoundDevice(BluetoothDevice device, String name) {
        Log.d("BLE_SCAN", "addOrUpdateFoundDevice: " + device.getAddress() + " name: " + name);

        String addr = device.getAddress();
        BluetoothSectionItem sectionItem = foundDevicesMap.get(addr);
        // An existing row only has lostCount reset. Its name and tag are kept, so a Disconnected
        // row seen again stays Disconnected.
        if (sectionItem != null) {

            sectionItem.deviceItem.lostCount = 0;
        } else {
            BluetoothItem item = new BluetoothItem(device);
            // A new row is named by the address when no name was advertised.
            item.name = (name != null) ? name : addr;
            item.sourceTag = "Discovered";
            foundDevicesMap.put(addr, new BluetoothSectionItem(item));
        }
    }



}
