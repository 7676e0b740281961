/*
 * Collects the Bluetooth Low Energy service and characteristic identifiers the app uses, each kept
 * both as a text constant and as a parsed UUID. Custom groups (motion sensors, button, LED, device
 * name, motor) are written as full 128-bit strings and parsed with UUID.fromString. The battery
 * and device information groups are written as four-digit short codes and widened by
 * convertFrom16BitUUID. Every UUID field is built once during class initialization, so a string
 * that UUID.fromString cannot parse makes the class fail to load on first use. The retry count,
 * retry delay in milliseconds and autoConnect flag are plain mutable statics, so a change made
 * anywhere is seen by every later reader.
 */
package com.example.codi;

import java.util.UUID;

public class BleConfig {

    /**
     * The UUID fields below are parsed from these strings, so editing a string here is enough to
     * change both forms.
     */
    public static final String s_UUID_service = "bac2f121-a97d-4a77-b2d3-8e46e87862ab";
    public static final String s_UUID_accelerometer = "7e807164-3f0b-4252-9cb0-41241af264f0";
    public static final String s_UUID_gyroscope = "99a90dd1-5733-4a76-b6f7-4c82f209fe36";
    public static final String s_UUID_magnetic = "9939553a-642a-4e57-ad01-8b6f6b8b9505";
    public static final String s_UUID_gamerotationvector = "07afa8e1-a1c8-48c8-9f5b-102c21261901";

    // 獨特識別碼 (UUID)    →    一種識別資訊的方法(例如：硬體、系統或資料)
    public static final UUID UUID_service = UUID.fromString(BleConfig.s_UUID_service);
    public static final UUID UUID_accelerometer = UUID.fromString(BleConfig.s_UUID_accelerometer);
    public static final UUID UUID_gyroscope = UUID.fromString(BleConfig.s_UUID_gyroscope);
    public static final UUID UUID_magnetic = UUID.fromString(BleConfig.s_UUID_magnetic);
    public static final UUID UUID_gamerotationvector = UUID.fromString(BleConfig.s_UUID_gamerotationvector);

    /*******************************************************************************************/
    // 電池服務
    public static final String s_UUID_service_battery = "180f";
    /**
     * Short codes in this group must be exactly four hex digits, because convertFrom16BitUUID only
     * prefixes 0000 to fill the first eight-digit group of the UUID.
     */
    public static final String s_UUID_battery_level = "2a19";
    public static final String s_UUID_battery_voltage = "f001";
    public static final String s_UUID_battery_charge_current = "f002";
    public static final String s_UUID_battery_temperature = "f003";
    public static final String s_UUID_battery_charge_remaining = "f004";

    /**
     * Each call expands one short code; for example 2a19 becomes
     * 00002a19-0000-1000-8000-00805F9B34FB, and because UUID compares the parsed bits, the mix of
     * upper and lower case hex letters does not affect equality.
     */
    public static final UUID UUID_service_battery = convertFrom16BitUUID(s_UUID_service_battery);
    public static final UUID UUID_battery_level = convertFrom16BitUUID(s_UUID_battery_level);
    public static final UUID UUID_battery_voltage = convertFrom16BitUUID(s_UUID_battery_voltage);
    public static final UUID UUID_battery_charge_current = convertFrom16BitUUID(s_UUID_battery_charge_current);
    public static final UUID UUID_battery_temperature = convertFrom16BitUUID(s_UUID_battery_temperature);
    public static final UUID UUID_battery_charge_remaining = convertFrom16BitUUID(s_UUID_battery_charge_remaining);

    /*******************************************************************************************/
    // Button
    public static final String s_UUID_service_button = "d9087473-1415-44f0-bae8-1cd97fb224a5";
    /**
     * Button identifiers are full 128-bit strings, so they go straight through UUID.fromString
     * rather than the short-code expansion.
     */
    public static final String s_UUID_push_button = "4a5a11ad-3f06-4de4-a56e-abd6e974a0ab";
    public static final UUID UUID_service_button = UUID.fromString(BleConfig.s_UUID_service_button);
    public static final UUID UUID_push_button = UUID.fromString(BleConfig.s_UUID_push_button);

    /*******************************************************************************************/
    // LED
    public static final String s_UUID_service_led = "ed8aeea5-c654-4b24-8494-bf309f96e2c6";
    public static final String s_UUID_led_brightening= "63f70823-a541-4982-ba5e-c833d3a2c4b8";
    public static final UUID UUID_service_led = UUID.fromString(BleConfig.s_UUID_service_led);
    public static final UUID UUID_led_brightening = UUID.fromString(BleConfig.s_UUID_led_brightening);

    /*******************************************************************************************/
    // Device information
    public static final String s_UUID_service_device = "180a";
    /**
     * Same four-hex-digit rule as the battery group, since these are also expanded against the
     * fixed base suffix.
     */
    public static final String s_UUID_device_name = "2a24";
    public static final String s_UUID_device_serial_number = "2a25";
    public static final String s_UUID_device_firmware = "2a26";
    public static final String s_UUID_device_hardware = "2a27";
    public static final String s_UUID_device_software = "2a28";
    public static final String s_UUID_device_manufacturer = "2a29";

    public static final UUID UUID_service_device = convertFrom16BitUUID(s_UUID_service_device);
    public static final UUID UUID_device_name = convertFrom16BitUUID(s_UUID_device_name);
    public static final UUID UUID_device_serial_number = convertFrom16BitUUID(s_UUID_device_serial_number);
    public static final UUID UUID_device_firmware = convertFrom16BitUUID(s_UUID_device_firmware);
    public static final UUID UUID_device_hardware = convertFrom16BitUUID(s_UUID_device_hardware);
    public static final UUID UUID_device_software = convertFrom16BitUUID(s_UUID_device_software);
    public static final UUID UUID_device_manufacturer = convertFrom16BitUUID(s_UUID_device_manufacturer);

    /*******************************************************************************************/
    // Device name
    public static final String s_UUID_service_device_name = "3ab441e7-11f8-4bbc-a004-7716126c8868";
    /**
     * RandW_name is a separate full UUID from UUID_device_name in the short-code group above, so
     * the two identify different characteristics and are not interchangeable.
     */
    public static final String s_UUID_device_name_RandW_name = "1b18c3ee-013a-4cb1-9923-95dc798de376";

    public static final UUID UUID_service_device_name = UUID.fromString(BleConfig.s_UUID_service_device_name);
    public static final UUID UUID_device_name_RandW_name = UUID.fromString(BleConfig.s_UUID_device_name_RandW_name);

    /*******************************************************************************************/
    // Motor
    public static final String s_UUID_service_motor = "7c2b4a96-bf0a-444b-b1cd-559b5e36dd6f";
    /**
     * Motor identifiers follow the full-string pattern, parsed directly without the short-code
     * expansion.
     */
    public static final String s_UUID_motor = "ce12d81f-1325-4e02-82f0-c3e4f9896233";

    public static final UUID UUID_service_motor = UUID.fromString(BleConfig.s_UUID_service_motor);
    public static final UUID UUID_motor = UUID.fromString(BleConfig.s_UUID_motor);

    /*******************************************************************************************/
    // 允許連接關鍵字(嘗試連接次數)
    public static int connectRetryCount = 3;

    // 允許連接關鍵字(間隔時間)
    public static int connectRetryDelay = 500; // milisecond

    // 自動連接
    public static boolean autoConnect = false;

    // 將16位元的UUID展開為完整的藍牙基礎UUID
    private static UUID convertFrom16BitUUID(String shortUUID) {
        // Builds the 36-character text form from 0000, the four short digits and the fixed base
        // suffix; for 180f this gives 0000180f-0000-1000-8000-00805F9B34FB.
        return UUID.fromString("0000" + shortUUID + "-0000-1000-8000-00805F9B34FB");
    }
}
