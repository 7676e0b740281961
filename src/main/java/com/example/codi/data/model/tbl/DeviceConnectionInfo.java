/*
 * Holds one device's address, name and part as a plain record, and stamps lastConnectedTime with
 * the current local time when it is built.
 */
package com.example.codi.data.model.tbl;

import java.time.LocalDateTime;

/// Model bảng DeviceConnectionInfo
public class DeviceConnectionInfo {
    public String deviceAddress;
    public String deviceName;
    public String devicePart;
    public LocalDateTime lastConnectedTime;

    public DeviceConnectionInfo(String deviceAddress, String deviceName, String devicePart) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.devicePart = devicePart;
        this.lastConnectedTime = LocalDateTime.now();
    }
}
