/*
 * Holds typed references to the movement statistics screen: four text views that show values and
 * one close button. inflate creates the layout and hands its root to bind. bind finds each of the
 * five children by id, in field order, and stops at the first absent one with an exception that
 * names it. The private constructor is reached only from bind, so a finished binding never has a
 * null field.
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

public final class ActivityLoadMovementStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These TextViews only display values; nothing here sets their text, so callers fill them after
   * binding.
   */
  @NonNull
  public final TextView change;

  @NonNull
  public final TextView lastTimePracticed;

  /**
   * Uses the same load_close_button id as the rename screen's binding, so both layouts share that
   * id name.
   */
  @NonNull
  public final Button loadCloseButton;

  @NonNull
  public final TextView movePracticed;

  @NonNull
  public final TextView precision;

  private ActivityLoadMovementStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView change,
      @NonNull TextView lastTimePracticed, @NonNull Button loadCloseButton,
      @NonNull TextView movePracticed, @NonNull TextView precision) {
    this.rootView = rootView;
    this.change = change;
    this.lastTimePracticed = lastTimePracticed;
    this.loadCloseButton = loadCloseButton;
    this.movePracticed = movePracticed;
    this.precision = precision;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the returned root detached.
   */
  @NonNull
  public static ActivityLoadMovementStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadMovementStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root for bind, and attaching
    // happens afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_load_movement_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadMovementStatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and a miss breaks out with id still set, so the exception below
    // reports only the first absent view.
    missingId: {
      id = R.id.change;
      TextView change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.last_time_practiced;
      TextView lastTimePracticed = ViewBindings.findChildViewById(rootView, id);
      if (lastTimePracticed == null) {
        break missingId;
      }

      id = R.id.load_close_button;
      Button loadCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (loadCloseButton == null) {
        break missingId;
      }

      id = R.id.move_practiced;
      TextView movePracticed = ViewBindings.findChildViewById(rootView, id);
      if (movePracticed == null) {
        break missingId;
      }

      id = R.id.precision;
      TextView precision = ViewBindings.findChildViewById(rootView, id);
      if (precision == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityLoadMovementStatsBinding((LinearLayout) rootView, change,
          lastTimePracticed, loadCloseButton, movePracticed, precision);
    }
    // Turns the missing numeric id into its resource name so the message shows which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
