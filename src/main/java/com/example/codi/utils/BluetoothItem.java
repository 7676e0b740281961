/*
 * Holds one scanned Bluetooth device together with list state: whether it is chosen, the chosen
 * part, a source tag, the detected name and a miss counter.
 */
package com.example.codi.utils;

import android.bluetooth.BluetoothDevice;

public class BluetoothItem {
    public BluetoothDevice device;
    public String sourceTag;    // 來源標記
    public boolean isSelected;  // 是否被選中使用
    public String selectedPart; // 選中後的部位
    public String name; //偵測到的名稱
    public int lostCount = 0;   //偵測不到的次數紀錄

    public BluetoothItem(BluetoothDevice device) {
        this.device = device;
        this.isSelected = false;
        this.selectedPart = "";
        this.sourceTag = "";
    }
}
