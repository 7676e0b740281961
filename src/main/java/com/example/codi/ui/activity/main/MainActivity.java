/*
 * Shows a loading screen while the user session and BLE connection monitoring start, then moves on
 * to MainLandingActivity after one second and closes itself. Meanwhile a background thread copies
 * the app's external files directory into Documents/MyFolder. The copy and the navigation run
 * independently: the landing screen opens whether or not the copy has finished or succeeded.
 */
package com.example.codi.ui.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.example.codi.ui.activity.BaseActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.ui.activity.loginscreen.MainLandingActivity;
import com.example.codi.utils.CurlUploader;

import java.io.File;
import java.io.IOException;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session setup and BLE monitoring both start before the layout is set, each given this
        // activity as context.
        UserSessionManager.init(this);
        MyBleManager.startConnectionMonitorForAll(this);

        setContentView(R.layout.activity_loading);

        // File copying runs off the main thread so the loading screen stays responsive while it
        // works.
        new Thread(() -> {
            File source = getExternalFilesDir(null);
            File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MyFolder");
            // Creates MyFolder and any missing parent directories when it does not exist yet.
            if (!target.exists()) target.mkdirs();

            try {
                // 檢查寫入權限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // requestPermissions returns at once, so the copy below starts right after
                    // asking, whatever the user answers; 1001 is the request code.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                }
                CurlUploader.copyDirectory(source, target);
                Log.i("CopyDir", "成功將 codi 複製到 Documents/MyFolder！");
            } catch (IOException e) {
                // A failed copy is only logged; nothing here stops the move to the landing screen.
                Log.e("CopyDir", "複製失敗", e);
            }
        }).start();

        // 使用 Handler 延遲 1 秒後跳轉頁面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 創建跳轉意圖，跳轉到主頁面
                Intent intent = new Intent(MainActivity.this, MainLandingActivity.class);
                // Runs 1000 ms after onCreate on the main thread, with no check on the copy
                // thread.
                startActivity(intent);
                finish(); // 關閉 MainActivity，防止用戶返回此頁面
            }
        }, 1000);
    }
}
