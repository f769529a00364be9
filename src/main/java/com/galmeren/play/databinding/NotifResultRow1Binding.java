/*
 * Wraps the notif_result_row1 layout, whose root is itself a TextView, so row1 and getRoot()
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

public final class NotifResultRow1Binding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView row1;

  private NotifResultRow1Binding(@NonNull TextView rootView, @NonNull TextView row1) {
    this.rootView = rootView;
    this.row1 = row1;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifResultRow1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifResultRow1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notif_result_row1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifResultRow1Binding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming rootView; a root that is not a
    // TextView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView row1 = (TextView) rootView;
    return new NotifResultRow1Binding((TextView) rootView, row1);
  }
}
