/*
 * Binds the item_tianji_line layout, whose root is a LinearLayout, to three AppCompatTextView
 * references and one plain View named vDot. bind looks up tvLatency, tvLineName, tvLineSelected
 * and vDot in that order. It returns a holder only if all four exist, and otherwise throws an
 * exception naming the first missing id.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class ItemTianjiLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvLatency;

  @NonNull
  public final AppCompatTextView tvLineName;

  @NonNull
  public final AppCompatTextView tvLineSelected;

  /**
   * Typed as a plain View, so a view of any class with the id vDot satisfies bind without a cast.
   */
  @NonNull
  public final View vDot;

  private ItemTianjiLineBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvLatency, @NonNull AppCompatTextView tvLineName,
      @NonNull AppCompatTextView tvLineSelected, @NonNull View vDot) {
    this.rootView = rootView;
    this.tvLatency = tvLatency;
    this.tvLineName = tvLineName;
    this.tvLineSelected = tvLineSelected;
    this.vDot = vDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTianjiLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTianjiLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. The addView below attaches the root only when asked, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_tianji_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTianjiLineBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so a break leaves the failed id available for the
    // message.
    missingId: {
      id = R.id.tvLatency;
      AppCompatTextView tvLatency = ViewBindings.findChildViewById(rootView, id);
      if (tvLatency == null) {
        break missingId;
      }

      id = R.id.tvLineName;
      AppCompatTextView tvLineName = ViewBindings.findChildViewById(rootView, id);
      if (tvLineName == null) {
        break missingId;
      }

      id = R.id.tvLineSelected;
      AppCompatTextView tvLineSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvLineSelected == null) {
        break missingId;
      }

      id = R.id.vDot;
      View vDot = ViewBindings.findChildViewById(rootView, id);
      if (vDot == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed, so a wrong root type
      // fails with ClassCastException here.
      return new ItemTianjiLineBinding((LinearLayout) rootView, tvLatency, tvLineName,
          tvLineSelected, vDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing vDot gives "Missing required view with ID: package:id/vDot".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
