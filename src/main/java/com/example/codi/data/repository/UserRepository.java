/*
 * Wraps ApiService calls for account sign-up and sign-in, password recovery and user profile data.
 * Each method only builds and returns a Retrofit Call without sending it, so the caller decides
 * whether to execute or enqueue it and handles the response. Methods that take a token add the
 * "Bearer " prefix themselves before passing it to the service.
 */
package com.example.codi.data.repository;

import com.example.codi.data.api.ApiService;
import com.example.codi.data.api.RetrofitClient;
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

public class UserRepository {
    /**
     * Static and built when the class loads, so the static registerUser and loginUser work before
     * any UserRepository is constructed. Each new instance replaces the shared value.
     */
    private static ApiService apiService = RetrofitClient.getInstance().getRetrofit().create(ApiService.class);

    public UserRepository() {
        apiService = RetrofitClient.getInstance().getRetrofit().create(ApiService.class);
    }

    /**
     * Static, so it needs no instance; the returned Call has not been sent yet.
     */
    public static Call<RegisterResponse> registerUser(RegisterModel registerModel) {
        return apiService.register(registerModel);
    }

    public static Call<LoginResponse> loginUser(LoginModel loginModel) {
        return apiService.login(loginModel);
    }

    public Call<LoginResponse> loginWithGoogle(GoogleLoginModel googleLoginModel) {
        return apiService.loginWithGoogle(googleLoginModel);
    }

    public Call<ForgotPasswordResponse> forgotPassword(ForgotPasswordModel forgotPasswordModel) {
        return apiService.forgotpassword(forgotPasswordModel);
    }

    public Call<Void> resetPassword(ResetPasswordModel resetPasswordModel) {
        return apiService.resetPassword(resetPasswordModel);
    }



    /**
     * Pass the bare token: one that already starts with "Bearer " would be sent as "Bearer Bearer
     * abc".
     */
    public Call<UserDetailModel> getUserDetail(String token) {
        return apiService.getUserDetail("Bearer " + token);
    }

    public Call<Void> saveUserDetail(String token, UserDetailModel userDetailModel) {
        return apiService.saveUserDetail("Bearer " + token, userDetailModel);
    }

    /**
     * The part is forwarded unchanged, so its form field name and media type come from whoever
     * builds it.
     */
    public Call<UploadAvatarResponse> uploadAvatar(String token, MultipartBody.Part avatarFile) {
        return apiService.uploadAvatar("Bearer " + token, avatarFile);
    }
}
