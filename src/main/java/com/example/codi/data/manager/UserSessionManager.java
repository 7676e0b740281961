/*
 * Keeps one process-wide copy of the login token, the username and two movement-recording
 * settings, and mirrors them into the private SharedPreferences file "UserSession". init stores
 * the application context, and on its first call only it builds the instance and reloads the saved
 * values. saveSession and clearSession change memory and the file together. init must run before
 * the first getInstance call, because getInstance on its own builds an instance that never reads
 * the file.
 */
package com.example.codi.data.manager;

import android.content.Context;
import android.content.SharedPreferences;

// 定义一个简单的单例类来保存用户会话信息
public class UserSessionManager {
    private static UserSessionManager instance;
    /**
     * Holds the application context rather than the caller's, so this static field does not keep
     * an activity alive. While it is null, every save and load is skipped.
     */
    private static Context appContext; // 应用上下文

    private String token;
    private String username; // 用户名
    private int movementRecordPreparationTime;
    private int movementRecordLength;

    /**
     * Public and held in memory only: neither saveToPreferences nor loadFromPreferences touches
     * it, and clearSession leaves it as it is.
     */
    public String devicename;

    private UserSessionManager() {} // 私有构造函数，防止外部实例化

    public static void init(Context context) {
        // Runs on every call, so a later init replaces the context but does not reload the values
        // once the instance exists.
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new UserSessionManager();
            instance.loadFromPreferences();
        }
    }

    private void saveToPreferences() {
        // With no context nothing is written, and the new values then last only until the process
        // ends.
        if (appContext == null) return;
        SharedPreferences prefs = appContext.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
        // apply() queues the disk write in the background and returns at once.
        prefs.edit()
                .putString("token", token)
                .putString("username", username)
                .putInt("preparationTime", movementRecordPreparationTime)
                .putInt("recordLength", movementRecordLength)
                .apply();
    }

    private void loadFromPreferences() {
        if (appContext == null) return;
        SharedPreferences prefs = appContext.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
        // Missing keys fall back to null for the strings and 0 for the two ints, the same values
        // that clearSession sets.
        this.token = prefs.getString("token", null);
        this.username = prefs.getString("username", null);
        this.movementRecordPreparationTime = prefs.getInt("preparationTime", 0);
        this.movementRecordLength = prefs.getInt("recordLength", 0);
    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    // 保存会话信息的方法
    public void saveSession(String token, String username, int movementRecordPreparationTime, int movementRecordLength) {
        this.token = token;
        this.username = username;
        this.movementRecordPreparationTime = movementRecordPreparationTime;
        this.movementRecordLength = movementRecordLength;
        // The fields are set first, so the getters see the new values even when there is no
        // context and the write is skipped.
        saveToPreferences();
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public int getMovementRecordPreparationTime() {
        return movementRecordPreparationTime;
    }

    public int getMovementRecordLength() {
        return movementRecordLength;
    }

    // 清除会话信息
    public void clearSession() {
        token = null;
        username = null;
        movementRecordPreparationTime = 0;
        movementRecordLength = 0;
        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
            // clear() empties the whole "UserSession" file, not only the four keys written by
            // saveToPreferences.
            prefs.edit().clear().apply();
        }
    }

}
