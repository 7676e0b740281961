/*
 * Gives typed access to the landing screen's tab strip, paged content and included top navigation
 * bar through the data binding framework. The class is abstract: its inflate and bind methods hand
 * the layout to ViewDataBinding, which builds the concrete binding for that layout and returns it
 * cast to this type. Each convenience overload fills in DataBindingUtil's default component and
 * forwards to the overload that takes an explicit component.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.example.codi.R;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityLandingVidioBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayout;

  /**
   * This field is the binding object of the included navigation bar layout, not a bare view, so
   * that layout's own views are reached through it.
   */
  @NonNull
  public final ActivityTopNavigationBarBinding topNavigationBar;

  @NonNull
  public final ViewPager2 viewPager;

  protected ActivityLandingVidioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabLayout, ActivityTopNavigationBarBinding topNavigationBar, ViewPager2 viewPager) {
    // _localFieldCount tells the base class how many observable fields this binding tracks;
    // subclasses pass their own count here.
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.topNavigationBar = topNavigationBar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityLandingVidioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.*, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityLandingVidioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds its binding in one step, and attaches the
    // result to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityLandingVidioBinding>inflateInternal(inflater, R.layout.activity_landing_vidio, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLandingVidioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.*, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityLandingVidioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLandingVidioBinding>inflateInternal(inflater, R.layout.activity_landing_vidio, null, false, component);
  }

  public static ActivityLandingVidioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityLandingVidioBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view tree coming from the activity_landing_vidio layout; passing that
    // layout id lets the framework build the binding for it.
    return (ActivityLandingVidioBinding)bind(component, view, R.layout.activity_landing_vidio);
  }
}
