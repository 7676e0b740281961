/*
 * One row of a sectioned device list, either a header with a title or a device row wrapping a
 * BluetoothItem; the field that does not apply stays null.
 */
package com.example.codi.utils;

public class BluetoothSectionItem {
    public enum Type {     //類別(分為標題或是設備類別)
        HEADER,
        DEVICE
    }

    public Type type;
    public String headerTitle;      //分類標題
    public BluetoothItem deviceItem;

    //標題類別建構式
    public BluetoothSectionItem(Type type, String headerTitle) {
        this.type = type;
        this.headerTitle = headerTitle;
    }

    //設備類別建構式
    public BluetoothSectionItem(BluetoothItem deviceItem) {
        this.type = Type.DEVICE;
        this.deviceItem = deviceItem;
    }
}
