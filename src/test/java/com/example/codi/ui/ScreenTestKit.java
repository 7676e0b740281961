package com.example.codi.ui;

import android.os.Handler;
import android.os.Looper;

import com.example.codi.data.api.RetrofitClient;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.LoginModel;
import com.example.codi.data.model.LoginResponse;
import com.example.codi.data.model.RegisterModel;
import com.example.codi.data.repository.UserRepository;
import com.example.codi.server.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Steps shared by the account and profile screen tests (stand-in server, session). */
public final class ScreenTestKit {
    private ScreenTestKit() {}

    /** A new process: UserSessionManager's singleton is gone, its preferences stay. */
    public static void restartProcess() throws Exception {
        Field instance = UserSessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Before each test: the stand-in server runs, there is no session in memory, and saves go to
     * this test's application. On a device Retrofit delivers enqueue callbacks on the main thread;
     * its JVM build (it looks for a "Dalvik" VM) runs them on OkHttp's thread, so the shared
     * client gets the main looper as its callback executor, as Android's platform gives it.
     */
    public static void freshSession() throws Exception {
        StandInServer.startShared();
        RetrofitClient client = RetrofitClient.getInstance();
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(client, client.getRetrofit().newBuilder()
                .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).build());
        restartProcess();
        UserSessionManager.init(RuntimeEnvironment.getApplication());
    }

    /** Registers an account on the stand-in server and saves its login as the session. */
    public static LoginResponse signedIn(String email, String password) throws Exception {
        StandInServer.startShared();
        new UserRepository();
        UserRepository.registerUser(new RegisterModel("Ann", email, password)).execute();
        LoginResponse login = UserRepository.loginUser(new LoginModel(email, password)).execute().body();
        UserSessionManager.getInstance().saveSession(login.getToken(), login.getUserName(),
                login.getMovementRecordPreparationTime(), login.getMovementRecordLength());
        return login;
    }
}
