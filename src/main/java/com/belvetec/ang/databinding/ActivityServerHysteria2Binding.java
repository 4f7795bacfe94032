/*
 * Gives typed access to the four EditText fields of the activity_server_hysteria2 layout, whose
 * root is a ScrollView. The inflate overloads build the tree and pass it to bind. bind finds
 * et_id, et_obfs_password, et_port_hop and et_port_hop_interval in turn. It returns a holder only
 * when all four are present, and otherwise throws an exception that names the first absent id.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class ActivityServerHysteria2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etId;

  @NonNull
  public final EditText etObfsPassword;

  @NonNull
  public final EditText etPortHop;

  @NonNull
  public final EditText etPortHopInterval;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which
   * guarantees every field is non-null.
   */
  private ActivityServerHysteria2Binding(@NonNull ScrollView rootView, @NonNull EditText etId,
      @NonNull EditText etObfsPassword, @NonNull EditText etPortHop,
      @NonNull EditText etPortHopInterval) {
    this.rootView = rootView;
    this.etId = etId;
    this.etObfsPassword = etObfsPassword;
    this.etPortHop = etPortHop;
    this.etPortHopInterval = etPortHopInterval;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerHysteria2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and has no layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerHysteria2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_server_hysteria2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerHysteria2Binding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and goes to the throw. id then still holds the last value assigned,
    // which is the id whose lookup returned null.
    missingId: {
      id = R.id.et_id;
      EditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.et_obfs_password;
      EditText etObfsPassword = ViewBindings.findChildViewById(rootView, id);
      if (etObfsPassword == null) {
        break missingId;
      }

      id = R.id.et_port_hop;
      EditText etPortHop = ViewBindings.findChildViewById(rootView, id);
      if (etPortHop == null) {
        break missingId;
      }

      id = R.id.et_port_hop_interval;
      EditText etPortHopInterval = ViewBindings.findChildViewById(rootView, id);
      if (etPortHopInterval == null) {
        break missingId;
      }

      // The ScrollView cast comes after the lookups. A wrong root type therefore shows up as
      // ClassCastException, not as a missing-view error.
      return new ActivityServerHysteria2Binding((ScrollView) rootView, etId, etObfsPassword,
          etPortHop, etPortHopInterval);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if et_port_hop is absent, the message reads "Missing required view with ID:
    // package:id/et_port_hop".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
