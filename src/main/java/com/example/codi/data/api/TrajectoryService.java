package com.example.codi.data.api;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The logged-in user's trajectories on the server. TrajectoryRetrofitClient adds the user's token
 * to every call.
 */
public interface TrajectoryService {
    @Multipart
    @POST("api/trajectories")
    Call<UploadResponse> upload(@Part MultipartBody.Part file, @Part("name") RequestBody name,
                                @Part("length") RequestBody length);

    /** An array of TrajectoryInfo (TrajectoryServerApi also accepts one object or a wrapped array). */
    @GET("api/trajectories")
    Call<JsonElement> list();

    /** The file's bytes as uploaded. */
    @GET("api/trajectories/{id}")
    Call<ResponseBody> download(@Path("id") String id);

    @DELETE("api/trajectories/{id}")
    Call<ResponseBody> delete(@Path("id") String id);

    class TrajectoryInfo {
        @SerializedName(value = "Id", alternate = {"id"})
        public String Id;
        /** The name sent at upload, without ".csv". */
        @SerializedName(value = "TrajName", alternate = {"trajName"})
        public String TrajName;
        /** The length in seconds sent at upload. */
        @SerializedName(value = "RecordedTime", alternate = {"recordedTime"})
        public float RecordedTime;
    }

    class UploadResponse {
        public String remoteId;
    }
}
