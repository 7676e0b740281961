/*
 * Shows a body diagram in a dialog half the screen wide and puts a tappable ring on each of eleven
 * body parts. Each ring is placed from fractional coordinates once the image has been laid out.
 * What a tap does depends on mode: mode 2 picks a part bound to a device that has a manager, mode
 * 3 picks a part listed in trajectory_Keep_list, and any other mode binds deviceAddress to the
 * tapped part. Bindings live in static maps shared with BluetoothDiscoveryFragment and
 * MyBleManager, so the dialog reads them when it draws and, in binding mode, writes to them. Each
 * ring has a label that shows who is bound, and the listener hears of every accepted tap.
 */
package com.example.codi.ui.fragment;

import static com.example.codi.MyBleManager.trajectory_Keep_list;
import static com.example.codi.ui.fragment.BluetoothDiscoveryFragment.partToDeviceInfoMap;
import static com.example.codi.ui.fragment.BluetoothDiscoveryFragment.partToLoadDeviceMap;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.ui.fragment.BluetoothDiscoveryFragment.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class BodyBindFragment extends DialogFragment {
    /**
     * Written into partToDeviceInfoMap on binding, and compared with existing bindings to tell
     * this device's own part from one held by another address.
     */
    private String deviceAddress;
    /**
     * In binding mode it is shown on the label and passed to the listener. In modes 2 and 3 it is
     * compared with the part keys, so the part whose key equals it gets an orange ring.
     */
    private String deviceName;
    /**
     * Modes 2 and 3 select an already bound part, and any other value binds this device. Only
     * modes 1, 2 and 3 restore existing bindings when the rings are drawn.
     */
    private int mode;
    /**
     * Set by the caller after construction and called with the chosen value and part key once a
     * tap is accepted.
     */
    private OnPartSelectedListener partSelectedListener;

    public void setOnPartSelectedListener(OnPartSelectedListener listener) {
        this.partSelectedListener = listener;
    }

    /**
     * The first argument is the bound address in mode 2, the part's value from partToLoadDeviceMap
     * in mode 3, and deviceName in binding mode.
     */
    public interface OnPartSelectedListener {
        void onPartSelected(String macAddress, String partKey);
    }

    /**
     * Stores the device and mode that the initial drawing and every later tap read; nothing else
     * in the class sets them.
     */
    public BodyBindFragment(String deviceAddress, String deviceName, int mode) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.mode = mode;
    }

    /** Used by the system to rebuild the dialog after rotation or process restore. */
    public BodyBindFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt dialog has lost its device, mode and listener, so it closes itself.
        if (savedInstanceState != null) dismiss();
    }

    /**
     * Fraction (0 to 1) of the image width and height for each part, filled in onCreateView.
     * Shared-map keys are looked up in it, so they use the same part keys.
     */
    private final Map<String, PointF> bodyPoints = new HashMap<>();
    /**
     * Filled inside the posted layout pass, so no ring can be found before that pass runs; taps
     * use it to reset the other rings.
     */
    private final Map<String, View> circleViews = new HashMap<>(); // 存储每个圆圈的引用
    /**
     * Used to clear a label when its device moves to another part and to show the name on the new
     * part.
     */
    private final Map<String, TextView> labelViews = new HashMap<>(); // 存储每个标签的引用

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Half the screen width, for example 540 px on a 1080 px wide display; the height
            // follows the content.
            int width = (int) (metrics.widthPixels * 0.5);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明

            // 获取 window 的根 View（即 DecorView）
            ViewGroup decorView = (ViewGroup) window.getDecorView();

            // 关键：禁止 decorView 裁剪 padding 和 children
            decorView.setClipChildren(false);
            // With clipping off at the window's root, children drawn outside their parent's bounds
            // are not cut off there.
            decorView.setClipToPadding(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body_bind, container, false);
        ImageView bodyImage = view.findViewById(R.id.body_image);
        bodyImage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 获取图片实际宽高
                int imgWidth = bodyImage.getWidth();
                int imgHeight = bodyImage.getHeight();

                // 获取点击位置（相对于 ImageView）
                float clickX = event.getX();
                float clickY = event.getY();

                // 转换为比例坐标（0.0 到 1.0）
                float ratioX = clickX / imgWidth;
                float ratioY = clickY / imgHeight;

                // 格式化比例坐标（结果未使用）
                String.format("比例座標：x=%.3f, y=%.3f", ratioX, ratioY);
            }
            return true; // 消费触摸事件
        });
        // Rings and labels are added here with no constraints, so each starts at the container's
        // top-left and is moved to its point only by translation.
        ConstraintLayout containerLayout = view.findViewById(R.id.body_container);
        // 初始化身体部位比例坐标 (根据实际图片调整)
        bodyPoints.put("LEFT_SHOULDER", new PointF(0.872f, 0.200f));
        bodyPoints.put("RIGHT_SHOULDER", new PointF(0.128f, 0.200f));
        bodyPoints.put("CHEST", new PointF(0.500f, 0.400f));
        bodyPoints.put("LEFT_ELBOW", new PointF(0.930f, 0.435f));
        bodyPoints.put("RIGHT_ELBOW", new PointF(0.070f, 0.435f));
        bodyPoints.put("LEFT_WRIST", new PointF(0.930f, 0.570f));
        bodyPoints.put("RIGHT_WRIST", new PointF(0.070f, 0.570f));
        bodyPoints.put("LEFT_KNEE", new PointF(0.750f, 0.750f));
        bodyPoints.put("RIGHT_KNEE", new PointF(0.250f, 0.750f));
        bodyPoints.put("LEFT_ANKLE", new PointF(0.820f, 0.940f));
        bodyPoints.put("RIGHT_ANKLE", new PointF(0.180f, 0.940f));

        // Posted so it runs after layout, when getWidth and getHeight give the measured size
        // instead of 0. All ring creation and binding restoration waits for it.
        bodyImage.post(() -> {
            int imgW = bodyImage.getWidth();
            int imgH = bodyImage.getHeight();

            for (Map.Entry<String, PointF> entry : bodyPoints.entrySet()) {
                String key = entry.getKey();
                PointF point = entry.getValue();

                // Pixel point of the part: CHEST (0.5, 0.4) on a 400 x 600 image gives (200, 240).
                float x = point.x * imgW;
                float y = point.y * imgH;

                // 创建空心圆
                View circle = new View(requireContext());
                // A 48 x 48 px ring; the same 48 is used for the drawables below and for the
                // offset.
                ConstraintLayout.LayoutParams circleParams = new ConstraintLayout.LayoutParams(48, 48);
                circle.setLayoutParams(circleParams);

                // 设置空心圆背景
                GradientDrawable circleDrawable = new GradientDrawable();
                circleDrawable.setShape(GradientDrawable.OVAL);
                // In modes 2 and 3 only the part whose key equals deviceName starts orange. Every
                // other ring, and every ring in other modes, starts white.
                if(mode == 2 || mode == 3) {
                    if (deviceName.equals(key)) {
                        circleDrawable.setStroke(2, Color.parseColor("#FFA500")); // 边框宽度和颜色
                    } else {
                        circleDrawable.setStroke(2, Color.WHITE); // 边框宽度和颜色
                    }
                } else {
                    circleDrawable.setStroke(2, Color.WHITE); // 边框宽度和颜色
                }
                circleDrawable.setColor(Color.TRANSPARENT); // 中心透明
                circleDrawable.setSize(48, 48);
                circle.setBackground(circleDrawable);

                // 设置圆的位置
                int size = 48;
                // Integer 48 / 4 is 12, so for CHEST at x 200 the ring's left edge goes to 188,
                // with the point 12 px inside it.
                circle.setTranslationX(x - size / 4);
                circle.setTranslationY(y - size / 4);
                // The tag holds the part key, but the click handler uses the key captured by its
                // lambda.
                circle.setTag(key);

                // 创建标签（一开始为空）
                TextView label = new TextView(requireContext());
                // Starts empty. Its text and position are set only when a binding is restored or
                // made.
                label.setText("");
                label.setTextColor(Color.parseColor("#FFA500"));
                label.setTextSize(12);
                label.setPadding(4, 2, 4, 2);
                label.setBackgroundColor(Color.argb(150, 0, 0, 0)); // 半透明黑

                ConstraintLayout.LayoutParams labelParams = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                label.setLayoutParams(labelParams);
                // Added before its ring, so the ring, added later, draws above the label where
                // they overlap.
                containerLayout.addView(label);
                // Each handler captures its own ring's key and pixel point (x, y), and reuses them
                // to place the label.
                circle.setOnClickListener(v -> {
                    String currentKey = key; // 使用从 bodyPoints 构建时就绑定的 key

                    // 获取当前设备信息
                    DeviceInfo occupiedBy = partToDeviceInfoMap.get(currentKey);

                    // Selection mode: the part must be bound, and its address must have a manager
                    // in MyBleManager.multiManagers; otherwise the tap is ignored with no visible
                    // change.
                    if(mode == 2) {
                        if (!partToDeviceInfoMap.containsKey(currentKey)) {
                            return;
                        }
                        if(!MyBleManager.multiManagers.containsKey(partToDeviceInfoMap.get(currentKey).address)) {
                            return;
                        }

                        // 重新设置当前点击的圆为橙色
                        GradientDrawable clickedDrawable = new GradientDrawable();
                        clickedDrawable.setShape(GradientDrawable.OVAL);
                        clickedDrawable.setStroke(2, Color.parseColor("#FFA500"));
                        clickedDrawable.setColor(Color.TRANSPARENT);
                        clickedDrawable.setSize(48, 48);
                        circle.setBackground(clickedDrawable);

                        // Hands the bound device's address and the part key to the listener.
                        partSelectedListener.onPartSelected(partToDeviceInfoMap.get(currentKey).address, currentKey);

                        // 遍历所有其他圆点，重置边框
                        for (Map.Entry<String, DeviceInfo> otherEntry : partToDeviceInfoMap.entrySet()) {
                            // Only rings of other parts in partToDeviceInfoMap are turned white;
                            // rings of parts outside that map keep their current look.
                            String oldKey = otherEntry.getKey();
                            if (!oldKey.equals(key)) {
                                View oldCircle = circleViews.get(oldKey);
                                if (oldCircle != null) {
                                    GradientDrawable defaultDrawable = new GradientDrawable();
                                    defaultDrawable.setShape(GradientDrawable.OVAL);
                                    defaultDrawable.setStroke(2, Color.WHITE);
                                    defaultDrawable.setColor(Color.TRANSPARENT);
                                    defaultDrawable.setSize(48, 48);
                                    oldCircle.setBackground(defaultDrawable);
                                }
                            }
                        }
                        return;
                    }

                    // Mode 3 accepts only parts that are keys in trajectory_Keep_list.
                    if(mode == 3) {
                        if (!trajectory_Keep_list.containsKey(currentKey)) {
                            return;
                        }

                        // 重新设置当前点击的圆为橙色
                        GradientDrawable clickedDrawable = new GradientDrawable();
                        clickedDrawable.setShape(GradientDrawable.OVAL);
                        clickedDrawable.setStroke(2, Color.parseColor("#FFA500"));
                        clickedDrawable.setColor(Color.TRANSPARENT);
                        clickedDrawable.setSize(48, 48);
                        circle.setBackground(clickedDrawable);

                        // The listener receives the part's value from partToLoadDeviceMap, not
                        // from trajectory_Keep_list, together with the part key.
                        partSelectedListener.onPartSelected(partToLoadDeviceMap.get(currentKey), currentKey);

                        // 遍历所有其他圆点，重置边框
                        for (Map.Entry<String, String> otherEntry : partToLoadDeviceMap.entrySet()) {
                            // Here only rings of other parts in partToLoadDeviceMap are reset to
                            // white.
                            String oldKey = otherEntry.getKey();
                            if (!oldKey.equals(key)) {
                                View oldCircle = circleViews.get(oldKey);
                                if (oldCircle != null) {
                                    GradientDrawable defaultDrawable = new GradientDrawable();
                                    defaultDrawable.setShape(GradientDrawable.OVAL);
                                    defaultDrawable.setStroke(2, Color.WHITE);
                                    defaultDrawable.setColor(Color.TRANSPARENT);
                                    defaultDrawable.setSize(48, 48);
                                    oldCircle.setBackground(defaultDrawable);
                                }
                            }
                        }
                        return;
                    }

                    // 如果已有设备绑定且不是当前设备，则阻止操作
                    if (occupiedBy != null && !occupiedBy.address.equals(deviceAddress)) {
                        // Binding path: a part held by another address stops here. A free part, or
                        // one already held by this address, goes on.
                        Toast.makeText(requireContext(), "This part is bound to" + occupiedBy.name, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 如果当前设备已绑定过其他 part，先清除其他位置的标记
                    for (Map.Entry<String, DeviceInfo> otherEntry : partToDeviceInfoMap.entrySet()) {
                        // Finds the first part bound to deviceAddress, unbinds it, turns its ring
                        // white and hides its label. Tapping the part the device already holds
                        // removes it here and re-adds it below. The new part is then stored under
                        // this device, so if each address held at most one part before, it still
                        // does.
                        if (otherEntry.getValue().address.equals(deviceAddress)) {
                            String oldKey = otherEntry.getKey();

                            // 清除旧部位的映射
                            partToDeviceInfoMap.remove(oldKey);

                            // 重置旧圆圈样式
                            View oldCircle = circleViews.get(oldKey);
                            if (oldCircle != null) {
                                GradientDrawable defaultDrawable = new GradientDrawable();
                                defaultDrawable.setShape(GradientDrawable.OVAL);
                                defaultDrawable.setStroke(2, Color.WHITE);
                                defaultDrawable.setColor(Color.TRANSPARENT);
                                defaultDrawable.setSize(48, 48);
                                oldCircle.setBackground(defaultDrawable);
                            }

                            // 清空旧标签文本
                            TextView oldLabel = labelViews.get(oldKey);
                            if (oldLabel != null) {
                                oldLabel.setText("");
                                oldLabel.setVisibility(View.INVISIBLE);
                            }

                            // Stopping right after remove means the iteration never advances over
                            // the changed map.
                            break; // 只有一个旧绑定，处理完即可
                        }
                    }

                    // 绑定当前设备到新部位
                    partToDeviceInfoMap.put(currentKey, new DeviceInfo(deviceName, deviceAddress));

                    // 重新设置当前点击的圆为橙色
                    GradientDrawable clickedDrawable = new GradientDrawable();
                    clickedDrawable.setShape(GradientDrawable.OVAL);
                    clickedDrawable.setStroke(2, Color.parseColor("#FFA500"));
                    clickedDrawable.setColor(Color.TRANSPARENT);
                    clickedDrawable.setSize(48, 48);
                    circle.setBackground(clickedDrawable);

                    // 显示设备名称
                    TextView keyLabel = labelViews.get(currentKey);
                    // This is the same TextView as this ring's label, fetched through the map.
                    if (keyLabel != null) {
                        keyLabel.setText(deviceName);
                        // Posted so the new text has been measured and getWidth gives its real
                        // width.
                        keyLabel.post(() -> {
                            float labelWidth = keyLabel.getWidth();
                            // Centres the label 45 px below the point. RIGHT_ELBOW at x 28 with an
                            // 80 px label gives -12, which the clamp below raises to the 8 px
                            // margin.
                            float labelX = x - labelWidth / 2;
                            float labelY = y + 37 + 8;

                            int margin = 8;
                            int parentWidth = containerLayout.getWidth();
                            int parentHeight = containerLayout.getHeight();

                            if (labelX < margin) labelX = margin;
                            else if (labelX + labelWidth > parentWidth - margin)
                                labelX = parentWidth - margin - labelWidth;

                            // If the label would pass the bottom margin, it goes above the point
                            // instead, 10 px clear of it.
                            if (labelY + label.getHeight() > parentHeight - margin)
                                labelY = y - label.getHeight() - 10;

                            keyLabel.setTranslationX(labelX);
                            keyLabel.setTranslationY(labelY);
                            keyLabel.setVisibility(View.VISIBLE);
                        });
                    }

                    // In this path the listener receives deviceName as its first argument.
                    if (partSelectedListener != null) {
                        partSelectedListener.onPartSelected(deviceName, currentKey);
                    }
                });

                // 添加圆到容器并存储引用
                containerLayout.addView(circle);
                circleViews.put(key, circle);
                labelViews.put(key, label);
            }

            // Restores existing bindings: modes 1 and 2 read partToDeviceInfoMap and mode 3 reads
            // partToLoadDeviceMap. Entries whose key is not one of the eleven parts fail the null
            // checks and are skipped.
            if(mode == 1 || mode == 2) {
                // 绑定所有已存在 Map 中的部位
                for (Map.Entry<String, DeviceInfo> entry : partToDeviceInfoMap.entrySet()) {

                    String partKey = entry.getKey();
                    DeviceInfo whoBound = entry.getValue();

                    View boundCircle = circleViews.get(partKey);
                    TextView boundLabel = labelViews.get(partKey);
                    PointF pos = bodyPoints.get(partKey);

                    if (boundCircle != null && boundLabel != null && pos != null) {
                        // Mode 1 marks every bound part orange. Mode 2 keeps orange only for the
                        // part whose key equals deviceName.
                        if (mode == 1) {
                            // 绘制绑定状态
                            GradientDrawable clickedDrawable = new GradientDrawable();
                            clickedDrawable.setShape(GradientDrawable.OVAL);
                            clickedDrawable.setStroke(2, Color.parseColor("#FFA500"));
                            clickedDrawable.setColor(Color.TRANSPARENT);
                            clickedDrawable.setSize(24, 24);
                            boundCircle.setBackground(clickedDrawable);
                        } else {
                            // 绘制绑定状态
                            GradientDrawable circleDrawable = new GradientDrawable();
                            circleDrawable.setShape(GradientDrawable.OVAL);
                            if (deviceName.equals(partKey)) {
                                circleDrawable.setStroke(2, Color.parseColor("#FFA500")); // 边框宽度和颜色
                            } else {
                                circleDrawable.setStroke(2, Color.WHITE); // 边框宽度和颜色
                            }
                            circleDrawable.setColor(Color.TRANSPARENT); // 中心透明
                            circleDrawable.setSize(48, 48);
                            boundCircle.setBackground(circleDrawable);
                        }

                        // 设置标签
                        boundLabel.setText(whoBound.name);

                        // Same pixel point as the ring, recomputed from the fraction so the label
                        // lines up with it.
                        float finalX = pos.x * imgW;
                        float finalY = pos.y * imgH;
                        // Same placement as on a tap: centred 45 px below the point, clamped to an
                        // 8 px side margin, and moved above the point near the bottom.
                        boundLabel.post(() -> {

                            float labelWidth = boundLabel.getWidth();
                            float labelX = finalX - labelWidth / 2;
                            float labelY = finalY + 37 + 8;

                            int margin = 8;
                            int parentWidth = containerLayout.getWidth();
                            int parentHeight = containerLayout.getHeight();

                            if (labelX < margin) labelX = margin;
                            else if (labelX + labelWidth > parentWidth - margin)
                                labelX = parentWidth - margin - labelWidth;

                            if (labelY + boundLabel.getHeight() > parentHeight - margin)
                                labelY = finalY - boundLabel.getHeight() - 10;

                            boundLabel.setTranslationX(labelX);
                            boundLabel.setTranslationY(labelY);
                            boundLabel.setVisibility(View.VISIBLE);
                        });
                    }
                }
            } else if(mode == 3) {
                // 绑定所有已存在 Map 中的部位
                for (Map.Entry<String, String> entry : partToLoadDeviceMap.entrySet()) {

                    // In this mode the label shows the map's string value directly, not a device
                    // name from DeviceInfo.
                    String partKey = entry.getKey();
                    String whoBound = entry.getValue();

                    View boundCircle = circleViews.get(partKey);
                    TextView boundLabel = labelViews.get(partKey);
                    PointF pos = bodyPoints.get(partKey);

                    if (boundCircle != null && boundLabel != null && pos != null) {
                        // 绘制绑定状态
                        GradientDrawable circleDrawable = new GradientDrawable();
                        circleDrawable.setShape(GradientDrawable.OVAL);
                        if (deviceName.equals(partKey)) {
                            circleDrawable.setStroke(2, Color.parseColor("#FFA500")); // 边框宽度和颜色
                        } else {
                            circleDrawable.setStroke(2, Color.WHITE); // 边框宽度和颜色
                        }
                        circleDrawable.setColor(Color.TRANSPARENT); // 中心透明
                        circleDrawable.setSize(48, 48);
                        boundCircle.setBackground(circleDrawable);

                        // 设置标签
                        boundLabel.setText(whoBound);

                        float finalX = pos.x * imgW;
                        float finalY = pos.y * imgH;
                        boundLabel.post(() -> {

                            float labelWidth = boundLabel.getWidth();
                            float labelX = finalX - labelWidth / 2;
                            float labelY = finalY + 37 + 8;

                            int margin = 8;
                            int parentWidth = containerLayout.getWidth();
                            int parentHeight = containerLayout.getHeight();

                            if (labelX < margin) labelX = margin;
                            else if (labelX + labelWidth > parentWidth - margin)
                                labelX = parentWidth - margin - labelWidth;

                            if (labelY + boundLabel.getHeight() > parentHeight - margin)
                                labelY = finalY - boundLabel.getHeight() - 10;

                            boundLabel.setTranslationX(labelX);
                            boundLabel.setTranslationY(labelY);
                            boundLabel.setVisibility(View.VISIBLE);
                        });
                    }
                }
            }
        });

        return view;
    }
}
