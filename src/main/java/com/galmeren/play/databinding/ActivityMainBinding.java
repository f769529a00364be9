/*
 * Binds the activity_main layout, whose root is a SwipeRefreshLayout, to typed fields for its
 * error text, error panel, progress bar, retry button and WebView. inflate builds the view tree
 * and hands it to bind. bind looks up each required child id in turn and throws if one is absent,
 * so a constructed binding always has every field set.
 */
package com.galmeren.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeren.play.R;

import unnamed.ViewFinder;

public final class ActivityMainBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final WebView webView;

  private ActivityMainBinding(@NonNull SwipeRefreshLayout rootView, @NonNull TextView errorText,
      @NonNull LinearLayout errorView, @NonNull ProgressBar progressBar,
      @NonNull Button retryButton, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.errorView = errorView;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
    this.swipeRefresh = swipeRefresh;
    this.webView = webView;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach the view. When attachToParent is true, the root is
    // added to parent here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // At the first lookup that returns null, break leaves this block with id still set to the
    // missing view. The code after the block turns that id into a resource name for the exception
    // message.
    missingId: {
      id = R.id.errorText;
      TextView errorText = ViewFinder.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = ViewFinder.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewFinder.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // No lookup is needed because swipeRefresh is the root itself; the cast throws
      // ClassCastException if the layout root is of another type.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.webView;
      WebView webView = ViewFinder.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityMainBinding((SwipeRefreshLayout) rootView, errorText, errorView,
          progressBar, retryButton, swipeRefresh, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
