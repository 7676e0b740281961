/*
 * Binds the fragment_body_bind layout: a FrameLayout root containing a ConstraintLayout and an
 * ImageView found by ID. inflate builds the tree and hands its root to bind. bind checks
 * body_container, then body_image, and throws a NullPointerException naming the first one absent.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class FragmentBodyBindBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * bodyContainer and bodyImage are looked up separately under the root, so bind does not require
   * either to be a direct child of the root.
   */
  @NonNull
  public final ConstraintLayout bodyContainer;

  @NonNull
  public final ImageView bodyImage;

  private FragmentBodyBindBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout bodyContainer, @NonNull ImageView bodyImage) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.bodyImage = bodyImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBodyBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBodyBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent only shapes the root's LayoutParams, and attachToParent
    // set to true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_body_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBodyBindBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.body_container;
      ConstraintLayout bodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyContainer == null) {
        break missingId;
      }

      // Reached only if body_container was found; when both views are absent, body_container is
      // the ID reported.
      id = R.id.body_image;
      ImageView bodyImage = ViewBindings.findChildViewById(rootView, id);
      if (bodyImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentBodyBindBinding((FrameLayout) rootView, bodyContainer, bodyImage);
    }
    // id still holds the ID whose lookup failed, which getResourceName turns into a readable
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
