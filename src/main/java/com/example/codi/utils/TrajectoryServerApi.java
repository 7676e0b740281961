/*
 * Syncs trajectory files with a remote server through a Retrofit service built once when the class
 * loads, offering upload, list, download and delete. Every call uses execute(), so it blocks the
 * calling thread and must not run on Android's main thread. Failures are logged or printed, not
 * thrown: callers get null, false, or nothing for delete.
 */
package com.example.codi.utils;

import android.util.Log;

import com.example.codi.data.api.TrajectoryRetrofitClient;
import com.example.codi.data.api.TrajectoryService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 與遠端伺服器同步軌跡的靜態 API。
 */
public class TrajectoryServerApi {

    private static final String TAG = "TrajectoryServerApi";
    /**
     * Shared by all methods; built in static initialisation.
     */
    private static final TrajectoryService service =
            TrajectoryRetrofitClient.getInstance().getRetrofit()
                    .create(TrajectoryService.class);

    /** 上傳軌跡檔到遠端 */
    public static String uploadTrajectory(File f, String name, float lengthSeconds) {
        // The file goes as the multipart "file" part under its own file name; name and length
        // travel as separate form fields.
        RequestBody reqFile = RequestBody.create(MultipartBody.FORM, f);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", f.getName(), reqFile);
        RequestBody nameBody = RequestBody.create(MultipartBody.FORM, name);
        // The length is sent as text, e.g. 12.5f becomes "12.5".
        RequestBody lenBody = RequestBody.create(MultipartBody.FORM, String.valueOf(lengthSeconds));
        try {
            Response<TrajectoryService.UploadResponse> resp =
                    service.upload(part, nameBody, lenBody).execute();
            // A failed status, an empty body or any exception all end in null.
            if (resp.isSuccessful() && resp.body() != null) {
                return resp.body().remoteId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 取得使用者軌跡清單 */
    public static List<TrajectoryService.TrajectoryInfo> listMyTrajectories() {
        Log.d(TAG, "取得遠端清單");
        try {
            // Read as a raw JsonElement because the list may arrive in three shapes, handled
            // below.
            Response<JsonElement> resp = service.list().execute();
            if (resp.isSuccessful() && resp.body() != null) {
                Gson gson = new Gson();
                JsonElement root = resp.body();
                List<TrajectoryService.TrajectoryInfo> list = null;
                Log.d(TAG, "原始 JSON: " + root);

                if (root.isJsonArray()) {
                    // data 是陣列
                    Type listType = new TypeToken<List<TrajectoryService.TrajectoryInfo>>(){}.getType();
                    list = gson.fromJson(root, listType);

                } else if (root.isJsonObject()) {
                    JsonObject obj = root.getAsJsonObject();
                    // data 是單一物件
                    if (obj.has("Id") || obj.has("id") || obj.has("TrajName") || obj.has("trajName")) {
                        TrajectoryService.TrajectoryInfo item =
                                gson.fromJson(obj, TrajectoryService.TrajectoryInfo.class);
                        list = new ArrayList<>();

                        list.add(item);

                    } else {
                        // data 是物件但陣列在 value 裡面
                        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                            JsonElement val = entry.getValue();
                            if (val.isJsonArray()) {
                                Type listType = new TypeToken<List<TrajectoryService.TrajectoryInfo>>(){}.getType();
                                list = gson.fromJson(val, listType);
                                break;
                            }
                        }
                    }
                }

                // list stays null for a primitive or JSON null root, or an object with no array;
                // that is logged and returns null like a failed request. An empty array gives an
                // empty list, not null.
                if (list != null) {
                    Log.d(TAG, "清單內容: " + list);
                    Log.d(TAG, "清單數量: " + list.size());
                    return list;

                } else {
                    Log.e(TAG, "無法解析遠端清單: " + root);
                }
            } else {
                String err = "";
                if (resp.errorBody() != null) {
                    // The error text is kept only for the log line below.
                    err = resp.errorBody().string();
                    resp.errorBody().close();
                }
                Log.e(TAG, "清單取得失敗 code=" + resp.code() + " body=" + err);
            }

        } catch (Exception e) {
            Log.e(TAG, "清單取得異常", e);
        }
        return null;
    }

    /** 下載軌跡到指定檔案; returns false when the download or the write failed. */
    public static boolean downloadTrajectory(String remoteId, File targetFile) {
        Log.d(TAG, "開始下載: " + remoteId);
        try {
            Response<ResponseBody> resp = service.download(remoteId).execute();
            if (resp.isSuccessful() && resp.body() != null) {
                // The whole body is held in memory first, so the target file is opened only after
                // the download has finished.
                byte[] data = resp.body().bytes();
                // Overwrites any existing file; try-with-resources closes the stream even if the
                // write throws, and that error is caught below and returns false.
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    fos.write(data);
                }
                Log.d(TAG, "下載完成: " + targetFile.getAbsolutePath());
                return true;
            } else {
                Log.e(TAG, "下載失敗 code=" + resp.code());
            }
        } catch (Exception e) {
            Log.e(TAG, "下載過程異常", e);
        }
        return false;
    }

    /** 刪除遠端軌跡 */
    public static void deleteTrajectory(String remoteId) {
        Log.d(TAG, "刪除遠端軌跡: " + remoteId);
        try {
            Response<ResponseBody> resp = service.delete(remoteId).execute();
            // The result is only logged, so callers cannot tell whether the remote delete
            // succeeded.
            if (resp.isSuccessful()) {
                Log.d(TAG, "遠端刪除成功");
            } else {
                Log.e(TAG, "遠端刪除失敗 code=" + resp.code());
            }
        } catch (Exception e) {
            Log.e(TAG, "遠端刪除異常", e);
        }
    }
}
