/*
 * Binds a flat list of section items to rows that all use one layout. A header row shows only its
 * title. A device row shows a name, a status text taken from its source tag, a selection checkbox,
 * and a button that opens BodyBindFragment to choose a body part. Checkbox changes and part
 * choices are written back into the BluetoothItem and reported through the listener. A chosen part
 * is also copied into the matching MyBleManager.multiManagers entry. The adapter keeps the
 * caller's list object and mutates it in updateItems.
 */
package com.example.codi.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.ui.fragment.BodyBindFragment;
import com.example.codi.utils.BluetoothItem;
import com.example.codi.utils.BluetoothSectionItem;

import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.ViewHolder> {

    /**
     * The same list object the constructor received; updateItems clears and refills it in place.
     */
    private final List<BluetoothSectionItem> devices;
    /**
     * The checkbox handler skips notifications when this is null.
     */
    private final OnDeviceCheckedListener listener;
    /**
     * Used only to show the body-part dialog.
     */
    private FragmentManager fragmentManager;

    public BluetoothDeviceAdapter(List<BluetoothSectionItem> devices, OnDeviceCheckedListener listener, FragmentManager fragmentManager) {
        this.devices = devices;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BluetoothSectionItem sectionItem = devices.get(position);
        // A header row sets only its title and returns, so it gets no listeners.
        if (sectionItem.type == BluetoothSectionItem.Type.HEADER) {
            // 若是 HEADER，就直接顯示 sectionItem.headerTitle
            holder.name.setText(sectionItem.headerTitle);
            return;
        }
        BluetoothItem item = sectionItem.deviceItem;
        // Device rows with no item or no BluetoothDevice are left unbound, without the listeners
        // a recycled row held for the device it showed before.
        if (item == null || item.device == null){
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.positionButton.setOnClickListener(null);
            return;
        }

        // A null name shows "Unnamed".
        holder.name.setText(item.name!=null?item.name : "Unnamed");

        // The line after the next replaces this text with sourceTag, so sourceTag is what shows
        // until the checkbox sets "Connected" or "Disconnected".
        holder.status.setText("Discovered");
        // Clearing first keeps setChecked from firing a listener left on a recycled row by the
        // device it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelected);

        //顯示來源 Tag（重要）
        holder.status.setText(item.sourceTag);

        // Offline rows show unchecked and disabled, but item.isSelected itself is left unchanged.
        if ("Offline".equals(item.sourceTag)) {
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);

            holder.positionButton.setEnabled(false);
        } else {
            holder.checkBox.setOnCheckedChangeListener(null);
            // The checkbox handler returns early while the tag is "bind"; the tag is cleared right
            // after the check state is set.
            holder.checkBox.setTag("bind"); // 標記初始綁定
            holder.checkBox.setChecked(item.isSelected);
            holder.checkBox.setTag(null);

            holder.checkBox.setEnabled(true);
            holder.positionButton.setEnabled(true);
        }

        holder.checkBox.setTag(null);

        // 設定按鈕顯示文字
        if (item.selectedPart != null && !item.selectedPart.equals("")) {
            // A null or empty selectedPart shows "Select".
            holder.positionButton.setText(item.selectedPart);
        } else {
            holder.positionButton.setText("Select");
        }

        // 點擊部位按鈕
        holder.positionButton.setOnClickListener(v -> {
            String deviceName = item.name;
            if (deviceName == null || deviceName.isEmpty()) {
                // For example, an item with an empty name is labeled by its address in the dialog.
                deviceName = item.device.getAddress(); // 使用MAC位址作為備用名稱
            }
            String deviceAddress = item.device.getAddress();
            BodyBindFragment dialog = new BodyBindFragment(deviceAddress, deviceName, 1);
            // Updates the item, updates the manager keyed by the same address if one exists, and
            // refreshes the button text. It then calls onDeviceChecked even when the checkbox is
            // unchecked.
            dialog.setOnPartSelectedListener((selectedDevice, selectedPart) -> {
                // 更新 item 的 selectedPart 屬性
                item.selectedPart = selectedPart;
                if (MyBleManager.multiManagers.containsKey(item.device.getAddress())
                ){
                    MyBleManager.multiManagers.get(item.device.getAddress()).selectedPart = selectedPart;
                }

                holder.positionButton.setText(selectedPart);
                listener.onDeviceChecked(item); // 通知 Activity 更新 connected list
            });

            dialog.show(fragmentManager, "body_bind_dialog");
        });

        // 處理勾選框狀態變化
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if ("bind".equals(buttonView.getTag())) {
                return;
            }
            // The new state is stored before notifying, so the listener reads the updated
            // isSelected.
            item.isSelected = isChecked;
            Log.i("isChecked", ":" + isChecked);
            if (listener != null) {
                if (isChecked) {
                    listener.onDeviceChecked(item);
                    holder.status.setText("Connected");
                } else {
                    listener.onDeviceUnchecked(item);
                    holder.status.setText("Disconnected");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Headers count as rows.
        return devices.size();
    }

    public void updateItems(List<BluetoothSectionItem> newDevices) {
        // If newDevices is this same list, clear() empties it first and the adapter ends up with
        // no rows.
        devices.clear();
        devices.addAll(newDevices);
        // Rebinds every row, because no per-item change is computed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView status;
        CheckBox checkBox;
        Button positionButton;

        public ViewHolder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.device_name);
            status = view.findViewById(R.id.device_status);
            checkBox = view.findViewById(R.id.device_checkbox);
            positionButton = view.findViewById(R.id.device_position_button);
        }
    }

    // 回呼通知 activity/fragment checkbox 事件
    public interface OnDeviceCheckedListener {
        void onDeviceChecked(BluetoothItem item);
        void onDeviceUnchecked(BluetoothItem item);
    }

    @Override
    public int getItemViewType(int position) {
        // 讓 sectionItem.type == HEADER 回 0，其它回 1
        BluetoothSectionItem sectionItem = devices.get(position);
        // Header rows return 0 and device rows return 1; onCreateViewHolder ignores the type, so
        // both inflate item_device.
        return (sectionItem.type == BluetoothSectionItem.Type.HEADER) ? 0 : 1;
    }
}
