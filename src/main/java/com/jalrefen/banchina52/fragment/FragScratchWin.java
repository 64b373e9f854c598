/*
 * Shows the user's current scratch card and a link to the scratch history. On first creation
 * initViews asks playerPlayScratchCard for the card list. The reply fills mScratchList, caches it
 * in CommonUtils and passes it to setData, which shows the first card's description and image or a
 * no-card message. The reply's win count, kept in countScrtachHistory, decides whether the history
 * link is shown and is handed to FragScratch when the card image is tapped. Tapping the history
 * link opens FragScratchPrize, or the login page when no user id is stored.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.ScratchModel;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragScratchWin extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set on the first onActivityCreated so the views and the card request are set up once while
     * rootView is reused.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;
    private TextView txtNoScratchCard, txtScratchList, txtScratchString, txtScratchTermCondition;
    private ScrollView scrollScratch;
    private LinearLayout LinearScratchTermsCondition, linearScratchDetail;
    private RelativeLayout relativeScratchList;
    private ImageView imgScratch;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Recreated empty by each getScratchCardDetail call; only its first element is ever displayed.
     */
    private ArrayList<ScratchModel> mScratchList;
    /**
     * History count from the last reply. It stays zero until a reply arrives, which keeps the
     * history link hidden.
     */
    private Integer countScrtachHistory = 0;
    private String userId;

    public FragScratchWin() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so returning to the fragment
        // reuses the same views.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.frag_scratch_win, container, false);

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
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragScratchWin(),
                    getResources().getString(R.string.nav_menu_3));
        }
    }

    private void initViews() {
        // Read once here; the history link click reads preferences again instead.
        userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        //TextView
        txtScratchString = (TextView) rootView.findViewById(R.id.txtScratchString);
        txtScratchTermCondition = (TextView) rootView.findViewById(R.id.txtScratchTermCondition);
        txtNoScratchCard = (TextView) rootView.findViewById(R.id.txtNoScratchCard);
        txtScratchList = (TextView) rootView.findViewById(R.id.txtScratchList);

        //ImageView
        imgScratch = (ImageView) rootView.findViewById(R.id.imgScratch);

        //LinearLayout
        LinearScratchTermsCondition = (LinearLayout) rootView.findViewById(R.id.LinearScratchTermsCondition);
        linearScratchDetail = (LinearLayout) rootView.findViewById(R.id.linearScratchDetail);

        //RelativeLayout
        relativeScratchList = (RelativeLayout) rootView.findViewById(R.id.relativeScratchList);

        //ScrollView
        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container_scratch);
        scrollScratch = (ScrollView) rootView.findViewById(R.id.scrollScratch);

        setFonts();
        imgScratch.setOnClickListener(this);
        LinearScratchTermsCondition.setOnClickListener(this);
        relativeScratchList.setOnClickListener(this);

        // Hidden until a reply reports a win count above zero.
        relativeScratchList.setVisibility(View.GONE);
        getScratchCardDetail();
    }

    private void setFonts() {
        txtScratchString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtScratchTermCondition.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtNoScratchCard.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtScratchList.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    private void setData() {

        // A card is shown only when the list is nonempty and CommonUtils.getIsScrachCard() returns
        // "1"; otherwise the no-card message appears.
        if (mScratchList.size() >0 && CommonUtils.getIsScrachCard().equals("1")) {
            // The first card's PlayerWinLose value picks the view: "No" gives the no-card message,
            // "Never" the never-play-again text, and any other value the card itself.
            if (mScratchList.get(0).getPlayerWinLose().equals("No")) {
                setNoScratchCard();
            }else if (mScratchList.get(0).getPlayerWinLose().equals("Never")){
                setDataNeverPlayAgain();
            } else {
                linearScratchDetail.setVisibility(View.VISIBLE);
                txtNoScratchCard.setVisibility(View.GONE);
                // From API 24 the two-argument fromHtml with compact mode is used; older versions
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtScratchString.setText(Html.fromHtml(mScratchList.get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtScratchString.setText(Html.fromHtml(mScratchList.get(0).getDescription()));
                }
                CommonUtils.loadImageWithGlideScratch(imgScratch, mScratchList.get(0).getForegroundImage(), mContext);
                // The card's terms path replaces the stored KEY_TERM_CONDITION_PATH, which is
                // reset to empty first.
                PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", "");
                String termPath = mScratchList.get(0).getTermPath();
                PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", termPath);


            }
        } else {
            setNoScratchCard();
        }
    }

    private void setNoScratchCard() {
        // Also shows scrollScratch, which getScratchCardDetail hides while a request is in flight.
        scrollScratch.setVisibility(View.VISIBLE);
        linearScratchDetail.setVisibility(View.GONE);
        txtNoScratchCard.setVisibility(View.VISIBLE);
    }

    private void setDataNeverPlayAgain() {
        // Leaves scrollScratch unchanged; onResponse has already made it visible before setData
        // runs.
        linearScratchDetail.setVisibility(View.GONE);
        txtNoScratchCard.setVisibility(View.VISIBLE);
        // Replaces the no-card text with the never-play-again string, and setNoScratchCard does
        // not set it back.
        txtNoScratchCard.setText(mContext.getResources().getString(R.string.never_play_again));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearScratchTermsCondition:
                ((ActHome) mContext).switchContent(new FragTermCondition(), "FragTermCondition", true);
                break;

            case R.id.imgScratch:
                // Makes the same two checks setData tests before showing a card.
                if (mScratchList.size() > 0 && CommonUtils.getIsScrachCard().equals("1")) {
                    FragScratch mFragment = new FragScratch();
                    // The history count is set on the new FragScratch before it is shown.
                    mFragment.countScrtachHistory = countScrtachHistory;
                    ((ActHome) mContext).switchContent(mFragment, "FragScratch", true);
                }
                break;

            case R.id.relativeScratchList:
                // The stored user id is read at click time; an empty id opens the login page
                // instead of the prize history.
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    //call fragment for history
                    ((ActHome) mContext).switchContent(new FragScratchPrize(), "FragScratchPrize", true);
                }
                break;
        }
    }

    //playerPlayScratchCard
    private void getScratchCardDetail() {
        // A new list on each call, so a repeated request never appends to old cards.
        mScratchList = new ArrayList<>();
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The scroll area stays hidden under the shimmer until a reply or a failure arrives.
            mShimmerViewContainer.startShimmerAnimation();
            scrollScratch.setVisibility(View.GONE);
            Call<JsonArrayResponse<ScratchModel>> mCall = ApiClient.getClient()
                    .playerPlayScratchCard("11", userId);
            mCall.enqueue(new Callback<JsonArrayResponse<ScratchModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ScratchModel>> call, Response<JsonArrayResponse<ScratchModel>> response) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    scrollScratch.setVisibility(View.VISIBLE);

                    // A system update value of "2" clears the stored user details and shows the
                    // maintenance dialog, and the rest of the reply is skipped.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }

                    // Non-200 replies leave the view as set above: scrollScratch is visible and no
                    // card state changes.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                        Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mScratchList.addAll(response.body().getData());
                            //for cach data
                            CommonUtils.setmScratchList(mScratchList);
                            setData();
                        } else {
                            String messageStatusCode = response.body().getMessage();
                            // "no_scratch_card_available" shows no error message, only the no-card
                            // view; other codes also show their message.
                            if (!messageStatusCode.equals("no_scratch_card_available")) {
                                MessageStatusCode.showErrorMessageByStatusCode(messageStatusCode, mContext);
                            }
                            setNoScratchCard();
                        }
                        // The count is parsed for both YES and other results. A count above zero
                        // shows the history link; zero or less leaves it hidden.
                        countScrtachHistory = Integer.parseInt(response.body().getCountScratchWin());
                        if (countScrtachHistory > 0) {
                            setScrtachHistory();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ScratchModel>> call, Throwable t) {
                    // A failed call shows the default error and the no-card view, and leaves the
                    // history link as it was.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    scrollScratch.setVisibility(View.VISIBLE);
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    setNoScratchCard();
                }
            });
        } else {
            // Offline, no request is made and the no-card view shows at once.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            setNoScratchCard();
        }
    }

    private void setScrtachHistory() {
        relativeScratchList.setVisibility(View.VISIBLE);
    }

}
