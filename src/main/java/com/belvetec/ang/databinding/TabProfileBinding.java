/*
 * Maps the tab_profile layout onto typed fields: inflate builds the view tree and passes its root
 * to bind. bind finds 13 views by id (six buttons, a progress bar and six text views). It then
 * either builds the binding through the private constructor or throws naming the first missing id.
 * The root must be a ScrollView, and getRoot returns it so the caller can show the tab.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class TabProfileBinding implements ViewBinding {
  /**
   * Root view of the layout, typed as ScrollView to match the cast in bind; reachable only through
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnBind;

  @NonNull
  public final AppCompatButton btnDiag;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final AppCompatButton btnLogout;

  @NonNull
  public final AppCompatButton btnRedeem;

  @NonNull
  public final AppCompatButton btnRenew;

  @NonNull
  public final ProgressBar pbTraffic;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAppVer;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvPlan;

  @NonNull
  public final TextView tvSetupReminder;

  @NonNull
  public final TextView tvTraffic;

  /**
   * Private constructor: bind is the sole caller and passes only views it has already found, which
   * is how the non-null contract on the fields holds.
   */
  private TabProfileBinding(@NonNull ScrollView rootView, @NonNull AppCompatButton btnBind,
      @NonNull AppCompatButton btnDiag, @NonNull AppCompatButton btnLogin,
      @NonNull AppCompatButton btnLogout, @NonNull AppCompatButton btnRedeem,
      @NonNull AppCompatButton btnRenew, @NonNull ProgressBar pbTraffic,
      @NonNull TextView tvAccount, @NonNull TextView tvAppVer, @NonNull TextView tvDays,
      @NonNull TextView tvPlan, @NonNull TextView tvSetupReminder, @NonNull TextView tvTraffic) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.btnDiag = btnDiag;
    this.btnLogin = btnLogin;
    this.btnLogout = btnLogout;
    this.btnRedeem = btnRedeem;
    this.btnRenew = btnRenew;
    this.pbTraffic = pbTraffic;
    this.tvAccount = tvAccount;
    this.tvAppVer = tvAppVer;
    this.tvDays = tvDays;
    this.tvPlan = tvPlan;
    this.tvSetupReminder = tvSetupReminder;
    this.tvTraffic = tvTraffic;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root bind received; the view references in the fields all live under it.
    return rootView;
  }

  @NonNull
  public static TabProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attach, so the root gets
    // no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than the parent;
    // attaching, when asked for, happens by hand on the next lines.
    View root = inflater.inflate(R.layout.tab_profile, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException and bind is never reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabProfileBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that, after a break, it still identifies the view that
    // could not be found.
    int id;
    // Each null result breaks out of this block to the throw below; only the return at its end
    // produces a binding.
    missingId: {
      id = R.id.btnBind;
      // The lookup order follows the field order, so if btnBind and tvTraffic are both absent, the
      // error names btnBind.
      AppCompatButton btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.btnDiag;
      AppCompatButton btnDiag = ViewBindings.findChildViewById(rootView, id);
      if (btnDiag == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      AppCompatButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnRedeem;
      AppCompatButton btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.btnRenew;
      AppCompatButton btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.pbTraffic;
      // The result is checked against ProgressBar on assignment; a view of another class with this
      // id throws a ClassCastException instead of returning null.
      ProgressBar pbTraffic = ViewBindings.findChildViewById(rootView, id);
      if (pbTraffic == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAppVer;
      TextView tvAppVer = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVer == null) {
        break missingId;
      }

      id = R.id.tvDays;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tvPlan;
      TextView tvPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan == null) {
        break missingId;
      }

      id = R.id.tvSetupReminder;
      TextView tvSetupReminder = ViewBindings.findChildViewById(rootView, id);
      if (tvSetupReminder == null) {
        break missingId;
      }

      id = R.id.tvTraffic;
      TextView tvTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvTraffic == null) {
        break missingId;
      }

      // The cast throws a ClassCastException when bind is called on a view whose root is not a
      // ScrollView.
      return new TabProfileBinding((ScrollView) rootView, btnBind, btnDiag, btnLogin, btnLogout,
          btnRedeem, btnRenew, pbTraffic, tvAccount, tvAppVer, tvDays, tvPlan, tvSetupReminder,
          tvTraffic);
    }
    // getResourceName yields the full name of the id that failed, for example ending in
    // id/pbTraffic, which becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
