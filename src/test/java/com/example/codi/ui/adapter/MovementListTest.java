/*
 * Robolectric tests that drive the Lobby's movement list through each row's options menu, then
 * check the file in codiDir() and its database row. Each test starts from a reset BLE kit and a
 * fresh session, and signs in a new user. Files are made with movement(...), the list is opened
 * with openList, and a row's menu is found by its shown name, which is the file name without
 * ".csv". Effects that finish later, such as database writes, server calls and list refreshes, are
 * awaited with waitUntil rather than asserted at once.
 */
package com.example.codi.ui.adapter;

import static com.example.codi.BleTestKit.settle;
import static com.example.codi.BleTestKit.waitUntil;
import static com.example.codi.ui.MovementTestKit.bg;
import static com.example.codi.ui.MovementTestKit.codiDir;
import static com.example.codi.ui.MovementTestKit.line;
import static com.example.codi.ui.MovementTestKit.menu;
import static com.example.codi.ui.MovementTestKit.movement;
import static com.example.codi.ui.MovementTestKit.names;
import static com.example.codi.ui.MovementTestKit.openList;
import static com.example.codi.ui.MovementTestKit.row;
import static com.example.codi.ui.MovementTestKit.shown;
import static com.example.codi.ui.MovementTestKit.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.codi.BleTestKit;
import com.example.codi.R;
import com.example.codi.data.api.TrajectoryService;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.model.tbl.PracticeFileList;
import com.example.codi.data.model.tbl.RecordFile;
import com.example.codi.ui.ScreenTestKit;
import com.example.codi.ui.activity.lobby.LobbyActivity;
import com.example.codi.utils.TrajectoryServerApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The movement list's menu on a signed-in user's files, and the Lobby's sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class MovementListTest {
    /**
     * Built anew for every test in setUp; each test opens its own list from it.
     */
    private LobbyActivity lobby;

    @Before
    public void setUp() throws Exception {
        BleTestKit.reset();
        ScreenTestKit.freshSession();
        // System.nanoTime() makes the sign-in address differ per test, so the account's server
        // trajectories are only this test's uploads; the upload test relies on this when it takes
        // element 0 of listMyTrajectories().
        ScreenTestKit.signedIn("list" + System.nanoTime() + "@movement.test", "pw");
        // setup() runs the activity through create, start and resume, so its views exist before
        // any click.
        lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
    }

    /**
     * Resolves a name in the directory that movement() writes into, so the tests can check what is
     * on disk.
     */
    private static File file(String name) {
        return new File(codiDir(), name);
    }

    @Test
    public void share_handsTheCsvToOtherAppsThroughTheFileProvider() throws Exception {
        movement("share_me.csv", 2f, 1, 0f, "LEFT_WRIST", line(3));
        menu(openList(lobby), "share_me").findViewById(R.id.option_share_layout).performClick();

        // The share option starts a chooser that wraps the real ACTION_SEND intent, which is read
        // back out of EXTRA_INTENT.
        Intent chooser = started(lobby);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.codi.alpha.fileprovider/codi/share_me.csv", uri.toString());
        // the provider serves that file: its name and size
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("share_me.csv", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file("share_me.csv").length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void rename_refusesAnEmptyOrTakenName_thenRenamesFileAndRow() throws Exception {
        RecordFile renamed = movement("ren_old.csv", 2f, 1, 0f, "LEFT_WRIST", line(3));
        movement("ren_taken.csv", 2f, 1, 0f, "LEFT_WRIST", line(3));
        RecyclerView rows = openList(lobby);
        menu(rows, "ren_old").findViewById(R.id.option_rename_layout).performClick();
        View dialog = shown(lobby, "saveFileFragment").getView();
        EditText name = dialog.findViewById(R.id.name_rename_input);
        assertEquals("ren_old", name.getText().toString());

        // A single space is refused like an empty name, so the input is trimmed before the check.
        name.setText(" ");
        dialog.findViewById(R.id.btn_rename_save).performClick();
        assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
        name.setText("ren_taken");
        dialog.findViewById(R.id.btn_rename_save).performClick();
        // The taken-name check reports later, so it is awaited, while the empty-name toast above
        // is checked at once.
        waitUntil("refused", () -> "File name already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file("ren_old.csv").exists());
        // A refused rename leaves the row under its old name with the same id.
        assertEquals(renamed.id, row("ren_old.csv").id);

        name.setText("ren_new");
        dialog.findViewById(R.id.btn_rename_save).performClick();
        // The success fragment being shown marks the point where the file and row changes are
        // done.
        shown(lobby, "fragment_success");
        assertFalse(file("ren_old.csv").exists());
        assertTrue(file("ren_new.csv").exists());
        assertNull(row("ren_old.csv"));
        // The row keeps its id, so it is updated in place rather than deleted and inserted again.
        assertEquals(renamed.id, row("ren_new.csv").id);
        waitUntil("listed", () -> names(rows).contains("ren_new") && !names(rows).contains("ren_old"));
    }

    @Test
    public void delete_removesFileAndRow() throws Exception {
        movement("del_me.csv", 2f, 1, 0f, "LEFT_WRIST", line(3));
        RecyclerView rows = openList(lobby);
        menu(rows, "del_me").findViewById(R.id.option_delete_layout).performClick();
        shown(lobby, "delete_fragment").getView().findViewById(R.id.delete_button).performClick();

        shown(lobby, "fragment_success");
        assertFalse(file("del_me.csv").exists());
        assertNull(row("del_me.csv"));
        waitUntil("gone from the list", () -> !names(rows).contains("del_me"));
    }

    @Test
    public void upload_storesTheRemoteId_andHidesTheOption() throws Exception {
        movement("up_me.csv", 2.5f, 1, 0f, "LEFT_WRIST", line(3));
        RecyclerView rows = openList(lobby);
        View options = menu(rows, "up_me");
        assertEquals(View.VISIBLE, options.findViewById(R.id.option_remote_upload_layout).getVisibility());
        options.findViewById(R.id.option_remote_upload_layout).performClick();

        // The remote id is stored after the upload answers; an exception from row() while waiting
        // counts as not yet stored.
        waitUntil("remote id stored", () -> {
            try { return row("up_me.csv").remoteId != null; } catch (Exception e) { return false; }
        });
        String remoteId = row("up_me.csv").remoteId;
        TrajectoryService.TrajectoryInfo remote = TrajectoryServerApi.listMyTrajectories().get(0);
        assertEquals(remoteId, remote.Id);
        assertEquals("up_me", remote.TrajName);
        // The 2.5 passed to movement() must reach the server as RecordedTime exactly, since the
        // delta is 0.
        assertEquals(2.5f, remote.RecordedTime, 0f);
        // Gives the list time to rebind before its menu is reopened; once uploaded, the upload
        // option is hidden.
        settle(100);
        assertEquals(View.GONE, menu(rows, "up_me").findViewById(R.id.option_remote_upload_layout).getVisibility());
    }

    @Test
    public void lobbyLoad_downloadsTheServersTrajectoriesNotYetLocal() throws Exception {
        File elsewhere = new File(RuntimeEnvironment.getApplication().getCacheDir(), "from_server.csv");
        // Written to the cache directory, not codiDir(), so this trajectory exists only on the
        // server.
        Files.write(elsewhere.toPath(), "X,Y,Z,w,AccelX,AccelY,AccelZ\nDevice:CHEST\n0.1,0.2,0.3,1,0,0,1\n".getBytes());
        String id = TrajectoryServerApi.uploadTrajectory(elsewhere, "from_server", 3.5f);
        RecordFile local = movement("on_both.csv", 2f, 1, 0f, "LEFT_WRIST", line(3));
        // on_both is both local and remote, which checks that the Lobby does not download a copy
        // of it.
        TrajectoryServerApi.uploadTrajectory(file("on_both.csv"), "on_both", 2f);

        RecyclerView rows = openList(lobby);
        // Opening the Lobby starts the sync, so the test only waits for the downloaded row to be
        // listed.
        waitUntil("downloaded and listed", () -> names(rows).contains("from_server"));
        RecordFile got = row("from_server.csv");
        assertEquals(id, got.remoteId);
        // The server's recorded time 3.5 becomes the local row's fileLength.
        assertEquals(3.5f, got.fileLength, 0f);
        assertEquals(1, got.fileType);
        // The downloaded file must match the uploaded bytes exactly.
        assertArrayEquals(Files.readAllBytes(elsewhere.toPath()), Files.readAllBytes(file("from_server.csv").toPath()));
        assertEquals(1, names(rows).stream().filter(n -> n.startsWith("on_both")).count());
        // Exactly one on_both entry, still under the local row's id: the server copy was skipped,
        // not merged.
        assertEquals(local.id, row("on_both.csv").id);
    }
}
