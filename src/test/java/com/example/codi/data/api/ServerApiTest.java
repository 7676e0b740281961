/*
 * Drives the app's account calls (UserRepository) and trajectory calls (TrajectoryServerApi) over
 * HTTP against StandInServer, which is started once for the class. Account tests run the Retrofit
 * calls synchronously with execute() and check status codes and bodies. Trajectory calls take
 * their token from UserSessionManager, so a session is saved before them and switched to change
 * user. After clearSession they return null. Each test registers its own email because the
 * server's accounts persist across tests.
 */
package com.example.codi.data.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.ForgotPasswordModel;
import com.example.codi.data.model.GoogleLoginModel;
import com.example.codi.data.model.LoginModel;
import com.example.codi.data.model.LoginResponse;
import com.example.codi.data.model.RegisterModel;
import com.example.codi.data.model.ResetPasswordModel;
import com.example.codi.data.model.UploadAvatarResponse;
import com.example.codi.data.model.UserDetailModel;
import com.example.codi.data.repository.UserRepository;
import com.example.codi.server.StandInServer;
import com.example.codi.utils.ApiErrorUtils;
import com.example.codi.utils.TrajectoryServerApi;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account and trajectory calls as the app makes them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * Used for the instance calls; registerUser and loginUser are static.
     */
    private static UserRepository repo;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
        repo = new UserRepository();
    }

    private static String register(String email, String password) throws Exception {
        // Registration must succeed. Returning the email lets callers chain the login that
        // follows.
        assertTrue(UserRepository.registerUser(new RegisterModel("Ann", email, password)).execute().isSuccessful());
        return email;
    }

    @Test
    public void registerAndLogIn_refusesDuplicateEmailAndWrongPassword() throws Exception {
        String email = register("ann@api.test", "pw1");

        // Registering the same email again must fail.
        retrofit2.Response<?> dup = UserRepository.registerUser(new RegisterModel("Bob", email, "x")).execute();
        assertFalse(dup.isSuccessful());
        // handleApiErrors shows a toast made of the action label, "Fail：" and the server's
        // message, with no space after the label.
        ApiErrorUtils.handleApiErrors(dup.errorBody(), RuntimeEnvironment.getApplication(), "Sign up");
        assertEquals("Sign upFail：\nEmail is already registered\n", ShadowToast.getTextOfLatestToast());

        LoginResponse login = UserRepository.loginUser(new LoginModel(email, "pw1")).execute().body();
        assertTrue(login.getToken().length() > 0);
        assertEquals("Ann", login.getUserName());
        // The login response carries the account's default preparation time 3 and record length 5.
        assertEquals(3, login.getMovementRecordPreparationTime());
        assertEquals(5, login.getMovementRecordLength());
        // A wrong password gives 401.
        assertEquals(401, UserRepository.loginUser(new LoginModel(email, "pw2")).execute().code());
    }

    @Test
    public void forgotAndResetPassword() throws Exception {
        String email = register("cy@api.test", "old");
        assertTrue(repo.forgotPassword(new ForgotPasswordModel(email)).execute().isSuccessful());
        // Asking to reset an unknown email gives 404.
        assertEquals(404, repo.forgotPassword(new ForgotPasswordModel("nobody@api.test")).execute().code());

        // 400 when the new password and its confirmation differ; the password is left unchanged
        // until the matching call below.
        assertEquals(400, repo.resetPassword(new ResetPasswordModel(email, "new", "neu")).execute().code());
        assertTrue(repo.resetPassword(new ResetPasswordModel(email, "new", "new")).execute().isSuccessful());
        assertFalse(UserRepository.loginUser(new LoginModel(email, "old")).execute().isSuccessful());
        assertTrue(UserRepository.loginUser(new LoginModel(email, "new")).execute().isSuccessful());
    }

    @Test
    public void profileIsReadSavedAndGetsAnAvatar() throws Exception {
        String email = register("dee@api.test", "pw");
        String token = UserRepository.loginUser(new LoginModel(email, "pw")).execute().body().getToken();
        // With no token, the profile call gives 401.
        assertEquals(401, repo.getUserDetail(null).execute().code());

        UserDetailModel detail = repo.getUserDetail(token).execute().body();
        assertEquals(email, detail.getEmail());
        detail.setUserName("Dee");
        detail.setMovementRecordLength(12);
        detail.setMeasurementSystem("English");
        detail.setHeight(170.5f);
        assertTrue(repo.saveUserDetail(token, detail).execute().isSuccessful());

        // Arbitrary bytes uploaded as the avatar. They must come back unchanged from the returned
        // URL.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9};
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", "avatar.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), jpeg));
        UploadAvatarResponse avatar = repo.uploadAvatar(token, part).execute().body();
        // The URL is fetched with a plain client and no token. try-with-resources closes the
        // response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(avatar.avatarUrl).build()).execute()) {
            assertArrayEquals(jpeg, r.body().bytes());
        }

        UserDetailModel again = repo.getUserDetail(token).execute().body();
        assertEquals("Dee", again.getUserName());
        assertEquals(12, again.getMovementRecordLength());
        assertEquals("English", again.getMeasurementSystem());
        assertEquals(170.5f, again.getHeight(), 0f);
        // The saved profile now reports the uploaded avatar's URL.
        assertEquals(avatar.avatarUrl, again.getAvatarUrl());
    }

    @Test
    public void googleLoginKeepsOneAccountPerIdToken() throws Exception {
        String token = repo.loginWithGoogle(new GoogleLoginModel("id-token-1")).execute().body().getToken();
        UserDetailModel detail = repo.getUserDetail(token).execute().body();
        detail.setUserName("Gee");
        repo.saveUserDetail(token, detail).execute();

        // The same id token logs into the same account: a new session token, but the name saved
        // earlier.
        LoginResponse again = repo.loginWithGoogle(new GoogleLoginModel("id-token-1")).execute().body();
        assertNotEquals(token, again.getToken());
        assertEquals("Gee", again.getUserName());
        // A different id token gets a separate account whose name is still unset.
        assertNull(repo.loginWithGoogle(new GoogleLoginModel("id-token-2")).execute().body().getUserName());
    }

    @Test
    public void trajectoriesAreUploadedListedDownloadedAndDeletedPerUser() throws Exception {
        String email = register("eve@api.test", "pw");
        LoginResponse login = UserRepository.loginUser(new LoginModel(email, "pw")).execute().body();
        // The trajectory calls read this saved token.
        UserSessionManager.getInstance().saveSession(login.getToken(), login.getUserName(), 3, 5);

        File dir = Files.createTempDirectory("traj").toFile();
        File a = new File(dir, "walk.csv");
        File b = new File(dir, "run.csv");
        // CRLF, a line starting with "--" and a non-ASCII character, compared byte for byte after
        // download.
        Files.write(a.toPath(), "t,x\r\n--0,1.5\n\u00e9".getBytes("UTF-8"));
        Files.write(b.toPath(), "t,x\n0,2\n".getBytes("UTF-8"));
        String idA = TrajectoryServerApi.uploadTrajectory(a, "walk", 12.5f);
        String idB = TrajectoryServerApi.uploadTrajectory(b, "run", 3f);
        assertNotEquals(idA, idB);

        // Only this user's two uploads are listed, the first upload first.
        List<TrajectoryService.TrajectoryInfo> list = TrajectoryServerApi.listMyTrajectories();
        assertEquals(2, list.size());
        assertEquals(idA, list.get(0).Id);
        assertEquals("walk", list.get(0).TrajName);
        assertEquals(12.5f, list.get(0).RecordedTime, 0f);

        File copy = new File(dir, "copy.csv");
        // true means the download was written to copy.
        assertTrue(TrajectoryServerApi.downloadTrajectory(idA, copy));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(copy.toPath()));

        // After the delete, only run.csv's id is listed.
        TrajectoryServerApi.deleteTrajectory(idA);
        list = TrajectoryServerApi.listMyTrajectories();
        assertEquals(1, list.size());
        assertEquals(idB, list.get(0).Id);
        // A failed download says so and leaves the target as it was.
        assertFalse(TrajectoryServerApi.downloadTrajectory(idA, copy));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(copy.toPath()));

        // Another user sees none of them; no one logged in is refused.
        String other = register("fay@api.test", "pw");
        // The session now belongs to the second account, so the list below is that account's.
        UserSessionManager.getInstance().saveSession(
                UserRepository.loginUser(new LoginModel(other, "pw")).execute().body().getToken(), "Fay", 3, 5);
        assertEquals(0, TrajectoryServerApi.listMyTrajectories().size());
        UserSessionManager.getInstance().clearSession();
        assertNull(TrajectoryServerApi.listMyTrajectories());
        assertNull(TrajectoryServerApi.uploadTrajectory(b, "run", 3f));
    }
}
