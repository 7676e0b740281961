/*
 * Holds typed references to the views of the activity_user_detail layout, so callers need no
 * repeated ID lookups. Either inflate overload builds the view tree from that layout and passes
 * its root to bind. bind can also be called directly on a tree inflated elsewhere. It resolves
 * nineteen child IDs in a fixed order and throws a NullPointerException naming the first one
 * absent, so a returned binding has every field set. The root must be a ConstraintLayout, and
 * getRoot hands it back.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityUserDetailBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed only through getRoot; bind casts it to
   * ConstraintLayout, so a layout with another root type fails with a ClassCastException even
   * after every lookup succeeds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once by the constructor to the view bind found for its
   * ID, so the references never change; binding a different tree needs a new instance.
   */
  @NonNull
  public final EditText armLengthInput;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView changePasswordBtn;

  @NonNull
  public final EditText deviceInput;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final LinearLayout emailSection;

  @NonNull
  public final Button emailUs;

  @NonNull
  public final Button englishButton;

  @NonNull
  public final EditText heightInput;

  @NonNull
  public final Button metricButton;

  @NonNull
  public final EditText movementPreparationTimeInput;

  @NonNull
  public final EditText movementRecordLengthInput;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final LinearLayout profileSection;

  @NonNull
  public final Button settingSaveProfileButton;

  @NonNull
  public final Button signOut;

  /**
   * Required like every other field: bind throws if R.id.textView5 cannot be found under the root.
   */
  @NonNull
  public final TextView textView5;

  @NonNull
  public final Button update;

  /**
   * Private so that instances come only from bind, which has already checked every view for null;
   * the constructor itself checks nothing and only stores its arguments.
   */
  private ActivityUserDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText armLengthInput, @NonNull Button cancelButton,
      @NonNull TextView changePasswordBtn, @NonNull EditText deviceInput,
      @NonNull EditText emailInput, @NonNull LinearLayout emailSection, @NonNull Button emailUs,
      @NonNull Button englishButton, @NonNull EditText heightInput, @NonNull Button metricButton,
      @NonNull EditText movementPreparationTimeInput, @NonNull EditText movementRecordLengthInput,
      @NonNull EditText nameInput, @NonNull ImageView profileImageView,
      @NonNull LinearLayout profileSection, @NonNull Button settingSaveProfileButton,
      @NonNull Button signOut, @NonNull TextView textView5, @NonNull Button update) {
    this.rootView = rootView;
    this.armLengthInput = armLengthInput;
    this.cancelButton = cancelButton;
    this.changePasswordBtn = changePasswordBtn;
    this.deviceInput = deviceInput;
    this.emailInput = emailInput;
    this.emailSection = emailSection;
    this.emailUs = emailUs;
    this.englishButton = englishButton;
    this.heightInput = heightInput;
    this.metricButton = metricButton;
    this.movementPreparationTimeInput = movementPreparationTimeInput;
    this.movementRecordLengthInput = movementRecordLengthInput;
    this.nameInput = nameInput;
    this.profileImageView = profileImageView;
    this.profileSection = profileSection;
    this.settingSaveProfileButton = settingSaveProfileButton;
    this.signOut = signOut;
    this.textView5 = textView5;
    this.update = update;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout parameters from XML are not
   * turned into LayoutParams and the caller must supply its own when adding it somewhere.
   */
  @NonNull
  public static ActivityUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because it is dereferenced for
   * addView.
   */
  @NonNull
  public static ActivityUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build LayoutParams suited to
    // parent's type while leaving the actual attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_user_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so if an ID is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each required ID and stops at the first one not found,
   * reporting it by name instead of returning a partial binding.
   */
  @NonNull
  public static ActivityUserDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break leaves this block, skipping the constructor call and falling through to the error
    // path with id still holding the ID that failed.
    missingId: {
      // The lookup order decides which ID an error names: if both cancel_button and update are
      // absent, only cancel_button is reported, since the break happens before update is ever
      // searched.
      id = R.id.arm_length_input;
      EditText armLengthInput = ViewBindings.findChildViewById(rootView, id);
      if (armLengthInput == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.change_password_btn;
      TextView changePasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordBtn == null) {
        break missingId;
      }

      id = R.id.device_input;
      EditText deviceInput = ViewBindings.findChildViewById(rootView, id);
      if (deviceInput == null) {
        break missingId;
      }

      id = R.id.email_input;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.email_section;
      LinearLayout emailSection = ViewBindings.findChildViewById(rootView, id);
      if (emailSection == null) {
        break missingId;
      }

      id = R.id.email_us;
      Button emailUs = ViewBindings.findChildViewById(rootView, id);
      if (emailUs == null) {
        break missingId;
      }

      id = R.id.english_button;
      Button englishButton = ViewBindings.findChildViewById(rootView, id);
      if (englishButton == null) {
        break missingId;
      }

      id = R.id.height_input;
      EditText heightInput = ViewBindings.findChildViewById(rootView, id);
      if (heightInput == null) {
        break missingId;
      }

      id = R.id.metric_button;
      Button metricButton = ViewBindings.findChildViewById(rootView, id);
      if (metricButton == null) {
        break missingId;
      }

      id = R.id.movement_preparation_time_input;
      EditText movementPreparationTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (movementPreparationTimeInput == null) {
        break missingId;
      }

      id = R.id.movement_record_length_input;
      EditText movementRecordLengthInput = ViewBindings.findChildViewById(rootView, id);
      if (movementRecordLengthInput == null) {
        break missingId;
      }

      id = R.id.name_input;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.profile_image_view;
      ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      id = R.id.profile_section;
      LinearLayout profileSection = ViewBindings.findChildViewById(rootView, id);
      if (profileSection == null) {
        break missingId;
      }

      id = R.id.setting_save_profile_button;
      Button settingSaveProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (settingSaveProfileButton == null) {
        break missingId;
      }

      id = R.id.sign_out;
      Button signOut = ViewBindings.findChildViewById(rootView, id);
      if (signOut == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups returned non-null views, so every constructor
      // argument is set.
      return new ActivityUserDetailBinding((ConstraintLayout) rootView, armLengthInput,
          cancelButton, changePasswordBtn, deviceInput, emailInput, emailSection, emailUs,
          englishButton, heightInput, metricButton, movementPreparationTimeInput,
          movementRecordLengthInput, nameInput, profileImageView, profileSection,
          settingSaveProfileButton, signOut, textView5, update);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, so a missing
    // cancel_button yields a name ending in id/cancel_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
