/*
 * Holds typed references to the rename screen's save button, close button and name input. Either
 * inflate the layout, which forwards its root to bind, or call bind on an existing tree. bind
 * checks the three children in order and throws with the first missing view's resource name, so
 * every field of a finished binding is non-null.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityLoadMovementRenameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageButton rather than Button, so it is an image view and has no TextView text
   * methods.
   */
  @NonNull
  public final ImageButton btnRenameSave;

  @NonNull
  public final Button loadCloseButton;

  @NonNull
  public final EditText nameRenameInput;

  private ActivityLoadMovementRenameBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnRenameSave, @NonNull Button loadCloseButton,
      @NonNull EditText nameRenameInput) {
    this.rootView = rootView;
    this.btnRenameSave = btnRenameSave;
    this.loadCloseButton = loadCloseButton;
    this.nameRenameInput = nameRenameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadMovementRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadMovementRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, which bind needs. Attaching
    // is done by hand afterwards, so parent must be non-null whenever attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_load_movement_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadMovementRenameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding the id that was not found;
    // only a run that finds all three views returns from inside it.
    missingId: {
      id = R.id.btn_rename_save;
      ImageButton btnRenameSave = ViewBindings.findChildViewById(rootView, id);
      if (btnRenameSave == null) {
        break missingId;
      }

      id = R.id.load_close_button;
      Button loadCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (loadCloseButton == null) {
        break missingId;
      }

      id = R.id.name_rename_input;
      EditText nameRenameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameRenameInput == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityLoadMovementRenameBinding((LinearLayout) rootView, btnRenameSave,
          loadCloseButton, nameRenameInput);
    }
    // getResourceName converts the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
