/*
 * Holds typed references to every view of the forgot-password screen's layout, so callers need no
 * repeated id lookups. A caller either uses inflate, which creates the layout and hands its root
 * to bind, or calls bind on a view tree it already has. bind looks up each of the fourteen child
 * views by id and stops with the missing view's resource name, so a finished binding never holds a
 * null field. Every field is final and is set once in the private constructor.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * Root of the layout tree. bind casts the view it receives to LinearLayout, so that view must be
   * the layout's top view and must have that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEmailSend;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final EditText editConfirmPassword;

  /**
   * The three fields ending in Line are typed as plain View, so only View methods reach them
   * without a cast.
   */
  @NonNull
  public final View editConfirmPasswordLine;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final View editEmailLine;

  @NonNull
  public final EditText editNewPassword;

  @NonNull
  public final View editNewPasswordLine;

  @NonNull
  public final FrameLayout frameEmailSend;

  @NonNull
  public final TextView txtConfirmPassword;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtEmailContent;

  @NonNull
  public final TextView txtEmailTitle;

  @NonNull
  public final TextView txtNewPassword;

  /**
   * The constructor is private, so callers must go through bind, which has already checked every
   * argument for null.
   */
  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnEmailSend,
      @NonNull Button closeButton, @NonNull EditText editConfirmPassword,
      @NonNull View editConfirmPasswordLine, @NonNull EditText editEmail,
      @NonNull View editEmailLine, @NonNull EditText editNewPassword,
      @NonNull View editNewPasswordLine, @NonNull FrameLayout frameEmailSend,
      @NonNull TextView txtConfirmPassword, @NonNull TextView txtEmail,
      @NonNull TextView txtEmailContent, @NonNull TextView txtEmailTitle,
      @NonNull TextView txtNewPassword) {
    this.rootView = rootView;
    this.btnEmailSend = btnEmailSend;
    this.closeButton = closeButton;
    this.editConfirmPassword = editConfirmPassword;
    this.editConfirmPasswordLine = editConfirmPasswordLine;
    this.editEmail = editEmail;
    this.editEmailLine = editEmailLine;
    this.editNewPassword = editNewPassword;
    this.editNewPasswordLine = editNewPasswordLine;
    this.frameEmailSend = frameEmailSend;
    this.txtConfirmPassword = txtConfirmPassword;
    this.txtEmail = txtEmail;
    this.txtEmailContent = txtEmailContent;
    this.txtEmailTitle = txtEmailTitle;
    this.txtNewPassword = txtNewPassword;
  }

  /**
   * Returns the same view that was passed to bind; this is the view to attach to a window or
   * parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is left detached.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of the parent, which
    // is the view bind needs, while the parent still supplies layout parameters. Attaching is done
    // by hand afterwards, so parent must be non-null whenever attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below, with id
    // still holding the id that was not found. A complete run returns from inside the block and
    // never reaches the throw.
    missingId: {
      id = R.id.btn_email_send;
      // Lookups run in field order and stop at the first miss, so only one missing view is
      // reported even when several are absent.
      Button btnEmailSend = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailSend == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.edit_Confirm_password;
      EditText editConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (editConfirmPassword == null) {
        break missingId;
      }

      id = R.id.edit_Confirm_password_line;
      View editConfirmPasswordLine = ViewBindings.findChildViewById(rootView, id);
      if (editConfirmPasswordLine == null) {
        break missingId;
      }

      id = R.id.edit_email;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_email_line;
      View editEmailLine = ViewBindings.findChildViewById(rootView, id);
      if (editEmailLine == null) {
        break missingId;
      }

      id = R.id.edit_New_password;
      EditText editNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (editNewPassword == null) {
        break missingId;
      }

      id = R.id.edit_New_password_line;
      View editNewPasswordLine = ViewBindings.findChildViewById(rootView, id);
      if (editNewPasswordLine == null) {
        break missingId;
      }

      id = R.id.frame_email_send;
      FrameLayout frameEmailSend = ViewBindings.findChildViewById(rootView, id);
      if (frameEmailSend == null) {
        break missingId;
      }

      id = R.id.txt_Confirm_password;
      TextView txtConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPassword == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_email_content;
      TextView txtEmailContent = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailContent == null) {
        break missingId;
      }

      id = R.id.txt_email_title;
      TextView txtEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailTitle == null) {
        break missingId;
      }

      id = R.id.txt_New_password;
      TextView txtNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPassword == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, btnEmailSend, closeButton,
          editConfirmPassword, editConfirmPasswordLine, editEmail, editEmailLine, editNewPassword,
          editNewPasswordLine, frameEmailSend, txtConfirmPassword, txtEmail, txtEmailContent,
          txtEmailTitle, txtNewPassword);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message names
    // the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
