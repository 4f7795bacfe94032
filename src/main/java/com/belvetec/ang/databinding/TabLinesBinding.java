/*
 * Binds the tab_lines layout to typed fields: inflate builds the tree without attaching during
 * inflation, then hands its root to bind. bind finds eight views by id and passes them to a
 * private constructor, or throws naming the first id it could not find. The root must be a
 * LinearLayout and is returned by getRoot for placing the tab on screen.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class TabLinesBinding implements ViewBinding {
  /**
   * Layout root, kept as a LinearLayout because bind casts to that type; exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnRefreshLines;

  @NonNull
  public final AppCompatTextView btnTestLines;

  @NonNull
  public final LinearLayout cardSmartLineList;

  @NonNull
  public final RecyclerView rvLines;

  @NonNull
  public final TextView tvLinesEmpty;

  @NonNull
  public final TextView tvSmartLineBadge;

  @NonNull
  public final TextView tvSmartLineHint;

  @NonNull
  public final TextView tvSmartLineStatus;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private TabLinesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnRefreshLines, @NonNull AppCompatTextView btnTestLines,
      @NonNull LinearLayout cardSmartLineList, @NonNull RecyclerView rvLines,
      @NonNull TextView tvLinesEmpty, @NonNull TextView tvSmartLineBadge,
      @NonNull TextView tvSmartLineHint, @NonNull TextView tvSmartLineStatus) {
    this.rootView = rootView;
    this.btnRefreshLines = btnRefreshLines;
    this.btnTestLines = btnTestLines;
    this.cardSmartLineList = cardSmartLineList;
    this.rvLines = rvLines;
    this.tvLinesEmpty = tvLinesEmpty;
    this.tvSmartLineBadge = tvSmartLineBadge;
    this.tvSmartLineHint = tvSmartLineHint;
    this.tvSmartLineStatus = tvSmartLineStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabLinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attach; the caller adds getRoot to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout root even when a parent is
    // supplied, while the parent still provides layout params.
    View root = inflater.inflate(R.layout.tab_lines, parent, false);
    // Requires a non-null parent when true; a null parent here throws a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabLinesBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block, leaving id set to the view that was missing.
    missingId: {
      id = R.id.btnRefreshLines;
      // A null result means the layout has no view with this id under rootView; checks run in
      // field order, so only the first gap is reported.
      AppCompatTextView btnRefreshLines = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshLines == null) {
        break missingId;
      }

      id = R.id.btnTestLines;
      AppCompatTextView btnTestLines = ViewBindings.findChildViewById(rootView, id);
      if (btnTestLines == null) {
        break missingId;
      }

      id = R.id.cardSmartLineList;
      LinearLayout cardSmartLineList = ViewBindings.findChildViewById(rootView, id);
      if (cardSmartLineList == null) {
        break missingId;
      }

      id = R.id.rvLines;
      RecyclerView rvLines = ViewBindings.findChildViewById(rootView, id);
      if (rvLines == null) {
        break missingId;
      }

      id = R.id.tvLinesEmpty;
      TextView tvLinesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvLinesEmpty == null) {
        break missingId;
      }

      id = R.id.tvSmartLineBadge;
      TextView tvSmartLineBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartLineBadge == null) {
        break missingId;
      }

      id = R.id.tvSmartLineHint;
      TextView tvSmartLineHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartLineHint == null) {
        break missingId;
      }

      id = R.id.tvSmartLineStatus;
      TextView tvSmartLineStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartLineStatus == null) {
        break missingId;
      }

      // The cast throws a ClassCastException when bind is handed a view whose root is not a
      // LinearLayout.
      return new TabLinesBinding((LinearLayout) rootView, btnRefreshLines, btnTestLines,
          cardSmartLineList, rvLines, tvLinesEmpty, tvSmartLineBadge, tvSmartLineHint,
          tvSmartLineStatus);
    }
    // Builds the message from the id's resource name, for instance one ending in id/rvLines when
    // that was the first lookup to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
