/*
 * Binds the activity_upload_movement layout to typed references for an image button, a close
 * button, a RecyclerView and three text views. The inflate overloads build the view tree from the
 * layout resource and pass it to bind. bind finds each id in a fixed order beneath the given root
 * and stops at the first one missing with a NullPointerException naming it. Only when all six are
 * found does it call the private constructor, so each field of a returned binding is non-null.
 * getRoot returns the root typed as LinearLayout.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityUploadMovementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnFile1;

  @NonNull
  public final Button loadCloseButton;

  /**
   * Only the view itself is bound; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Private, so the only instances are those bind creates once every check has passed.
   */
  private ActivityUploadMovementBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnFile1, @NonNull Button loadCloseButton,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.btnFile1 = btnFile1;
    this.loadCloseButton = loadCloseButton;
    this.recyclerView = recyclerView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadMovementBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadMovementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root proper layout params without attaching it. When
    // attachToParent is true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_upload_movement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind means a layout missing any of the six views fails at inflation time.
    return bind(root);
  }

  @NonNull
  public static ActivityUploadMovementBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // id tracks the current lookup, so a break leaves it naming the missing view. For example, if
    // recycler_view is absent, id equals R.id.recycler_view at the break, and textView1 to
    // textView3 are never looked up.
    missingId: {
      id = R.id.btn_file1;
      ImageButton btnFile1 = ViewBindings.findChildViewById(rootView, id);
      if (btnFile1 == null) {
        break missingId;
      }

      id = R.id.load_close_button;
      Button loadCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (loadCloseButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast requires the root to be a
      // LinearLayout, or a ClassCastException is thrown.
      return new ActivityUploadMovementBinding((LinearLayout) rootView, btnFile1, loadCloseButton,
          recyclerView, textView1, textView2, textView3);
    }
    // Converts the failing numeric id into its resource name, so the exception message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
