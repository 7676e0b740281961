/*
 * Turns recorded orientation quaternions, held as parallel i, j, k, w float lists on a
 * DataManager.Trajectory, into 3D pointing directions and scores how closely two such paths match.
 * main_process normalizes each quaternion, then replaces i, j, k with the rotated x axis
 * premultiplied by the trajectory's R_cali matrix; calibration_process instead reduces a recording
 * to three mean angles. Smoothing, median filtering, differencing, peak picking and spline
 * resampling are standalone helpers on lists or arrays. Most trajectory methods overwrite the
 * lists of the object passed in and return that same object, so callers see their input changed.
 */
package com.example.codi;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

public class Codi_trajectory_data_process {
    /**
     * Normalization must run first: computeTrajectory overwrites i, j, k with vector components,
     * and its matrix formula only gives a pure rotation for unit quaternions.
     */
    public static DataManager.Trajectory main_process(DataManager.Trajectory trajectoryData) {
        DataManager.Trajectory normalized_trajectoryData = normalizeQuaternions(trajectoryData);

        return computeTrajectory(normalized_trajectoryData);
    }

    /**
     * For each sample, rotates the unit x axis by the quaternion and measures its angle in degrees
     * to the -X, +Y and +Z axes, then averages each angle over all samples. Example: the identity
     * quaternion (0,0,0,1) keeps (1,0,0), giving 180, 90 and 90.
     */
    public static float[] calibration_process(DataManager.Trajectory record) {
        float[][] R_cali_raw = new float[0][];
        int N = record.i.size();
        float[][] vectors = new float[N][3];
        for (int i = 0; i < N; i++) {
            float x = record.i.get(i);
            float y = record.j.get(i);
            float z = record.k.get(i);
            float w = record.w.get(i);

            float[][] rotationMatrix = {
                    {1 - 2 * y * y - 2 * z * z, 2 * x * y - 2 * z * w, 2 * x * z + 2 * y * w},
                    {2 * x * y + 2 * z * w, 1 - 2 * x * x - 2 * z * z, 2 * y * z - 2 * x * w},
                    {2 * x * z - 2 * y * w, 2 * y * z + 2 * x * w, 1 - 2 * x * x - 2 * y*y}
            };
            // Only the matrix of the last sample survives the loop, and it alone decides the sign
            // flip below.
            R_cali_raw = rotationMatrix;

            float[] initialVector = {1, 0, 0};
            float[] rotatedVector = new float[3];

            for (int j = 0; j < 3; j++) {
                // Multiplying by (1,0,0) just picks out the first column of the rotation matrix.
                rotatedVector[j] = rotationMatrix[j][0] * initialVector[0] +
                        rotationMatrix[j][1] * initialVector[1] +
                        rotationMatrix[j][2] * initialVector[2];
            }

            // 計算與參考軸的夾角
            float magnitude1 = (float) Math.sqrt(rotatedVector[0] * rotatedVector[0] +
                    rotatedVector[1] * rotatedVector[1] +
                    rotatedVector[2] * rotatedVector[2]);
            float[] referenceAxis1 = {-1, 0, 0};
            float dotProduct1 = rotatedVector[0] * referenceAxis1[0] +
                    rotatedVector[1] * referenceAxis1[1] +
                    rotatedVector[2] * referenceAxis1[2];
            // Dividing by the magnitude keeps the cosine near [-1,1] even when the quaternion is
            // not exactly unit length; a value just outside that range makes acos return NaN,
            // which then spreads into the mean.
            float angleInRadians1 = (float) Math.acos(dotProduct1 / (magnitude1 * (float) Math.sqrt(referenceAxis1[0] * referenceAxis1[0] +
                    referenceAxis1[1] * referenceAxis1[1] +
                    referenceAxis1[2] * referenceAxis1[2])));
            float angleInDegrees1 = (float) Math.toDegrees(angleInRadians1);

            float[] referenceAxis2 = {0, 1, 0};
            float dotProduct2 = rotatedVector[0] * referenceAxis2[0] +
                    rotatedVector[1] * referenceAxis2[1] +
                    rotatedVector[2] * referenceAxis2[2];
            float angleInRadians2 = (float) Math.acos(dotProduct2 / (magnitude1 * (float) Math.sqrt(referenceAxis2[0] * referenceAxis2[0] +
                    referenceAxis2[1] * referenceAxis2[1] +
                    referenceAxis2[2] * referenceAxis2[2])));
            float angleInDegrees2 = (float) Math.toDegrees(angleInRadians2);

            float[] referenceAxis3 = {0, 0, 1};
            float dotProduct3 = rotatedVector[0] * referenceAxis3[0] +
                    rotatedVector[1] * referenceAxis3[1] +
                    rotatedVector[2] * referenceAxis3[2];
            float angleInRadians3 = (float) Math.acos(dotProduct3 / (magnitude1 * (float) Math.sqrt(referenceAxis3[0] * referenceAxis3[0] +
                    referenceAxis3[1] * referenceAxis3[1] +
                    referenceAxis3[2] * referenceAxis3[2])));
            float angleInDegrees3 = (float) Math.toDegrees(angleInRadians3);

            vectors[i][0] = angleInDegrees1;
            vectors[i][1] = angleInDegrees2;
            vectors[i][2] = angleInDegrees3;
        }

        float[] sumAngles = new float[3];

        for (int i = 0; i < N; i++) {
            sumAngles[0] += vectors[i][0];
            sumAngles[1] += vectors[i][1];
            sumAngles[2] += vectors[i][2];
        }
        // With no samples this is 0/0, so every mean becomes NaN.
        sumAngles[0] = sumAngles[0] / N;
        sumAngles[1] = sumAngles[1] / N;
        sumAngles[2] = sumAngles[2] / N;
        Log.i("angleMean",""+sumAngles[0]+","+sumAngles[1]);

        // 計算夾角差異
        float[] angleDifference = sumAngles;
        Log.i("Codi",""+record.i.size());
        try {
            // angleDifference is the same array as sumAngles, so negation changes the means in
            // place. The sign follows element [0][1] of the last matrix, 2xy - 2zw; with no
            // samples the empty array makes this index throw and the empty catch skips the flip.
            if(R_cali_raw[0][1]>0){
                angleDifference[0] =  -angleDifference[0];
                angleDifference[1] =  -angleDifference[1];
                angleDifference[2] =  -angleDifference[2];
            }
        }catch (Exception e){

        }
        Log.i("angleMean","diff"+angleDifference[0]);
        return angleDifference;
    }
    /**
     * Replaces all four component lists with moving averages of the same length; the lists are new
     * objects but the trajectory is the one passed in.
     */
    public static DataManager.Trajectory smooth(DataManager.Trajectory trajectory, int windowSize) {
        trajectory.i = smoothArrayList(trajectory.i, windowSize);
        trajectory.j = smoothArrayList(trajectory.j, windowSize);
        trajectory.k = smoothArrayList(trajectory.k, windowSize);
        trajectory.w = smoothArrayList(trajectory.w, windowSize);

        return trajectory;
    }

    /**
     * Averages up to windowSize/2 neighbours on each side, clipped at the ends, so the effective
     * width is 2*(windowSize/2)+1. Example: window 3 on [1,2,6] gives [1.5,3,4]; window 4 behaves
     * as 5, and 0 or 1 returns an equal copy.
     */
    private static ArrayList<Float> smoothArrayList(ArrayList<Float> data, int windowSize) {
        ArrayList<Float> smoothedData = new ArrayList<>();
        int halfWindow = windowSize / 2;

        for (int i = 0; i < data.size(); i++) {
            float sum = 0;
            int count = 0;

            for (int j = Math.max(0, i - halfWindow); j <= Math.min(data.size() -1 , i + halfWindow); j++) {
                sum += data.get(j);
                count++;
            }

            smoothedData.add(sum / count);
        }

        return smoothedData;
    }
    public static float[] calculateMagnitude(float[] x, float[] y, float[] z, float[] w) {
        float[] magnitudeArray = new float[x.length];
    
        for (int i = 0; i < x.length; i++) {
            // Computes the 4D Euclidean norm per index; y, z and w must be at least as long as x.
            magnitudeArray[i] = (float) Math.sqrt(x[i] * x[i] + y[i] * y[i] + z[i] * z[i] + w[i] * w[i]);
        }
    
        return magnitudeArray;
    }
    // Step 2: Normalization
    public static float[] normalizeMagnitude(float[] magnitudeArray) {
        float[] normalizedArray = new float[magnitudeArray.length];
        // Shifts every value so the first becomes zero; an empty array throws here.
        float firstValue = magnitudeArray[0];
        for (int i = 0; i < magnitudeArray.length; i++) {
            normalizedArray[i] = magnitudeArray[i] - firstValue;
        }
        return normalizedArray;
    }

    // Step 3: Difference equation
    public static float[] diff(float[] array) {
        // Output is one shorter than input: [1,4,9] gives [3,5]. An empty input gives a negative
        // length and throws.
        float[] diffArray = new float[array.length - 1];
        for (int i = 0; i < array.length - 1; i++) {
            diffArray[i] = array[i + 1] - array[i];
        }
        return diffArray;
    }

    // Step 4: Median filter
    public static float[] medianFilter(float[] data, int windowSize) {
        float[] filteredData = new float[data.length];

        for (int i = 0; i < data.length; i++) {
            // Windows are clipped at the ends, so edge samples use fewer values.
            int start = Math.max(0, i - windowSize / 2);
            int end = Math.min(data.length - 1, i + windowSize / 2);

            List<Float> windowData = new ArrayList<>();
            for (int j = start; j <= end; j++) {
                windowData.add(data[j]);
            }

            Collections.sort(windowData);
            // size/2 picks the upper of the two middle values when the window is even, as at
            // clipped edges. Example: data [5,1,3], window 3, index 0 sees sorted [1,5] and takes
            // 5.
            filteredData[i] = windowData.get(windowData.size() / 2);
        }

        return filteredData;
    }

    // Step 5: Find peak indexes
    public static List<Integer> findPeaks(float[] data, float prominence) {
        List<Integer> peakIndexes = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            // Every index whose magnitude exceeds the threshold is kept; there is no local-maximum
            // test, so a run of large samples yields consecutive indexes, and negative values
            // count too.
            if (Math.abs(data[i]) > prominence) {
                peakIndexes.add(i);
            }
        }

        return peakIndexes;
    }
    /**
     * Divides each quaternion by its 4D length in place, so each nonzero sample ends with unit
     * norm. Example: (0,0,0,2) becomes (0,0,0,1).
     */
    public static DataManager.Trajectory normalizeQuaternions(DataManager.Trajectory trajectory) {
        Log.d("normalizeQuaternions size", String.valueOf(trajectory.i.size()));
        // Any exception ends the loop at that index and is only logged, so samples after it stay
        // unnormalized and the trajectory is still returned; a j, k or w list shorter than i
        // triggers this.
        try {
            for (int i = 0; i < trajectory.i.size(); i++) {
                float normFactor = (float) Math.sqrt(
                        trajectory.i.get(i)* trajectory.i.get(i) +
                                trajectory.j.get(i) * trajectory.j.get(i) +
                                trajectory.k.get(i) * trajectory.k.get(i) +
                                trajectory.w.get(i) * trajectory.w.get(i));

                // Zero-length samples are logged and left unchanged rather than divided by zero.
                if (normFactor != 0) {
                    trajectory.i.set(i, trajectory.i.get(i) / normFactor);
                    trajectory.j.set(i, trajectory.j.get(i) / normFactor);
                    trajectory.k.set(i, trajectory.k.get(i) / normFactor);
                    trajectory.w.set(i, trajectory.w.get(i) / normFactor);
                } else {
                    // 如果normFactor为0，记录错误
                    Log.e("NormalizationError", "Normalization factor is zero at index " + i);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // 捕获索引越界异常
            Log.e("Error", "Index out of bounds while normalizing trajectory data: " + e.getMessage());
            e.printStackTrace();
        } catch (ArithmeticException e) {
            // 捕获算术异常
            Log.e("Error", "Arithmetic error during normalization: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // 捕获其他可能的异常
            Log.e("Error", "Unexpected error during normalization: " + e.getMessage());
            e.printStackTrace();
        }

        return trajectory;
    }
    /**
     * Replaces i, j, k at each sample with R_cali times the quaternion's rotation matrix applied
     * to (1,0,0), the direction the rotated x axis points; w is left untouched. R_cali needs at
     * least three rows, each with no more than three entries, since the product is indexed up to
     * R_final[2] and by R_cali's column count.
     */
    public static DataManager.Trajectory computeTrajectory(DataManager.Trajectory trajectoryData) {
        for (int i = 0; i < trajectoryData.i.size(); i++) {
            float x = trajectoryData.i.get(i);
            float y = trajectoryData.j.get(i);
            float z = trajectoryData.k.get(i);
            float w = trajectoryData.w.get(i);

            float[][] rotationMatrix = {
                    {1 - 2 * y * y - 2 * z * z, 2 * x * y - 2 * z * w, 2 * x * z + 2 * y * w},
                    {2 * x * y + 2 * z * w, 1 - 2 * x * x - 2 * z * z, 2 * y * z - 2 * x * w},
                    {2 * x * z - 2 * y * w, 2 * y * z + 2 * x * w, 1 - 2 * x * x - 2 * y*y}
            };
            // R_cali is the left factor, so it is applied after the sample's own rotation;
            // swapping the operands gives a different direction.
            float[][] R_final = multiplyMatrices(trajectoryData.R_cali, rotationMatrix);
            float[] initialVector = {1, 0, 0};

            float[] rotatedVector = new float[3];

            for (int j = 0; j < 3; j++) {
                rotatedVector[j] = R_final[j][0] * initialVector[0] + R_final[j][1] * initialVector[1] + R_final[j][2] * initialVector[2];
            }

            trajectoryData.i.set(i, rotatedVector[0]);
            trajectoryData.j.set(i, rotatedVector[1]);
            trajectoryData.k.set(i, rotatedVector[2]);
        }

        return trajectoryData;
    }

    /**
     * Plain triple-loop product of an m×n and an n×p matrix; dimensions are not checked, so a
     * second matrix with fewer than n rows throws ArrayIndexOutOfBoundsException.
     */
    private static float[][] multiplyMatrices(float[][] matrix1, float[][] matrix2) {
        int m = matrix1.length;
        int n = matrix1[0].length;
        int p = matrix2[0].length;
        float[][] result = new float[m][p];

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < p; j++) {
                for (int k = 0; k < n; k++) {
                    result[i][j] += matrix1[i][k] * matrix2[k][j];
                }
            }
        }

        return result;
    }
    public static double[] convertFloatArrayToDoubleArray(float[] floatArray) {
        // Widens each float to double element by element.
        double[] doubleArray = new double[floatArray.length];
        for (int i = 0; i < floatArray.length; i++) {
            doubleArray[i] = floatArray[i];
        }
        return doubleArray;
    }

    /**
     * Fits a natural cubic spline per axis over sample indexes 0..n-1 and resamples each at steps
     * of 0.1, so n points become about 10(n-1)+1. Commons Math's SplineInterpolator requires at
     * least three points, so shorter trajectories throw. The w list is not resampled and keeps its
     * old length.
     */
    public static DataManager.Trajectory splineInterpolate(DataManager.Trajectory trajectoryData){
        SplineInterpolator interpolator = new SplineInterpolator();

        // 創建輔助數組
        int numData = trajectoryData.i.size();
        double[] t = new double[numData];
        for (int i = 0; i < numData; i++) {
            t[i] = i;
        }

        // 對 x 維度進行 Spline 插值
        PolynomialSplineFunction splineX = interpolator.interpolate(t, convertFloatArrayListToDoubleArray(trajectoryData.i));
        ArrayList<Float> interpolatedPointsX = getInterpolatedData(splineX, t);

        // 對 y 維度進行 Spline 插值
        PolynomialSplineFunction splineY = interpolator.interpolate(t, convertFloatArrayListToDoubleArray(trajectoryData.j));
        ArrayList<Float> interpolatedPointsY = getInterpolatedData(splineY, t);

        // 對 z 維度進行 Spline 插值
        PolynomialSplineFunction splineZ = interpolator.interpolate(t, convertFloatArrayListToDoubleArray(trajectoryData.k));
        ArrayList<Float> interpolatedPointsZ = getInterpolatedData(splineZ, t);

        trajectoryData.i = interpolatedPointsX;
        trajectoryData.j = interpolatedPointsY;
        trajectoryData.k = interpolatedPointsZ;
        
        return trajectoryData;
    }

    private static double[] convertFloatArrayListToDoubleArray(ArrayList<Float> arrayList) {
        double[] doubleArray = new double[arrayList.size()];

        for (int i = 0; i < arrayList.size(); i++) {
            doubleArray[i] = arrayList.get(i);
        }

        return doubleArray;
    }

    /**
     * Evaluates the spline from t[0] to the last t in 0.1 steps; every axis passes the same t, so
     * the three result lists come out the same length.
     */
    private static ArrayList<Float> getInterpolatedData(PolynomialSplineFunction splineFunction, double[] t) {
        ArrayList<Float> interpolatedPoints = new ArrayList<>();

        // Set the interval for interpolation
        double interpolationInterval = 0.1;

        // Calculate the range based on the provided timestamps
        double start = t[0];
        double end = t[t.length - 1];
        // Generate a series of interpolated points
        for (double x = start; x <= end; x += interpolationInterval) {
            float y = (float) splineFunction.value(x);
            interpolatedPoints.add(y);
        }

        return interpolatedPoints;
    }
    
    /**
     * Returns the share of trajectory2 points lying within RADIUS_THRESHOLD of their nearest
     * trajectory1 point, from 0 to 1. Example: 3 of 4 points within radius gives 0.75. Swapping
     * the arguments can change the result, and each point needs at least three coordinates.
     */
    public static float calculatebyTubular(float RADIUS_THRESHOLD, float[][] trajectory1, float[][] trajectory2) {
        if (trajectory1 == null || trajectory2 == null || trajectory1.length == 0 || trajectory2.length == 0) {
            throw new IllegalArgumentException("兩條軌跡不得為 null 或空");
        }
        
        int correctSegments = 0;
        int totalSegments = trajectory2.length;
        
        for (int i = 0; i < trajectory2.length; i++) {
            float[] point2 = trajectory2[i];
            float minDistance = Float.MAX_VALUE;

            // Brute-force nearest-point search, so cost grows with the product of the two lengths.
            for (float[] point1 : trajectory1) {
                float distance = distance3D(point1, point2);
                if (distance < minDistance)
                    minDistance = distance;
            }
            if(minDistance <= RADIUS_THRESHOLD)
                correctSegments++;
        }

        return (float) correctSegments / totalSegments;
    }


    private static float distance3D(float[] p1, float[] p2) {
        float dx = p1[0] - p2[0];
        float dy = p1[1] - p2[1];
        float dz = p1[2] - p2[2];
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
    /**
     * Truncates all six lists to the shorter of x1 and x2 (the y and z lists must be at least that
     * long), averages the per-axis Pearson coefficients, then clamps negatives and NaN to 0.
     * Example: 0.9, 0.6 and -0.3 average to 0.4. If either x list is empty, pearsonCorrelation
     * throws.
     */
    public static float calculateCorrelation(ArrayList<Float> x1, ArrayList<Float> y1, ArrayList<Float> z1,
                                                     ArrayList<Float> x2, ArrayList<Float> y2, ArrayList<Float> z2) {
        int minSize = Math.min(x1.size(), x2.size());
        ArrayList<Float> X1 = new ArrayList<>(x1.subList(0, minSize));
        ArrayList<Float> Y1 = new ArrayList<>(y1.subList(0, minSize));
        ArrayList<Float> Z1 = new ArrayList<>(z1.subList(0, minSize));
        ArrayList<Float> X2 = new ArrayList<>(x2.subList(0, minSize));
        ArrayList<Float> Y2 = new ArrayList<>(y2.subList(0, minSize));
        ArrayList<Float> Z2 = new ArrayList<>(z2.subList(0, minSize));
        // 计算 X、Y、Z 分量的皮尔逊相关系数
        float corrX = pearsonCorrelation(X1, X2);
        float corrY = pearsonCorrelation(Y1, Y2);
        float corrZ = pearsonCorrelation(Z1, Z2);

        // 返回三个分量相关系数的平均值，反映两个轨迹的总体相似度
        float avgCorrelation = (corrX + corrY + corrZ) / 3;
        if(avgCorrelation>100)
            avgCorrelation = 100;
        if(avgCorrelation<0)
            avgCorrelation = 0;
        // NaN passes both comparisons above unchanged, so it needs its own check.
        if (Float.isNaN(avgCorrelation)) {
            avgCorrelation = 0;
        }
        return avgCorrelation;
    }

    // 皮尔逊相关系数计算方法
    private static float pearsonCorrelation(ArrayList<Float> list1, ArrayList<Float> list2) {
        // Uses single-pass sums: num = Σxy - ΣxΣy/n and den = sqrt((Σx² - (Σx)²/n)(Σy² -
        // (Σy)²/n)), which are n times the covariance and n times the product of standard
        // deviations. Example: [1,2,3] against [2,4,6] gives num 4, den 4, result 1.
        int n = list1.size();
        if (n != list2.size() || n == 0)
            throw new IllegalArgumentException("數據長度不匹配或數據集為空");

        float sum1 = 0, sum2 = 0, sum1Sq = 0, sum2Sq = 0, pSum = 0;
        for (int i = 0; i < n; i++) {
            sum1 += list1.get(i);
            sum2 += list2.get(i);
            sum1Sq += Math.pow(list1.get(i), 2);
            sum2Sq += Math.pow(list2.get(i), 2);
            pSum += list1.get(i) * list2.get(i);
        }

        float num = pSum - (sum1 * sum2 / n);
        float den = (float) Math.sqrt((sum1Sq - Math.pow(sum1, 2) / n) * (sum2Sq - Math.pow(sum2, 2) / n));

        if (den != 0)
            return num / den;
        else
            return 0;  // 若分母為 0，代表資料集沒有變異，無法計算相關係數
    }
    

}
