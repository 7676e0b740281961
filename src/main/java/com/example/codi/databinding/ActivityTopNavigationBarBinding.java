/*
 * Binds the activity_top_navigation_bar layout, a LinearLayout holding two buttons and a title, to
 * typed fields. inflate turns the layout into a view and calls bind, which checks the three ids in
 * order and throws a NullPointerException naming the first one absent.
 * ActivityProtoRecordingBinding.bind also calls this bind on the root of its included top bar, so
 * the same checks and the LinearLayout cast apply on that screen.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityTopNavigationBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button connectDeviceButton;

  @NonNull
  public final Button memberButton;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind after all three lookups have succeeded.
   */
  private ActivityTopNavigationBarBinding(@NonNull LinearLayout rootView,
      @NonNull Button connectDeviceButton, @NonNull Button memberButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.connectDeviceButton = connectDeviceButton;
    this.memberButton = memberButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_top_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopNavigationBarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // On a miss, id still holds the failing lookup's value. For example, if connect_device_button
    // is found and member_button is not, the message names member_button, and title_text is never
    // checked.
    missingId: {
      id = R.id.connect_device_button;
      Button connectDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (connectDeviceButton == null) {
        break missingId;
      }

      id = R.id.member_button;
      Button memberButton = ViewBindings.findChildViewById(rootView, id);
      if (memberButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a root of another class throws
      // ClassCastException instead of the missing-view error.
      return new ActivityTopNavigationBarBinding((LinearLayout) rootView, connectDeviceButton,
          memberButton, titleText);
    }
    // Resolves the numeric id to its resource name, so the message identifies which of the three
    // views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
