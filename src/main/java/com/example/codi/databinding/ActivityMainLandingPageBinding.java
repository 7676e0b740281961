/*
 * Declares the typed view fields and the bound User variable for the main landing page layout.
 * That layout holds the email and password inputs, the login, sign-up and Google sign-in buttons,
 * a forgot-password link and a version label. The class is abstract:
 * ActivityMainLandingPageBindingImpl implements setUser and pushes the user's values into the
 * views, while getUser only returns the stored reference. inflate and bind delegate to
 * ViewDataBinding with this layout's id and either the default component or one given by the
 * caller.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.codi.R;
import com.example.codi.User;
import com.google.android.gms.common.SignInButton;

public abstract class ActivityMainLandingPageBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnForgotPassword;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final SignInButton googleSignInButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final Button signupButton;

  @NonNull
  public final TextView versionOverlay;

  @Bindable
  protected User mUser;

  protected ActivityMainLandingPageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnForgotPassword, EditText emailInput,
      SignInButton googleSignInButton, Button loginButton, EditText passwordInput,
      Button signupButton, TextView versionOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnForgotPassword = btnForgotPassword;
    this.emailInput = emailInput;
    this.googleSignInButton = googleSignInButton;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.signupButton = signupButton;
    this.versionOverlay = versionOverlay;
  }

  /**
   * Implementations store the user and schedule the views to refresh.
   */
  public abstract void setUser(@Nullable User user);

  /**
   * Returns the stored reference itself, so changes made through it reach the same object the
   * views read from.
   */
  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static ActivityMainLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.*, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMainLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Builds the concrete binding for activity_main_landing_page and adds its root to root only
    // when attachToRoot is true.
    return ViewDataBinding.<ActivityMainLandingPageBinding>inflateInternal(inflater, R.layout.activity_main_landing_page, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.*, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMainLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainLandingPageBinding>inflateInternal(inflater, R.layout.activity_main_landing_page, null, false, component);
  }

  public static ActivityMainLandingPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityMainLandingPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view tree coming from activity_main_landing_page, whose layout id is
    // passed so the framework builds the matching binding.
    return (ActivityMainLandingPageBinding)bind(component, view, R.layout.activity_main_landing_page);
  }
}
