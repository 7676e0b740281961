/*
 * Builds the device setup screen. It shows the session username on the member button, and that
 * button opens the user detail screen. The connect button opens a Bluetooth discovery dialog
 * fragment. Before showing the dialog, the click handler stores this activity in MyBleManager's
 * static keep_context field and passes the fragment this activity's simple class name.
 */
package com.example.codi.ui.activity.lobby.first;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.codi.ui.activity.BaseActivity;

import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.ui.activity.lobby.userdetail.UserDetailActivity;
import com.example.codi.ui.fragment.BluetoothDiscoveryFragment;

public class ConnectingDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectting_device);

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("Codi Setup");

        String username = UserSessionManager.getInstance().getUsername();
        TextView memberButton = findViewById(R.id.member_button);
        // With no username in the session, the button keeps the text set in the layout.
        if (username != null) {
            memberButton.setText(username);  // Set username to the button or TextView
        }

        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the UserDetailActivity
                Intent intent = new Intent(ConnectingDeviceActivity.this, UserDetailActivity.class);
                startActivity(intent);
            }
        });

        // Initialize connect_device_button
        findViewById(R.id.connect_device_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment receives the simple class name, here "ConnectingDeviceActivity".
                BluetoothDiscoveryFragment bluetoothDiscoveryFragment = new BluetoothDiscoveryFragment(ConnectingDeviceActivity.this.getClass().getSimpleName());
                // The static field is assigned before show() is called. Because show() commits the
                // fragment asynchronously, keep_context already refers to this activity when the
                // dialog starts.
                MyBleManager.keep_context = ConnectingDeviceActivity.this;
                bluetoothDiscoveryFragment.show(getSupportFragmentManager(), "connecting_deviceFragment");
            }
        });
    }

}
