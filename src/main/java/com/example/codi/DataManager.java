/*
 * Holds the latest acceleration sample in synchronized static fields. Trajectory_Keep buffers a
 * recording as parallel float lists of i, j, k and w values plus acceleration, with a start and
 * end percentage in rangeList. Work on a recording goes through the shared static scratch object
 * MyBleManager.traj: each method copies lists into it, hands it to Codi_trajectory_data_process or
 * the renderer, then clears it, so two such calls running at once would overwrite each other's
 * data. The save and load methods move the lists to and from comma-separated files in three
 * layouts: four columns, seven columns with acceleration, and appended seven-column blocks tagged
 * by a Device line. A calibration file's first value becomes a Z-axis rotation matrix in R_cali,
 * which is passed along with the lists for processing.
 */
package com.example.codi;

import android.util.Log;

import com.example.codi.ui.activity.ProtoRecordingActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.math3.exception.NumberIsTooSmallException;

public class DataManager {
    /**
     * Latest acceleration sample; the setter and getter are both synchronized on the class, so a
     * reader never sees x from one sample and y or z from another.
     */
    private static double accelX, accelY, accelZ;

    public static synchronized void setAccelData(double x, double y, double z) {
        accelX = x;
        accelY = y;
        accelZ = z;
    }

    /**
     * Returns a fresh array on each call, so a caller may keep or change it without touching the
     * stored values.
     */
    public static synchronized double[] getAccelData() {
        return new double[]{accelX, accelY, accelZ};
    }

    /**
     * Recording buffer: i, j, k and w are indexed together by the save methods, so they must stay
     * the same length, while the acceleration lists may differ in length, which the V2 and V3
     * savers account for.
     */
    public static class Trajectory_Keep{
        public ArrayList<Float> i = new ArrayList<Float>();
        public ArrayList<Float> j = new ArrayList<Float>();
        public ArrayList<Float> k = new ArrayList<Float>();
        public ArrayList<Float> w = new ArrayList<Float>();
        public ArrayList<Float> time = new ArrayList<>();
        /**
         * Rotation matrix built by loadFromCalibrationFile; it stays null until that runs and is
         * handed unchanged to MyBleManager.traj before processing.
         */
        public float[][] R_cali;
        public float length;
        // 加速度資料儲存
        public List<Float> accelX = new ArrayList<>();
        public List<Float> accelY = new ArrayList<>();
        public List<Float> accelZ = new ArrayList<>();
        public ArrayList<Float> acceltime = new ArrayList<>();

        /**
         * Index 0 is the start and index 1 the end of the kept span, as percentages of the
         * recording; 0 and 100 keep everything.
         */
        public ArrayList<Float> rangeList=new ArrayList<>();
        public Trajectory_Keep(){
            //range1:中間預設0  range2:中間預設100
            rangeList.add(0,0.00f);
            rangeList.add(1,100.00f);
        }
        /**
         * Resets the value lists and the span to 0 and 100; time, acceltime, R_cali and length are
         * left as they are.
         */
        public void clear() {
            i.clear();
            j.clear();
            k.clear();
            w.clear();
            // 清空加速度資料
            accelX.clear();
            accelY.clear();
            accelZ.clear();
            rangeList.set(0,0.00f);
            rangeList.set(1,100.00f);
        }


        /**
         * Copies this buffer into the shared traj so processing works on copies, runs
         * main_process, and draws its result into renderer buffer bufferIndex with the current
         * span percentages. When main_process throws NumberIsTooSmallException, nothing is drawn
         * and the clear is skipped, so traj keeps the copies until the next call replaces them.
         */
        public void createTrajGL(int bufferIndex){
            try {
                MyBleManager.traj.i = new ArrayList<>(i);
                MyBleManager.traj.j = new ArrayList<>(j);
                MyBleManager.traj.k = new ArrayList<>(k);
                MyBleManager.traj.w = new ArrayList<>(w);
                MyBleManager.traj.accelX = new ArrayList<>(accelX);
                MyBleManager.traj.accelY = new ArrayList<>(accelY);
                MyBleManager.traj.accelZ = new ArrayList<>(accelZ);
                MyBleManager.traj.R_cali=R_cali;
                ProtoRecordingActivity.renderer.flashframe(Codi_trajectory_data_process.main_process(MyBleManager.traj),rangeList.get(0),rangeList.get(1),bufferIndex);
                MyBleManager.traj.clear();
            }catch (NumberIsTooSmallException e){
                // 資料點不足時略過
            }
        }

        /**
         * 從指定的 CSV 檔案讀取校準角度，並產生用於修正座標的旋轉矩陣。<br>
         * <pre>
         * 使用方式：
         *     trajectory_keep.loadFromCalibrationFile("path/to/calibration.csv");
         * </pre>
         * 💾 檔案格式說明:
         * 該 CSV 檔案應至少包含一行，預期格式如下：
         *
         * 23.0, -55.0, 33.0
         * ↑                  ↑
         * └──────────────────┘
         *
         * 第一個數字：代表旋轉角度 angle，單位為度（degrees）
         *
         * 後兩個數字：可忽略或作為額外校準參數（目前程式僅使用第一個角度值）
         *
         * 🔧 程式行為:
         * 讀取指定 filePath 檔案的第一行。
         * 取第一個數字作為角度（以度為單位），轉換為弧度。
         * 產生一個 3x3 Z 軸旋轉矩陣 R_cali，儲存於 this.R_cali 中，用於校正座標。
         * 若檔案無法讀取或角度無法解析，R_cali 會設為預設的單位矩陣（無旋轉）。
         *
         * @param filePath 校準檔案的完整路徑字串（CSV 格式）
         */
        public void loadFromCalibrationFile(String filePath) {
            // Collects every comma field of the first line. The line must hold at least three
            // numbers, because get(0), get(1) and get(2) below run whenever the file opens; an
            // empty file or fewer values makes get throw IndexOutOfBoundsException, which neither
            // catch handles.
            List<Float> calibrationAngle = new ArrayList<>();
            boolean ifUseCali=true;
            float thetaRad = 0f;

            try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
                // 只讀第一行
                String firstLine = br.readLine();
                if (firstLine != null) {
                    // split keeps empty inner fields, so a line such as "1,,2" reaches parseFloat
                    // with an empty string, throws NumberFormatException and falls back to the
                    // identity matrix.
                    String[] parts = firstLine.split(",");
                    for (String part : parts) {
                        calibrationAngle.add(Float.parseFloat(part.trim()));
                    }
                }

                float[] caliAngle = new float[]{calibrationAngle.get(0), calibrationAngle.get(1), calibrationAngle.get(2)};
                Log.i("calibrationAngle",""+calibrationAngle.get(0));
                Log.i("calibrationAngle",""+calibrationAngle.get(1));
                Log.i("calibrationAngle",""+calibrationAngle.get(2));

                // 角度轉弧度，繞 Z 軸旋轉
                thetaRad = caliAngle[0] * (float) Math.PI / 180f;

            } catch (IOException e) {
                System.err.println("Error reading file: " + filePath);
                ifUseCali=false;
                e.printStackTrace();
            } catch (NumberFormatException e) {
                System.err.println("Error parsing numbers from the first line in file: " + filePath);
                ifUseCali=false;
                e.printStackTrace();
            }



            // 用角度建構旋轉矩陣R並存進R_cali
            if(ifUseCali){
                // 只有一個 angle 的情況，做 Z 軸旋轉矩陣
                R_cali = new float[][]{
                        {(float)Math.cos(thetaRad), (float)-Math.sin(thetaRad), 0},
                        {(float)Math.sin(thetaRad),  (float)Math.cos(thetaRad), 0},
                        {0,                          0,                          1}
                };
            }else{
                // A read or parse failure leaves a valid identity matrix, so later processing
                // still receives a matrix and applies no rotation.
                R_cali=new float[][]{
                        {1,0,0},
                        {0,1,0},
                        {0,0,1},
                };
            }
        }

        /**
         * 將當前設備計算出的 XY 平面旋轉角度存入指定的 CSV 檔案中，用來做資料校準。<br>
         *
         * @param filePath CSV 檔案的路徑
         */
        public void saveToCalibrationFile(String filePath) {
            // Copies the four lists into traj and asks calibration_process for three values. They
            // are written with two decimals as one line, replacing any existing file; that first
            // value is the angle loadFromCalibrationFile later reads. If NumberIsTooSmallException
            // is thrown, no file is written and traj is not cleared.
            try {
                MyBleManager.traj.i = new ArrayList<>(i);
                MyBleManager.traj.j = new ArrayList<>(j);
                MyBleManager.traj.k = new ArrayList<>(k);
                MyBleManager.traj.w = new ArrayList<>(w);
                float[] calibrationAngle = Codi_trajectory_data_process.calibration_process(MyBleManager.traj);
                MyBleManager.traj.clear();
                try (FileWriter writer = new FileWriter(filePath)) {
                    writer.write(String.format("%.2f,%.2f,%.2f%n",
                            calibrationAngle[0], calibrationAngle[1], calibrationAngle[2]));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (NumberIsTooSmallException e){

            }
        }

        /**
         * Draws the copied i, j and k lists directly, without main_process; w is not copied, so
         * traj.w holds whatever the last clear or call left there.
         */
        public void readTrajGL(int bufferIndex){
            try {
                MyBleManager.traj.i = new ArrayList<>(i);
                MyBleManager.traj.j = new ArrayList<>(j);
                MyBleManager.traj.k = new ArrayList<>(k);
                ProtoRecordingActivity.renderer.flashframe(MyBleManager.traj,rangeList.get(0),rangeList.get(1),bufferIndex);
                MyBleManager.traj.clear();
            }catch (NumberIsTooSmallException e){
                // 資料點不足時略過
            }
        }

        /**
         * Writes one row per entry of i with two decimals, so j, k and w must be at least as long
         * as i. Locale.US keeps a decimal point, so commas only separate fields; an existing file
         * is overwritten.
         */
        public void saveToCSVFile(String filePath){
            try (FileWriter writer = new FileWriter(filePath)) {
                // 寫入 CSV 標題行
                writer.write("X,Y,Z,W\n");
                // 逐行寫入資料
                for (int index = 0; index < i.size(); index++) {
                    writer.write(String.format(Locale.US, "%.2f,%.2f,%.2f,%.2f\n", i.get(index), j.get(index), k.get(index), w.get(index)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void loadFromCSVFile(String filePath){
            // Fresh lists replace the old ones, so any list a caller took before loading keeps its
            // old contents; acceleration lists and rangeList are not touched.
            this.i = new ArrayList<>();
            this.j = new ArrayList<>();
            this.k = new ArrayList<>();
            this.w = new ArrayList<>();
            try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
                String line;
                // 跳過標題行
                br.readLine();
                while ((line = br.readLine()) != null) {
                    String[] values = line.split(",");
                    // Only rows with exactly four fields are kept. A non-numeric field throws
                    // NumberFormatException out of the method, because only IOException is caught,
                    // leaving the lists filled up to that row.
                    if (values.length == 4) {
                        i.add(Float.parseFloat(values[0]));
                        j.add(Float.parseFloat(values[1]));
                        k.add(Float.parseFloat(values[2]));
                        w.add(Float.parseFloat(values[3]));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * 支援加速度資料的CSV檔案儲存方法<br>
         * 將當前收集的軌跡資料（位置X、Y、Z、W與加速度X、Y、Z）儲存到CSV檔案<br>
         * 包含 position_rotation + acceleration 的完整資料格式<br>
         *
         * @param filePath CSV檔案儲存路徑
         */
        public void saveToCSVFile_V2(String filePath){
            // Reads from the static MyBleManager.trajectory_keep rather than this object, trims it
            // to the rangeList span, processes it when w has data, and writes seven columns over
            // any existing file.
            try {
                //這裡是砍掉時間邊界之後再進行process
                int total_data_amount=MyBleManager.trajectory_keep.i.size();
                // Example: 250 samples with span 10 to 90 give range1 = 25 and range2 = 225, so
                // 200 rows are kept. The clamps handle percentages below 0 or above 100; a start
                // above the end makes subList throw IllegalArgumentException, which is not caught.
                // j and k must reach range2 as well.
                float range1_ratio=rangeList.get(0)/100;
                float range2_ratio=rangeList.get(1)/100;

                // 計算對應的索引
                int range1=(int)(total_data_amount*range1_ratio);
                int range2=(int)(total_data_amount*range2_ratio);
                if(range1<0){
                    range1=0;
                }
                if(range2>total_data_amount){
                    range2=total_data_amount;
                }

                MyBleManager.traj.i = new ArrayList<>(MyBleManager.trajectory_keep.i.subList(range1, range2));
                MyBleManager.traj.j = new ArrayList<>(MyBleManager.trajectory_keep.j.subList(range1, range2));
                MyBleManager.traj.k = new ArrayList<>(MyBleManager.trajectory_keep.k.subList(range1, range2));
                MyBleManager.traj.R_cali=R_cali;
                // main_process runs only when w has data; otherwise traj.w is filled with zeros
                // and the trimmed i, j, k are written without processing.
                if(MyBleManager.trajectory_keep.w.size()!=0){
                    MyBleManager.traj.w = new ArrayList<>(MyBleManager.trajectory_keep.w.subList(range1, range2));
                    // If main_process throws NumberIsTooSmallException, traj already holds the
                    // trimmed i, j, k and w, so the file below is still written with unprocessed
                    // values.
                    MyBleManager.traj=Codi_trajectory_data_process.main_process(MyBleManager.traj);

                }else{
                    // One zero per kept row, so w.get(index) in the writer has a value for every
                    // row.
                    MyBleManager.traj.w = new ArrayList<>(Collections.nCopies(range2 - range1, 0f));
                }
            }catch (NumberIsTooSmallException e){

            }

            //存檔
            try (FileWriter writer = new FileWriter(filePath)) {
                // 寫入CSV標題行 - 包含位置/旋轉和加速度資料
                writer.write("X,Y,Z,w,AccelX,AccelY,AccelZ\n");

                // 逐行寫入完整資料
                // Acceleration is trimmed by the same percentages, from accelStart on.
                int accelStart = (int) (MyBleManager.trajectory_keep.accelX.size() * rangeList.get(0) / 100);
                // The row count follows traj.i, which after processing is main_process's output.
                // Example: 500 acceleration samples with a 10 percent start give accelStart 50, so
                // row 0 pairs with acceleration sample 50.
                for (int index = 0; index < MyBleManager.traj.i.size(); index++) {
                    // 安全獲取加速度值，避免索引越界
                    float accelX_val = 0.0f, accelY_val = 0.0f, accelZ_val = 0.0f;
                    // Rows past the end of the acceleration lists get zeros.
                    if (MyBleManager.trajectory_keep.accelX.size() > accelStart + index &&
                            MyBleManager.trajectory_keep.accelY.size() > accelStart + index &&
                            MyBleManager.trajectory_keep.accelZ.size() > accelStart + index) {
                        accelX_val = MyBleManager.trajectory_keep.accelX.get(accelStart + index);
                        accelY_val = MyBleManager.trajectory_keep.accelY.get(accelStart + index);
                        accelZ_val = MyBleManager.trajectory_keep.accelZ.get(accelStart + index);
                    }

                    // Locale.US and four decimals give the layout loadFromCSVFile_V2 parses back.
                    writer.write(String.format(Locale.US, "%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f\n",
                            MyBleManager.traj.i.get(index),
                            MyBleManager.traj.j.get(index),
                            MyBleManager.traj.k.get(index),
                            MyBleManager.traj.w.get(index),
                            accelX_val, accelY_val, accelZ_val));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after both try blocks, including when either caught its exception, so traj is
            // left empty for the next caller.
            MyBleManager.traj.clear();
        }

        /**
         * 支援加速度資料的CSV檔案讀取方法<br>
         * 從CSV檔案讀取完整的軌跡資料，包含位置、旋轉和加速度資訊<br>
         * 欄位不足7個的行會記錄警告並略過<br>
         *
         * @param filePath CSV檔案路徑
         */
        public void loadFromCSVFile_V2(String filePath) {
            // The lists are replaced rather than cleared, so lists held elsewhere keep their old
            // contents; rangeList and the time lists stay unchanged.
            this.i = new ArrayList<>();
            this.j = new ArrayList<>();
            this.k = new ArrayList<>();
            this.w = new ArrayList<>();
            this.accelX = new ArrayList<>();
            this.accelY = new ArrayList<>();
            this.accelZ = new ArrayList<>();

            try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
                br.readLine(); // Skip header

                String line;
                while ((line = br.readLine()) != null) {
                    String[] values = line.split(",");

                    // Seven or more fields are accepted and extra fields are ignored; shorter rows
                    // are logged and skipped.
                    if (values.length >= 7) {
                        try {
                            // All fields parse before any is added, so a bad field skips the row.
                            for (int n = 0; n < 7; n++) Float.parseFloat(values[n]);
                            i.add(Float.parseFloat(values[0]));
                            j.add(Float.parseFloat(values[1]));
                            k.add(Float.parseFloat(values[2]));
                            w.add(Float.parseFloat(values[3]));
                            accelX.add(Float.parseFloat(values[4]));
                            accelY.add(Float.parseFloat(values[5]));
                            accelZ.add(Float.parseFloat(values[6]));
                        } catch (NumberFormatException e) {
                            // 處理無法轉換為 float 的情況，記錄錯誤並跳過該行
                            Log.e("CSVParse", "數值轉換失敗: " + java.util.Arrays.toString(values));
                        }
                    } else {
                        Log.w("CSVParse", "格式錯誤行: " + line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Logs the first X value only when at least one row loaded, since get(0) on an empty
            // list would throw.
            if (!this.i.isEmpty()) { // 確保列表不是空的
                Log.i("trajV2","load 第一筆 X 值：" + this.i.get(0));
            }
        }

        /**
         * 以追加模式儲存多個裝置軌跡資料到同一CSV檔案<br>
         * 將不同裝置的軌跡資料以裝置名稱分組，方便同時記錄多裝置資訊<br>
         * 支援追加模式儲存，多個裝置可重複呼叫此方法<br>
         *
         * @param filePath CSV檔案路徑
         * @param deviceName 裝置名稱
         */
        public void saveToCSVFile_V3(String filePath, String deviceName){
            // Same trimming and processing as saveToCSVFile_V2, but appends to the file and starts
            // each call's rows with a "Device:" line naming deviceName, so several devices or
            // repeated recordings share one file.
            try {
                //這裡是砍掉時間邊界之後再進行process
                int total_data_amount=MyBleManager.trajectory_keep.i.size();
                float range1_ratio=rangeList.get(0)/100;
                float range2_ratio=rangeList.get(1)/100;

                // 計算對應的索引
                int range1=(int)(total_data_amount*range1_ratio);
                int range2=(int)(total_data_amount*range2_ratio);
                if(range1<0){
                    range1=0;
                }
                if(range2>total_data_amount){
                    range2=total_data_amount;
                }

                MyBleManager.traj.i = new ArrayList<>(MyBleManager.trajectory_keep.i.subList(range1, range2));
                MyBleManager.traj.j = new ArrayList<>(MyBleManager.trajectory_keep.j.subList(range1, range2));
                MyBleManager.traj.k = new ArrayList<>(MyBleManager.trajectory_keep.k.subList(range1, range2));
                MyBleManager.traj.R_cali=R_cali;
                if(MyBleManager.trajectory_keep.w.size()!=0){
                    MyBleManager.traj.w = new ArrayList<>(MyBleManager.trajectory_keep.w.subList(range1, range2));
                    MyBleManager.traj=Codi_trajectory_data_process.main_process(MyBleManager.traj);

                }else{
                    MyBleManager.traj.w = new ArrayList<>(Collections.nCopies(range2 - range1, 0f));
                }
                Log.i("count","trajectory_keep.i"+MyBleManager.trajectory_keep.i.size());
                Log.i("count","traj.i"+MyBleManager.traj.i.size());
                Log.i("count","accelX:"+MyBleManager.trajectory_keep.accelX.size());
                Log.i("count","time:"+MyBleManager.trajectory_keep.time.size());
                Log.i("count","acceltime:"+MyBleManager.trajectory_keep.acceltime.size());

            }catch (NumberIsTooSmallException e){

            }

            // Existence is checked before FileWriter opens the file, because opening creates it; a
            // check afterwards would always find a file and never write the header.
            File file = new File(filePath);
            boolean fileExists = file.exists();

            //存檔
            try (FileWriter writer = new FileWriter(filePath,true)) {
                // 寫入CSV標題行 - 包含位置/旋轉和加速度資料
                if(!fileExists){
                    writer.write("X,Y,Z,w,AccelX,AccelY,AccelZ\n");
                }

                // 加入裝置識別資訊
                writer.write("Device:" + deviceName + "\n");

                // 找到較短的陣列長度作為迴圈上限，避免索引越界
                int trajSize = MyBleManager.traj.i.size();
                // Acceleration is trimmed by the same percentages, from accelStart on.
                int accelStart = (int) (MyBleManager.trajectory_keep.accelX.size() * rangeList.get(0) / 100);
                // Counts acceleration samples from accelStart on, using accelX alone, so accelY
                // and accelZ must be at least as long as accelX.
                int accelSize = MyBleManager.trajectory_keep.accelX.size() - accelStart;
                // Unlike V2, rows stop at the shorter source instead of padding zeros. Example:
                // 200 trajectory rows and 450 acceleration samples after accelStart give 200 rows;
                // with no acceleration, only the Device line is written.
                int minSize = Math.min(trajSize, accelSize);

                // 逐行寫入完整資料，直到達到較短陣列的長度
                for (int index = 0; index < minSize; index++) {
                    writer.write(String.format(Locale.US, "%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f\n",
                            MyBleManager.traj.i.get(index),
                            MyBleManager.traj.j.get(index),
                            MyBleManager.traj.k.get(index),
                            MyBleManager.traj.w.get(index),
                            MyBleManager.trajectory_keep.accelX.get(accelStart + index),
                            MyBleManager.trajectory_keep.accelY.get(accelStart + index),
                            MyBleManager.trajectory_keep.accelZ.get(accelStart + index)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Clears the shared scratch object after writing, including when a caught exception
            // occurred above.
            MyBleManager.traj.clear();
        }

        /**
         * 支援從CSV檔案中讀取特定裝置軌跡資料的方法<br>
         * 從CSV檔案中定位指定裝置的區塊，並讀取其位置、旋轉和加速度資訊<br>
         * 如果找不到指定裝置，則不會載入任何資料<br>
         *
         * @param filePath CSV檔案路徑
         * @param targetDeviceName 要讀取的目標裝置名稱
         */
        public void loadFromCSVFile_V3(String filePath, String targetDeviceName) {
            // Lists are replaced, not cleared, so a file with no block for targetDeviceName leaves
            // all seven lists empty.
            this.i = new ArrayList<>();
            this.j = new ArrayList<>();
            this.k = new ArrayList<>();
            this.w = new ArrayList<>();
            this.accelX = new ArrayList<>();
            this.accelY = new ArrayList<>();
            this.accelZ = new ArrayList<>();

            // True while reading rows under a Device line whose trimmed name equals
            // targetDeviceName exactly. Each Device line resets it, so other devices' rows are
            // skipped, while repeated blocks for the same name, as repeated saveToCSVFile_V3 calls
            // produce, all accumulate in file order.
            boolean insideTargetDeviceBlock = false;

            try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
                String line;
                // The first line is dropped unread because saveToCSVFile_V3 writes the column
                // header there when it creates the file.
                br.readLine(); // 跳過標頭行

                while ((line = br.readLine()) != null) {
                    if (line.startsWith("Device:")) {
                        String currentDeviceName = line.substring("Device:".length()).trim();
                        insideTargetDeviceBlock = currentDeviceName.equals(targetDeviceName);
                        continue;
                    }

                    // Blank lines inside a block are ignored; data rows need at least seven
                    // fields, and extra fields are ignored.
                    if (insideTargetDeviceBlock && !line.isEmpty()) {
                        String[] values = line.split(",");

                        if (values.length >= 7) {
                            try {
                                // All fields parse before any is added, so a bad field skips the row.
                                for (int n = 0; n < 7; n++) Float.parseFloat(values[n]);
                                i.add(Float.parseFloat(values[0]));
                                j.add(Float.parseFloat(values[1]));
                                k.add(Float.parseFloat(values[2]));
                                w.add(Float.parseFloat(values[3]));
                                accelX.add(Float.parseFloat(values[4]));
                                accelY.add(Float.parseFloat(values[5]));
                                accelZ.add(Float.parseFloat(values[6]));
                            } catch (NumberFormatException e) {
                                Log.e("CSVParse", "數值轉換失敗: " + java.util.Arrays.toString(values));
                            }
                        } else {
                            Log.w("CSVParse", "格式錯誤行: " + line);
                        }
                    }

                    if (insideTargetDeviceBlock && line.startsWith("Device:") && !line.contains(targetDeviceName)) {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!this.i.isEmpty()) {
                Log.i("trajV2", "load 第一筆 X 值：" + this.i.get(0));
            }
        }
    }

    /**
     * Scratch container filled from Trajectory_Keep before processing or drawing. It has no time
     * lists or span, and its clear empties the seven lists but leaves R_cali as last set.
     */
    public static class Trajectory{
        public ArrayList<Float> i = new ArrayList<Float>();
        public ArrayList<Float> j = new ArrayList<Float>();
        public ArrayList<Float> k = new ArrayList<Float>();
        public ArrayList<Float> w = new ArrayList<Float>();
        public List<Float> accelX = new ArrayList<>();
        public List<Float> accelY = new ArrayList<>();
        public List<Float> accelZ = new ArrayList<>();
        public float[][] R_cali;

        public Trajectory() {
            this.accelX = new ArrayList<>();
            this.accelY = new ArrayList<>();
            this.accelZ = new ArrayList<>();
        }
        public void clear() {
            i.clear();
            j.clear();
            k.clear();
            w.clear();
            this.accelX.clear();
            this.accelY.clear();
            this.accelZ.clear();
        }
    }
}
