/*
 * Shows a rating dialog with the scores 1 to 6 in one grid and 7 to 10 in another, and sends the
 * chosen score with an optional message to the server. The selected positions of the two adapters
 * are the shared state: a click in one grid clears the selection in the other, so after any click
 * at most one grid has a selection. Choosing a low score shows the message field and requires text
 * in it; choosing a high score hides and empties it. On a successful response a score above 6
 * opens a store rating prompt, and the buttons of that prompt write preferences and close this
 * dialog; a lower score closes it at once. The request is tagged so that onStop can cancel it.
 */
package com.norvirex.norvirex;

import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.util.AppConstants;
import com.norvirex.android.util.AppUtils;
import com.norvirex.android.util.PreferenceUtil;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.norvirex.api.ApiCallManager;
import com.norvirex.norvirex.api.CallbackAdapter;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class RateNorvirexFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    /**
     * Stores the source in the static sourceName, not in the fragment's arguments, so every
     * instance shares whatever value was passed last.
     */
    public static RateNorvirexFragment newInstance(String sourceFrom) {
        sourceName = sourceFrom;
        return new RateNorvirexFragment();
    }

    public static String sourceName;

    public RateNorvirexFragment() {
    }

    @BindView(R.id.edtMsg)
    EditText edtMsg;
    RatingOptionsAdapter lowRatingAdapter, highRatingAdapter;
    private ArrayList<Integer> lowRatingValues, highRatingValues;
    @BindView(com.norvirex.palava.R.id.btnNegative)
    Button btnCancel;
    @BindView(com.norvirex.palava.R.id.btnPositive)
    Button btnOk;

    @BindView(R.id.recycleRatting1)
    RecyclerView recycleRatting1;
    @BindView(R.id.recycleRatting2)
    RecyclerView recycleRatting2;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no title bar, so the inflated layout provides the whole visible dialog.
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);

    }

    @Override
    public android.app.Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The root is null because the AlertDialog, not a parent view, hosts this layout.
        android.view.View view = getActivity().getLayoutInflater().inflate(R.layout.raw_rate_norvirex_fragmant, null);
        // Must run before the listeners below are set, because the bound fields stay null until
        // this call.
        ButterKnife.bind(this, view);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The column counts match the list sizes, six values in the first grid and four in the
        // second, so each grid fits on one row.
        recycleRatting1.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        recycleRatting2.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        lowRatingValues = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            lowRatingValues.add(i);
        }

        highRatingValues = new ArrayList<>();
        for (int i = 7; i <= 10; i++) {
            highRatingValues.add(i);
        }

        // A grid position maps straight to the list index, so position 0 here means score 1.
        lowRatingAdapter = new RatingOptionsAdapter(getActivity(), R.layout.raw_rate_options_buttons, lowRatingValues);
        recycleRatting1.setAdapter(lowRatingAdapter);
        recycleRatting1.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, android.view.View view, int position) {
                // A low score needs a reason, so the message field is shown and the button reads
                // Submit. Example: tapping position 2 selects score 3 and clears any high
                // selection.
                lowRatingAdapter.setSelectedPosition(position);
                highRatingAdapter.setSelectedPosition(-1);
                edtMsg.setVisibility(android.view.View.VISIBLE);
                btnOk.setText(getString(R.string.btn_submit));
            }
        });

        highRatingAdapter = new RatingOptionsAdapter(getActivity(), R.layout.raw_rate_options_buttons, highRatingValues);
        recycleRatting2.setAdapter(highRatingAdapter);
        recycleRatting2.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, android.view.View view, int position) {
                highRatingAdapter.setSelectedPosition(position);
                lowRatingAdapter.setSelectedPosition(-1);
                // Clearing the text matters because submitRating sends "-" only when the field is
                // empty, so a message typed earlier is not sent with a high score.
                edtMsg.setVisibility(android.view.View.GONE);
                edtMsg.setText("");
                btnOk.setText(getString(R.string.btn_love_it));
            }
        });
        builder.setView(view);
        return builder.create();
    }


    @Override
    public void show(android.support.v4.app.FragmentManager manager, String tag) {
        // Commits while allowing state loss, so showing the dialog after the host saved its state
        // does not throw; the transaction can then be lost on restore.
        android.support.v4.app.FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case com.norvirex.palava.R.id.btnPositive:
                // OK does not close the dialog; it stays open until the response arrives.
                if (isRatingValid()) {
                    submitRating();
                }

                break;
            case com.norvirex.palava.R.id.btnNegative:
                getDialog().dismiss();
                break;
        }

    }

    /**
     * Fails when neither grid has a selection. If the high grid has none, a low score was picked,
     * and the message must be non-blank after trimming.
     */
    private boolean isRatingValid() {
        if (lowRatingAdapter.getSelectedPosition() == -1 && highRatingAdapter.getSelectedPosition() == -1) {
            AppUtils.showToast(getActivity(), getString(R.string.error_select_ratting), 1, true);
            return false;
        }

        if (highRatingAdapter.getSelectedPosition() == -1) {
            if (AppUtils.isEmpty(edtMsg.getText().toString().trim())) {
                AppUtils.showToast(getActivity(), getString(R.string.error_ratting_msg), 1, true);
                return false;
            }
        }


        return true;
    }

    @Override
    public void onStop() {
        // Cancels any rating request still queued under the shared tag when the fragment stops.
        ApiCallManager.cancelCall(API_SET_USER_RATTING_FOR_APP);
        super.onStop();
    }


    /**
     * The same tag is used by enqueue and cancelCall, which lets them refer to the same request.
     */
    final static String API_SET_USER_RATTING_FOR_APP = "set_rating";

    private void submitRating() {
        int rating;
        // Turns the selected position back into its score. Example: high position 1 gives 8, and
        // low position 0 gives 1.
        if (lowRatingAdapter.getSelectedPosition() == -1) {
            rating = highRatingValues.get(highRatingAdapter.getSelectedPosition());
        } else {
            rating = lowRatingValues.get(lowRatingAdapter.getSelectedPosition());
        }
        // The message is sent untrimmed, and "-" replaces an empty one.
        ApiCallManager.enqueue(API_SET_USER_RATTING_FOR_APP, NorviRex.apiClient.setUserRattingForApp(AppUtils.getDeviceId(getActivity()), AppUtils.getCurrentAuthToken(getActivity()), String.valueOf(rating), AppUtils.isEmpty(edtMsg.getText().toString()) ? "-" : edtMsg.getText().toString()), new CallbackAdapter() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse resp) {
                // The response can arrive after the fragment is detached, when getActivity would
                // be null; this guard skips the UI work in that case.
                if (!isAdded()) {
                    return;
                }

                if (error != null) {/*if error*/
                    Logger.d("err " + error);
                    AppUtils.showToast(getActivity(), error.getMessage(), 1, true);

                } else {/*on getting api data successfully*/
                    try {
                        // Only scores from the high grid exceed 6. In that case this dialog stays
                        // open, and the prompt's buttons close it.
                        if (rating > 6) {
                            showRateUsDialog();
                        } else if (getDialog() != null)
                            getDialog().dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * The Sure button marks the app as rated and opens the store page; Later records the current
     * time and clears the show-rate-us flag. Both then close this fragment's rating dialog.
     */
    private void showRateUsDialog() {
        if (!isAdded())
            return;

        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                switch (view.getId()) {
                    case com.norvirex.palava.R.id.btnPositive:
                        // The prompt outlives the click, so the fragment may have detached before
                        // Sure is tapped.
                        if (!isAdded())
                            return;

                        PreferenceUtil.getInstance(getActivity(), AppConstants.PREF_NAME).putBoolean(AppConstants.KEY_IS_APP_RATED, true);
                        startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_playstore_url))));
                        if (getDialog() != null)
                            getDialog().dismiss();
                        break;
                    case com.norvirex.palava.R.id.btnNegative:
                        PreferenceUtil.getInstance(getActivity(), AppConstants.PREF_NAME).putLong(AppConstants.KEY_RATE_LATER_TIME, System.currentTimeMillis());
                        PreferenceUtil.getInstance(getActivity(), AppConstants.PREF_NAME).putBoolean(AppConstants.KEY_SHOW_RATE_US, false);
                        if (getDialog() != null)
                            getDialog().dismiss();
                        break;
                }
            }
        };

        AppUtils.showImageDialog(getActivity(), R.drawable.rate_us_graphic, getString(R.string.rateus_title), getString(R.string.rate_us_msg), getString(R.string.sure), getString(R.string.btn_later), listener);
    }


}
