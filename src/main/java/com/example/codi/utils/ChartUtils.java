/*
 * Configures a LineChart to plot three acceleration series X, Y and Z as red, green and blue
 * smoothed lines without point markers or value labels. The X axis is fixed from 0 to the given
 * recording length. The right Y axis is hidden and the label and legend text is white. Calling it
 * again replaces the chart's data and axis settings.
 */
package com.example.codi.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * 圖表共用設定工具
 */
public class ChartUtils {
    /**
     * movementRecordLength becomes the X axis maximum, so entries need x values between 0 and that
     * length to be visible.
     */
    public static void setupMultiLineChart(LineChart lineChart, List<Entry> axEntries, List<Entry> ayEntries, List<Entry> azEntries, float movementRecordLength) {
        /*繪製圖表與其基礎設定*/
        // 三條線的資料集：accelX, accelY, accelZ
        LineDataSet ax_dataset, ay_dataset, az_dataset;
        // 分别给每条线设置不同的颜色

        // X 軸的線設定
        ax_dataset = new LineDataSet(axEntries, "accel X");
        ax_dataset.setColor(Color.RED);  // 對應 X 軸 accelX
        ax_dataset.setLineWidth(2f);
        ax_dataset.setDrawCircles(false);
        ax_dataset.setDrawValues(false);
        ax_dataset.setMode(LineDataSet.Mode.CUBIC_BEZIER);  // 設定線條為平滑曲線

        // Y 軸的線設定
        ay_dataset = new LineDataSet(ayEntries, "accel Y");
        ay_dataset.setColor(Color.GREEN);  // 對應 Y 軸 accelY
        ay_dataset.setLineWidth(2f);
        ay_dataset.setDrawCircles(false);
        ay_dataset.setDrawValues(false);
        ay_dataset.setMode(LineDataSet.Mode.CUBIC_BEZIER);  // 設定線條為平滑曲線

        // Z 軸的線設定
        az_dataset = new LineDataSet(azEntries, "accel Z");
        az_dataset.setColor(Color.BLUE);  // 對應 Z 軸 accelZ
        az_dataset.setLineWidth(2f);
        az_dataset.setDrawCircles(false);
        az_dataset.setDrawValues(false);
        az_dataset.setMode(LineDataSet.Mode.CUBIC_BEZIER);  // 設定線條為平滑曲線

        // 設定圖表顯示的線
        LineData lineData = new LineData(ax_dataset, ay_dataset, az_dataset);
        lineChart.setData(lineData);

        // 圖表基礎設定
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(true);

        // X 軸設定（底部）
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // With force set to true, six labels are spread evenly from minimum to maximum; a length
        // of 10 gives 0, 2, 4, 6, 8, 10.
        xAxis.setLabelCount(6, true);
        // 設定 X 軸的最小間隔為 0.001
        xAxis.setGranularity(0.001f);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(movementRecordLength);   //設定X軸範圍
        xAxis.setTextColor(Color.WHITE);

        // 左側 Y 軸設定
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setLabelCount(6, true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);

        // 右側 Y 軸禁用
        lineChart.getAxisRight().setEnabled(false);

        // 圖例文字設定
        lineChart.getLegend().setTextColor(Color.WHITE);
        lineChart.getLegend().setEnabled(true);

        // Triggers a redraw so the new data and settings appear.
        lineChart.invalidate();  // 刷新圖表
    }
}
