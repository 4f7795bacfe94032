/*
 * Binds the activity_tianji_home layout, whose root is a FrameLayout, to typed references. These
 * are a BottomNavigationView, four tab pages, a ProgressBar, the splashOverlay LinearLayout and
 * three text views. The four pages are included sub-layouts. bind finds each page's root view by
 * id and wraps it at once in that page's own binding class, so callers reach page contents through
 * fields such as pageAccel. Lookups run in a fixed order, nested bindings are built within that
 * same sequence, and the first absent id stops the method with an exception.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belvetec.ang.R;

public final class ActivityTianjiHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * Holds a nested binding, not a View. The page's root view is reached through
   * pageAccel.getRoot().
   */
  @NonNull
  public final TabAccelBinding pageAccel;

  @NonNull
  public final TabLinesBinding pageLines;

  @NonNull
  public final TabProfileBinding pageProfile;

  @NonNull
  public final TabRecommendBinding pageRecommend;

  @NonNull
  public final ProgressBar pbStartup;

  @NonNull
  public final LinearLayout splashOverlay;

  @NonNull
  public final TextView tvSplashSub;

  @NonNull
  public final TextView tvSplashTitle;

  @NonNull
  public final TextView tvStartupStatus;

  private ActivityTianjiHomeBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull TabAccelBinding pageAccel,
      @NonNull TabLinesBinding pageLines, @NonNull TabProfileBinding pageProfile,
      @NonNull TabRecommendBinding pageRecommend, @NonNull ProgressBar pbStartup,
      @NonNull LinearLayout splashOverlay, @NonNull TextView tvSplashSub,
      @NonNull TextView tvSplashTitle, @NonNull TextView tvStartupStatus) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.pageAccel = pageAccel;
    this.pageLines = pageLines;
    this.pageProfile = pageProfile;
    this.pageRecommend = pageRecommend;
    this.pbStartup = pbStartup;
    this.splashOverlay = splashOverlay;
    this.tvSplashSub = tvSplashSub;
    this.tvSplashTitle = tvSplashTitle;
    this.tvStartupStatus = tvStartupStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTianjiHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTianjiHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tianji_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTianjiHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is written before each lookup, so the message built after a break names the view that
      // was not found.
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.pageAccel;
      // Found as a plain View because only the included layout's root is needed here.
      // TabAccelBinding.bind below resolves what lies under it.
      View pageAccel = ViewBindings.findChildViewById(rootView, id);
      if (pageAccel == null) {
        break missingId;
      }
      // Runs immediately, before the later ids in this layout are checked. Anything
      // TabAccelBinding.bind throws therefore propagates out of this method unchanged.
      TabAccelBinding binding_pageAccel = TabAccelBinding.bind(pageAccel);

      id = R.id.pageLines;
      View pageLines = ViewBindings.findChildViewById(rootView, id);
      if (pageLines == null) {
        break missingId;
      }
      // Same pattern as pageAccel: the View just found is handed to TabLinesBinding.bind before
      // the next lookup.
      TabLinesBinding binding_pageLines = TabLinesBinding.bind(pageLines);

      id = R.id.pageProfile;
      View pageProfile = ViewBindings.findChildViewById(rootView, id);
      if (pageProfile == null) {
        break missingId;
      }
      // Wraps the pageProfile root in its binding before pageRecommend is looked up.
      TabProfileBinding binding_pageProfile = TabProfileBinding.bind(pageProfile);

      id = R.id.pageRecommend;
      View pageRecommend = ViewBindings.findChildViewById(rootView, id);
      if (pageRecommend == null) {
        break missingId;
      }
      TabRecommendBinding binding_pageRecommend = TabRecommendBinding.bind(pageRecommend);

      id = R.id.pbStartup;
      ProgressBar pbStartup = ViewBindings.findChildViewById(rootView, id);
      if (pbStartup == null) {
        break missingId;
      }

      id = R.id.splashOverlay;
      LinearLayout splashOverlay = ViewBindings.findChildViewById(rootView, id);
      if (splashOverlay == null) {
        break missingId;
      }

      id = R.id.tvSplashSub;
      TextView tvSplashSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashSub == null) {
        break missingId;
      }

      id = R.id.tvSplashTitle;
      TextView tvSplashTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashTitle == null) {
        break missingId;
      }

      id = R.id.tvStartupStatus;
      TextView tvStartupStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStartupStatus == null) {
        break missingId;
      }

      // The FrameLayout cast runs last. The four page arguments are the nested bindings built
      // above, not the raw views found by id.
      return new ActivityTianjiHomeBinding((FrameLayout) rootView, bottomNav, binding_pageAccel,
          binding_pageLines, binding_pageProfile, binding_pageRecommend, pbStartup, splashOverlay,
          tvSplashSub, tvSplashTitle, tvStartupStatus);
    }
    // For example, if pbStartup is absent, the message reads "Missing required view with ID:
    // package:id/pbStartup".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
