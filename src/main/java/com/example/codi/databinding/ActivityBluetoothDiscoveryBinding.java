/*
 * Gives typed access to the views of the activity_bluetooth_discovery layout: a LinearLayout root
 * holding a close button, left and right connect buttons and a RecyclerView of devices. Both
 * inflate overloads inflate the layout detached, attach it by hand if asked, and then go through
 * bind. bind looks up each child by id and builds the binding only when all four are found.
 * Otherwise it fails at once with a NullPointerException naming the first absent id.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class ActivityBluetoothDiscoveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button connectLeftButton;

  @NonNull
  public final Button connectRightButton;

  @NonNull
  public final RecyclerView recyclerDevices;

  private ActivityBluetoothDiscoveryBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton, @NonNull Button connectLeftButton,
      @NonNull Button connectRightButton, @NonNull RecyclerView recyclerDevices) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.connectLeftButton = connectLeftButton;
    this.connectRightButton = connectRightButton;
    this.recyclerDevices = recyclerDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root stays detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps a single path. With attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_bluetooth_discovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothDiscoveryBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.connect_left_button;
      Button connectLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (connectLeftButton == null) {
        break missingId;
      }

      id = R.id.connect_right_button;
      Button connectRightButton = ViewBindings.findChildViewById(rootView, id);
      if (connectRightButton == null) {
        break missingId;
      }

      id = R.id.recycler_devices;
      RecyclerView recyclerDevices = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDevices == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityBluetoothDiscoveryBinding((LinearLayout) rootView, closeButton,
          connectLeftButton, connectRightButton, recyclerDevices);
    }
    // Turns the int id back into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
