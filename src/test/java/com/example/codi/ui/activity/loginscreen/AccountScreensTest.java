/*
 * Walks the account screens: MainActivity's start delay and file copy, sign-up and login on
 * MainLandingActivity, the forgot-password fragment, and the Google sign-in result. Helpers fill
 * and press the login form, tap the Google button, and wait for the hand-off to
 * LandingVideoActivity, which each successful login must start while finishing the login screen.
 * After a login the token, username and record length are read from UserSessionManager, and
 * ScreenTestKit.restartProcess checks that the start screen reloads them. Each test begins from
 * ScreenTestKit.freshSession.
 */
package com.example.codi.ui.activity.loginscreen;

import static com.example.codi.BleTestKit.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.codi.R;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.databinding.ActivityForgotPasswordBinding;
import com.example.codi.ui.ScreenTestKit;
import com.example.codi.ui.activity.lobby.first.LandingVideoActivity;
import com.example.codi.ui.activity.main.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** Start, login screen, sign-up, password reset and Google sign-in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestKit.freshSession();
    }

    private static MainLandingActivity loginScreen() {
        return Robolectric.buildActivity(MainLandingActivity.class).setup().get();
    }

    /**
     * Fills both fields before the click, so the login reads the values given here.
     */
    private static void logIn(MainLandingActivity activity, String email, String password) {
        activity.<EditText>findViewById(R.id.email_input).setText(email);
        activity.<EditText>findViewById(R.id.password_input).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    // SignInButton passes the tap of its inner button on to the screen's listener.
    private static void tapGoogleButton(Activity activity) {
        activity.<ViewGroup>findViewById(R.id.google_sign_in_button).getChildAt(0).performClick();
    }

    /**
     * peekNextStartedActivity leaves the start in place for the polling check;
     * getNextStartedActivity then takes it to check its class.
     */
    private static void waitForSetupScreen(Activity activity) throws InterruptedException {
        waitUntil("setup screen opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LandingVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void start_copiesFilesFolderAndOpensLoginAfterOneSecond() throws Exception {
        // A file is placed under the app's external files folder in codi, so there is something
        // for the start screen to copy.
        File csv = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "codi/take.csv");
        csv.getParentFile().mkdirs();
        Files.write(csv.toPath(), "1,2,3".getBytes());
        // The storage permission is granted before the activity is built, so the copy can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // At 900 ms nothing has been started; 100 ms more, reaching 1000 ms, the login screen must
        // open and the start screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(main).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainLandingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MyFolder/codi/take.csv");
        // The copy keeps the codi/take.csv path under Documents/MyFolder; it is waited for rather
        // than expected at once.
        waitUntil("files folder copied", copy::exists);
        assertEquals("1,2,3", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void signUpThenLogIn_wrongPasswordShowsServerMessage() throws Exception {
        MainLandingActivity activity = loginScreen();
        // The layout's own version label gets BaseActivity's text.
        assertEquals("v4.0-alpha", activity.<TextView>findViewById(R.id.versionOverlay).getText().toString());
        // The sign-up form opens as a dialog; a closed dialog after submitting is taken as a
        // successful sign-up.
        activity.findViewById(R.id.signup_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.username_input).setText("Ben");
        dialog.<EditText>findViewById(R.id.email_input).setText("ben@ui.test");
        dialog.<EditText>findViewById(R.id.password_input).setText("pw1");
        dialog.findViewById(R.id.f_signup_button).performClick();
        waitUntil("sign-up dialog closed", () -> !dialog.isShowing());

        // A wrong password must show the server's message and leave no started screen and no
        // token.
        logIn(activity, "ben@ui.test", "wrong");
        waitUntil("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("Wrong email or password"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserSessionManager.getInstance().getToken());

        logIn(activity, "ben@ui.test", "pw1");
        waitForSetupScreen(activity);
        String token = UserSessionManager.getInstance().getToken();
        assertNotNull(token);
        assertEquals("Ben", UserSessionManager.getInstance().getUsername());
        // A new account must come back with a record length of 5.
        assertEquals(5, UserSessionManager.getInstance().getMovementRecordLength());

        // The app starts again: the start screen loads the saved session.
        ScreenTestKit.restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(token, UserSessionManager.getInstance().getToken());
        assertEquals("Ben", UserSessionManager.getInstance().getUsername());
    }

    @Test
    public void forgotAndResetPassword_newPasswordLogsIn() throws Exception {
        // signedIn creates the account with password "old"; freshSession then clears the session
        // so the login screen starts signed out.
        ScreenTestKit.signedIn("cy@ui.test", "old");
        ScreenTestKit.freshSession();
        MainLandingActivity activity = loginScreen();
        activity.findViewById(R.id.btn_forgot_password).performClick();
        // Idling lets the forgot-password fragment be shown before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ActivityForgotPasswordBinding form = ActivityForgotPasswordBinding.bind(activity.getSupportFragmentManager()
                .findFragmentByTag("forgot_passwordFragment").requireView());
        // The new-password fields stay hidden until an email has been sent.
        assertFalse(form.editNewPassword.isShown());

        form.editEmail.setText("cy@ui.test");
        // The same button first sends the email and shows the password fields, then submits the
        // new password.
        form.btnEmailSend.performClick();
        waitUntil("password fields shown", form.editNewPassword::isShown);
        form.editNewPassword.setText("new");
        form.editConfirmPassword.setText("other");
        form.btnEmailSend.performClick();
        // Differing passwords must be refused with a toast; matching ones then close the dialog.
        waitUntil("mismatch refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Passwords do not match"));
        form.editConfirmPassword.setText("new");
        form.btnEmailSend.performClick();
        waitUntil("dialog closed", () -> !dialog.isShowing());

        // Logging in with the new password must reach the setup screen.
        logIn(activity, "cy@ui.test", "new");
        waitForSetupScreen(activity);
    }

    @Test
    public void googleSignInResult_logsInThroughLoginWithGoogle() throws Exception {
        MainLandingActivity activity = loginScreen();
        tapGoogleButton(activity);
        // The start is read once as a for-result start, to answer it later, and once as a plain
        // start, to check that it targets SignInHubActivity.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // What Google's sign-in activity hands back: the account, carrying the ID token.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", "id-token-dee", "dee@gmail.test",
                "Dee", "Dee", null, null, Long.MAX_VALUE / 2000, "1", Collections.<Scope>emptySet());
        // The account is returned under the googleSignInAccount extra with RESULT_OK; the screen
        // must then log in and open the setup screen.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        waitForSetupScreen(activity);
        assertNotNull(UserSessionManager.getInstance().getToken());

        // Without an account in the result nothing is sent and the screen stays.
        MainLandingActivity again = loginScreen();
        tapGoogleButton(again);
        // A cancelled result with an empty intent must show a toast starting "Google sign-in
        // failed" and leave the screen open.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google sign-in failed"));
        assertFalse(again.isFinishing());
    }
}
