/*
 * Gives typed, non-null access to the five child views of the activity_body_choise layout, whose
 * root is a CardView. Those views are an overlay toggle image button, a hand checkbox with its
 * status text, a diagram image and a LinearLayout for sensor status. Inflation goes through bind
 * after an optional manual attach. bind checks the views in a fixed order and returns a binding
 * only when every one is found. Otherwise it throws a NullPointerException naming the first id it
 * could not find, so a later missing view stays unreported until the earlier one is restored.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityBodyChoiseBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnToggleOverlay;

  @NonNull
  public final CheckBox handCheckbox;

  @NonNull
  public final TextView handStatus;

  @NonNull
  public final ImageView humanDiagram;

  @NonNull
  public final LinearLayout sensorStatusList;

  private ActivityBodyChoiseBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnToggleOverlay, @NonNull CheckBox handCheckbox,
      @NonNull TextView handStatus, @NonNull ImageView humanDiagram,
      @NonNull LinearLayout sensorStatusList) {
    this.rootView = rootView;
    this.btnToggleOverlay = btnToggleOverlay;
    this.handCheckbox = handCheckbox;
    this.handStatus = handStatus;
    this.humanDiagram = humanDiagram;
    this.sensorStatusList = sensorStatusList;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBodyChoiseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBodyChoiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the view is added by hand, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_body_choise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBodyChoiseBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_toggle_overlay;
      ImageButton btnToggleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleOverlay == null) {
        break missingId;
      }

      id = R.id.hand_checkbox;
      CheckBox handCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (handCheckbox == null) {
        break missingId;
      }

      id = R.id.hand_status;
      TextView handStatus = ViewBindings.findChildViewById(rootView, id);
      if (handStatus == null) {
        break missingId;
      }

      id = R.id.human_diagram;
      ImageView humanDiagram = ViewBindings.findChildViewById(rootView, id);
      if (humanDiagram == null) {
        break missingId;
      }

      id = R.id.sensor_status_list;
      LinearLayout sensorStatusList = ViewBindings.findChildViewById(rootView, id);
      if (sensorStatusList == null) {
        break missingId;
      }

      // The cast expects a CardView root; if the layout root changes type, this throws
      // ClassCastException.
      return new ActivityBodyChoiseBinding((CardView) rootView, btnToggleOverlay, handCheckbox,
          handStatus, humanDiagram, sensorStatusList);
    }
    // Maps the numeric id of the missing view back to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
