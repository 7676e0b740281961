/*
 * Checks the first-run carousel and UserDetailActivity for a session signed in through
 * ScreenTestKit, then reads what the server stored back through UserRepository. The profile tests
 * wait until the email field is filled before touching the form, press plus and minus through
 * step, save, and fetch the saved detail with the login token. The avatar test also hands a picked
 * file back as an activity result. One test runs under a German locale to check that stepped
 * numbers still save, and the last follows cancel and sign-out out of the profile screen.
 */
package com.example.codi.ui.activity.lobby;

import static com.example.codi.BleTestKit.settle;
import static com.example.codi.BleTestKit.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.codi.R;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.LoginResponse;
import com.example.codi.data.model.UserDetailModel;
import com.example.codi.data.repository.UserRepository;
import com.example.codi.ui.ScreenTestKit;
import com.example.codi.ui.activity.lobby.first.ConnectingDeviceActivity;
import com.example.codi.ui.activity.lobby.first.LandingVideoActivity;
import com.example.codi.ui.activity.lobby.userdetail.UserDetailActivity;
import com.example.codi.ui.activity.loginscreen.MainLandingActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The setup carousel and the profile screen, signed in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SetupAndProfileScreensTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with a cleared session; the profile tests then sign in with their own
        // email.
        ScreenTestKit.freshSession();
    }

    /**
     * Clicks a sibling of the input, counted from the end of the input's parent row: fromEnd 1 is
     * the last child and 2 the one before it, so in a row of three children fromEnd 2 clicks index
     * 1. The tests use 2 as plus and 1 as minus, so they depend on that child order.
     */
    private static void step(Activity activity, int inputId, int fromEnd) {
        ViewGroup row = (ViewGroup) activity.findViewById(inputId).getParent();
        row.getChildAt(row.getChildCount() - fromEnd).performClick();
    }

    private static String text(Activity activity, int id) {
        return activity.<EditText>findViewById(id).getText().toString();
    }

    @Test
    public void carousel_fivePagesFiveTabs_connectOpensConnectingDevice() {
        // The pager and the tab layout must both report five, so every page has a tab.
        LandingVideoActivity activity = Robolectric.buildActivity(LandingVideoActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getItemCount());
        assertEquals(5, activity.<TabLayout>findViewById(R.id.tabLayout).getTabCount());
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0; position 0 is read from
        // it to reach the first page's VideoView.
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        // The video address must end with the raw resource id of r_video1, so the first page plays
        // that clip.
        assertTrue(shadowOf(page.<VideoView>findViewById(R.id.videoView)).getVideoURIString()
                .endsWith("/" + R.raw.r_video1));

        // The connect button is looked up inside top_navigation_bar and must open
        // ConnectingDeviceActivity.
        activity.findViewById(R.id.top_navigation_bar).findViewById(R.id.connect_device_button).performClick();
        assertEquals(ConnectingDeviceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profile_loadsStepsSwitchesSavesAndShowsUploadedAvatar() throws Exception {
        // The token from this login is used later to read the saved profile straight from the
        // server.
        LoginResponse login = ScreenTestKit.signedIn("dan@ui.test", "pw");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        waitUntil("profile loaded", () -> "dan@ui.test".equals(text(activity, R.id.email_input)));
        assertEquals("Ann", text(activity, R.id.name_input));

        step(activity, R.id.movement_preparation_time_input, 2); // plus: 3 -> 4
        step(activity, R.id.movement_record_length_input, 1);    // minus: 5 -> 4
        step(activity, R.id.height_input, 2);                    // plus: 0.0 -> 1.0
        step(activity, R.id.arm_length_input, 1);                // minus stops at 0
        assertEquals("4", text(activity, R.id.movement_preparation_time_input));
        assertEquals("1.0", text(activity, R.id.height_input));
        assertEquals("0.0", text(activity, R.id.arm_length_input));
        // Chosen here so the saved measurement system can be checked as "English" below.
        activity.findViewById(R.id.english_button).performClick();
        // A sensor takes 21 bytes of UTF-8: eight 3-byte characters are cut to seven.
        activity.<EditText>findViewById(R.id.device_input).setText("名名名名名名名名");
        assertEquals("名名名名名名名", text(activity, R.id.device_input));

        activity.findViewById(R.id.setting_save_profile_button).performClick();
        waitUntil("saved", () -> "Profile saved successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The save updates UserSessionManager as well as the server: device name and record length
        // are read back from the session.
        assertEquals("名名名名名名名", UserSessionManager.getInstance().devicename);
        assertEquals(4, UserSessionManager.getInstance().getMovementRecordLength());
        // execute() runs the request on the test thread, so the server's copy is read after the
        // save finished.
        UserDetailModel saved = new UserRepository().getUserDetail(login.getToken()).execute().body();
        assertEquals(4, saved.getMovementRecordPreparationTime());
        assertEquals(4, saved.getMovementRecordLength());
        assertEquals("English", saved.getMeasurementSystem());
        assertEquals(1.0f, saved.getHeight(), 0f);

        // Avatar: the picked picture is uploaded and the returned address shown through Glide.
        File picked = new File(activity.getCacheDir(), "picked.png");
        // An 8 by 8 PNG is written to the cache as the picture the picker would return.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The click starts a picker; its start is answered with RESULT_OK and the file's URI, as a
        // picker would reply.
        activity.onImageClick(activity.findViewById(R.id.profile_image_view));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        ImageView avatar = activity.findViewById(R.id.profile_image_view);
        // Glide's result is cropped to the 72dp view; the placeholder icon is 96 px.
        waitUntil("avatar shown", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == avatar.getWidth());
        // The server must now hold an avatar address on the local host, showing the upload reached
        // it.
        assertTrue(new UserRepository().getUserDetail(login.getToken()).execute().body().getAvatarUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    @Config(qualifiers = "de")
    public void profile_stepsInACommaLocale_writeNumbersThatStepAndSaveAgain() throws Exception {
        LoginResponse login = ScreenTestKit.signedIn("komma@ui.test", "pw");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        waitUntil("profile loaded", () -> "komma@ui.test".equals(text(activity, R.id.email_input)));
        // Two plus presses from 0.0 give 2.0; under the "de" locale a comma could be written, but
        // the text must keep the dot so the screen can read its own value on the next press and on
        // save.
        step(activity, R.id.height_input, 2);
        step(activity, R.id.height_input, 2);
        assertEquals("2.0", text(activity, R.id.height_input));
        activity.findViewById(R.id.setting_save_profile_button).performClick();
        waitUntil("saved", () -> "Profile saved successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The saved height must be 2.0, so the locale did not change the number sent.
        assertEquals(2.0f, new UserRepository().getUserDetail(login.getToken()).execute().body().getHeight(), 0f);
    }

    @Test
    public void profile_anEmptyNumberIsRefusedByTheStepButtonsAndSave() throws Exception {
        LoginResponse login = ScreenTestKit.signedIn("empty@ui.test", "pw");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        waitUntil("profile loaded", () -> "empty@ui.test".equals(text(activity, R.id.email_input)));
        // An emptied field is refused by the plus button with a toast and no change.
        activity.<EditText>findViewById(R.id.movement_record_length_input).setText("");
        step(activity, R.id.movement_record_length_input, 2);
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        // The toast is reset between checks so each assertion sees only the toast caused by its
        // own action.
        ShadowToast.reset();
        activity.<EditText>findViewById(R.id.arm_length_input).setText("");
        step(activity, R.id.arm_length_input, 1);
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Save must refuse as well; after the 300 ms settle the server still holds the record
        // length 5 it had before.
        activity.findViewById(R.id.setting_save_profile_button).performClick();
        settle(300);
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        assertEquals(5, new UserRepository().getUserDetail(login.getToken()).execute().body().getMovementRecordLength());
    }

    @Test
    public void profile_leftBeforeItsDetailsArrive_startsNoAvatarLoad() throws Exception {
        LoginResponse login = ScreenTestKit.signedIn("gone@ui.test", "pw");
        // Uploading first gives the account an avatar address, so the late reply carries one.
        new UserRepository().uploadAvatar(login.getToken(), MultipartBody.Part.createFormData("avatar", "a.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}))).execute();
        // create() and destroy() run no queued work: the reply is handled after the screen is gone
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).create().destroy().get();
        // The wait passes once the email field is filled, which shows the reply was handled on the
        // destroyed screen without failing the test.
        waitUntil("reply handled", () -> "gone@ui.test".equals(text(activity, R.id.email_input)));
    }

    @Test
    public void signOutClosesLobbyAndClearsSession_cancelReturnsToLobby() throws Exception {
        ScreenTestKit.signedIn("eve@ui.test", "pw");
        // The lobby is built first so sign-out has an open lobby to close.
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        // Cancel must go back to the lobby with FLAG_ACTIVITY_CLEAR_TOP set.
        detail.findViewById(R.id.cancel_button).performClick();
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(LobbyActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        detail.findViewById(R.id.sign_out).performClick();
        // Idling the main looper runs the work sign-out posted before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainLandingActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertTrue(lobby.isFinishing());
        assertNull(UserSessionManager.getInstance().getToken());
        // After a process restart and a fresh init the token is still null, so sign-out cleared
        // the stored session, not just the copy in memory.
        ScreenTestKit.restartProcess();
        UserSessionManager.init(detail);
        assertNull(UserSessionManager.getInstance().getToken());
    }
}
