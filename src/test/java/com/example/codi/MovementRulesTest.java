/*
 * Checks the CSV save and load round trips of DataManager.Trajectory_Keep, and the tubular score
 * of Codi_trajectory_data_process. A helper builds a ten-sample take that turns about z, so the
 * loaded path values follow the cosine and sine of each sample's angle. Each save test sets
 * rangeList to 25 and 75 percent, saves through MyBleManager.trajectory_keep and reads back into a
 * fresh keep. It then compares the values against ones computed from the sample index. The V3 test
 * also checks that one file keeps a block per body part, and that a part with no block loads
 * nothing.
 */
package com.example.codi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The rules under saving, opening and scoring movements. */
@RunWith(RobolectricTestRunner.class)
public class MovementRulesTest {

    /** 10 samples turning about z, 0.1 rad apart from phase; acceleration x 0.01 * sample. */
    private static DataManager.Trajectory_Keep take(double phase) {
        DataManager.Trajectory_Keep keep = new DataManager.Trajectory_Keep();
        // The identity R_cali lets the expected values be computed from the rotation alone.
        keep.R_cali = new float[][]{{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (int n = 0; n < 10; n++) {
            double t = phase + 0.1 * n;
            keep.i.add(0f);
            keep.j.add(0f);
            // (0, 0, sin(t/2), cos(t/2)) is the unit quaternion of a turn by t about z.
            keep.k.add((float) Math.sin(t / 2));
            keep.w.add((float) Math.cos(t / 2));
            // Sample n gets acceleration 0.01n, so each value read back shows which sample it came
            // from.
            keep.accelX.add(0.01f * n);
            keep.accelY.add(0f);
            keep.accelZ.add(1f);
        }
        return keep;
    }

    @Test
    public void trimmedSave_keepsTheSameRangeOfPathAndAcceleration_andEachPartReadsBackItsOwnBlock() {
        String csv = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rules.csv").getAbsolutePath();
        String[] parts = {"LEFT_WRIST", "RIGHT_WRIST"};
        for (int p = 0; p < 2; p++) {
            // The second take starts at phase 1, so RIGHT_WRIST's angles are 1 + 0.1n and
            // LEFT_WRIST's are 0.1n.
            MyBleManager.trajectory_keep = take(p);
            MyBleManager.trajectory_keep.rangeList.set(0, 25f);
            MyBleManager.trajectory_keep.rangeList.set(1, 75f);
            // Both parts are saved to one path, and both are read back below, so the second save
            // adds a block instead of replacing the first.
            MyBleManager.trajectory_keep.saveToCSVFile_V3(csv, parts[p]);
        }

        // 25 % to 75 % of 10 samples: samples 2 to 6 (index 7 is the end, left out)
        DataManager.Trajectory_Keep back = new DataManager.Trajectory_Keep();
        back.loadFromCSVFile_V3(csv, "RIGHT_WRIST");
        assertEquals(5, back.i.size());
        for (int n = 0; n < 5; n++) {
            // This is right-wrist sample n+2; for example, n = 0 gives angle 1 + 0.2 = 1.2.
            double t = 1 + 0.1 * (n + 2);
            assertEquals(Math.cos(t), back.i.get(n), 1e-3);
            assertEquals(Math.sin(t), back.j.get(n), 1e-3);
            // Acceleration comes back as the raw 0.01 per sample, untouched by the rotation.
            assertEquals(0.01f * (n + 2), back.accelX.get(n), 1e-4);
        }
        back.loadFromCSVFile_V3(csv, "LEFT_WRIST");
        // LEFT_WRIST is trimmed the same way, so its first row is sample 2, at angle 0.2.
        assertEquals(Math.cos(0.2), back.i.get(0), 1e-3);
        back.loadFromCSVFile_V3(csv, "CHEST");
        // Loading a part with no block empties the keep, so whatever the previous load left is
        // cleared and no error is raised.
        assertTrue(back.i.isEmpty());
    }

    @Test
    public void trimmedSaveV2_pairsEachRowWithTheAccelerationOfItsSample() {
        String csv = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rules_v2.csv").getAbsolutePath();
        MyBleManager.trajectory_keep = take(0);
        MyBleManager.trajectory_keep.rangeList.set(0, 25f);
        MyBleManager.trajectory_keep.rangeList.set(1, 75f);
        // V2 takes no part name and writes one take per file.
        MyBleManager.trajectory_keep.saveToCSVFile_V2(csv);

        DataManager.Trajectory_Keep back = new DataManager.Trajectory_Keep();
        back.loadFromCSVFile_V2(csv);
        assertEquals(5, back.i.size());
        for (int n = 0; n < 5; n++) {
            // The window is the same 2 to 6 as V3, and the angle 0.1(n+2) and acceleration
            // 0.01(n+2) stay on the same row.
            assertEquals(Math.cos(0.1 * (n + 2)), back.i.get(n), 1e-3);
            assertEquals(0.01f * (n + 2), back.accelX.get(n), 1e-4);
        }
    }

    @Test
    public void takeWithoutW_isSavedTrimmedAndUnprocessed_inBothFormats() {
        String v2 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rules_now_v2.csv").getAbsolutePath();
        String v3 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rules_now_v3.csv").getAbsolutePath();
        MyBleManager.trajectory_keep = take(0);
        // Without w the rows cannot be turned into a path, and the test expects the stored values
        // to be saved as they are.
        MyBleManager.trajectory_keep.w.clear();
        MyBleManager.trajectory_keep.rangeList.set(0, 25f);
        MyBleManager.trajectory_keep.rangeList.set(1, 75f);
        MyBleManager.trajectory_keep.saveToCSVFile_V2(v2);
        MyBleManager.trajectory_keep.saveToCSVFile_V3(v3, "CHEST");

        DataManager.Trajectory_Keep back = new DataManager.Trajectory_Keep();
        back.loadFromCSVFile_V2(v2);
        assertEquals(5, back.i.size());
        // The first kept row is sample 2, so k = sin(0.2/2) = sin(0.1), the raw value, and the
        // missing w reads back as 0.
        assertEquals(Math.sin(0.1), back.k.get(0), 1e-3);
        assertEquals(0f, back.w.get(0), 0f);
        back.loadFromCSVFile_V3(v3, "CHEST");
        assertEquals(5, back.i.size());
        // The last kept row is sample 6, where k = sin(0.6/2) = sin(0.3) and accelX = 0.06.
        assertEquals(Math.sin(0.3), back.k.get(4), 1e-3);
        assertEquals(0.06f, back.accelX.get(4), 1e-4);
    }

    @Test
    public void tubularAccuracy_isTheShareOfReferencePointsWithinTheRadiusOfTheTake() {
        float[][] take = {{0, 0, 0}};
        // These points lie 0, 0.25 and 0.3 from the single take point, so with radius 0.25 the
        // first two count, giving 2/3.
        float[][] reference = {{0, 0, 0}, {0.25f, 0, 0}, {0.3f, 0, 0}};
        // the radius itself is inside; a point is scored against the nearest point of the take
        assertEquals(2 / 3f, Codi_trajectory_data_process.calculatebyTubular(0.25f, take, reference), 1e-6);
        // With the roles swapped, the one reference point coincides with a take point, so the
        // share is 1.
        assertEquals(1f, Codi_trajectory_data_process.calculatebyTubular(0.25f, reference, take), 0f);
        // An empty take has no nearest point and is refused.
        assertThrows(IllegalArgumentException.class,
                () -> Codi_trajectory_data_process.calculatebyTubular(0.25f, new float[0][], reference));
    }
}
