/*
 * Runs calibration as a dialog with three views, asking, calibrating and done, showing one at a
 * time. Starting calibration raises ProtoRecordingActivity.isCalibration, clears each
 * MyBleManager's calibration buffer and starts its sensor stream. One second later the done state
 * lowers that flag and stops every stream. Both cancel and done call onCalibrationDone and close
 * the dialog, so the listener cannot tell them apart. It is created through newInstance, which
 * supplies the listener.
 */
package com.example.codi.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.ui.activity.ProtoRecordingActivity;

public class CalibrationDialogFragment extends DialogFragment {

    private static final String TAG = "CalibrationDialogFragment";

    // 定义三个状态
    private static final int STATE_ASK_CALIBRATION = 0;
    /**
     * State values given to switchState. currentState keeps the last one so onStart can tell a
     * fresh dialog from one coming back to the foreground.
     */
    private static final int STATE_CALIBRATING = 1;
    private static final int STATE_CALIBRATION_DONE = 2;

    // 当前状态
    private int currentState = STATE_ASK_CALIBRATION;

    // 定义回调接口
    private OnCalibrationListener listener;

    // 三个视图
    private View viewAskCalibration;
    private View viewCalibrating;
    private View viewCalibrationDone;

    private Context context;

    // 创建 DialogFragment 实例的方法
    public static CalibrationDialogFragment newInstance(Context context, OnCalibrationListener listener) {
        // The listener and context are set as plain fields, not as arguments, so they exist only
        // on this instance.
        CalibrationDialogFragment fragment = new CalibrationDialogFragment();
        fragment.context = context; // 将 context 传递进去
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after rotation or process restore, it has lost its listener, so
        // it closes itself.
        if (savedInstanceState != null) dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The content comes from fragment_calibration, inflated without a parent; setContentView
        // below attaches it to the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // 使用 LayoutInflater 来正确获取视图
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.fragment_calibration, null);


        // 初始化视图
        viewAskCalibration = dialogView.findViewById(R.id.view_ask_calibration);
        viewCalibrating = dialogView.findViewById(R.id.view_calibrating);
        viewCalibrationDone = dialogView.findViewById(R.id.view_calibration_done);

        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        Button calibrationButton = dialogView.findViewById(R.id.calibration_button);
        Button doneButton = dialogView.findViewById(R.id.done_button);

        // 设置按钮点击事件
        if (cancelButton != null) {
            // A button missing from the layout gets no handler. Cancel ends the flow the same way
            // done does.
            cancelButton.setOnClickListener(v -> {
                listener.onCalibrationDone();  // 通知校准流程结束
                dismiss();  // 关闭 dialog
            });
        }

        if (calibrationButton != null) {
            calibrationButton.setOnClickListener(v -> {
                Log.d(TAG, "Calibration started...");
                switchState(STATE_CALIBRATING);  // 切换到正在校准状态
            });
        }

        if (doneButton != null) {
            doneButton.setOnClickListener(v -> {
                Log.d(TAG, "Calibration complete, closing dialog...");
                listener.onCalibrationDone();  // 通知校准流程结束
                dismiss();  // 关闭 dialog
            });
        }

        // 设置 Dialog 的内容视图
        dialog.setContentView(dialogView);

        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();

        // 获取弹窗宽度并设置
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, // 宽度设置为满屏
                    ViewGroup.LayoutParams.WRAP_CONTENT  // 高度根据内容自适应
            );
            getDialog().getWindow().setGravity(Gravity.CENTER); // 居中显示
        }

        // 初始状态：显示询问校准视图
        // Only while still asking: back from the background, a running or finished calibration
        // keeps its view.
        if (currentState == STATE_ASK_CALIBRATION) switchState(STATE_ASK_CALIBRATION);
    }

    // 切换状态的方法
    private void switchState(int newState) {
        // Each call shows exactly one of the three views and hides the others with GONE, so the
        // dialog's height follows the shown view.
        currentState = newState;

        if (viewAskCalibration != null) {
            viewAskCalibration.setVisibility(newState == STATE_ASK_CALIBRATION ? View.VISIBLE : View.GONE);
        }
        if (viewCalibrating != null) {
            viewCalibrating.setVisibility(newState == STATE_CALIBRATING ? View.VISIBLE : View.GONE);
        }
        if (viewCalibrationDone != null) {
            viewCalibrationDone.setVisibility(newState == STATE_CALIBRATION_DONE ? View.VISIBLE : View.GONE);
        }

        // 进入校准状态
        if (newState == STATE_CALIBRATING) {
            // Side effects run only on entering the calibrating or done state; the asking state
            // only changes visibility.
            ProtoRecordingActivity.isCalibration = true;
            startCalibration();
        }

        if (newState == STATE_CALIBRATION_DONE) {
            ProtoRecordingActivity.isCalibration = false;
            // Stops every manager in the shared map at the moment calibration ends.
            for(MyBleManager manager : MyBleManager.multiManagers.values()) {
                manager.stopReceivingSensorData();
            }
        }
    }

    // 开始校准：接收传感器数据 1 秒
    private void startCalibration() {

        for(MyBleManager manager : MyBleManager.multiManagers.values()) {
            // Cleared before streaming starts, so the buffer holds only samples from this run.
            manager.trajectory_keep_calibration.clear();
            manager.startReceivingSensorData();
            manager.isCalibration = true;
        }

        // 更新校准中界面的提示文本
        TextView waitTimeText = viewCalibrating.findViewById(R.id.wait_time);
        waitTimeText.setText("Calibrating, please wait 1 second...");

        // 延迟后结束校准
        new Handler().postDelayed(() -> {
            // 校准完成，切换到校准完成状态
            Log.d(TAG, "Calibration finished.");
            // The Handler uses the looper of the thread that created it. That is the main thread
            // here, since this path starts from a click, so the views can be changed safely.
            switchState(STATE_CALIBRATION_DONE);
        }, 1000); // 延迟1秒
    }

    // 定义回调接口
    public interface OnCalibrationListener {
        /**
         * Called once the dialog closes through either cancel or done.
         */
        void onCalibrationDone();  // 当校准流程结束时触发
    }
}
