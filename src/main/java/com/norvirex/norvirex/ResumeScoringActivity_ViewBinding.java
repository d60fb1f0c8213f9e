/*
 * Binds the activity's no-internet layout to its field and sets the field back to null on unbind;
 * unbind throws if it is called a second time.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ResumeScoringActivity_ViewBinding implements Unbinder {
  private ResumeScoringActivity target;

  public ResumeScoringActivity_ViewBinding(ResumeScoringActivity target, View source) {
    this.target = target;

    target.layoutNoInternet = Utils.findRequiredViewAsType(source, com.norvirex.palava.R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResumeScoringActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutNoInternet = null;
  }
}
