/*
 * Shows the top navigation bar screen by inflating the activity_top_navigation_bar layout when the
 * activity is created.
 */
package com.example.codi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// 上方導覽列
public class Activity_top_navigation_bar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_navigation_bar);
    }
}
