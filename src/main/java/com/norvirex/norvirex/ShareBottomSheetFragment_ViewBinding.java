/*
 * Binds the sheet's layout and progress bar to fields and sends each of the five share cards to
 * its click method on the fragment. It keeps every card view so that unbind can remove its
 * listener before dropping the reference. All the lookups are required, so a missing id fails
 * while binding.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareBottomSheetFragment_ViewBinding implements Unbinder {
  private ShareBottomSheetFragment target;

  /**
   * Each card is kept only so that unbind can detach the listener set on it.
   */
  private View viewCardWhatsApp;

  private View viewCardFacebook;

  private View viewCardInstagram;

  private View viewCardTwitter;

  private View viewCardMore;

  public ShareBottomSheetFragment_ViewBinding(final ShareBottomSheetFragment target, View source) {
    this.target = target;

    View view;
    target.layMain = Utils.findRequiredViewAsType(source, R.id.layMain, "field 'layMain'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.norvirex.palava.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cardWhatsApp, "method 'onWhatsAppClick'");
    viewCardWhatsApp = view;
    // The debouncing listener ignores further clicks until it resets on the main thread, so a
    // quick double tap does not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhatsAppClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardFacebook, "method 'onFacebookClick'");
    viewCardFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardInstagram, "method 'onInstagramClick'");
    viewCardInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInstagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardTwitter, "method 'onTwitterClick'");
    viewCardTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardMore, "method 'onMoreClick'");
    viewCardMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareBottomSheetFragment target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layMain = null;
    target.progressBar = null;

    // Removing the listeners stops the card views from holding a reference to the fragment after
    // unbinding.
    viewCardWhatsApp.setOnClickListener(null);
    viewCardWhatsApp = null;
    viewCardFacebook.setOnClickListener(null);
    viewCardFacebook = null;
    viewCardInstagram.setOnClickListener(null);
    viewCardInstagram = null;
    viewCardTwitter.setOnClickListener(null);
    viewCardTwitter = null;
    viewCardMore.setOnClickListener(null);
    viewCardMore = null;
  }
}
