/*
 * Manages one BLE sensor device per instance on top of the BLE library's BleManager, and keeps
 * registered instances in a static map keyed by device address. After a connection, the GATT
 * callback looks up the sensor, button, motor, battery, LED and name characteristics. initialize
 * then enables button and battery notifications and raises the MTU, and startReceivingSensorData
 * later enables rotation-vector and accelerometer notifications on a per-device handler thread.
 * Notification callbacks decode fixed 16-byte packets into quaternions or acceleration and append
 * them to trajectory_keep_self, or in calibration mode to trajectory_keep_calibration, which is
 * written to files. LED patterns, motor vibration and renaming all write through
 * writeBleCharacteristic, while a static monitor polls the system's GATT connection list every
 * three seconds and drops managers whose devices are gone.
 */
package com.example.codi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.codi.ui.activity.ProtoRecordingActivity;
import com.example.codi.ui.fragment.BluetoothDiscoveryFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * Each instance owns its characteristic references, handler threads, click state and trajectory
 * buffers, so one device's state does not touch another's; the static members are shared by all
 * instances and by the screens that read them.
 */
public class MyBleManager extends BleManager {
    /**
     * Shared context used by the disconnect dialog and by calibration file output; both
     * dereference it directly, so it must be set before either runs.
     */
    public static Context keep_context;
    /**
     * Display name shown in the disconnect dialog and in the low-battery toast.
     */
    public String name;
    public BluetoothDevice device;


    // === 任務佇列 ===
    private Queue<Runnable> writeQueue = new LinkedList<>();
    /**
     * Also sets the evaluation delay: the button callback waits this value plus 100 ms after the
     * last accepted press before acting on the count.
     */
    private static final long DOUBLE_CLICK_THRESHOLD = 1000; // 1秒內算作連續點擊
    /**
     * Result of the last service check; shouldClearCacheWhenDisconnected returns its negation, so
     * a device that lacked required characteristics has its GATT cache cleared when the link
     * drops.
     */
    private boolean supported;

    /**
     * Registry keyed by device address string: setInstance adds entries, and disconnectDevice and
     * the connection monitor remove them. The synchronized wrapper makes each single put, get or
     * remove atomic between the monitor thread and other callers.
     */
    public static final Map<String, MyBleManager> multiManagers = Collections.synchronizedMap(new HashMap<>());
    public static Map<String, DataManager.Trajectory_Keep> trajectory_Keep_list = new HashMap<>();
    public static DataManager.Trajectory traj = new DataManager.Trajectory();
    public static DataManager.Trajectory traj2 = new DataManager.Trajectory();
    public static DataManager.Trajectory_Keep trajectory_keep = new DataManager.Trajectory_Keep(); // 儲存 Trajectory 資料
    public static DataManager.Trajectory_Keep trajectory_keep2 = new DataManager.Trajectory_Keep(); // 儲存 Trajectory 資料
    /**
     * Chooses which rotation-vector callback startReceivingSensorData installs. While true, it
     * also makes the calibration callback write its buffer to files once and then clear this flag.
     */
    public boolean isCalibration = false;
    /**
     * Body-part key for this device: removed from partToDeviceInfoMap on disconnect and, with
     * colons stripped, used in the calibration file name.
     */
    public String selectedPart;
    private BluetoothGattCharacteristic notificationCharacteristic_accelerometer;
    private BluetoothGattCharacteristic notificationCharacteristic_gyroscope;
    private BluetoothGattCharacteristic notificationCharacteristic_magnetic;
    private BluetoothGattCharacteristic notificationCharacteristic_gamerotationvector;
    private BluetoothGattCharacteristic writeCharacteristic_motor;
    private BluetoothGattCharacteristic notificationCharacteristic_battery_level;
    private BluetoothGattCharacteristic notificationCharacteristic_battery_voltage;
    private BluetoothGattCharacteristic notificationCharacteristic_battery_charge_current;
    private BluetoothGattCharacteristic notificationCharacteristic_battery_charge_temperature;
    private BluetoothGattCharacteristic notificationCharacteristic_battery_charge_remaining;
    private BluetoothGattCharacteristic notificationCharacteristic_button;
    public BluetoothGattCharacteristic writeCharacteristic_led_brightening;
    private BluetoothGattCharacteristic readCharacteristic_device_info_name;
    private BluetoothGattCharacteristic readCharacteristic_device_info_serial_number;
    private BluetoothGattCharacteristic readCharacteristic_device_info_firmware;
    private BluetoothGattCharacteristic readCharacteristic_device_info_software;
    private BluetoothGattCharacteristic readCharacteristic_device_info_manufacturer;
    private BluetoothGattCharacteristic readwriteCharacteristic_name_RandW_name;
    private BluetoothGattCharacteristic writeCharacteristic_devicename;
    /**
     * Wall-clock milliseconds compared with System.currentTimeMillis by the monitor; while it lies
     * within 10 000 ms of now, the device is not checked. At its default of 0 the grace period
     * never applies.
     */
    public Long connectionTimestamp = 0L;
    public int pointIndex = 0;
    private boolean writeRequest_motor = false;
    private boolean writeRequest_devicename = false;
    private boolean writeRequest_led_brightening = false;
    /**
     * One scheduler shared by all instances, so a single polling task watches every registered
     * device.
     */
    private static ScheduledExecutorService connectionMonitorScheduler;
    private OnDataReceivedListener dataReceivedListener;

    public static final String ACTION_BLE_PRESSBUTTON = "com.example.codi.ACTION_BLE_PRESSBUTTON";
    /**
     * Created lazily per device by initMotorThread; motor on and off steps are posted here, so the
     * pauses between them do not block the caller.
     */
    private Handler motorHandler;
    private HandlerThread motorThread;
    /**
     * Per-device thread created by initBleThread. startReceivingSensorData and
     * stopReceivingSensorData post their notification setup here, and disconnectDevice quits it.
     */
    private Handler bleHandler;
    private HandlerThread bleHandlerThread;

    private OnDeviceListener deviceListener;

    public interface OnDeviceListener {
        void onDeviceDisconnected(); // 回報設備斷線事件
    }

    /**
     * Returns early while a live scheduler exists, so repeated calls do not start a second polling
     * task; after stopConnectionMonitorForAll has shut it down, a new call creates a fresh one.
     */
    public static void startConnectionMonitorForAll(Context context) {
        if (connectionMonitorScheduler != null && !connectionMonitorScheduler.isShutdown()) {
            Log.i("BLE", "⏳ 監控已經在運行中");
            return;
        }

        connectionMonitorScheduler = Executors.newSingleThreadScheduledExecutor();

        // Runs at once and then every 3 seconds on the scheduler's own thread, which is why the
        // dialog below is posted to the main looper.
        connectionMonitorScheduler.scheduleAtFixedRate(() -> {
            Log.i("connectionMonitorScheduler", "⏱ Running");

            //狀態為現在真正有連到的
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // The system's list of devices connected over GATT decides the outcome: a registered
            // manager whose address is absent from this set is treated as disconnected, whatever
            // the library's own state says.
            List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);

            Set<String> currentlyConnectedAddresses = new HashSet<>();
            for (BluetoothDevice dev : connectedDevices) {
                Log.i("connectionMonitorScheduler", "✅ connected: " + dev.getAddress());
                currentlyConnectedAddresses.add(dev.getAddress());
            }

            List<String> disconnectedAddresses = new ArrayList<>();
            long now = System.currentTimeMillis();

            // Iterates over a copy of the key set so removals by other threads cannot disturb the
            // loop; a key removed in the meantime yields null and is skipped.
            for (String addr : new ArrayList<>(multiManagers.keySet())) {
                MyBleManager manager = multiManagers.get(addr);
                if (manager == null) continue;

                // Skips devices that connected less than 10 s ago, giving the system list time to
                // include them. With connectionTimestamp 100 000 and now 105 000 the difference is
                // 5 000, so the device is left for a later pass.
                if ((now - manager.connectionTimestamp) < 10_000) {
                    Log.d("connectionMonitorScheduler", "⏳ 跳過剛連線的裝置（<10秒）: " + addr);
                    continue;
                }

                if (!currentlyConnectedAddresses.contains(addr)) {
                    Log.w("connectionMonitorScheduler", "❌ disconnected: " + addr);
                    disconnectedAddresses.add(addr);
                }
            }

            // Removal runs in a second loop after collection; the repeated get means an address
            // already removed by disconnectDevice between the two loops produces no dialog.
            for (String disconnectedAddr : disconnectedAddresses) {
                MyBleManager manager = multiManagers.get(disconnectedAddr);
                if (manager != null) {
                    Log.i("connectionMonitorScheduler", "🚫 清除: " + disconnectedAddr);
                    multiManagers.remove(disconnectedAddr);
                    //清除 partToDeviceInfoMap
                    BluetoothDiscoveryFragment.partToDeviceInfoMap.remove(manager.selectedPart);
                    // AlertDialog has to be built and shown on the main thread, so the dialog is
                    // posted there from the scheduler thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        new AlertDialog.Builder(MyBleManager.keep_context)
                                .setTitle("Disconnected")
                                .setMessage("Disconnected: " + manager.name)
                                .setCancelable(false)
                                .setPositiveButton("關閉", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    });
                }
            }

        }, 0, 3, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow interrupts the polling task; the null and isShutdown checks make a second call
     * do nothing.
     */
    public static void stopConnectionMonitorForAll() {
        if (connectionMonitorScheduler != null && !connectionMonitorScheduler.isShutdown()) {
            connectionMonitorScheduler.shutdownNow();
            Log.i("BLE", "🔚 已停止連線監控任務");
        }
    }

    /**
     * Returns true as soon as one registered manager reports a live connection, and false for an
     * empty registry.
     */
    public static boolean anyDeviceConnected() {
        for (MyBleManager manager : multiManagers.values()) {
            if (manager.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the map's live values view, not a snapshot, so it reflects later additions and
     * removals.
     */
    public static Collection<MyBleManager> getAllManagers() {
        return multiManagers.values();
    }

    /**
     * Set by connectDevice and read from the library's done and fail callbacks.
     */
    private ConnectionCallback connectionCallback;
    /**
     * Stores only the target device; characteristics, threads and the registry entry are set up
     * later by the connection, by startReceivingSensorData and by setInstance.
     */
    public MyBleManager(@NonNull Context context, BluetoothDevice device) {
        super(context);
        this.device = device;
    }
    public void setTargetDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    /**
     * Gives the library a new MyBleManagerGattCallback, which fills this instance's characteristic
     * fields during service discovery.
     */
    @Override
    @NonNull
    protected BleManagerGattCallback getGattCallback() {
        return new MyBleManagerGattCallback();
    }

    /**
     * Enqueues a connect request and reports the outcome through the callback: onConnected when
     * the request succeeds, onConnectionFailed otherwise. The callback is kept in a field, so a
     * second call replaces the earlier listener.
     */
    public void connectDevice(BluetoothDevice device, ConnectionCallback callback) {
        this.connectionCallback = callback;

        connect(device)
                .done(device1 -> {
                    // 連線成功回報
                    if (connectionCallback != null) {
                        connectionCallback.onConnected();
                    }
                })
                .fail((device1, status) -> {
                    // 連線失敗回報
                    if (connectionCallback != null) {
                        connectionCallback.onConnectionFailed();
                    }
                })
                .enqueue();
    }

    public interface ConnectionCallback {
        void onConnected();
        void onConnectionFailed();
        void onDisconnected();
    }
    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        this.dataReceivedListener = listener;
    }
    public void setOnDeviceListener(OnDeviceListener listener) {
        this.deviceListener = listener;
    }
    /**
     * Registers the manager under its device's address, so a second manager for the same address
     * replaces the first; device must be non-null.
     */
    public static void setInstance(MyBleManager instance) {
        multiManagers.put(instance.device.getAddress(), instance);
    }
    /**
     * Acts only on a connected device, so a manager that already lost its link stays registered
     * and is left for the monitor to remove. Otherwise sensor notifications are asked to stop, the
     * disconnect is enqueued, and the registry entry and cached characteristics are dropped at
     * once without waiting for the disconnect to finish.
     */
    public void disconnectDevice() {
        if (!isConnected()) {
            Log.w("MyBleManager", "設備尚未連線，無法執行斷線。");
            return;
        }
        stopReceivingSensorData();
        disconnect()
                .done(device -> {
                    Log.d("MyBleManager", "設備斷線成功：" + device.getAddress());
                    // close() runs after the disconnect either way, since the manager leaves the
                    // registry below.
                    close();
                })
                .fail((device, status) -> {
                    Log.e("MyBleManager", "設備斷線失敗：" + device.getAddress() + " status: " + status);
                    close();
                })
                .enqueue();
        // Removed immediately, before the enqueued disconnect completes, so the monitor, which
        // only walks registry keys, will not report this device again.
        multiManagers.remove(getBluetoothDevice().getAddress());

        // 停止並清除 BLE Handler Thread
        if (bleHandlerThread != null) {
            bleHandlerThread.quitSafely();
            bleHandlerThread = null;
            bleHandler = null;
        }

        // 釋放其他資源
        notificationCharacteristic_accelerometer = null;
        notificationCharacteristic_gyroscope = null;
        notificationCharacteristic_magnetic = null;
        notificationCharacteristic_gamerotationvector = null;
        notificationCharacteristic_button = null;
        writeCharacteristic_motor = null;
        notificationCharacteristic_battery_level = null;
        notificationCharacteristic_battery_voltage = null;
        notificationCharacteristic_battery_charge_current = null;
        notificationCharacteristic_battery_charge_temperature = null;
        notificationCharacteristic_battery_charge_remaining = null;
        writeCharacteristic_led_brightening = null;
        readCharacteristic_device_info_name = null;
        readCharacteristic_device_info_serial_number = null;
        readCharacteristic_device_info_firmware = null;
        readCharacteristic_device_info_software = null;
        readCharacteristic_device_info_manufacturer = null;
        readwriteCharacteristic_name_RandW_name = null;
    }
    /**
     * Asked by the library when the link drops; returning true clears the GATT service cache, so
     * the next connection rediscovers services from scratch.
     */
    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        // 检查是否支持所需特性，未支持时清除 Gatt 缓存
        return !supported;
    }

    /**
     * Called on a single button press, after the click timer has expired.
     */
    public interface OnDataReceivedListener {
        void onStartProtoRecordingActivity();
    }

    /**
     * Runs at most one queued entry and is called after each enqueued write succeeds or fails, so
     * a queued write starts only after the previous one has reported back; with an empty queue it
     * does nothing.
     */
    private void processNextWrite() {
        if (!writeQueue.isEmpty()) {
            Runnable nextWrite = writeQueue.poll();
            nextWrite.run();
        }
    }

    /**
     * Status -1 is produced locally when the characteristic is missing or lacks the write
     * property; other values come from the library's failure callback.
     */
    public interface WriteCallback {
        void onWriteSuccess();
        void onWriteFailure(int status);
    }
    /**
     * Packs a 12-byte LED command: mode byte 0x01, start RGB, 16-bit time and cycle count low byte
     * first, end RGB, and a zero byte. Colour ints keep only their low byte, so 256 sends 0. For
     * time 1000 (0x03E8) bytes 4 and 5 are 0xE8 and 0x03, and for cycle 500 (0x01F4) bytes 6 and 7
     * are 0xF4 and 0x01. A null characteristic skips the write without any callback.
     */
    public void setLedEvent(BluetoothGattCharacteristic ledCharacteristic, int startR, int startG, int startB, int endR, int endG, int endB, int time, int cycle) {
        byte[] ledeventData = new byte[12];

        ledeventData[0] = 0x01; // mode: 漸變模式（示範用，依需求調整）

        ledeventData[1] = (byte) startR; // 起始紅
        ledeventData[2] = (byte) startG; // 起始綠
        ledeventData[3] = (byte) startB; // 起始藍

        ledeventData[4] = (byte) (time & 0xFF);        // 時間 LSB
        ledeventData[5] = (byte) ((time >> 8) & 0xFF); // 時間 MSB

        ledeventData[6] = (byte) (cycle & 0xFF);        // 循環次數 LSB
        ledeventData[7] = (byte) ((cycle >> 8) & 0xFF); // 循環次數 MSB

        ledeventData[8] = (byte) endR;  // 結束紅
        ledeventData[9] = (byte) endG;  // 結束綠
        ledeventData[10] = (byte) endB; // 結束藍

        ledeventData[11] = 0x00; // 保留位元或備用

        for (byte b : ledeventData) {
            Log.d("LED Event Data", String.format("%02X ", b));
        }
        if (ledCharacteristic != null) {
            writeBleCharacteristic(ledCharacteristic, ledeventData, new WriteCallback() {
                @Override
                public void onWriteSuccess() {
                    Log.d("MyBleManager", "LED 事件寫入成功");
                }

                @Override
                public void onWriteFailure(int status) {
                    Log.e("MyBleManager", "LED 事件寫入失敗，狀態碼: " + status);
                }
            });
        }
    }
    /**
     * Requires the PROPERTY_WRITE bit, so a characteristic that only allows write without response
     * is rejected here. A rejection calls onWriteFailure(-1) at once on the caller's thread, while
     * the outcome of an enqueued write arrives later from the library. Each enqueued outcome also
     * triggers processNextWrite; a rejection does not.
     */
    public void writeBleCharacteristic(BluetoothGattCharacteristic characteristic, byte[] valueToWrite, WriteCallback callback) {
        if (characteristic != null && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            writeCharacteristic(characteristic, valueToWrite, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    .with(new DataSentCallback() {
                        @Override
                        public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
                            Log.d("MyBleManager", device.getAddress()+"Characteristic 寫入成功: " + characteristic.getUuid());
                            if (callback != null) callback.onWriteSuccess();
                            processNextWrite(); // 繼續處理下一個
                        }
                    })
                    .fail((device, status) -> {
                        Log.e("MyBleManager", "Characteristic 寫入失敗: " + characteristic.getUuid() + " 狀態碼: " + status);
                        if (callback != null) callback.onWriteFailure(status);
                        processNextWrite(); // 繼續處理下一個
                    })
                    .enqueue();
        } else {
            Log.e("MyBleManager", "Characteristic 不可用或不支持寫入: " + (characteristic != null ? characteristic.getUuid() : "null"));
            if (callback != null) callback.onWriteFailure(-1);
        }
    }

    /**
     * Needs at least 240 bytes, that is 15 packets of 16 bytes; shorter notifications are dropped
     * whole, and bytes after the last full packet are ignored, so 250 bytes still yield 15
     * packets.
     */
    public final DataReceivedCallback notificationDataCallback_accelerometer = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            byte[] rawData = data.getValue();
            if (rawData.length < 240) {
                Log.w("onDataReceived", "資料長度不足 240，僅為: " + rawData.length);
                return;
            }
            int ACC_BYTES_PER_PACKET = 16;       // 每 16 bytes 為一個感測器封包
            // Byte offsets inside each 16-byte packet: bytes 4 to 7 hold the microsecond time, and
            // bytes 8 to 13 hold X, Y and Z, each with the higher-numbered byte as the high half.
            int I1 = 7, I2 = 6, I3 = 5, I4 = 4;
            int I5 = 9, I6 = 8, I7 = 11, I8 = 10, I9 = 13, I10 = 12;
            short AccX = 0, AccY = 0, AccZ = 0;
            int acc_offset = 0;
            int packetCount = rawData.length / ACC_BYTES_PER_PACKET;
            for (int p = 0; p < packetCount; p++) {
                acc_offset = p * ACC_BYTES_PER_PACKET;
                // u32_timeNowUs（4 bytes）
                long u32_timeNowUs = 0;
                // Byte 7 goes to the top and byte 4 to the bottom. Masking after the widening cast
                // stops a negative byte from sign-extending: byte 0xFF adds 255, not -1.
                u32_timeNowUs |= ((long) rawData[acc_offset + I1] & 0xFF) << 24;
                u32_timeNowUs |= ((long) rawData[acc_offset + I2] & 0xFF) << 16;
                u32_timeNowUs |= ((long) rawData[acc_offset + I3] & 0xFF) << 8;
                u32_timeNowUs |= ((long) rawData[acc_offset + I4] & 0xFF);
                Log.d("onDataReceived", "u32_timeNowUs:" + u32_timeNowUs);

                // 加速度 packet (6 bytes)，只解析 Accel 三軸
                AccX = (short) (((rawData[acc_offset + I5] & 0xFF) << 8) | (rawData[acc_offset + I6] & 0xFF));
                AccY = (short) (((rawData[acc_offset + I7] & 0xFF) << 8) | (rawData[acc_offset + I8] & 0xFF));
                AccZ = (short) (((rawData[acc_offset + I9] & 0xFF) << 8) | (rawData[acc_offset + I10] & 0xFF));

                // Scales raw counts by 0.001, so -1000 becomes -1.0 and 1000 becomes 1.0.
                float x = AccX * 0.001f;
                float y = AccY * 0.001f;
                float z = AccZ * 0.001f;

                // Samples are stored only while the shared renderer exists and is in real-time
                // mode; otherwise each packet is decoded, logged and discarded.
                if (ProtoRecordingActivity.renderer != null && ProtoRecordingActivity.renderer.getRenderMode() == GridAndPathRenderer.MODE_REAL_TIME_DATA) {
                    // This return ends the whole callback, so the remaining packets of this
                    // notification are dropped too, not just the current one.
                    if (ProtoRecordingActivity.isPrepare.get()) {
                        return;
                    }
                    // "traj1" keeps the same 20-sample window as the rotation lists.
                    if (trajectory_keep_self.accelX.size() >= 20 && Objects.equals(ProtoRecordingActivity.source2, "traj1")) {
                        trajectory_keep_self.accelX.remove(0);
                        trajectory_keep_self.accelY.remove(0);
                        trajectory_keep_self.accelZ.remove(0);
                    }
                    trajectory_keep_self.accelX.add(x);
                    trajectory_keep_self.accelY.add(y);
                    trajectory_keep_self.accelZ.add(z);
                    if (Objects.equals(ProtoRecordingActivity.currentSelectAddress, device.getAddress())) {
                    }
                    Log.d("LinerAccelData", "onDataReceived: " + x + ", " + y + ", " + z);
                }
            }
        }
    };
    public final DataReceivedCallback notificationDataCallback_gyroscope = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        }
    };
    public final DataReceivedCallback notificationDataCallback_magnetic = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        }
    };
    /**
     * The increment follows the reset, so right after a warning this holds 1, not 0.
     */
    int lowBatteryCount=0;
    public final DataReceivedCallback notificationDataCallback_battery_level = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            Log.d("onDataReceived", "battery_level " + data.toString());
            byte[] rawData = data.getValue();
            if (rawData != null && rawData.length > 0) {
                // Reads the first byte as an unsigned percentage from 0 to 255 and ignores any
                // further bytes.
                int batteryLevel = rawData[0] & 0xFF;
                Log.d("onDataReceived", "battery_level: " + batteryLevel + "%");
                    if (batteryLevel < 20) {
                        // lowBatteryCount is only reset when the warning fires and is never reset by
                        // readings at or above 20%, so the first warning comes on the sixth low
                        // reading and each later one comes every fifth low reading.
                        Log.d("BatteryWarning", "電量低於 20%，請充電！");
                        // === 讓 LED 變成閃爍紅色 ===
                        if(lowBatteryCount==5) {
                            // Start and end colour are the same red, so the LED shows red for the
                            // whole event; time 500 is sent as 0xF4, 0x01, and so is the cycle
                            // count.
                            setLedEvent(writeCharacteristic_led_brightening,
                                    255, 0, 0,
                                    255, 0, 0,  // 顏色參數（紅色）
                                    500, 500   // 時間與循環次數
                            );
                            Toast.makeText(getContext(), name + " battery level is below 20%, please charge it as soon as possible!", Toast.LENGTH_SHORT).show();
                            lowBatteryCount = 0;
                        }
                        lowBatteryCount++;
                    } 
            }
        }
    };

    /**
     * Presses counted in the current burst: restarted at 1 when a press comes 1000 ms or more
     * after the previous one, and set to 0 after each delayed evaluation.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;
    /**
     * Main-thread handler that holds at most one pending evaluation, because each accepted press
     * removes the previous one.
     */
    private Handler clickHandler = new Handler(Looper.getMainLooper());


    /**
     * Builds single, double and triple presses from raw press reports: each accepted press
     * restarts an 1100 ms timer, and the burst's count is acted on only when that timer fires.
     */
    private final DataReceivedCallback notificationDataCallback_button = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            byte[] rawData = data.getValue();
            if (rawData == null || rawData.length <= 0) {
                Log.e("ButtonCallback", "Received empty or invalid data");
                return;
            }

            // The first byte packs two nibbles: the high one is the click count sent by the device
            // and the low one is the button ID. 0x10 gives clickTimes 1 and button 0; 0x21 gives 2
            // and button 1.
            int u8_btn = rawData[0] & 0xFF;
            int clickTimes = u8_btn >> 4;
            int buttonID = u8_btn & 0x0F;

            Log.e("notificationDataCallback_button", "Click Times: " + rawData[0]);
            Log.e("notificationDataCallback_button", "Click Times: " + clickTimes);
            Log.e("notificationDataCallback_button", "Button ID: " + buttonID);

            // Only single-press reports from button 0 are counted; multi-click reports from the
            // device are ignored, and the app builds its own count from repeated single reports.
            if (clickTimes != 1 || buttonID != 0) {
                return;
            }

            long currentTime = System.currentTimeMillis();

            // 判斷是否為連續點擊
            if (currentTime - lastClickTime < DOUBLE_CLICK_THRESHOLD) {
                clickCount++;
            } else {
                clickCount = 1; // 重設計數
            }

            lastClickTime = currentTime;

            // 清除可能存在的舊任務
            clickHandler.removeCallbacksAndMessages(null);

            // 延遲一段時間執行解析邏輯
            clickHandler.postDelayed(() -> {
                if (clickCount == 1) {
                    Log.d("ButtonCallback", "按一下");
                    handleSingleClick();
                    if (dataReceivedListener != null) {
                        dataReceivedListener.onStartProtoRecordingActivity();
                    }
                } else if (clickCount == 2) {
                    Log.d("ButtonCallback", "按兩下");
                    handleDoubleClick();
                } else if (clickCount == 3) {
                    Log.d("ButtonCallback", "按三下");
                    handleTripleClick();
                }
                clickCount = 0; // 還原點擊計數
            }, DOUBLE_CLICK_THRESHOLD + 100); // 多加 100ms 等待最後一下點擊
        }
    };
    /**
     * Filled by the calibration callback while the recording screen's calibration flag is set;
     * written to two files and cleared when this instance's isCalibration is true.
     */
    public DataManager.Trajectory_Keep trajectory_keep_calibration = new DataManager.Trajectory_Keep(); // 儲存 Trajectory 資料
    /**
     * Per-device live buffer of quaternion and acceleration samples read by the recording screen;
     * limited to a window of 20 in traj1 mode.
     */
    public DataManager.Trajectory_Keep trajectory_keep_self = new DataManager.Trajectory_Keep(); // 儲存 Trajectory 資料

    /**
     * Decodes every full 16-byte packet of a notification into quaternion components, logs the
     * Euler angles and stores the quaternion in trajectory_keep_self. After the whole notification
     * it asks the recording screen to render if this device is the selected one.
     */
    public final DataReceivedCallback notificationDataCallback_gamerotationvector_v2 = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            byte[] rawData = data.getValue();
            if (rawData.length < 240) {
                Log.w("onDataReceived", "資料長度不足 240，僅為: " + rawData.length);
                return;
            }
            int QUATERNION_BYTES_PER_PACKET = 16;       // 每 16 bytes 為一個感測器封包（4 timestamp + 4 u32_timeNowUs + 8 quat = 16bytes）
            int I0 = 0, I1 = 1, I2 = 2, I3 = 3;         // timestamp = 4 bytes
            int I4 = 4, I5 = 5, I6 = 6, I7 = 7;         // u32_timeNowUs = 4 bytes
            int I8 = 8, I9 = 9, I10 = 10, I11 = 11;     // quaternion i, j
            int I12 = 12, I13 = 13, I14 = 14, I15 = 15; // quaternion k, w
            int acc_offset = 0;
            int I = 0, J = 0, K = 0, W = 0;
            int qp = 14;                   // 要使用的 Q 因子
            int packetCount = rawData.length / QUATERNION_BYTES_PER_PACKET;
            float pitch=0, roll=0, yaw=0;
            for (int p = 0; p < packetCount; p++) {
                acc_offset = p * QUATERNION_BYTES_PER_PACKET;
                // 取出 timestamp（目前未使用）
                int timestamp = ((rawData[acc_offset + I1] & 0xFF) << 8) |
                        (rawData[acc_offset + I0] & 0x00FF);
                int timestamp1 = ((rawData[acc_offset + I3] & 0xFF) << 8) |
                        (rawData[acc_offset + I2] & 0x00FF);

                // u32_timeNowUs（4 bytes）
                long u32_timeNowUs = 0;
                u32_timeNowUs |= ((long) rawData[acc_offset + I4] & 0xFF);
                u32_timeNowUs |= ((long) rawData[acc_offset + I5] & 0xFF) << 8;
                u32_timeNowUs |= ((long) rawData[acc_offset + I6] & 0xFF) << 16;
                u32_timeNowUs |= ((long) rawData[acc_offset + I7] & 0xFF) << 24;

                Log.d("onDataReceived", "u32_timeNowUs:" + u32_timeNowUs);
                // 四元數 packet（8 bytes），直接解析 16-bit Q14 格式
                // quaternion packet (8 bytes)
                I = ((rawData[acc_offset + I9] & 0xFF) << 8) | (rawData[acc_offset + I8] & 0xFF);
                J = ((rawData[acc_offset + I11] & 0xFF) << 8) | (rawData[acc_offset + I10] & 0xFF);
                K = ((rawData[acc_offset + I13] & 0xFF) << 8) | (rawData[acc_offset + I12] & 0xFF);
                W = ((rawData[acc_offset + I15] & 0xFF) << 8) | (rawData[acc_offset + I14] & 0xFF);
                // **確保使用 `short` 來解決負數**
                // Convert the 16-bit integers to their signed values
                I = (short) I;
                J = (short) J;
                K = (short) K;
                W = (short) W;
                // 乘上 Q14 的 QP 因子
                float i = I * QP(qp);
                float j = J * QP(qp);
                float k = K * QP(qp);
                float w = W * QP(qp);

                 // 歐拉角解析（擷取自公式）
                 // Yaw-Pitch-Roll -> Euler angle
                 yaw = (float) Math.atan2(2.0 * (j * k + w * i), w * w - (i * i) - (j * j) + (k * k));
                 pitch = (float) Math.asin(-2.0 * (i * k - w * j));
                 roll = (float) Math.atan2(2.0 * (i * j + w * k), w * w + (i * i) - (j * j) - (k * k));

                 // 弧度轉角度
                 yaw = (float) Math.toDegrees(yaw);
                 pitch = (float) Math.toDegrees(pitch);
                 roll = (float) Math.toDegrees(roll);
                Log.d("onDataReceived" + device.getAddress(),
                        "rawData.length:" + rawData.length +
                                " yaw:" + String.format("%.2f", yaw) +
                                " pitch:" + String.format("%.2f", pitch) +
                                " roll:" + String.format("%.2f", roll)+
                                " fi:" + String.format("%.2f", i) +
                                " fj:" + String.format("%.2f", j) +
                                " fk:" + String.format("%.2f", k) +
                                " fw:" + String.format("%.2f", w));

                // Same gating as the accelerometer: samples are stored only in real-time mode, and
                // the prepare flag ends the callback, which also skips the render request below
                // for this notification.
                if (ProtoRecordingActivity.renderer != null && ProtoRecordingActivity.renderer.getRenderMode() == GridAndPathRenderer.MODE_REAL_TIME_DATA) {
                    if (ProtoRecordingActivity.isPrepare.get()) {
                        return; // 直接結束這個 callback，避免隨意操作 trajectory 資料
                    }

                    Log.d("onDataReceived", "traj" + trajectory_keep_self.i.size());
                    // 如果是第 20 筆（或超過），traj1 移除第一筆再加進去，traj2 清空
                    if (trajectory_keep_self.i.size()>= 20) {
                        switch (ProtoRecordingActivity.source2) {
                            case "traj1":
                                trajectory_keep_self.i.remove(0);
                                trajectory_keep_self.j.remove(0);
                                trajectory_keep_self.k.remove(0);
                                trajectory_keep_self.w.remove(0);
                                break;
                            case "traj2":
                                trajectory_keep_self.clear();
                                break;
                        }
                    }
                    trajectory_keep_self.i.add(i);
                    trajectory_keep_self.j.add(j);
                    trajectory_keep_self.k.add(k);
                    trajectory_keep_self.w.add(w);

                    Log.d("ConDataReceived" + device.getAddress(), "traj.i:" + trajectory_keep_self.i.get(trajectory_keep_self.i.size() -1) + ",traj.j:" + trajectory_keep_self.j.get(trajectory_keep_self.i.size() -1) + ",traj.k:" + trajectory_keep_self.k.get(trajectory_keep_self.i.size() -1));
                }
            }
            // Rendering is requested once per notification, not once per packet, and only for the
            // device selected on the recording screen.
            if (Objects.equals(ProtoRecordingActivity.currentSelectAddress, device.getAddress())) {
                ProtoRecordingActivity.tryRender();
            }
        }

    };
    /**
     * Decodes exactly as the live callback does, but stores samples only in
     * trajectory_keep_calibration and only while the recording screen's static calibration flag is
     * set.
     */
    public final DataReceivedCallback notificationDataCallback_gamerotationvector_calibration = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            byte[] rawData = data.getValue();
            if (rawData.length < 240) {
                Log.w("onDataReceived", "資料長度不足 240，僅為: " + rawData.length);
                return;
            }
            int QUATERNION_BYTES_PER_PACKET = 16;       // 每 16 bytes 為一個感測器封包（4 timestamp + 4 u32_timeNowUs + 8 quat = 16bytes）
            int I0 = 0, I1 = 1, I2 = 2, I3 = 3;         // timestamp = 4 bytes
            int I4 = 4, I5 = 5, I6 = 6, I7 = 7;         // u32_timeNowUs = 4 bytes
            int I8 = 8, I9 = 9, I10 = 10, I11 = 11;     // quaternion i, j
            int I12 = 12, I13 = 13, I14 = 14, I15 = 15; // quaternion k, w
            int acc_offset = 0;
            int I = 0, J = 0, K = 0, W = 0;
            int qp = 14;                   // 要使用的 Q 因子
            int packetCount = rawData.length / QUATERNION_BYTES_PER_PACKET;
            float pitch=0, roll=0, yaw=0;
            for (int p = 0; p < packetCount; p++) {
                acc_offset = p * QUATERNION_BYTES_PER_PACKET;
                // 取出 timestamp（目前未使用）
                int timestamp = ((rawData[acc_offset + I1] & 0xFF) << 8) |
                        (rawData[acc_offset + I0] & 0x00FF);
                int timestamp1 = ((rawData[acc_offset + I3] & 0xFF) << 8) |
                        (rawData[acc_offset + I2] & 0x00FF);

                // u32_timeNowUs（4 bytes）
                long u32_timeNowUs = 0;
                u32_timeNowUs |= ((long) rawData[acc_offset + I4] & 0xFF);
                u32_timeNowUs |= ((long) rawData[acc_offset + I5] & 0xFF) << 8;
                u32_timeNowUs |= ((long) rawData[acc_offset + I6] & 0xFF) << 16;
                u32_timeNowUs |= ((long) rawData[acc_offset + I7] & 0xFF) << 24;

                Log.d("onDataReceived", "u32_timeNowUs:" + u32_timeNowUs);
                // 四元數 packet（8 bytes），直接解析 16-bit Q14 格式
                // quaternion packet (8 bytes)
                I = ((rawData[acc_offset + I9] & 0xFF) << 8) | (rawData[acc_offset + I8] & 0xFF);
                J = ((rawData[acc_offset + I11] & 0xFF) << 8) | (rawData[acc_offset + I10] & 0xFF);
                K = ((rawData[acc_offset + I13] & 0xFF) << 8) | (rawData[acc_offset + I12] & 0xFF);
                W = ((rawData[acc_offset + I15] & 0xFF) << 8) | (rawData[acc_offset + I14] & 0xFF);
                // **確保使用 `short` 來解決負數**
                // Convert the 16-bit integers to their signed values
                I = (short) I;
                J = (short) J;
                K = (short) K;
                W = (short) W;
                // 乘上 Q14 的 QP 因子
                float i = I * QP(qp);
                float j = J * QP(qp);
                float k = K * QP(qp);
                float w = W * QP(qp);

                // 歐拉角解析（擷取自公式）
                // Yaw-Pitch-Roll -> Euler angle
                yaw = (float) Math.atan2(2.0 * (j * k + w * i), w * w - (i * i) - (j * j) + (k * k));
                pitch = (float) Math.asin(-2.0 * (i * k - w * j));
                roll = (float) Math.atan2(2.0 * (i * j + w * k), w * w + (i * i) - (j * j) - (k * k));

                // 弧度轉角度
                yaw = (float) Math.toDegrees(yaw);
                pitch = (float) Math.toDegrees(pitch);
                roll = (float) Math.toDegrees(roll);
                Log.d("onDataReceived" + device.getAddress(),
                        "rawData.length:" + rawData.length +
                                " yaw:" + String.format("%.2f", yaw) +
                                " pitch:" + String.format("%.2f", pitch) +
                                " roll:" + String.format("%.2f", roll)+
                                " fi:" + String.format("%.2f", i) +
                                " fj:" + String.format("%.2f", j) +
                                " fk:" + String.format("%.2f", k) +
                                " fw:" + String.format("%.2f", w));
                if (ProtoRecordingActivity.isCalibration) {
                    trajectory_keep_calibration.i.add(i);
                    trajectory_keep_calibration.j.add(j);
                    trajectory_keep_calibration.k.add(k);
                    trajectory_keep_calibration.w.add(w);
                    // The save happens inside the packet loop, on the first packet that arrives
                    // while this instance's flag is true. The flag is then cleared, so later
                    // packets keep filling the emptied buffer without being saved again.
                    if (isCalibration) {

                        // 確保 External Storage 可用
                        File externalDir = keep_context.getExternalFilesDir(null);
                        if (externalDir != null && !externalDir.exists()) {
                            // 創建 Documents 目錄
                            boolean isCreated = externalDir.mkdirs();
                            if (isCreated) {
                                Log.d("Directory", "Documents 目录已创建");
                            } else {
                                Log.e("Directory", "无法创建 Documents 目录");
                            }
                        } else {
                            Log.d("Directory", "Documents 目录已存在");
                        }
                        // 生成文件名
                        String fileName = "calibration_" + selectedPart.replace(":", "")  + ".csv";

                        // 備份資料儲存
                        File backupDir = new File(externalDir, "backup_codi");
                        if (!backupDir.exists()) {
                            // mkdir creates only this one level, which is enough because
                            // externalDir was created above when it was missing.
                            backupDir.mkdir(); // 創建 backup_codi
                        }
                        File backup_calibrationDataFile = new File(backupDir, fileName);
                        trajectory_keep_calibration.saveToCSVFile(backup_calibrationDataFile.getAbsolutePath());

                        // 確保 calibration 目錄存在
                        File calibrationDir = new File(externalDir, "calibration");
                        if (!calibrationDir.exists()) {
                            calibrationDir.mkdir(); // 創建 calibration
                        }
                        // 確保檔案名稱正確
                        File calibrationDataFile = new File(calibrationDir, fileName);
                        trajectory_keep_calibration.saveToCalibrationFile(calibrationDataFile.getAbsolutePath());
                        trajectory_keep_calibration.clear();
                        isCalibration = false;
                    }
                }
            }
        }

    };

    /**
     * Reads two hex digits per output byte, high nibble first, so "0A1F" gives 0x0A and 0x1F. With
     * odd-length input the last charAt(i + 1) reads past the end and throws.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Returns 2^-n as a float, so n 14 gives 1/16384, about 0.000061. The result is only
     * meaningful for n from 0 to 30, because 1 << 31 is negative and larger shifts wrap around.
     */
    private static float QP(int n)
    {
        // 1 / 2^n
        return (float)(1.0 / (1 << n));
    }

    // 初始化馬達 Thread
    public void initMotorThread() {
        // Creates the thread once per instance, and later calls keep the existing handler. The
        // thread name includes the device address, so device must be set.
        if (motorThread == null) {
            motorThread = new HandlerThread("MotorThread_" + device.getAddress());
            motorThread.start();
            motorHandler = new Handler(motorThread.getLooper());
        }
    }

    // 使用 Thread 來控制馬達
    public void motoshake(final int shakeTimes, final int interval) {
        if (motorHandler == null) {
            initMotorThread();
        }

        // A one-element array, because lambdas and inner classes can capture only effectively
        // final variables, yet the count must change between cycles.
        final int[] count = {0}; // 追蹤當前次數
        final String TAG = "Motor_" + device.getAddress();

        Log.d(TAG, "開始震動，次數: " + shakeTimes + "，每次間隔: " + interval + "ms");

        // 建立任務：啟動馬達並準備關閉
        final Runnable[] motorTask = new Runnable[1];
        motorTask[0] = new Runnable() {
            @Override
            public void run() {
                // Checked at the start of each cycle, so a shakeTimes of 0 or less writes nothing.
                if (count[0] >= shakeTimes) {
                    // shakeTimes 次震動完成
                    Log.d(TAG, "完成所有震動次數");
                    return;
                }

                final byte[] motorOn = new byte[1];
                motorOn[0] = 1;

                final byte[] motorOff = new byte[1];
                motorOff[0] = 0;

                Log.d(TAG, "第 " + (count[0] + 1) + " 次震動啟動");

                // 啟動馬達
                writeBleCharacteristic(writeCharacteristic_motor, motorOn, new WriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        Log.d(TAG, "馬達啟動成功");

                        // 延遲後關閉馬達
                        motorHandler.postDelayed(() -> {
                            writeBleCharacteristic(writeCharacteristic_motor, motorOff, new WriteCallback() {
                                @Override
                                public void onWriteSuccess() {
                                    Log.d(TAG, "馬達關閉成功，第 " + (count[0] + 1) + " 次完成");
                                    // Counted only after the off write is acknowledged, so a cycle
                                    // whose off write fails is not counted.
                                    count[0]++;

                                    // 延遲下一次震動
                                    motorHandler.postDelayed(motorTask[0], interval);
                                }


                                @Override
                                public void onWriteFailure(int errorCode) {
                                    Log.e(TAG, "馬達關閉失敗: " + errorCode);
                                }
                            });
                        }, interval);
                    }

                    @Override
                    public void onWriteFailure(int errorCode) {
                        Log.e(TAG, "馬達啟動失敗: " + errorCode);
                    }
                });
            }
        };

        // 開始震動流程
        motorHandler.post(motorTask[0]);
    }

    /**
     * Posts every on and off write in advance, at absolute times, on the motor thread. postAtTime
     * uses the SystemClock.uptimeMillis time base, so baseStartTime must come from that clock, not
     * from currentTimeMillis. With base B, startDelay 100 and shakeTimes 3, the on writes fall at
     * B, B+200 and B+400 and the off writes at B+100, B+300 and B+500. Each write is independent,
     * so one failure cancels nothing.
     */
    public void motoshakeAt(final int shakeTimes, final int startDelay, final long baseStartTime) {
        if (motorHandler == null) {
            initMotorThread();
        }

        final String TAG = "Motor_" + device.getAddress();

        for (int i = 0; i < shakeTimes; i++) {
            // Each cycle spans two startDelays, on for one and off for one; the 2L forces long
            // arithmetic so a large count cannot overflow int.
            long onTime = baseStartTime + i * 2L * startDelay;
            long offTime = onTime + startDelay;

            final int index = i + 1;
            Log.d(TAG, "預定第 " + index + " 次震動：ON@" + onTime + " OFF@" + offTime);

            // 用 Handler 的 postAtTime() 絕對時間
            motorHandler.postAtTime(() -> {
                writeBleCharacteristic(writeCharacteristic_motor, new byte[]{1}, new WriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        Log.d(TAG, "第 " + index + " 次馬達啟動成功");
                    }

                    @Override
                    public void onWriteFailure(int errorCode) {
                        Log.e(TAG, "第 " + index + " 次馬達啟動失敗: " + errorCode);
                    }
                });
            }, onTime);

            motorHandler.postAtTime(() -> {
                writeBleCharacteristic(writeCharacteristic_motor, new byte[]{0}, new WriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        Log.d(TAG, "第 " + index + " 次馬達關閉成功");
                    }

                    @Override
                    public void onWriteFailure(int errorCode) {
                        Log.e(TAG, "第 " + index + " 次馬達關閉失敗: " + errorCode);
                    }
                });
            }, offTime);
        }
    }
    /**
     * Hands each on step and each off step to BleOperationQueue; when a step runs, it posts its
     * write on the main looper after a delay counted from that moment. For startDelay 100, the
     * step with index 2 posts its on write after 400 ms and its off write after 500 ms. Because
     * the main looper is used, initMotorThread is not needed here.
     */
    public void motoshakeOptimized(final int shakeTimes, final int startDelay) {
        final String TAG = "Motor_" + device.getAddress();

        for (int i = 0; i < shakeTimes; i++) {
            final int index = i;
            // 加入啟動指令
            BleOperationQueue.enqueue(() -> {
                long delayMs = (long) startDelay * 2 * index;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    writeBleCharacteristic(writeCharacteristic_motor, new byte[]{1}, new WriteCallback() {
                        @Override
                        public void onWriteSuccess() {
                            Log.d(TAG, "馬達啟動成功 #" + (index + 1));
                        }

                        @Override
                        public void onWriteFailure(int errorCode) {
                            Log.e(TAG, "馬達啟動失敗 #" + (index + 1) + ", 狀態: " + errorCode);
                        }
                    });
                }, delayMs);
            });

            // 加入關閉指令（延遲比啟動慢一些）
            BleOperationQueue.enqueue(() -> {
                long delayMs = (long) startDelay * 2 * index + startDelay;  // 啟動 -> 關閉的 delay
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    writeBleCharacteristic(writeCharacteristic_motor, new byte[]{0}, new WriteCallback() {
                        @Override
                        public void onWriteSuccess() {
                            Log.d(TAG, "馬達關閉成功 #" + (index + 1));
                        }

                        @Override
                        public void onWriteFailure(int errorCode) {
                            Log.e(TAG, "馬達關閉失敗 #" + (index + 1) + ", 狀態: " + errorCode);
                        }
                    });
                }, delayMs);
            });
        }
    }
    /**
     * Encodes the characters as UTF-8, so each non-ASCII character takes two or more bytes, and
     * the device receives that byte count rather than the character count. A missing name
     * characteristic gives onWriteFailure(-1).
     */
    public void devicename(char[] charArray) {
        byte[] byteArray = String.valueOf(charArray).getBytes(StandardCharsets.UTF_8); // 推薦使用 UTF-8 編碼
        writeBleCharacteristic(writeCharacteristic_devicename, byteArray, new MyBleManager.WriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        Log.d("Activity", "改變名稱 事件寫入成功");
                    }

                    @Override
                    public void onWriteFailure(int status) {
                        Log.e("Activity", "改變名稱 事件寫入失敗，狀態碼: " + status);
                    }
                }
        );
    }

    /**
     * Start and end colour match, so the LED stays purple for the event, sent with time 1000 and
     * cycle 500.
     */
    private void handleSingleClick() {
        setLedEvent(writeCharacteristic_led_brightening, 128, 0, 128, 128, 0, 128, 1000, 500);  // 紫色（128 紅 + 128 藍混合）

    }

    /**
     * Two vibrations with no pause, then a yellow LED event; the LED write is issued at once and
     * does not wait for the vibrations to finish.
     */
    private void handleDoubleClick() {
        motoshake(2, 0);
        setLedEvent(writeCharacteristic_led_brightening, 255, 255, 0, 255, 255, 0, 1000, 500);  // 黃色（255 紅 + 255 綠混合）
    }

    /**
     * Three vibrations with no pause, then a green event with time 500; as with the double press,
     * the LED write does not wait for the motor chain.
     */
    private void handleTripleClick() {
        motoshake(3, 0);  // 馬達震動三下
        setLedEvent(writeCharacteristic_led_brightening, 0, 255, 0, 0, 255, 0, 500, 500);  // 緑色（255 綠色）
    }

    // 初始化 BLE Thread
    private void initBleThread() {
        // Creates the thread once. disconnectDevice quits it and resets both fields, so a later
        // start creates a new one.
        if (bleHandlerThread == null) {
            bleHandlerThread = new HandlerThread("BLEThread_" + device.getAddress());
            bleHandlerThread.start();
            bleHandler = new Handler(bleHandlerThread.getLooper());
        }
    }

    // 啟動接收數據
    @SuppressLint("MissingPermission")
    public void startReceivingSensorData() {
        initBleThread();  // 確保 Thread 已初始化
        // Math.random is below 1, so the added part ranges from 0 to 199 and the delay from 200 to
        // 399 ms, which makes devices started together enable notifications at different moments.
        int startDelay = 200 + (int)(Math.random() * 200); // 200~400ms
        Log.d("BLE", "等待 " + startDelay + "ms 後啟用通知");

        bleHandler.postDelayed(() -> {
            Log.d("BLE", "開始接收感測器資料");

            // The high connection priority request is queued ahead of the notification requests in
            // the library's queue.
            requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH).enqueue();
            // The flag is read when the task runs, up to 399 ms after the call. Calibration mode
            // enables only the rotation vector, with the calibration callback; otherwise the
            // rotation vector uses the live callback and the accelerometer is enabled as well.
            if (isCalibration) {
                if (notificationCharacteristic_gamerotationvector != null) {
                    setNotificationCallback(notificationCharacteristic_gamerotationvector)
                            .with(notificationDataCallback_gamerotationvector_calibration);
                    enableNotifications(notificationCharacteristic_gamerotationvector).enqueue();
                }
            } else {
                if (notificationCharacteristic_gamerotationvector != null) {
                    setNotificationCallback(notificationCharacteristic_gamerotationvector)
                            .with(notificationDataCallback_gamerotationvector_v2);
                    enableNotifications(notificationCharacteristic_gamerotationvector).enqueue();
                }
                if (notificationCharacteristic_accelerometer != null) {
                    setNotificationCallback(notificationCharacteristic_accelerometer)
                            .with(notificationDataCallback_accelerometer);
                    enableNotifications(notificationCharacteristic_accelerometer)
                            .done(device -> Log.d("BLE", "✅ accelerometer通知啟用成功"))
                            .fail((device, status) -> Log.e("BLE", "❌ accelerometer通知啟用失敗，status: " + status))
                            .enqueue();
                }
            }
        }, startDelay);
    }

    // 停止接收數據（可以呼叫這個來停止 BLE 通知）
    public void stopReceivingSensorData() {
        // Does nothing if startReceivingSensorData never created the handler. Button and battery
        // notifications are not touched here.
        if (bleHandler == null) {
            Log.w("MyBleManager", "BLE handler 尚未初始化");
            return;
        }

        bleHandler.post(() -> {
            if (notificationCharacteristic_accelerometer != null) {
                disableNotifications(notificationCharacteristic_accelerometer).enqueue();
            }
            if (notificationCharacteristic_gamerotationvector != null) {
                disableNotifications(notificationCharacteristic_gamerotationvector).enqueue();
            }
            if (notificationCharacteristic_gyroscope != null) {
                disableNotifications(notificationCharacteristic_gyroscope).enqueue();
            }
            if (notificationCharacteristic_magnetic != null) {
                disableNotifications(notificationCharacteristic_magnetic).enqueue();
            }
            Log.d("MyBleManager", "停止接收感測器資料");
        });
    }

    /**
     * Connects the library's connection lifecycle to this instance: service lookup fills the
     * characteristic fields, and initialize runs only when that lookup returned true.
     */
    private class MyBleManagerGattCallback extends BleManagerGattCallback {

        // This method will be called when the device is connected and services are discovered.
        // You need to obtain references to the Characteristics and Descriptors that you will use.
        // Return true if all required services are found, false otherwise.
        @Override
        public boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
            // Every service is looked up on its own; a missing service leaves its fields as they
            // were, and the final expression decides support.
            final BluetoothGattService service = gatt.getService(BleConfig.UUID_service);
            // 設置感測器的對應特性
            if (service != null) {
                notificationCharacteristic_accelerometer = service.getCharacteristic(BleConfig.UUID_accelerometer);
                notificationCharacteristic_gyroscope = service.getCharacteristic(BleConfig.UUID_gyroscope);
                notificationCharacteristic_magnetic = service.getCharacteristic(BleConfig.UUID_magnetic);
                notificationCharacteristic_gamerotationvector = service.getCharacteristic(BleConfig.UUID_gamerotationvector);

            }

            final BluetoothGattService service_button = gatt.getService(BleConfig.UUID_service_button);
            if (service_button != null) {
                notificationCharacteristic_button = service_button.getCharacteristic(BleConfig.UUID_push_button);
            }

            final BluetoothGattService service_motor = gatt.getService(BleConfig.UUID_service_motor);
            if (service_motor != null) {
                writeCharacteristic_motor = service_motor.getCharacteristic(BleConfig.UUID_motor);
                if(writeCharacteristic_motor != null){
                    final int rxProperties = writeCharacteristic_motor.getProperties();
                    // Records whether the motor accepts a write with response, the same property
                    // bit that writeBleCharacteristic later checks.
                    writeRequest_motor = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 ;
                }
            }

            final BluetoothGattService service_battery = gatt.getService(BleConfig.UUID_service_battery);
            if (service_battery != null) {
                notificationCharacteristic_battery_level = service_battery.getCharacteristic(BleConfig.UUID_battery_level);
            }

            final BluetoothGattService service_led = gatt.getService(BleConfig.UUID_service_led);
            if (service_led != null) {
                writeCharacteristic_led_brightening = service_led.getCharacteristic(BleConfig.UUID_led_brightening);
                if(writeCharacteristic_led_brightening != null){
                    final int rxProperties = writeCharacteristic_led_brightening.getProperties();
                    writeRequest_led_brightening = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 ;
                }
            }

            final BluetoothGattService service_devicename = gatt.getService(BleConfig.UUID_service_device_name);
            if(service_devicename != null) {
                writeCharacteristic_devicename = service_devicename.getCharacteristic(BleConfig.UUID_device_name_RandW_name);
                if(writeCharacteristic_devicename != null) {
                    final int rxProperties = writeCharacteristic_devicename.getProperties();
                    writeRequest_devicename = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                }
            }

            // Required: all four sensor characteristics, the button, and writable motor, LED and
            // name characteristics; battery is not required. When this is false, initialize is not
            // called and the next disconnect clears the GATT cache.
            supported = notificationCharacteristic_accelerometer != null &&
                    notificationCharacteristic_gyroscope != null &&
                    notificationCharacteristic_magnetic != null &&
                    notificationCharacteristic_gamerotationvector != null &&
                    notificationCharacteristic_button != null &&
                    writeCharacteristic_motor != null && writeRequest_motor &&
                    writeCharacteristic_led_brightening != null && writeRequest_led_brightening
                    && writeRequest_devicename;

            return supported;
        }

        @Override
        protected void initialize() {
            // Only the callback is attached for the accelerometer here; its notifications are
            // enabled later by startReceivingSensorData.
            setNotificationCallback(notificationCharacteristic_accelerometer).with(notificationDataCallback_accelerometer);

            // Button and battery notifications are enabled at initialization, so presses and
            // battery reports arrive before sensor streaming starts.
            setNotificationCallback(notificationCharacteristic_button).with(notificationDataCallback_button);
            enableNotifications(notificationCharacteristic_button).enqueue();

            setNotificationCallback(notificationCharacteristic_battery_level).with(notificationDataCallback_battery_level);
            enableNotifications(notificationCharacteristic_battery_level).enqueue();

            // An MTU of 247 allows notification payloads of 244 bytes, the MTU minus the 3-byte
            // ATT header, which is enough for the 240-byte sensor notifications. At the default of
            // 23 only 20 bytes fit, and every sensor notification would fail the length check.
            requestMtu(247).enqueue();
        }

        @Override
        protected void onServicesInvalidated() {
        }
    }
}
