/*
 * Wraps the notif_result_row6 layout, whose root is itself a TextView, so row6 and getRoot()
 * return the same view. No child lookup takes place; bind only checks and casts the root.
 */
package com.galmeren.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeren.play.R;

public final class NotifResultRow6Binding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView row6;

  private NotifResultRow6Binding(@NonNull TextView rootView, @NonNull TextView row6) {
    this.rootView = rootView;
    this.row6 = row6;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifResultRow6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifResultRow6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notif_result_row6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifResultRow6Binding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming rootView; a root that is not a
    // TextView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView row6 = (TextView) rootView;
    return new NotifResultRow6Binding((TextView) rootView, row6);
  }
}
