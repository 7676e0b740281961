/*
 * Binds the activity_proto_recording layout to typed references for its views, so callers avoid
 * repeated lookups. Either inflate overload turns the layout resource into a view tree and hands
 * it to bind. bind looks up each required id under the root in a fixed order and wraps the two
 * included navigation bars in their own binding objects before it calls the private constructor.
 * The first id that cannot be found stops the lookup and raises a NullPointerException naming that
 * resource, so a returned binding has every field set. The object holds no state beyond these
 * final references.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.MyGLSurfaceView;
import com.example.codi.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.slider.RangeSlider;

/**
 * Instances only hold the references they are given, and the constructor is private, so bind in
 * this class is the only place one is built.
 */
public final class ActivityProtoRecordingBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot. bind casts the supplied
   * view to ConstraintLayout, so a root of another class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnArrowUp;

  @NonNull
  public final TextView btnArrowUpText;

  @NonNull
  public final ImageButton btnCalibrationView;

  @NonNull
  public final ImageButton btnOpenPartSelector;

  @NonNull
  public final ImageButton btnResetView;

  /**
   * Holds the binding of an included layout rather than a view. Its views are reached through that
   * binding's fields, and its root through its getRoot.
   */
  @NonNull
  public final ActivityButtonNavigationBarBinding buttonNavigationBar;

  @NonNull
  public final LinearLayout chartSwitchLayout;

  @NonNull
  public final LinearLayout detail;

  @NonNull
  public final TextView endLabel;

  @NonNull
  public final LinearLayout fixedSection;

  /**
   * Typed as the app's own surface view class, so the element with id gLSurfaceView must be of
   * that class; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MyGLSurfaceView gLSurfaceView;

  @NonNull
  public final LinearLayout layoutAccelerationChart;

  @NonNull
  public final FrameLayout layoutGl;

  @NonNull
  public final TextView legend1;

  @NonNull
  public final TextView legend2;

  @NonNull
  public final TextView legend3;

  @NonNull
  public final LinearLayout legendLayout;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final LinearLayout movementDetailsSection;

  @NonNull
  public final AppCompatImageButton picResultPercent;

  @NonNull
  public final LinearLayout picTargetZone;

  @NonNull
  public final RangeSlider rangeSlider;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final SwitchCompat switchMode;

  @NonNull
  public final TextView textPlay;

  @NonNull
  public final TextView textPractice;

  @NonNull
  public final SeekBar timelineSlider;

  /**
   * Built by ActivityTopNavigationBarBinding.bind, so the included root must be a LinearLayout
   * containing connect_device_button, member_button and title_text, or binding this screen fails
   * as well.
   */
  @NonNull
  public final ActivityTopNavigationBarBinding topNavigationBar;

  @NonNull
  public final TextView txtResultPercent;

  @NonNull
  public final TextView txtResultThreshold;

  @NonNull
  public final TextView valAccuracy;

  @NonNull
  public final TextView valRank;

  @NonNull
  public final TextView valTargetZone;

  /**
   * Stores each reference as given, with no checks. The values are non-null only because bind
   * rejects every null lookup before it calls this constructor.
   */
  private ActivityProtoRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnArrowUp, @NonNull TextView btnArrowUpText,
      @NonNull ImageButton btnCalibrationView, @NonNull ImageButton btnOpenPartSelector,
      @NonNull ImageButton btnResetView, @NonNull ActivityButtonNavigationBarBinding buttonNavigationBar,
      @NonNull LinearLayout chartSwitchLayout, @NonNull LinearLayout detail,
      @NonNull TextView endLabel, @NonNull LinearLayout fixedSection,
      @NonNull MyGLSurfaceView gLSurfaceView, @NonNull LinearLayout layoutAccelerationChart,
      @NonNull FrameLayout layoutGl, @NonNull TextView legend1, @NonNull TextView legend2,
      @NonNull TextView legend3, @NonNull LinearLayout legendLayout, @NonNull LineChart lineChart,
      @NonNull LinearLayout movementDetailsSection, @NonNull AppCompatImageButton picResultPercent,
      @NonNull LinearLayout picTargetZone, @NonNull RangeSlider rangeSlider,
      @NonNull ScrollView scrollView, @NonNull TextView startLabel, @NonNull SwitchCompat switchMode,
      @NonNull TextView textPlay, @NonNull TextView textPractice, @NonNull SeekBar timelineSlider,
      @NonNull ActivityTopNavigationBarBinding topNavigationBar,
      @NonNull TextView txtResultPercent, @NonNull TextView txtResultThreshold,
      @NonNull TextView valAccuracy, @NonNull TextView valRank, @NonNull TextView valTargetZone) {
    this.rootView = rootView;
    this.btnArrowUp = btnArrowUp;
    this.btnArrowUpText = btnArrowUpText;
    this.btnCalibrationView = btnCalibrationView;
    this.btnOpenPartSelector = btnOpenPartSelector;
    this.btnResetView = btnResetView;
    this.buttonNavigationBar = buttonNavigationBar;
    this.chartSwitchLayout = chartSwitchLayout;
    this.detail = detail;
    this.endLabel = endLabel;
    this.fixedSection = fixedSection;
    this.gLSurfaceView = gLSurfaceView;
    this.layoutAccelerationChart = layoutAccelerationChart;
    this.layoutGl = layoutGl;
    this.legend1 = legend1;
    this.legend2 = legend2;
    this.legend3 = legend3;
    this.legendLayout = legendLayout;
    this.lineChart = lineChart;
    this.movementDetailsSection = movementDetailsSection;
    this.picResultPercent = picResultPercent;
    this.picTargetZone = picTargetZone;
    this.rangeSlider = rangeSlider;
    this.scrollView = scrollView;
    this.startLabel = startLabel;
    this.switchMode = switchMode;
    this.textPlay = textPlay;
    this.textPractice = textPractice;
    this.timelineSlider = timelineSlider;
    this.topNavigationBar = topNavigationBar;
    this.txtResultPercent = txtResultPercent;
    this.txtResultThreshold = txtResultThreshold;
    this.valAccuracy = valAccuracy;
    this.valRank = valRank;
    this.valTargetZone = valTargetZone;
  }

  /**
   * Narrows the interface's View return type to ConstraintLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProtoRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root gets no layout params from a parent
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProtoRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are created from it, but false keeps the
    // inflater from attaching it. Attaching happens below only on request, so parent must be
    // non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_proto_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs the id checks, so a layout missing a required view fails here at inflation
    // rather than later at first use.
    return bind(root);
  }

  @NonNull
  public static ActivityProtoRecordingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // id holds the id of the lookup in progress, so after a break it names the view that was
    // missing. Lookups run in field order and stop at the first miss. For example, with
    // btn_arrow_up present and btn_arrow_up_text absent, the error names btn_arrow_up_text, and
    // the later ids are never checked.
    missingId: {
      id = R.id.btn_arrow_up;
      ImageButton btnArrowUp = ViewBindings.findChildViewById(rootView, id);
      if (btnArrowUp == null) {
        break missingId;
      }

      id = R.id.btn_arrow_up_text;
      TextView btnArrowUpText = ViewBindings.findChildViewById(rootView, id);
      if (btnArrowUpText == null) {
        break missingId;
      }

      id = R.id.btn_calibration_view;
      ImageButton btnCalibrationView = ViewBindings.findChildViewById(rootView, id);
      if (btnCalibrationView == null) {
        break missingId;
      }

      id = R.id.btn_open_part_selector;
      ImageButton btnOpenPartSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPartSelector == null) {
        break missingId;
      }

      id = R.id.btn_reset_view;
      ImageButton btnResetView = ViewBindings.findChildViewById(rootView, id);
      if (btnResetView == null) {
        break missingId;
      }

      id = R.id.button_navigation_bar;
      // An include has no widget type of its own, so this is looked up as a plain View and wrapped
      // in its binding right after the null check.
      View buttonNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonNavigationBar == null) {
        break missingId;
      }
      // Wrapping the include here means a failure inside its own bind surfaces while this screen
      // is being bound, before the constructor runs.
      ActivityButtonNavigationBarBinding binding_buttonNavigationBar = ActivityButtonNavigationBarBinding.bind(buttonNavigationBar);

      id = R.id.chart_switch_layout;
      LinearLayout chartSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartSwitchLayout == null) {
        break missingId;
      }

      id = R.id.detail;
      LinearLayout detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.end_label;
      TextView endLabel = ViewBindings.findChildViewById(rootView, id);
      if (endLabel == null) {
        break missingId;
      }

      id = R.id.fixed_section;
      LinearLayout fixedSection = ViewBindings.findChildViewById(rootView, id);
      if (fixedSection == null) {
        break missingId;
      }

      id = R.id.gLSurfaceView;
      MyGLSurfaceView gLSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (gLSurfaceView == null) {
        break missingId;
      }

      id = R.id.layout_acceleration_chart;
      LinearLayout layoutAccelerationChart = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccelerationChart == null) {
        break missingId;
      }

      id = R.id.layout_gl;
      FrameLayout layoutGl = ViewBindings.findChildViewById(rootView, id);
      if (layoutGl == null) {
        break missingId;
      }

      id = R.id.legend1;
      TextView legend1 = ViewBindings.findChildViewById(rootView, id);
      if (legend1 == null) {
        break missingId;
      }

      id = R.id.legend2;
      TextView legend2 = ViewBindings.findChildViewById(rootView, id);
      if (legend2 == null) {
        break missingId;
      }

      id = R.id.legend3;
      TextView legend3 = ViewBindings.findChildViewById(rootView, id);
      if (legend3 == null) {
        break missingId;
      }

      id = R.id.legendLayout;
      LinearLayout legendLayout = ViewBindings.findChildViewById(rootView, id);
      if (legendLayout == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.movement_details_section;
      LinearLayout movementDetailsSection = ViewBindings.findChildViewById(rootView, id);
      if (movementDetailsSection == null) {
        break missingId;
      }

      id = R.id.pic_result_percent;
      AppCompatImageButton picResultPercent = ViewBindings.findChildViewById(rootView, id);
      if (picResultPercent == null) {
        break missingId;
      }

      // The resource id keeps the layout's mixed case, pic_Target_Zone, while the field name is
      // camelCase.
      id = R.id.pic_Target_Zone;
      LinearLayout picTargetZone = ViewBindings.findChildViewById(rootView, id);
      if (picTargetZone == null) {
        break missingId;
      }

      id = R.id.rangeSlider;
      RangeSlider rangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.start_label;
      TextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.switch_mode;
      SwitchCompat switchMode = ViewBindings.findChildViewById(rootView, id);
      if (switchMode == null) {
        break missingId;
      }

      id = R.id.text_play;
      TextView textPlay = ViewBindings.findChildViewById(rootView, id);
      if (textPlay == null) {
        break missingId;
      }

      id = R.id.text_practice;
      TextView textPractice = ViewBindings.findChildViewById(rootView, id);
      if (textPractice == null) {
        break missingId;
      }

      id = R.id.timeline_slider;
      SeekBar timelineSlider = ViewBindings.findChildViewById(rootView, id);
      if (timelineSlider == null) {
        break missingId;
      }

      id = R.id.top_navigation_bar;
      View topNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (topNavigationBar == null) {
        break missingId;
      }
      // This calls the bind method shown for the top bar, which checks its three ids and throws a
      // NullPointerException naming its own missing id, separate from this method's message.
      ActivityTopNavigationBarBinding binding_topNavigationBar = ActivityTopNavigationBarBinding.bind(topNavigationBar);

      id = R.id.txt_result_percent;
      TextView txtResultPercent = ViewBindings.findChildViewById(rootView, id);
      if (txtResultPercent == null) {
        break missingId;
      }

      id = R.id.txt_result_threshold;
      TextView txtResultThreshold = ViewBindings.findChildViewById(rootView, id);
      if (txtResultThreshold == null) {
        break missingId;
      }

      id = R.id.val_Accuracy;
      TextView valAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (valAccuracy == null) {
        break missingId;
      }

      id = R.id.val_Rank;
      TextView valRank = ViewBindings.findChildViewById(rootView, id);
      if (valRank == null) {
        break missingId;
      }

      id = R.id.val_Target_Zone;
      TextView valTargetZone = ViewBindings.findChildViewById(rootView, id);
      if (valTargetZone == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root view to be a
      // ConstraintLayout.
      return new ActivityProtoRecordingBinding((ConstraintLayout) rootView, btnArrowUp,
          btnArrowUpText, btnCalibrationView, btnOpenPartSelector, btnResetView,
          binding_buttonNavigationBar, chartSwitchLayout, detail, endLabel, fixedSection,
          gLSurfaceView, layoutAccelerationChart, layoutGl, legend1, legend2, legend3, legendLayout,
          lineChart, movementDetailsSection, picResultPercent, picTargetZone, rangeSlider,
          scrollView, startLabel, switchMode, textPlay, textPractice, timelineSlider,
          binding_topNavigationBar, txtResultPercent, txtResultThreshold, valAccuracy, valRank,
          valTargetZone);
    }
    // id still holds the failed lookup's value here. getResourceName turns it into the qualified
    // name of that resource, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers never receive a partially filled binding: a layout that lacks any required view ends
    // binding with this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
