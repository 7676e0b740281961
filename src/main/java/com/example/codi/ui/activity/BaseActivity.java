/*
 * Adds a version label over each subclass screen on every resume, showing "v" plus the package
 * version name, or "v?" when the lookup throws. The first time, the screen's root view is moved
 * into a full-size FrameLayout together with the label, so the label draws on top. When a view
 * with the overlay id is already present, only its text is refreshed.
 */
package com.example.codi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.codi.R;

/**
 * 基礎Activity，提供共用功能
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 添加版本号悬浮层
        addVersionOverlay();
    }

    /**
     * 添加版本号悬浮层到Activity
     */
    private void addVersionOverlay() {
        // The content frame holds the view given to setContentView, so this relies on the subclass
        // having set its layout before onResume.
        ViewGroup contentView = findViewById(android.R.id.content);
        // 已添加, or the layout holds its own (the login screen): then only its text is set
        TextView existing = contentView.findViewById(R.id.versionOverlay);
        
        // 创建悬浮层
        TextView versionOverlay = existing != null ? existing : (TextView) getLayoutInflater().inflate(R.layout.version_overlay, contentView, false);
        
        // 获取版本号并显示
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionOverlay.setText("v" + versionName);
        } catch (Exception e) {
            versionOverlay.setText("v?");
        }
        if (existing != null) return;
        
        // 创建包装容器
        FrameLayout wrapper = new FrameLayout(this);
        wrapper.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ));
        
        // 移动原内容到包装容器
        View originalContent = contentView.getChildAt(0);
        // Only the first child is moved, and it must leave its parent first, because Android
        // throws when adding a view that still has a parent.
        contentView.removeView(originalContent);
        wrapper.addView(originalContent);
        // 添加版本悬浮层
        wrapper.addView(versionOverlay);
        
        // 设置新的内容视图
        contentView.addView(wrapper);
    }
}
