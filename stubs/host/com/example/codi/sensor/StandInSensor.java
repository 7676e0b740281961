package com.example.codi.sensor;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.example.codi.BleConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Codi motion sensor, a Bluetooth LE device these machines lack. It works at the
 * GATT boundary through Robolectric's Bluetooth shadows, so the Nordic scanner and BLE libraries
 * and MyBleManager run for real on top of it.
 *
 * Advertises its name and service bac2f121-... to every active LE scan every 100 ms while
 * advertising; serves the services and characteristics of BleConfig (rotation, accelerometer,
 * gyroscope and magnetometer notify; button notify; battery level; motor, LED and name write);
 * keeps every motor, LED and name write; and sends button, battery, quaternion and accelerometer
 * notifications (only on characteristics whose notifications the app enabled) in the frame layout
 * MyBleManager parses: 16-byte samples, 15 to a 240-byte packet, Q14 quaternions i, j, k, w and
 * int16 milli-g accelerations, little-endian. GATT callbacks reach the app on the main looper, as
 * the Nordic library asks of connectGatt. Any number can run at once, each with its own address.
 */
public class StandInSensor {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int SAMPLE_BYTES = 16, SAMPLES_PER_PACKET = 15;

    public final String name;
    public final String address;
    public final BluetoothDevice device;
    public final List<byte[]> motorWrites = new ArrayList<>();
    public final List<byte[]> ledWrites = new ArrayList<>();
    public final List<byte[]> nameWrites = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<UUID> notifying = new HashSet<>();
    private BluetoothGatt gatt;
    private boolean advertising;
    private int sampleClockUs;

    public StandInSensor(String name, String address) {
        this.name = name;
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::onConnectGatt);
    }

    // ---- advertising ----

    public void startAdvertising() {
        if (advertising) return;
        advertising = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!advertising) return;
                advertiseOnce();
                main.postDelayed(this, 100);
            }
        });
    }

    public void stopAdvertising() {
        advertising = false;
    }

    private void advertiseOnce() {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
            if (scan.scanCallback() == null) continue;
            boolean matches = scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters()) matches |= filter.matches(result);
            if (matches) scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Flags, the complete list of 128-bit services, and the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(0x01); out.write(0x06);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BleConfig.UUID_service.getLeastSignificantBits()).putLong(BleConfig.UUID_service.getMostSignificantBits());
        out.write(17); out.write(0x07); out.write(uuid.array(), 0, 16);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1); out.write(0x09); out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    // ---- connection ----

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void onConnectGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : gattTable()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        shadow.setGattCallback(new Relay(shadow.getGattCallback()));
        gatt = newGatt;
        notifying.clear();
        // The link comes up after connectGatt has returned, as on a phone.
        main.post(() -> {
            if (gatt != newGatt) return;
            setListedAsConnected(true);
            shadow.notifyConnection(address);
        });
    }

    /** The link drops (sensor out of range or switched off) without the app asking. */
    public void dropLink() {
        if (!isConnected()) return;
        setListedAsConnected(false);
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** Keeps BluetoothManager.getConnectedDevices(GATT) in step with this sensor's link. */
    private void setListedAsConnected(boolean connected) {
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        List<BluetoothDevice> listed = new ArrayList<>(manager.getConnectedDevices(BluetoothProfile.GATT));
        listed.removeIf(d -> d.getAddress().equals(address));
        if (connected) listed.add(device);
        ShadowBluetoothManager.reset();
        for (BluetoothDevice d : listed) {
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, d);
        }
    }

    private static List<BluetoothGattService> gattTable() {
        List<BluetoothGattService> services = new ArrayList<>();
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        services.add(service(BleConfig.UUID_service,
                BleConfig.UUID_accelerometer, notify, BleConfig.UUID_gyroscope, notify,
                BleConfig.UUID_magnetic, notify, BleConfig.UUID_gamerotationvector, notify));
        services.add(service(BleConfig.UUID_service_button, BleConfig.UUID_push_button, notify));
        services.add(service(BleConfig.UUID_service_motor, BleConfig.UUID_motor, write));
        services.add(service(BleConfig.UUID_service_battery, BleConfig.UUID_battery_level, read | notify));
        services.add(service(BleConfig.UUID_service_led, BleConfig.UUID_led_brightening, write));
        services.add(service(BleConfig.UUID_service_device_name, BleConfig.UUID_device_name_RandW_name, read | write));
        return services;
    }

    /** A primary service with characteristics given as (UUID, properties) pairs. */
    private static BluetoothGattService service(UUID uuid, Object... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int n = 0; n < characteristics.length; n += 2) {
            int properties = (Integer) characteristics[n + 1];
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) characteristics[n], properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
        }
        return service;
    }

    // ---- notifications ----

    /** A button report: press count in the high nibble, button id in the low one. */
    public boolean sendButton(int presses, int buttonId) {
        return sendRaw(BleConfig.UUID_push_button, new byte[]{(byte) ((presses << 4) | (buttonId & 0x0F))});
    }

    public boolean sendBattery(int percent) {
        return sendRaw(BleConfig.UUID_battery_level, new byte[]{(byte) percent});
    }

    /** Sends the samples (each {i, j, k, w}) in 240-byte packets, repeating the last to fill one. */
    public boolean sendQuaternions(float[]... samples) {
        return sendPackets(BleConfig.UUID_gamerotationvector, packets(samples, 16384));
    }

    /** Sends the samples (each {x, y, z} in g) in 240-byte packets, repeating the last to fill one. */
    public boolean sendAcceleration(float[]... samples) {
        return sendPackets(BleConfig.UUID_accelerometer, packets(samples, 1000));
    }

    /**
     * Each 16-byte sample: counter (2 bytes), 2 spare bytes, microsecond clock (4 bytes), then the
     * values times scale as int16, all little-endian.
     */
    private byte[][] packets(float[][] samples, float scale) {
        int count = Math.max(1, (samples.length + SAMPLES_PER_PACKET - 1) / SAMPLES_PER_PACKET);
        byte[][] packets = new byte[count][SAMPLE_BYTES * SAMPLES_PER_PACKET];
        for (int n = 0; n < count * SAMPLES_PER_PACKET; n++) {
            ByteBuffer b = ByteBuffer.wrap(packets[n / SAMPLES_PER_PACKET], (n % SAMPLES_PER_PACKET) * SAMPLE_BYTES,
                    SAMPLE_BYTES).order(ByteOrder.LITTLE_ENDIAN);
            b.putShort((short) n).putShort((short) 0).putInt(sampleClockUs += 10_000);
            for (float v : samples[Math.min(samples.length - 1, n)]) b.putShort((short) Math.round(v * scale));
        }
        return packets;
    }

    private boolean sendPackets(UUID characteristic, byte[][] packets) {
        boolean sent = true;
        for (byte[] packet : packets) sent &= sendRaw(characteristic, packet);
        return sent;
    }

    /** Sends raw bytes on a characteristic, e.g. a short packet. */
    public boolean sendRaw(UUID characteristic, byte[] value) {
        if (!isConnected() || !notifying.contains(characteristic)) return false;
        BluetoothGattCharacteristic c = find(characteristic);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, value.clone());
        return true;
    }

    private BluetoothGattCharacteristic find(UUID characteristic) {
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
            if (c != null) return c;
        }
        throw new IllegalArgumentException("no characteristic " + characteristic);
    }

    /**
     * Sits between the shadow GATT and the app's callback: keeps writes and notification states,
     * and hands each callback on through the main looper.
     */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setListedAsConnected(false);
                notifying.clear();
            }
            main.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            UUID uuid = c.getUuid();
            if (uuid.equals(BleConfig.UUID_motor)) motorWrites.add(value);
            else if (uuid.equals(BleConfig.UUID_led_brightening)) ledWrites.add(value);
            else if (uuid.equals(BleConfig.UUID_device_name_RandW_name)) nameWrites.add(value);
            main.post(() -> app.onCharacteristicWrite(g, c, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            byte[] value = d.getValue();
            if (d.getUuid().equals(CCCD)) {
                if (value != null && value.length > 0 && value[0] != 0) notifying.add(d.getCharacteristic().getUuid());
                else notifying.remove(d.getCharacteristic().getUuid());
            }
            main.post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            main.post(() -> app.onCharacteristicRead(g, c, value, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            main.post(() -> app.onDescriptorRead(g, d, status, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            main.post(() -> app.onCharacteristicChanged(g, c, value));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) {
            // The shadow reports zeros; a phone reports values inside the allowed ranges.
            main.post(() -> app.onConnectionUpdated(g, 12, 0, 500, status));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            main.post(() -> app.onPhyUpdate(g, txPhy, rxPhy, status));
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            main.post(() -> app.onPhyRead(g, txPhy, rxPhy, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            main.post(() -> app.onReadRemoteRssi(g, rssi, status));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            main.post(() -> app.onReliableWriteCompleted(g, status));
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            main.post(() -> app.onServiceChanged(g));
        }
    }
}
