/*
 * Finds the five views the rating dialog needs in its inflated layout and assigns them to the
 * fragment's fields; unbind sets those fields to null again. findRequiredViewAsType fails when an
 * id is missing or the view has another type, so the layout must contain both buttons, the message
 * field and both grids.
 */
package com.norvirex.norvirex;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;

public class RateNorvirexFragment_ViewBinding implements Unbinder {
  private RateNorvirexFragment target;

  public RateNorvirexFragment_ViewBinding(RateNorvirexFragment target, View source) {
    this.target = target;

    target.btnCancel = Utils.findRequiredViewAsType(source, com.norvirex.palava.R.id.btnNegative, "field 'btnCancel'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, com.norvirex.palava.R.id.btnPositive, "field 'btnOk'", Button.class);
    target.edtMsg = Utils.findRequiredViewAsType(source, R.id.edtMsg, "field 'edtMsg'", EditText.class);
    target.recycleRatting1 = Utils.findRequiredViewAsType(source, R.id.recycleRatting1, "field 'recycleRatting1'", RecyclerView.class);
    target.recycleRatting2 = Utils.findRequiredViewAsType(source, R.id.recycleRatting2, "field 'recycleRatting2'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RateNorvirexFragment target = this.target;
    // Unbinding can happen only once; a second call throws, because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnOk = null;
    target.edtMsg = null;
    target.recycleRatting1 = null;
    target.recycleRatting2 = null;
  }
}
