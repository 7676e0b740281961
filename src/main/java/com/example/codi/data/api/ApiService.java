/*
 * Declares the account calls as Retrofit methods; each returns a Call that sends nothing until it
 * is enqueued or executed. Sign-up, login and the two password steps send their model as a JSON
 * body, while the user-detail and avatar calls also take the Authorization header value from the
 * caller.
 */
package com.example.codi.data.api;

import com.example.codi.data.model.ForgotPasswordModel;
import com.example.codi.data.model.ForgotPasswordResponse;
import com.example.codi.data.model.GoogleLoginModel;
import com.example.codi.data.model.LoginModel;
import com.example.codi.data.model.LoginResponse;
import com.example.codi.data.model.RegisterModel;
import com.example.codi.data.model.RegisterResponse;
import com.example.codi.data.model.ResetPasswordModel;
import com.example.codi.data.model.UploadAvatarResponse;
import com.example.codi.data.model.UserDetailModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;

/**
 * Account calls. Failed calls answer with a JSON body {"errors": [...]} (see ApiErrorUtils).
 * The auth arguments are whole Authorization header values ("Bearer <token>").
 */
public interface ApiService {
    @POST("api/auth/register")
    Call<RegisterResponse> register(@Body RegisterModel registerModel);

    @POST("api/auth/login")
    Call<LoginResponse> login(@Body LoginModel loginModel);

    @POST("api/auth/google")
    Call<LoginResponse> loginWithGoogle(@Body GoogleLoginModel googleLoginModel);

    /**
     * First step of a forgotten password; resetPassword is the second and carries the same email.
     */
    @POST("api/auth/forgot-password")
    Call<ForgotPasswordResponse> forgotpassword(@Body ForgotPasswordModel forgotPasswordModel);

    /**
     * Void: success or failure shows only in the status code, since no body is read.
     */
    @POST("api/auth/reset-password")
    Call<Void> resetPassword(@Body ResetPasswordModel resetPasswordModel);

    @GET("api/user/detail")
    Call<UserDetailModel> getUserDetail(@Header("Authorization") String auth);

    /**
     * Sends the same model type that getUserDetail returns; only the status tells the outcome.
     */
    @PUT("api/user/detail")
    Call<Void> saveUserDetail(@Header("Authorization") String auth, @Body UserDetailModel userDetailModel);

    /**
     * The part is passed whole, so its form-data name and content type must be set when the caller
     * builds the MultipartBody.Part.
     */
    @Multipart
    @POST("api/user/avatar")
    Call<UploadAvatarResponse> uploadAvatar(@Header("Authorization") String auth, @Part MultipartBody.Part avatar);
}
