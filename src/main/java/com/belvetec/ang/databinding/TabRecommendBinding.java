/*
 * Binds the tab_recommend layout: inflate builds the tree and passes its root to bind, which finds
 * four views by id. It returns a binding holding them, or throws naming the first id that is
 * absent. The root must be a FrameLayout, and getRoot returns it.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class TabRecommendBinding implements ViewBinding {
  /**
   * Layout root, held as the FrameLayout type that bind casts to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnRetryRecommend;

  @NonNull
  public final LinearLayout recommendError;

  @NonNull
  public final ProgressBar webProgress;

  @NonNull
  public final WebView webRecommend;

  /**
   * Called only from bind once all four lookups have found their views.
   */
  private TabRecommendBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnRetryRecommend, @NonNull LinearLayout recommendError,
      @NonNull ProgressBar webProgress, @NonNull WebView webRecommend) {
    this.rootView = rootView;
    this.btnRetryRecommend = btnRetryRecommend;
    this.recommendError = recommendError;
    this.webProgress = webProgress;
    this.webRecommend = webRecommend;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root; with a parent given, the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.tab_recommend, parent, false);
    // A null parent with attachToParent true throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabRecommendBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw after this block, with id still set to the missing view.
    missingId: {
      id = R.id.btnRetryRecommend;
      // Lookups run in field order, so a layout missing both btnRetryRecommend and webRecommend
      // reports btnRetryRecommend.
      AppCompatButton btnRetryRecommend = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryRecommend == null) {
        break missingId;
      }

      id = R.id.recommendError;
      LinearLayout recommendError = ViewBindings.findChildViewById(rootView, id);
      if (recommendError == null) {
        break missingId;
      }

      id = R.id.webProgress;
      ProgressBar webProgress = ViewBindings.findChildViewById(rootView, id);
      if (webProgress == null) {
        break missingId;
      }

      id = R.id.webRecommend;
      WebView webRecommend = ViewBindings.findChildViewById(rootView, id);
      if (webRecommend == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view passed to bind is not a FrameLayout.
      return new TabRecommendBinding((FrameLayout) rootView, btnRetryRecommend, recommendError,
          webProgress, webRecommend);
    }
    // Turns the failed id into its resource name, for instance one ending in id/webProgress, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
