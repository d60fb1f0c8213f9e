/*
 * Bottom sheet whose whole content is one padded TextView built in code, showing the
 * alert_other_device string. newInstance takes no arguments, so nothing is kept in a Bundle.
 */
package com.norvirex.norvirex.insights;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvirex.norvirex.R;

/**
 * Sheet telling a pro user that the plan is active on another device.
 */
public class AlertBottomSheetFragment extends BottomSheetDialogFragment {

    public static AlertBottomSheetFragment newInstance() {
        return new AlertBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(getContext());
        // sheet_padding is taken as whole pixels and used on all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.sheet_padding);
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.alert_other_device);
        return message;
    }
}
