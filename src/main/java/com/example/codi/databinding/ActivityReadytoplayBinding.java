/*
 * Declares the data-binding class for the activity_readytoplay layout and exposes its two included
 * navigation bars as nested bindings. Every inflate and bind overload funnels into
 * ViewDataBinding's inflateInternal or bind with R.layout.activity_readytoplay, and
 * DataBindingUtil's default component is supplied when the caller gives none. The class is
 * abstract, so it is never constructed directly; the instance returned is created by the
 * data-binding library for this layout.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.codi.R;

public abstract class ActivityReadytoplayBinding extends ViewDataBinding {
  @NonNull
  public final ActivityButtonNavigationBarBinding buttonNavigationBar;

  @NonNull
  public final ActivityTopNavigationBarBinding topNavigationBar;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed fields
   * from it. The navigation bar bindings are stored exactly as passed.
   */
  protected ActivityReadytoplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivityButtonNavigationBarBinding buttonNavigationBar,
      ActivityTopNavigationBarBinding topNavigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNavigationBar = buttonNavigationBar;
    this.topNavigationBar = topNavigationBar;
  }

  @NonNull
  public static ActivityReadytoplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReadytoplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through unchanged, so when it is true the library attaches the
    // inflated root to root, which must then be non-null.
    return ViewDataBinding.<ActivityReadytoplayBinding>inflateInternal(inflater, R.layout.activity_readytoplay, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReadytoplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReadytoplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, which matches the single-argument overload that forwards here with
    // the default component.
    return ViewDataBinding.<ActivityReadytoplayBinding>inflateInternal(inflater, R.layout.activity_readytoplay, null, false, component);
  }

  public static ActivityReadytoplayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReadytoplayBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this layout id, and the result is cast to this
    // type. The view must therefore come from activity_readytoplay.
    return (ActivityReadytoplayBinding)bind(component, view, R.layout.activity_readytoplay);
  }
}
