/*
 * Shows a bottom sheet of share targets. Each target handler closes the sheet, logs an analytics
 * event and passes the stored share fields, along with a package name, to AppUtils.shareWithApp.
 * The text fields come from the arguments in onCreateView; the bitmap is set by newInstance as a
 * plain field, so it is not kept in the arguments. onCreateView runs the generic share at once
 * through onMoreClick.
 */
package com.norvirex.norvirex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.util.AppUtils;

public class ShareBottomSheetFragment extends BottomSheetDialogFragment {

    @BindView(R.id.layMain)
    LinearLayout layMain;
    @BindView(com.norvirex.palava.R.id.progressBar)
    ProgressBar progressBar;


    private String dialogTitle;
    private String shareText;
    private String shareContentType;
    private String shareContentName;
    private String shareType;
    private boolean isShare;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_bottom_sheet_dialog, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // These keys must match the ones the caller put in the arguments; a missing key leaves
            // its field null, and a missing boolean leaves it false.
            dialogTitle = bundle.getString("dialog_title");
            shareText = bundle.getString("extra_share_text");
            shareContentType = bundle.getString("extra_share_content_type");
            shareType = bundle.getString("extra_share_type");
            shareContentName = bundle.getString("extra_share_content_name");
            isShare = bundle.getBoolean("extra_is_share");
        }

        // Must come after the arguments are read, because onMoreClick passes those fields to the
        // share call.
        onMoreClick();
        return view;
    }

    @OnClick(R.id.cardWhatsApp)
    void onWhatsAppClick() {
        dismiss();

        // Analytics is wrapped so that a failure while logging does not stop the share that
        // follows.
        try {
            AnalyticsHelper.getInstance(getActivity()).logEvent("Share_WhatsApp", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The last argument is the package name of the app that should receive the share.
        AppUtils.shareWithApp(getActivity(), bitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, "com.whatsapp");

    }

    @OnClick(R.id.cardFacebook)
    void onFacebookClick() {
        dismiss();

        try {
            AnalyticsHelper.getInstance(getActivity()).logEvent("Share_Facebook", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.shareWithApp(getActivity(), bitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, "com.facebook.katana");
    }

    @OnClick(R.id.cardInstagram)
    void onInstagramClick() {
        dismiss();
        try {
            AnalyticsHelper.getInstance(getActivity()).logEvent("Share_Instagram", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.shareWithApp(getActivity(), bitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, "com.instagram.android");
    }

    @OnClick(R.id.cardTwitter)
    void onTwitterClick() {
        dismiss();

        try {
            AnalyticsHelper.getInstance(getActivity()).logEvent("Share_Twitter", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.shareWithApp(getActivity(), bitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, "com.twitter.android");
    }

    @OnClick(R.id.cardMore)
    void onMoreClick() {
        dismiss();

        AppUtils.shareContent(getActivity(), bitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName);
        // The progress bar is hidden once the share has been handed off.
        progressBar.setVisibility(View.GONE);

    }


    /**
     * The bitmap is assigned directly instead of through the Bundle, so it is lost if the system
     * recreates the fragment.
     */
    public static ShareBottomSheetFragment newInstance(Bitmap bitmap) {
        ShareBottomSheetFragment fragment = new ShareBottomSheetFragment();
        fragment.bitmap = bitmap;
        return fragment;
    }

}
