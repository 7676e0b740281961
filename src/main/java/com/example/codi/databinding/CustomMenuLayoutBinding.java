/*
 * Binds the custom_menu_layout tree, a LinearLayout root holding eight named entries, each made of
 * a TextView, a LinearLayout and an ImageView. The inflate overloads build that tree and pass its
 * root to bind. bind looks up all twenty-four IDs and builds an instance only if every one is
 * found. Otherwise it throws a NullPointerException naming the first missing ID in its lookup
 * order. getRoot returns the LinearLayout so callers can place or show the whole tree.
 */
package com.example.codi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.codi.R;

public final class CustomMenuLayoutBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind casts it to LinearLayout, so a different root
   * type throws ClassCastException once every lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields come in sets of three sharing an entry name (compare, delete, open, practise, remote
   * upload, rename, share, stats): a TextView, its LinearLayout, and an ImageView whose name
   * carries an Icon infix. All twenty-four are required and final.
   */
  @NonNull
  public final TextView optionCompare;

  @NonNull
  public final LinearLayout optionCompareLayout;

  @NonNull
  public final TextView optionDelete;

  @NonNull
  public final LinearLayout optionDeleteLayout;

  /**
   * The eight icon fields are bound like the rest; a layout lacking any one icon makes bind throw
   * even if the entry's text and layout are present.
   */
  @NonNull
  public final ImageView optionIconCompare;

  @NonNull
  public final ImageView optionIconDelete;

  @NonNull
  public final ImageView optionIconOpen;

  @NonNull
  public final ImageView optionIconPractise;

  @NonNull
  public final ImageView optionIconRemoteUpload;

  @NonNull
  public final ImageView optionIconRename;

  @NonNull
  public final ImageView optionIconShare;

  @NonNull
  public final ImageView optionIconStats;

  @NonNull
  public final TextView optionOpen;

  @NonNull
  public final LinearLayout optionOpenLayout;

  @NonNull
  public final TextView optionPractise;

  @NonNull
  public final LinearLayout optionPractiseLayout;

  @NonNull
  public final TextView optionRemoteUpload;

  @NonNull
  public final LinearLayout optionRemoteUploadLayout;

  @NonNull
  public final TextView optionRename;

  @NonNull
  public final LinearLayout optionRenameLayout;

  @NonNull
  public final TextView optionShare;

  @NonNull
  public final LinearLayout optionShareLayout;

  @NonNull
  public final TextView optionStats;

  @NonNull
  public final LinearLayout optionStatsLayout;

  /**
   * Private so that instances come only from bind, which has checked every one of the twenty-four
   * views for null; the constructor itself only stores them.
   */
  private CustomMenuLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView optionCompare,
      @NonNull LinearLayout optionCompareLayout, @NonNull TextView optionDelete,
      @NonNull LinearLayout optionDeleteLayout, @NonNull ImageView optionIconCompare,
      @NonNull ImageView optionIconDelete, @NonNull ImageView optionIconOpen,
      @NonNull ImageView optionIconPractise, @NonNull ImageView optionIconRemoteUpload,
      @NonNull ImageView optionIconRename, @NonNull ImageView optionIconShare,
      @NonNull ImageView optionIconStats, @NonNull TextView optionOpen,
      @NonNull LinearLayout optionOpenLayout, @NonNull TextView optionPractise,
      @NonNull LinearLayout optionPractiseLayout, @NonNull TextView optionRemoteUpload,
      @NonNull LinearLayout optionRemoteUploadLayout, @NonNull TextView optionRename,
      @NonNull LinearLayout optionRenameLayout, @NonNull TextView optionShare,
      @NonNull LinearLayout optionShareLayout, @NonNull TextView optionStats,
      @NonNull LinearLayout optionStatsLayout) {
    this.rootView = rootView;
    this.optionCompare = optionCompare;
    this.optionCompareLayout = optionCompareLayout;
    this.optionDelete = optionDelete;
    this.optionDeleteLayout = optionDeleteLayout;
    this.optionIconCompare = optionIconCompare;
    this.optionIconDelete = optionIconDelete;
    this.optionIconOpen = optionIconOpen;
    this.optionIconPractise = optionIconPractise;
    this.optionIconRemoteUpload = optionIconRemoteUpload;
    this.optionIconRename = optionIconRename;
    this.optionIconShare = optionIconShare;
    this.optionIconStats = optionIconStats;
    this.optionOpen = optionOpen;
    this.optionOpenLayout = optionOpenLayout;
    this.optionPractise = optionPractise;
    this.optionPractiseLayout = optionPractiseLayout;
    this.optionRemoteUpload = optionRemoteUpload;
    this.optionRemoteUploadLayout = optionRemoteUploadLayout;
    this.optionRename = optionRename;
    this.optionRenameLayout = optionRenameLayout;
    this.optionShare = optionShare;
    this.optionShareLayout = optionShareLayout;
    this.optionStats = optionStats;
    this.optionStatsLayout = optionStatsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no LayoutParams derived from a
   * container and the caller adds it wherever needed.
   */
  @NonNull
  public static CustomMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static CustomMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater give the root LayoutParams matching
    // parent's type, leaving the attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.custom_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attaching, so a missing ID throws with the root already inside
    // parent.
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each required ID in a fixed order and stops at the first
   * one not found, reporting it by name instead of returning a partial binding.
   */
  @NonNull
  public static CustomMenuLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any lookup skips the constructor call and falls through to the error path, with
    // id left holding the ID that failed.
    missingId: {
      // IDs are checked in alphabetical order of their names, not grouped by entry: if
      // option_icon_open is missing, the six lookups before it (option_compare through
      // option_icon_delete) succeed and the error names option_icon_open.
      id = R.id.option_compare;
      TextView optionCompare = ViewBindings.findChildViewById(rootView, id);
      if (optionCompare == null) {
        break missingId;
      }

      id = R.id.option_compare_layout;
      LinearLayout optionCompareLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionCompareLayout == null) {
        break missingId;
      }

      id = R.id.option_delete;
      TextView optionDelete = ViewBindings.findChildViewById(rootView, id);
      if (optionDelete == null) {
        break missingId;
      }

      id = R.id.option_delete_layout;
      LinearLayout optionDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionDeleteLayout == null) {
        break missingId;
      }

      // All eight icon lookups come before any open, practise, remote upload, rename, share or
      // stats view, so a missing option_open is reported only when every icon exists.
      id = R.id.option_icon_compare;
      ImageView optionIconCompare = ViewBindings.findChildViewById(rootView, id);
      if (optionIconCompare == null) {
        break missingId;
      }

      id = R.id.option_icon_delete;
      ImageView optionIconDelete = ViewBindings.findChildViewById(rootView, id);
      if (optionIconDelete == null) {
        break missingId;
      }

      id = R.id.option_icon_open;
      ImageView optionIconOpen = ViewBindings.findChildViewById(rootView, id);
      if (optionIconOpen == null) {
        break missingId;
      }

      id = R.id.option_icon_practise;
      ImageView optionIconPractise = ViewBindings.findChildViewById(rootView, id);
      if (optionIconPractise == null) {
        break missingId;
      }

      id = R.id.option_icon_remote_upload;
      ImageView optionIconRemoteUpload = ViewBindings.findChildViewById(rootView, id);
      if (optionIconRemoteUpload == null) {
        break missingId;
      }

      id = R.id.option_icon_rename;
      ImageView optionIconRename = ViewBindings.findChildViewById(rootView, id);
      if (optionIconRename == null) {
        break missingId;
      }

      id = R.id.option_icon_share;
      ImageView optionIconShare = ViewBindings.findChildViewById(rootView, id);
      if (optionIconShare == null) {
        break missingId;
      }

      id = R.id.option_icon_stats;
      ImageView optionIconStats = ViewBindings.findChildViewById(rootView, id);
      if (optionIconStats == null) {
        break missingId;
      }

      // Thirteenth lookup; reaching it means the compare and delete entries and all eight icons
      // were found.
      id = R.id.option_open;
      TextView optionOpen = ViewBindings.findChildViewById(rootView, id);
      if (optionOpen == null) {
        break missingId;
      }

      id = R.id.option_open_layout;
      LinearLayout optionOpenLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionOpenLayout == null) {
        break missingId;
      }

      id = R.id.option_practise;
      TextView optionPractise = ViewBindings.findChildViewById(rootView, id);
      if (optionPractise == null) {
        break missingId;
      }

      id = R.id.option_practise_layout;
      LinearLayout optionPractiseLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionPractiseLayout == null) {
        break missingId;
      }

      id = R.id.option_remote_upload;
      TextView optionRemoteUpload = ViewBindings.findChildViewById(rootView, id);
      if (optionRemoteUpload == null) {
        break missingId;
      }

      id = R.id.option_remote_upload_layout;
      LinearLayout optionRemoteUploadLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionRemoteUploadLayout == null) {
        break missingId;
      }

      id = R.id.option_rename;
      TextView optionRename = ViewBindings.findChildViewById(rootView, id);
      if (optionRename == null) {
        break missingId;
      }

      id = R.id.option_rename_layout;
      LinearLayout optionRenameLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionRenameLayout == null) {
        break missingId;
      }

      id = R.id.option_share;
      TextView optionShare = ViewBindings.findChildViewById(rootView, id);
      if (optionShare == null) {
        break missingId;
      }

      id = R.id.option_share_layout;
      LinearLayout optionShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionShareLayout == null) {
        break missingId;
      }

      id = R.id.option_stats;
      TextView optionStats = ViewBindings.findChildViewById(rootView, id);
      if (optionStats == null) {
        break missingId;
      }

      id = R.id.option_stats_layout;
      LinearLayout optionStatsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionStatsLayout == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups returned non-null views, so no constructor
      // argument is null.
      return new CustomMenuLayoutBinding((LinearLayout) rootView, optionCompare,
          optionCompareLayout, optionDelete, optionDeleteLayout, optionIconCompare,
          optionIconDelete, optionIconOpen, optionIconPractise, optionIconRemoteUpload,
          optionIconRename, optionIconShare, optionIconStats, optionOpen, optionOpenLayout,
          optionPractise, optionPractiseLayout, optionRemoteUpload, optionRemoteUploadLayout,
          optionRename, optionRenameLayout, optionShare, optionShareLayout, optionStats,
          optionStatsLayout);
    }
    // Converts the numeric ID into its full resource name, of the form package:id/entry, so the
    // message ends in the missing entry, such as id/option_icon_open.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
