/*
 * Binds DMRProfile's views in the ButterKnife style. The constructor finds each view by id in the
 * inflated layout, casts it and stores it in the fragment's fields, and hooks six of them to
 * onViewClicked through debouncing listeners. It also keeps its own references to those six views,
 * because unbind nulls the fragment's fields first and then detaches the listeners through these
 * references. unbind may run only once.
 */
package com.ValteLio.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ValteLio.R;

public class DMRProfile_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second call is detected.
   */
  private DMRProfile target;

  /**
   * Held apart from the fragment's fields, so listeners can still be removed after those fields
   * are cleared.
   */
  private View nameClick;
  private View mobileNmbrClick;
  private View totalConsumedlimitClick;
  private View remainigLimitClick;
  private View changeRemitterClick;
  private View btnAddBenClick;

  /**
   * findRequiredView throws if the id is absent from source, naming the field and method in its
   * message; castView throws if the view is not of the given class.
   */
  public DMRProfile_ViewBinding(final DMRProfile target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onViewClicked'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    nameClick = view;
    // A debouncing listener ignores clicks until its reset, posted after the previous click, has
    // run, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_nmbr, "field 'mobileNmbr' and method 'onViewClicked'");
    target.mobileNmbr = Utils.castView(view, R.id.mobile_nmbr, "field 'mobileNmbr'", TextView.class);
    mobileNmbrClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.total_consumedlimit, "field 'totalConsumedlimit' and method 'onViewClicked'");
    target.totalConsumedlimit = Utils.castView(view, R.id.total_consumedlimit, "field 'totalConsumedlimit'", TextView.class);
    totalConsumedlimitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remainig_limit, "field 'remainigLimit' and method 'onViewClicked'");
    target.remainigLimit = Utils.castView(view, R.id.remainig_limit, "field 'remainigLimit'", TextView.class);
    remainigLimitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_remitter, "field 'changeRemitter' and method 'onViewClicked'");
    target.changeRemitter = Utils.castView(view, R.id.change_remitter, "field 'changeRemitter'", Button.class);
    changeRemitterClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_ben, "field 'btnAddBen' and method 'onViewClicked'");
    target.btnAddBen = Utils.castView(view, R.id.btn_add_ben, "field 'btnAddBen'", LinearLayout.class);
    btnAddBenClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two take no click, so no listener is set and no separate reference is kept.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.beneficiaryList = Utils.findRequiredViewAsType(source, R.id.beneficiary_list, "field 'beneficiaryList'", ListView.class);
  }

  @Override
  public void unbind() {
    DMRProfile target = this.target;
    // Clearing target before touching anything else makes a repeated call fail here, before any
    // field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.mobileNmbr = null;
    target.totalConsumedlimit = null;
    target.remainigLimit = null;
    target.changeRemitter = null;
    target.btnAddBen = null;
    target.recyclerView = null;
    target.beneficiaryList = null;

    // Removing the listeners stops the views from keeping handlers that call back into the
    // fragment.
    nameClick.setOnClickListener(null);
    nameClick = null;
    mobileNmbrClick.setOnClickListener(null);
    mobileNmbrClick = null;
    totalConsumedlimitClick.setOnClickListener(null);
    totalConsumedlimitClick = null;
    remainigLimitClick.setOnClickListener(null);
    remainigLimitClick = null;
    changeRemitterClick.setOnClickListener(null);
    changeRemitterClick = null;
    btnAddBenClick.setOnClickListener(null);
    btnAddBenClick = null;
  }
}
