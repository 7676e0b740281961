/*
 * Main lobby screen after login: it shows the user name, a connect button whose icon and text
 * follow the BLE connection state, and a bottom bar that opens the load dialog, starts recording,
 * or stays put. The connection state is refreshed by the runner started in onStart and stopped in
 * onStop, and by a 500 ms timer on each resume. onStart also installs one data listener per BLE
 * manager, so a trigger from a device opens the recording screen. The load button first queues a
 * background sync that downloads the user's remote trajectories into the app's codi folder and
 * records each one in the local database, skipping ones already known by remote id or file name.
 */
package com.example.codi.ui.activity.lobby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.codi.ui.activity.BaseActivity;
import androidx.core.content.ContextCompat;

import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.SafeRunner;
import com.example.codi.data.api.TrajectoryService;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.dao.RecordFileDao;
import com.example.codi.data.model.tbl.RecordFile;
import com.example.codi.ui.activity.ProtoRecordingActivity;
import com.example.codi.ui.activity.lobby.userdetail.UserDetailActivity;
import com.example.codi.ui.fragment.BluetoothDiscoveryFragment;
import com.example.codi.ui.fragment.LoadMovementFragment;
import com.example.codi.utils.TrajectoryServerApi;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LobbyActivity extends BaseActivity{

    /**
     * Built in onCreate with 3000L, given the connection-state check in onStart, and stopped in
     * onStop and again in onDestroy.
     */
    SafeRunner runner;
    // One worker for every remote sync, so taps run one after another; shut down at destroy.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Any broadcast with the action ACTION_CLOSE_LOBBY closes this screen; it is registered in
     * onCreate and unregistered in onDestroy so the receiver does not outlive the activity.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readytoplay);

        runner = new SafeRunner(3000L);

        // 註冊廣播接收器
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_LOBBY");
        // The overload that takes an export flag is used from API 33 up, and the plain overload
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13以上，需要加上 RECEIVER_NOT_EXPORTED 或 RECEIVER_EXPORTED
            registerReceiver(closeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }

        TextView title = findViewById(R.id.title_text); // 明確指定這是 LobbyActivity 的 title_text
        title.setText( "Codi Setup");

        // Load real user data
        UserSessionManager sessionManager = UserSessionManager.getInstance();
        String username = sessionManager.getUsername();

        // Set username
        TextView memberButton = findViewById(R.id.member_button);
        // With no session user name, the button keeps the text from the layout.
        if (username != null) {
            memberButton.setText(username);
        }
        
        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Open UserDetail activity
                Intent intent = new Intent(LobbyActivity.this, UserDetailActivity.class);
                startActivity(intent);
            }
        });

        // Initial state of the connect button
        Button Btn_top_nav_connect = findViewById(R.id.top_navigation_bar).findViewById(R.id.connect_device_button);
        // The button starts in the connected look without any check; the onStart runner and the
        // onResume timer later set it to the real state.
        Drawable topDrawable = ContextCompat.getDrawable(this, R.drawable.connect);

        Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null); // 設定圖示在文字上方 (Top)
        Btn_top_nav_connect.setText("Connected");

        // initialize UI
        View button_navigation_bar = findViewById(R.id.button_navigation_bar);
        View Top_navigation_bar = findViewById(R.id.top_navigation_bar);

        // initialize left button
        ImageButton bottom_nav_home = button_navigation_bar.findViewById(R.id.bottom_nav_home);
        // Home is the current page, so a tap does nothing.
        bottom_nav_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Currently staying on this page, can add refresh or other logic if needed
            }
        });

        // initialize mid button
        ImageButton bottom_nav_load = button_navigation_bar.findViewById(R.id.bottom_nav_load);
        bottom_nav_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync runs on the background executor, so the dialog is shown without waiting
                // for the downloads to finish.
                checkRemoteTrajectories();
                LoadMovementFragment loadMovementFragment = LoadMovementFragment.newInstance("practice");
                loadMovementFragment.show(getSupportFragmentManager(), "load_movementFragment");
            }
        });

        // initialize right button
        ImageButton bottom_nav_Record = button_navigation_bar.findViewById(R.id.bottom_nav_Record);
        bottom_nav_Record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs a connected device; otherwise only a short toast is shown.
                if(!MyBleManager.anyDeviceConnected()){
                    Toast.makeText(LobbyActivity.this, "Device not connected", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(LobbyActivity.this, ProtoRecordingActivity.class);
                intent.putExtra("mode", "recorded");
                // With CLEAR_TOP and SINGLE_TOP, an existing recording screen in the task is
                // brought forward with the new intent and the screens above it are closed, instead
                // of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // initialize top connect button
        Button Top_nav_connect = Top_navigation_bar.findViewById(R.id.connect_device_button);
        Top_nav_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discovery dialog is given the caller's simple class name, "LobbyActivity".
                BluetoothDiscoveryFragment bluetooth_disFragment = new BluetoothDiscoveryFragment(LobbyActivity.this.getClass().getSimpleName());
                bluetooth_disFragment.show(getSupportFragmentManager(), "connecting_deviceFragment");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh username display when returning to this page (e.g., after login or logout)
        UserSessionManager sessionManager = UserSessionManager.getInstance();
        String username = sessionManager.getUsername();
        TextView memberButton = findViewById(R.id.member_button);
        if (username != null) {
            memberButton.setText(username);
        }

        // Keep the newest activity context for the BLE manager.
        MyBleManager.keep_context = this;

        // Check if the device is connected
        new CountDownTimer(500, 100) {
            // Ticks every 100 ms are ignored; only the end of the 500 ms countdown matters.
            public void onTick(long millisUntilFinished) {
                // 每隔 100ms 會執行這裡 (這裡可以留空)
            }

            // About 500 ms after each resume, the connect button gets the connected or the
            // disconnect icon and label, chosen by anyDeviceConnected.
            public void onFinish() {
                Button Btn_top_nav_connect = findViewById(R.id.top_navigation_bar).findViewById(R.id.connect_device_button);
                Drawable topDrawable = ContextCompat.getDrawable(LobbyActivity.this, R.drawable.connect);
                Drawable topDrawable_disconnect = ContextCompat.getDrawable(LobbyActivity.this, R.drawable.disconnect);

                if (MyBleManager.anyDeviceConnected()) {
                    Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                    Btn_top_nav_connect.setText("Connected");
                } else {
                    Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable_disconnect, null, null);
                    // The newline splits the label over two lines under the icon.
                    Btn_top_nav_connect.setText("Connect\nDevice");
                }
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Same check as the resume timer; both look the button up through the top bar layout each
        // time they run.
        runner.start(() -> {

            // Check if the device is connected
            Button Btn_top_nav_connect = findViewById(R.id.top_navigation_bar).findViewById(R.id.connect_device_button);
            Drawable topDrawable = ContextCompat.getDrawable(this, R.drawable.connect);
            Drawable topDrawable_disconnect = ContextCompat.getDrawable(this, R.drawable.disconnect);

            if(MyBleManager.anyDeviceConnected()){
                Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null); // 設定圖示在文字上方 (Top)
                Btn_top_nav_connect.setText("Connected");
            }else{
                Btn_top_nav_connect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable_disconnect, null, null); // 設定圖示在文字上方 (Top)
                Btn_top_nav_connect.setText("Connect\nDevice");
            }

        });

        // 遍歷所有裝置並設定回調
        for (MyBleManager manager : MyBleManager.getAllManagers()) {
            //如果之前被 setOnDataReceivedListener(null) 清空過，或為第一次設定
            //每次都先清空然後再註冊回調，避免重複
            manager.setOnDataReceivedListener(null);

            // Each manager gets its own listener instance, and only onStartProtoRecordingActivity
            // is overridden; it launches recording the same way as the record button.
            manager.setOnDataReceivedListener(new MyBleManager.OnDataReceivedListener() {
                @Override
                public void onStartProtoRecordingActivity() {
                    // startActivity is posted to the UI thread so it runs there, whatever thread
                    // the manager calls back on.
                    LobbyActivity.this.runOnUiThread(() -> {
                        Log.d("ButtonCallback", "按一下2");
                        // 切換到 ProtoRecordingActivity 進行錄製模式
                        Intent intentTo = new Intent(LobbyActivity.this, ProtoRecordingActivity.class);
                        intentTo.putExtra("mode", "recorded");
                        intentTo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intentTo);
                    });
                }
            });
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Stopped here and started again in onStart, so each start is paired with a stop.
        if( runner != null) runner.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(closeReceiver);
        runner.stop();
        // shutdown accepts no new syncs but lets a sync already queued or running finish, so that
        // sync can still write files and database rows after the screen is gone.
        executor.shutdown();
    }

    private void checkRemoteTrajectories() {
        // Server calls and database work all run here, off the UI thread.
        executor.execute(() -> {
            Log.d("Lobby", "檢查遠端軌跡");
            
            // 從遠端獲取當前使用者的軌跡資料
            List<TrajectoryService.TrajectoryInfo> remoteTrajectories =
                TrajectoryServerApi.listMyTrajectories();
            // A null list from the server helper ends this sync with no message.
            if (remoteTrajectories == null) return;
            
            AppDatabase db = AppDatabase.getDatabase(this);
            RecordFileDao dao = db.recordFileDao();
            
            // 確認有 codi 資料夾存在，沒有則建立
            File codiFolder = new File(getExternalFilesDir(null), "codi");
            // Downloads go into codi under the app-specific external files directory, which is
            // created if absent.
            if (!codiFolder.exists()) codiFolder.mkdir();
            
            for (TrajectoryService.TrajectoryInfo remote : remoteTrajectories) {
                // Entries without an id or a name can't be matched or named, so they are logged
                // and skipped.
                if (remote == null || remote.Id == null || remote.TrajName == null) {
                    // 資料格式不完整，跳過
                    Log.w("Lobby", "遠端軌跡資訊不完整，跳過: " + remote);
                    continue;
                }

                // 準備本機顯示名稱與檔名
                String displayName = getDisplayName(remote.TrajName);
                // The local name is the remote name without its last extension, plus .csv:
                // "walk.txt" becomes "walk.csv", and "walk" also becomes "walk.csv".
                String fileName = displayName + ".csv";

                // 檢查：1) 是否存在相同 remoteId；2) 是否有同名檔案
                if (dao.getRecordFileByRemoteId(remote.Id) != null
                        || dao.getRecordFileByFileName(fileName) != null) {
                    // 已存在同軌跡或同名檔案，直接跳過
                    Log.d("Lobby", "已存在同名或已同步檔案，跳過: " + fileName);
                    // Either match skips the entry without a download, so a tracked local file
                    // with the same name keeps a new remote trajectory from syncing.
                    continue;
                }

                // 第一次下載：建立唯一檔名，避免覆蓋
                Log.d("Lobby", "下載軌跡: " + remote.Id);
                // The database check covered only tracked names; this one looks at the disk, so an
                // untracked walk.csv already in the folder makes the new file walk (1).csv.
                String uniqueFileName = getUniqueFileName(codiFolder, fileName);
                File downloadedFile = new File(codiFolder, uniqueFileName);
                // A remote name holding path separators or .. could resolve outside the folder; a
                // file is written only when its canonical parent is the codi folder itself.
                if (!isDirectChildOf(codiFolder, downloadedFile)) {
                    // 檔名不在 codi 資料夾內，跳過
                    Log.w("Lobby", "軌跡檔名無效，跳過: " + remote.Id);
                    continue;
                }
                // When the download returns false, no row is inserted, so a later sync finds no
                // matching id and tries again.
                if (!TrajectoryServerApi.downloadTrajectory(remote.Id, downloadedFile)) continue;

                // 將下載的檔案儲存到本地資料庫，記錄對應的 remoteId
                RecordFile newRecord = new RecordFile(uniqueFileName, remote.RecordedTime, 1);
                // The saved remote id lets the first check skip this trajectory on later syncs,
                // even if its local name differs.
                newRecord.remoteId = remote.Id;
                dao.insert(newRecord);
                Log.d("Lobby", "已儲存檔案: " + uniqueFileName);

                // Toasts must be shown from the UI thread; the message drops the extension, so
                // walk (1).csv appears as walk (1).
                runOnUiThread(() -> {
                    Toast.makeText(this, "已下載: " + getDisplayName(uniqueFileName),
                        Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Strips the text after the last dot only when that dot comes after the first character:
     * "a.b.csv" gives "a.b", while ".csv" and "run" come back unchanged, and null gives an empty
     * string.
     */
    private String getDisplayName(String fileName) {
        if (fileName == null) return "";
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first: "x/../y.csv" under
     * codi resolves into codi and passes, while "../y.csv" or "sub/y.csv" fails. Any I/O error
     * counts as not a child.
     */
    private boolean isDirectChildOf(File folder, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(folder.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps the name if no file by it exists; otherwise it tries "name (1).ext", "name (2).ext"
     * and so on until one is free, so with walk.csv and walk (1).csv taken it returns walk
     * (2).csv.
     */
    private String getUniqueFileName(File folder, String fileName) {
        String nameWithoutExtension = fileName;
        String extension = "";
        int lastDotIndex = fileName.lastIndexOf('.');
        // A name with no dot gets the counter at its end and no extension, e.g. walk (1).
        if (lastDotIndex != -1) {
            nameWithoutExtension = fileName.substring(0, lastDotIndex);
            extension = fileName.substring(lastDotIndex);
        }

        String uniqueFileName = fileName;
        int counter = 1;
        while (new File(folder, uniqueFileName).exists()) {
            uniqueFileName = nameWithoutExtension + " (" + counter + ")" + extension;
            counter++;
        }
        return uniqueFileName;
    }
}
