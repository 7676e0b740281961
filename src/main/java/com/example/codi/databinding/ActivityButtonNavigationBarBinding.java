/*
 * Gives typed access to the seven child views of the activity_button_navigation_bar layout under a
 * ConstraintLayout root. These are three image buttons, the LinearLayout that holds the bar, and
 * three text labels. Both inflate overloads end in bind, which looks up each view by id in a fixed
 * order. It builds the binding only if all seven exist. If one is absent, it throws a
 * NullPointerException naming the first missing id. A layout edit that renames or drops any of
 * these ids therefore fails as soon as the view is bound, not later when the field is used.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityButtonNavigationBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton bottomNavHome;

  @NonNull
  public final ImageButton bottomNavLoad;

  @NonNull
  public final ImageButton bottomNavRecord;

  @NonNull
  public final LinearLayout bottomNavigationBar;

  @NonNull
  public final TextView txtNavLoad;

  @NonNull
  public final TextView txtNavRecord;

  @NonNull
  public final TextView txtNavUpload;

  private ActivityButtonNavigationBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton bottomNavHome, @NonNull ImageButton bottomNavLoad,
      @NonNull ImageButton bottomNavRecord, @NonNull LinearLayout bottomNavigationBar,
      @NonNull TextView txtNavLoad, @NonNull TextView txtNavRecord, @NonNull TextView txtNavUpload) {
    this.rootView = rootView;
    this.bottomNavHome = bottomNavHome;
    this.bottomNavLoad = bottomNavLoad;
    this.bottomNavRecord = bottomNavRecord;
    this.bottomNavigationBar = bottomNavigationBar;
    this.txtNavLoad = txtNavLoad;
    this.txtNavRecord = txtNavRecord;
    this.txtNavUpload = txtNavUpload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityButtonNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityButtonNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, then attached by hand if asked; attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_button_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityButtonNavigationBarBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_nav_home;
      ImageButton bottomNavHome = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavHome == null) {
        break missingId;
      }

      id = R.id.bottom_nav_load;
      ImageButton bottomNavLoad = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavLoad == null) {
        break missingId;
      }

      // The id keeps its capital R, so a layout that declares bottom_nav_record instead would not
      // match and bind would throw here. The same holds for txt_nav_Record.
      id = R.id.bottom_nav_Record;
      ImageButton bottomNavRecord = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavRecord == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_bar;
      LinearLayout bottomNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationBar == null) {
        break missingId;
      }

      id = R.id.txt_nav_load;
      TextView txtNavLoad = ViewBindings.findChildViewById(rootView, id);
      if (txtNavLoad == null) {
        break missingId;
      }

      id = R.id.txt_nav_Record;
      TextView txtNavRecord = ViewBindings.findChildViewById(rootView, id);
      if (txtNavRecord == null) {
        break missingId;
      }

      id = R.id.txt_nav_upload;
      TextView txtNavUpload = ViewBindings.findChildViewById(rootView, id);
      if (txtNavUpload == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root; any other root type throws ClassCastException.
      return new ActivityButtonNavigationBarBinding((ConstraintLayout) rootView, bottomNavHome,
          bottomNavLoad, bottomNavRecord, bottomNavigationBar, txtNavLoad, txtNavRecord,
          txtNavUpload);
    }
    // Turns the failing int id into its full resource name so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
