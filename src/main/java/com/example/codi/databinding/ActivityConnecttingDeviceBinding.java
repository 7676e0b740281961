/*
 * Declares the data-binding type for the activity_connectting_device layout. It exposes the
 * included top navigation bar as a nested ActivityTopNavigationBarBinding and holds one bindable
 * User variable. Subclasses supply setUser, and getUser reads the protected mUser that they write.
 * The inflate and bind overloads without a component argument forward to the deprecated overloads
 * with DataBindingUtil's default component. Those pass the layout id to ViewDataBinding's
 * inflateInternal or bind, which create the concrete binding.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.codi.R;
import com.example.codi.User;

public abstract class ActivityConnecttingDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ActivityTopNavigationBarBinding topNavigationBar;

  @Bindable
  protected User mUser;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the implementation passes 0 because it
   * observes no fields.
   */
  protected ActivityConnecttingDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull ActivityTopNavigationBarBinding topNavigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topNavigationBar = topNavigationBar;
  }

  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    // Returns whatever the last setUser stored, or null if none was set.
    return mUser;
  }

  @NonNull
  public static ActivityConnecttingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConnecttingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConnecttingDeviceBinding>inflateInternal(inflater, R.layout.activity_connectting_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConnecttingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConnecttingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConnecttingDeviceBinding>inflateInternal(inflater, R.layout.activity_connectting_device, null, false, component);
  }

  @NonNull
  public static ActivityConnecttingDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConnecttingDeviceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on bind choosing the concrete class from the activity_connectting_device
    // layout id, so the view must come from that layout.
    return (ActivityConnecttingDeviceBinding)bind(component, view, R.layout.activity_connectting_device);
  }
}
