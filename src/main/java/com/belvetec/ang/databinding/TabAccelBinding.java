/*
 * Gives typed access to the views of the tab_accel layout: inflate builds the view tree from the
 * layout and passes its root to bind. bind looks up 18 child views by id and stores them in final
 * fields beside the root. If any id is not found, bind throws an exception that names the first
 * missing one. A binding object therefore exists only when every listed view was found. Callers
 * read the public fields to update the tab and use getRoot to put the tree on screen.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class TabAccelBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as NestedScrollView because bind casts the view it receives
   * to that type; getRoot is the only accessor for it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout cardAd;

  @NonNull
  public final LinearLayout cardSmartLine;

  @NonNull
  public final View circleConnect;

  @NonNull
  public final ImageView iconConnect;

  @NonNull
  public final View pulse1;

  @NonNull
  public final View pulse2;

  @NonNull
  public final FrameLayout ringBox;

  @NonNull
  public final ImageView sweepRing;

  @NonNull
  public final TextView tvAccelSub;

  @NonNull
  public final TextView tvAd;

  @NonNull
  public final TextView tvAdAction;

  @NonNull
  public final TextView tvAppTitle;

  @NonNull
  public final AppCompatTextView tvConnEyebrow;

  @NonNull
  public final AppCompatTextView tvConnState;

  @NonNull
  public final AppCompatTextView tvConnStats;

  @NonNull
  public final AppCompatTextView tvConnSub;

  @NonNull
  public final TextView tvCurLine;

  @NonNull
  public final TextView tvStatusPill;

  /**
   * Private, so bind is the only place an instance is built; that is what keeps every field
   * non-null as the annotations promise.
   */
  private TabAccelBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout cardAd,
      @NonNull LinearLayout cardSmartLine, @NonNull View circleConnect,
      @NonNull ImageView iconConnect, @NonNull View pulse1, @NonNull View pulse2,
      @NonNull FrameLayout ringBox, @NonNull ImageView sweepRing, @NonNull TextView tvAccelSub,
      @NonNull TextView tvAd, @NonNull TextView tvAdAction, @NonNull TextView tvAppTitle,
      @NonNull AppCompatTextView tvConnEyebrow, @NonNull AppCompatTextView tvConnState,
      @NonNull AppCompatTextView tvConnStats, @NonNull AppCompatTextView tvConnSub,
      @NonNull TextView tvCurLine, @NonNull TextView tvStatusPill) {
    this.rootView = rootView;
    this.cardAd = cardAd;
    this.cardSmartLine = cardSmartLine;
    this.circleConnect = circleConnect;
    this.iconConnect = iconConnect;
    this.pulse1 = pulse1;
    this.pulse2 = pulse2;
    this.ringBox = ringBox;
    this.sweepRing = sweepRing;
    this.tvAccelSub = tvAccelSub;
    this.tvAd = tvAd;
    this.tvAdAction = tvAdAction;
    this.tvAppTitle = tvAppTitle;
    this.tvConnEyebrow = tvConnEyebrow;
    this.tvConnState = tvConnState;
    this.tvConnStats = tvConnStats;
    this.tvConnSub = tvConnSub;
    this.tvCurLine = tvCurLine;
    this.tvStatusPill = tvStatusPill;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same view that bind was given, so adding it to a container shows exactly the
    // views the public fields point to.
    return rootView;
  }

  @NonNull
  public static TabAccelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root gets no layout params from a parent
    // and the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabAccelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, because attaching during
    // inflation would make the call return the parent instead of the layout's own root. The parent
    // still supplies layout params, and the attach is done by hand below so bind receives the real
    // root.
    View root = inflater.inflate(R.layout.tab_accel, parent, false);
    // With attachToParent true the parent must not be null, or addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabAccelBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup tried last, so after a failed lookup it still names the missing
    // view for the error message below the block.
    int id;
    // Labeled block used as a jump target: any failed lookup breaks out to the throw at the end,
    // and only the return at the bottom of the block lets a finished binding escape.
    missingId: {
      id = R.id.cardAd;
      // findChildViewById yields null when no view with this id exists under rootView. Because the
      // generic result is checked against the declared type here, a view of another class carrying
      // the same id fails with a ClassCastException instead.
      LinearLayout cardAd = ViewBindings.findChildViewById(rootView, id);
      if (cardAd == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first null, so a layout lacking both
      // cardSmartLine and tvAd reports only cardSmartLine.
      id = R.id.cardSmartLine;
      LinearLayout cardSmartLine = ViewBindings.findChildViewById(rootView, id);
      if (cardSmartLine == null) {
        break missingId;
      }

      id = R.id.circleConnect;
      View circleConnect = ViewBindings.findChildViewById(rootView, id);
      if (circleConnect == null) {
        break missingId;
      }

      id = R.id.iconConnect;
      ImageView iconConnect = ViewBindings.findChildViewById(rootView, id);
      if (iconConnect == null) {
        break missingId;
      }

      id = R.id.pulse1;
      View pulse1 = ViewBindings.findChildViewById(rootView, id);
      if (pulse1 == null) {
        break missingId;
      }

      id = R.id.pulse2;
      View pulse2 = ViewBindings.findChildViewById(rootView, id);
      if (pulse2 == null) {
        break missingId;
      }

      id = R.id.ringBox;
      FrameLayout ringBox = ViewBindings.findChildViewById(rootView, id);
      if (ringBox == null) {
        break missingId;
      }

      id = R.id.sweepRing;
      ImageView sweepRing = ViewBindings.findChildViewById(rootView, id);
      if (sweepRing == null) {
        break missingId;
      }

      id = R.id.tvAccelSub;
      TextView tvAccelSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAccelSub == null) {
        break missingId;
      }

      id = R.id.tvAd;
      TextView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      id = R.id.tvAdAction;
      TextView tvAdAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAdAction == null) {
        break missingId;
      }

      id = R.id.tvAppTitle;
      TextView tvAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppTitle == null) {
        break missingId;
      }

      id = R.id.tvConnEyebrow;
      AppCompatTextView tvConnEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (tvConnEyebrow == null) {
        break missingId;
      }

      id = R.id.tvConnState;
      AppCompatTextView tvConnState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnState == null) {
        break missingId;
      }

      id = R.id.tvConnStats;
      AppCompatTextView tvConnStats = ViewBindings.findChildViewById(rootView, id);
      if (tvConnStats == null) {
        break missingId;
      }

      id = R.id.tvConnSub;
      AppCompatTextView tvConnSub = ViewBindings.findChildViewById(rootView, id);
      if (tvConnSub == null) {
        break missingId;
      }

      id = R.id.tvCurLine;
      TextView tvCurLine = ViewBindings.findChildViewById(rootView, id);
      if (tvCurLine == null) {
        break missingId;
      }

      id = R.id.tvStatusPill;
      TextView tvStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPill == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws a ClassCastException if the view
      // passed to bind is not a NestedScrollView, for example when it was inflated from another
      // layout.
      return new TabAccelBinding((NestedScrollView) rootView, cardAd, cardSmartLine, circleConnect,
          iconConnect, pulse1, pulse2, ringBox, sweepRing, tvAccelSub, tvAd, tvAdAction, tvAppTitle,
          tvConnEyebrow, tvConnState, tvConnStats, tvConnSub, tvCurLine, tvStatusPill);
    }
    // Turns the failed id into its full resource name (package, type and entry, e.g. ending in
    // id/cardSmartLine when that lookup failed first), so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
