/*
 * Exercises the app's Room database on its real schema: a record file's life as seen through the
 * live list, cascade deletes from record files to their practice stats and practice links,
 * practice stat updates, and the order of device rows. Each test runs its DAO calls through bg,
 * which puts them on a one-off worker thread, blocks until they finish and rethrows whatever they
 * threw. await drives the main looper so LiveData can deliver what the worker wrote. Rows from
 * other tests stay in the shared instance, so each test filters by its own name or address prefix.
 */
package com.example.codi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.model.dao.RecordFileDao;
import com.example.codi.data.model.tbl.DeviceConnectionInfo;
import com.example.codi.data.model.tbl.PracticeFileList;
import com.example.codi.data.model.tbl.PracticeStat;
import com.example.codi.data.model.tbl.RecordFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The app's database calls on the real schema through AppDatabase.getDatabase. Room refuses the
 * main thread (the test's), so the calls run on a worker as the app's do. getDatabase keeps one
 * instance per process (the rows of earlier tests stay), so each test uses its own names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static AppDatabase db() {
        return AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * A new single-thread executor per call. get() blocks the test thread until the call is done,
     * so the next statement always sees its writes.
     */
    private static <T> T bg(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } catch (ExecutionException e) {
            // The cause is unwrapped so a test sees the original exception type. The
            // duplicate-insert test catches SQLiteConstraintException on this path. An assertion
            // failing inside the callable is an AssertionError, which is an Error, so it is
            // rethrown as one here.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        } finally {
            // Runs in finally so the worker thread ends even when the call fails.
            worker.shutdown();
        }
    }

    /** Waits (running the main looper) until the LiveData's latest list meets the condition. */
    private static <T> List<T> await(List<List<T>> seen, Predicate<List<T>> ok) throws Exception {
        // Gives up after 500 rounds of about 10 ms each, roughly 5 s plus looper time.
        for (int i = 0; i < 500; i++) {
            // Robolectric's main looper runs only when told to, so LiveData's posted updates reach
            // the observer only through idle().
            shadowOf(Looper.getMainLooper()).idle();
            // Only the newest emitted list is tested; earlier entries in seen can predate the
            // change being waited for.
            if (!seen.isEmpty() && ok.test(seen.get(seen.size() - 1))) return seen.get(seen.size() - 1);
            Thread.sleep(10);
        }
        throw new AssertionError("LiveData never showed the change; last: " + seen);
    }

    private static List<String> names(List<RecordFile> files) {
        List<String> names = new ArrayList<>();
        // Keeps only this test's "life_" rows, in list order, so rows left by other tests don't
        // affect the order checks.
        for (RecordFile f : files) if (f.fileName.startsWith("life_")) names.add(f.fileName);
        return names;
    }

    @Test
    public void recordFileLifecycle_followedByTheLiveList() throws Exception {
        RecordFileDao dao = db().recordFileDao();
        List<List<RecordFile>> seen = new ArrayList<>();
        LiveData<List<RecordFile>> all = dao.getAllRecordFiles();
        Observer<List<RecordFile>> observer = seen::add;
        // observeForever keeps the LiveData active without a lifecycle owner; it is removed at the
        // end of the test.
        all.observeForever(observer);

        RecordFile first = new RecordFile("life_a.csv", 12.5f, 1);
        RecordFile second = new RecordFile("life_b.csv", 3f, 2);
        // second is made 1000 ns (1 µs) newer than first, so the expected order depends on
        // createDate surviving storage at sub-millisecond precision.
        second.createDate = first.createDate.plusNanos(1000);
        // Inserted newest first, so a list in insert order would fail the assertion below.
        bg(() -> { dao.insert(second); dao.insert(first); return null; });
        // Oldest first (the list screen reverses it), whatever the insert order.
        assertEquals(List.of("life_a.csv", "life_b.csv"),
                names(await(seen, l -> names(l).contains("life_b.csv"))));

        RecordFile byName = bg(() -> dao.getRecordFileByFileName("life_a.csv"));
        assertEquals(first.id, byName.id);
        assertEquals(12.5f, byName.fileLength, 0f);
        assertEquals(1, byName.fileType);
        assertEquals(first.createDate, byName.createDate);
        // remoteId stays null until updateRemoteId sets it.
        assertNull(byName.remoteId);
        assertEquals("life_b.csv", bg(() -> dao.getRecordFileById(second.id)).fileName);

        bg(() -> { dao.updateRemoteId(first.id, "remote-life"); return null; });
        assertEquals(first.id, bg(() -> dao.getRecordFileByRemoteId("remote-life")).id);

        // The rename keeps the row's id: the old name then finds nothing and the new name finds
        // the same id.
        bg(() -> { dao.updateFileName("life_a.csv", "life_renamed.csv"); return null; });
        assertNull(bg(() -> dao.getRecordFileByFileName("life_a.csv")));
        assertEquals(first.id, bg(() -> dao.getRecordFileByFileName("life_renamed.csv")).id);
        // Waits for the live list to show the rename before the delete, so the removal checked
        // below is a separate update.
        await(seen, l -> names(l).contains("life_renamed.csv"));

        // After the delete, the row is gone by id and the live list keeps only life_b.
        bg(() -> { dao.deleteByFileName("life_renamed.csv"); return null; });
        assertNull(bg(() -> dao.getRecordFileById(first.id)));
        assertEquals(List.of("life_b.csv"), names(await(seen, l -> !names(l).contains("life_renamed.csv"))));
        all.removeObserver(observer);
    }

    @Test
    public void deletingAFile_takesItsStatAndPracticeLinks_andInsertNeverReplaces() throws Exception {
        AppDatabase db = db();
        RecordFile take = new RecordFile("cascade_take.csv", 5f, 2);
        RecordFile reference = new RecordFile("cascade_ref.csv", 5f, 1);
        bg(() -> {
            db.recordFileDao().insert(reference);
            db.recordFileDao().insert(take);
            // The link is keyed by the take and points at the reference through
            // anotherRecordFileId.
            db.practiceFileListDao().insert(new PracticeFileList(take.id, reference.id));
            // The stat belongs to the reference, and take.id is recorded as the last file
            // practised.
            db.practiceStatDao().insert(new PracticeStat(reference.id, 1, 80f, 0f, take.id));
            return null;
        });
        assertEquals(reference.id,
                bg(() -> db.practiceFileListDao().getPracticeFileListsByRecordFileId(take.id)).anotherRecordFileId);

        // Inserting the same row again must fail rather than replace it (a replace would cascade).
        try {
            bg(() -> { db.recordFileDao().insert(reference); return null; });
            // Thrown inside the try, but it is not a SQLiteConstraintException, so it escapes the
            // catch and fails the test.
            throw new AssertionError("duplicate insert was accepted");
        } catch (SQLiteConstraintException expected) {
        }
        // The reference's stat is still there, so the rejected insert deleted nothing.
        assertNotNull(bg(() -> db.practiceStatDao().getPracticeStatByRecordFileId(reference.id)));

        // Deleting the reference removes its stat and the link that points at it. The take's own
        // row remains.
        bg(() -> { db.recordFileDao().deleteByFileName("cascade_ref.csv"); return null; });
        assertNull(bg(() -> db.practiceStatDao().getPracticeStatByRecordFileId(reference.id)));
        assertNull(bg(() -> db.practiceFileListDao().getPracticeFileListsByRecordFileId(take.id)));
        assertNotNull(bg(() -> db.recordFileDao().getRecordFileById(take.id)));
    }

    @Test
    public void practiceStat_insertedReadAndUpdated() throws Exception {
        AppDatabase db = db();
        RecordFile file = new RecordFile("stat_file.csv", 4f, 1);
        PracticeStat stat = new PracticeStat(file.id, 1, 70f, 0f, "take1");
        LocalDateTime later = stat.lastTimePracticed.plusMinutes(5);
        // The reads and asserts run inside one worker call. A failing assert there reaches the
        // test as an AssertionError through bg.
        PracticeStat updated = bg(() -> {
            db.recordFileDao().insert(file);
            db.practiceStatDao().insert(stat);
            PracticeStat read = db.practiceStatDao().getPracticeStatByRecordFileId(file.id);
            assertEquals(1, read.movePracticed);
            assertEquals(70f, read.precision, 0f);
            assertEquals(stat.lastTimePracticed, read.lastTimePracticed);
            // Arguments in order: movePracticed 2, precision 90, precisionChange 20, last file
            // "take2", last time 5 minutes later.
            db.practiceStatDao().updatePracticeStat(file.id, 2, 90f, 20f, "take2", later);
            return db.practiceStatDao().getPracticeStatByRecordFileId(file.id);
        });
        assertEquals(2, updated.movePracticed);
        assertEquals(90f, updated.precision, 0f);
        assertEquals(20f, updated.precisionChange, 0f);
        assertEquals("take2", updated.lastFilePracticed);
        assertEquals(later, updated.lastTimePracticed);
        // The update leaves createDate as it was inserted.
        assertEquals(stat.createDate, updated.createDate);
    }

    @Test
    public void deviceRows_newestFirst() throws Exception {
        AppDatabase db = db();
        // Times across the epoch and a sub-millisecond gap: the stored order must follow time.
        DeviceConnectionInfo old = new DeviceConnectionInfo("AA:00", "old", "head");
        // One minute before 1970-01-01T00:00.
        old.lastConnectedTime = LocalDateTime.of(1969, 12, 31, 23, 59);
        DeviceConnectionInfo mid = new DeviceConnectionInfo("AA:01", "mid", "hand");
        mid.lastConnectedTime = LocalDateTime.of(2025, 3, 1, 10, 0, 0, 1000);
        DeviceConnectionInfo newest = new DeviceConnectionInfo("AA:02", "new", "foot");
        // 1000 ns after mid, so the two differ only below the millisecond.
        newest.lastConnectedTime = LocalDateTime.of(2025, 3, 1, 10, 0, 0, 2000);
        List<DeviceConnectionInfo> rows = bg(() -> {
            // Inserted as mid, newest, old. Neither that order nor address order matches the
            // expected newest-first order.
            db.deviceConnectionInfoDao().insertOrUpdate(mid);
            db.deviceConnectionInfoDao().insertOrUpdate(newest);
            db.deviceConnectionInfoDao().insertOrUpdate(old);
            return db.deviceConnectionInfoDao().getAllDevicesDirect();
        });
        List<String> order = new ArrayList<>();
        for (DeviceConnectionInfo row : rows) {
            // Only this test's "AA:0" addresses count, since the shared database may hold other
            // devices.
            if (row.deviceAddress.startsWith("AA:0")) order.add(row.deviceAddress);
        }
        assertEquals(List.of("AA:02", "AA:01", "AA:00"), order);
        // Reads the last two rows of the whole list and checks that both timestamps come back
        // exactly, including the 1 µs part and the pre-1970 minute.
        assertEquals(mid.lastConnectedTime, rows.get(rows.size() - 2).lastConnectedTime);
        assertEquals(old.lastConnectedTime, rows.get(rows.size() - 1).lastConnectedTime);
    }
}
