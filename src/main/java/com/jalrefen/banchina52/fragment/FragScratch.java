/*
 * Shows the first cached scratch card and, on a tap, draws a win or lose result once from the
 * card's percentage chance. It posts that result to the server and uncovers the card and opens the
 * popup only after a YES answer. isWin, isRequestRunning and isScratchDone together keep a card
 * from being drawn twice or posted twice at once. The fragment inflates its view once and binds
 * its views once, then reads the card list through setData. The popup's button then switches to
 * the prize list or back to the card list.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.ScratchListner;
import com.jalrefen.banchina52.model.PopupModel;
import com.jalrefen.banchina52.model.ScratchModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The scratch card itself (full screen). Opened by FragScratchWin, which caches the cards with
 * CommonUtils.setmScratchList and sets countScrtachHistory (the user's prizes won so far).
 * A tap on the card scratches it: the result is drawn from the card's winning chance, sent with
 * postScratchHistory, and then shown with the card's win / lose popup.
 */
public class FragScratch extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set on the first onActivityCreated so initViews runs once per instance; a reused rootView
     * keeps its bound views and the scratched state.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;

    private TextView txtScratchClose, txtScratchRewardTitle, txtScratchRewardDescription, txtScratchResult, txtScratchHint;
    private FrameLayout frameScratchCard;
    private LinearLayout linearScratchResult;
    private ImageView imgScratchResult, imgScratchForeground;

    /**
     * Read only by the popup button: above 0 sends a losing user to the prize list instead of the
     * card list; null counts as none.
     */
    public Integer countScrtachHistory = 0;

    private ScratchModel mScratchModel;
    /** null until the card is scratched, then the drawn result (kept if the call must be retried) */
    private Boolean isWin;
    /**
     * isRequestRunning blocks taps while a post is in flight and is cleared in every callback;
     * isScratchDone turns true only after a YES answer and then blocks all further scratches.
     */
    private boolean isRequestRunning, isScratchDone;

    public FragScratch() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time, so coming back to this fragment shows the
        // same, possibly already uncovered, card.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_scratch, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // Runs on every activity creation, not only the first, so the toolbar is set again
        // whenever the fragment returns.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, "");
        }
    }

    private void initViews() {
        txtScratchClose = (TextView) rootView.findViewById(R.id.txtScratchClose);
        txtScratchRewardTitle = (TextView) rootView.findViewById(R.id.txtScratchRewardTitle);
        txtScratchRewardDescription = (TextView) rootView.findViewById(R.id.txtScratchRewardDescription);
        txtScratchResult = (TextView) rootView.findViewById(R.id.txtScratchResult);
        txtScratchHint = (TextView) rootView.findViewById(R.id.txtScratchHint);
        frameScratchCard = (FrameLayout) rootView.findViewById(R.id.frameScratchCard);
        linearScratchResult = (LinearLayout) rootView.findViewById(R.id.linearScratchResult);
        imgScratchResult = (ImageView) rootView.findViewById(R.id.imgScratchResult);
        imgScratchForeground = (ImageView) rootView.findViewById(R.id.imgScratchForeground);

        // Needs the fields found above, so it must come after the findViewById calls.
        setFonts();

        txtScratchClose.setOnClickListener(this);
        // The frame and the foreground image both scratch; a second hit is ignored by the guards
        // in scratchCard.
        frameScratchCard.setOnClickListener(this);
        imgScratchForeground.setOnClickListener(this);

        // Called last because it writes to the views bound above.
        setData();
    }

    private void setFonts() {
        txtScratchClose.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtScratchRewardTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtScratchRewardDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtScratchResult.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtScratchHint.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    private void setData() {
        ArrayList<ScratchModel> mScratchList = CommonUtils.getmScratchList();
        if (mScratchList == null || mScratchList.isEmpty()) {
            // nothing cached (e.g. the process was restarted): no card to scratch
            mScratchModel = null;
            frameScratchCard.setVisibility(View.GONE);
            txtScratchHint.setText(getString(R.string.no_scratch_card_available));
            return;
        }
        // Only the first cached card is used; any further cards are not shown here.
        mScratchModel = mScratchList.get(0);

        txtScratchRewardTitle.setText(nonNull(mScratchModel.getRewardTitle()));
        txtScratchRewardDescription.setText(nonNull(mScratchModel.getRewardDescription()));

        // INVISIBLE keeps the result's space in the layout while it stays hidden until the server
        // accepts the result.
        linearScratchResult.setVisibility(View.INVISIBLE);
        imgScratchForeground.setVisibility(View.VISIBLE);
        CommonUtils.loadImageWithGlideScratch(imgScratchForeground, mScratchModel.getForegroundImage(), mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtScratchClose:
                getActivity().onBackPressed();
                break;

            case R.id.frameScratchCard:
            case R.id.imgScratchForeground:
                scratchCard();
                break;
        }
    }

    /**
     * Scratches the card: draws the result once, then records it on the server.
     */
    private void scratchCard() {
        // Ignores taps with no card, after a confirmed scratch, or while a post is pending.
        if (mScratchModel == null || isScratchDone || isRequestRunning) {
            return;
        }
        // The draw happens once; after a failed or rejected post the next tap resends the same
        // isWin instead of drawing again.
        if (isWin == null) {
            // nextFloat gives 0 up to but not including 1, so the left side lies in [0, 100); with
            // a chance of 12.5 a roll of 7.3 wins and 40.1 loses. A chance of 100 or more always
            // wins, and one of 0 or less never does.
            isWin = new Random().nextFloat() * 100f < getWinningChance(mScratchModel.getWinningChance());
        }
        postScratchHistory();
    }

    /**
     * The card's winning chance as a percentage (0-100); 0 when missing or not a number.
     */
    private float getWinningChance(String winningChance) {
        if (winningChance == null) {
            return 0f;
        }
        // Strips a percent sign and accepts a comma as the decimal mark, so "12,5%" becomes "12.5"
        // and parses to 12.5.
        String value = winningChance.replace("%", "").replace(",", ".").trim();
        if (value.isEmpty()) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private void postScratchHistory() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // Set before the call is queued; both callbacks clear it, so a retry tap is possible
            // once an answer or a failure arrives.
            isRequestRunning = true;
            CommonUtils.showLoader(mContext);
            // A user with no saved id sends an empty string.
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            ApiClient.getClient()
                    .postScratchHistory("11", userId, mScratchModel.getId(), isWin ? "win" : "lose")
                    .enqueue(new Callback<JsonArrayResponse>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                            CommonUtils.dismissLoader();
                            isRequestRunning = false;
                            // An empty body shows the default error and leaves isScratchDone
                            // false, so the user can tap again to resend.
                            if (response.body() == null) {
                                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                                return;
                            }

                            // A systemUpdate of "2" clears the user's details and shows the
                            // maintenance dialog instead of any result.
                            if (response.body().getSystemUpdate() != null && response.body().getSystemUpdate().equals("2")) {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                                return;
                            }

                            // Any other code with a body shows nothing and leaves the card
                            // scratchable.
                            if (response.code() == 200) {
                                Log.e("FragScratch", "url       ===== " + call.request().url());
                                Log.e("FragScratch", "response  ===== " + new Gson().toJson(response.body()));
                                // Only a YES result marks the card done; any other result shows
                                // the message for its status code, and the card stays scratchable.
                                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                    isScratchDone = true;
                                    // The card is uncovered before the popup opens, so the result
                                    // sits behind the dialog.
                                    showResult();
                                    showPopup();
                                } else {
                                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                            CommonUtils.dismissLoader();
                            isRequestRunning = false;
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Removes the foreground and uncovers the result below it.
     */
    private void showResult() {
        // Title order: the first popup's title, else the reward title on a win, else an empty
        // string on a loss.
        PopupModel popup = getPopup();
        CommonUtils.loadImageWithGlideScratch(imgScratchResult, isWin ? mScratchModel.getWinnerImage() : mScratchModel.getLoseImage(), mContext);
        txtScratchResult.setText(popup != null ? nonNull(popup.getTitle()) : (isWin ? nonNull(mScratchModel.getRewardTitle()) : ""));
        linearScratchResult.setVisibility(View.VISIBLE);
        // Hiding the foreground uncovers the result layout underneath, which setData left
        // INVISIBLE.
        imgScratchForeground.setVisibility(View.GONE);
        txtScratchHint.setVisibility(View.GONE);
    }

    private void showPopup() {
        PopupModel popup = getPopup();
        String title, image, message;
        // Same fallback as showResult: the server popup wins, then the card's reward fields for a
        // win, then only the lose image.
        if (popup != null) {
            title = nonNull(popup.getTitle());
            image = nonNull(popup.getImage());
            message = nonNull(popup.getMessage());
        } else if (isWin) {
            title = nonNull(mScratchModel.getRewardTitle());
            image = nonNull(mScratchModel.getWinnerImage());
            message = nonNull(mScratchModel.getRewardDescription());
        } else {
            title = "";
            image = nonNull(mScratchModel.getLoseImage());
            message = "";
        }

        AppDialogHelper.showPopupWinnerLoseDialog(mContext, title, image, message, new ScratchListner() {
            @Override
            public void onClickScratchHistoryApi() {
                // A win, or a loss with earlier prizes, opens FragScratchPrize; a loss with no
                // prizes goes back to FragScratchWin.
                if (isWin || (countScrtachHistory != null && countScrtachHistory > 0)) {
                    ((ActHome) mContext).switchContent(new FragScratchPrize(), "FragScratchPrize", false);
                } else {
                    ((ActHome) mContext).switchContent(new FragScratchWin(), "FragScratchWin", false);
                }
            }
        });
    }

    /**
     * First popup of the drawn result (poup_winner / poup_lose), or null.
     */
    private PopupModel getPopup() {
        // The list is chosen by the drawn result, and its first entry is the only one used.
        List<PopupModel> popups = isWin ? mScratchModel.getPoupWinner() : mScratchModel.getPoupLose();
        if (popups != null && !popups.isEmpty()) {
            return popups.get(0);
        }
        return null;
    }

    /**
     * Turns null into "" so setText and the dialog never get null from the model's getters.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
