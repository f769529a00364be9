/*
 * Binds the notif_result_big layout, a LinearLayout root holding TextViews with ids r_badge and
 * r_title, to fields of those types. bind looks them up in that order and fails on the first one
 * missing, so every field of a constructed binding is set.
 */
package com.galmeren.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeren.play.R;

import unnamed.ViewFinder;

public final class NotifResultBigBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rBadge;

  @NonNull
  public final TextView rTitle;

  private NotifResultBigBinding(@NonNull LinearLayout rootView, @NonNull TextView rBadge,
      @NonNull TextView rTitle) {
    this.rootView = rootView;
    this.rBadge = rBadge;
    this.rTitle = rTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifResultBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifResultBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent itself when attachToParent is true.
    View root = inflater.inflate(R.layout.notif_result_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifResultBigBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block leaves id set to the missing view, which is reported by
    // resource name in a NullPointerException; the LinearLayout cast throws if the root is of
    // another type.
    missingId: {
      id = R.id.r_badge;
      TextView rBadge = ViewFinder.findChildViewById(rootView, id);
      if (rBadge == null) {
        break missingId;
      }

      id = R.id.r_title;
      TextView rTitle = ViewFinder.findChildViewById(rootView, id);
      if (rTitle == null) {
        break missingId;
      }

      return new NotifResultBigBinding((LinearLayout) rootView, rBadge, rTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
