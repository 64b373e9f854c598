/*
 * Shows the user's wallet: a balance line, a greeting and the list of cashback transactions,
 * loaded from the server when first created and again on pull-to-refresh. The layout is inflated
 * once. The first onActivityCreated binds the views, sets a zero balance as a placeholder,
 * attaches an adapter to the shared list and sends the request. The callback refreshes the list,
 * shows the server balance and saves it in preferences. A static field exposes the latest instance
 * that created its view.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.WalletTransactionListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.WalletTransactionModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragWallet extends Fragment {

    private Context mContext;
    private View rootView;

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and the adapter
     * is notified after each change.
     */
    private ArrayList<WalletTransactionModel> walletTransactionArrayList = new ArrayList<>();
    private TextView txtInviteFriend, txtBalance, txtUserName;
    private boolean mAlreadyLoaded;
    private SwipeRefreshLayout mPullToRefresh;
    private RecyclerView mRecyclerView;
    private NpaLinearLayoutManager mLayoutManager;
    private WalletTransactionListAdapter mAdapter;
    private ShimmerFrameLayout mShimmerViewContainer;
    private LinearLayout linearNoRecord;
    /**
     * Holds null until some instance runs onCreateView; after that getInstance returns the latest
     * such instance.
     */
    private static FragWallet mInstance;

    public static FragWallet getInstance() {
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_wallet, container, false);
        // Assigned on every onCreateView, including calls that reuse the cached root view.
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup and the first load run once per instance; later passes, such as a return from the
        // back stack, only reset the toolbar.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            setUpRecycleView();
            callGetWalletTransactionApi();
        }

        // The wallet title is reapplied on every pass.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.wallet));
    }

    private void initViews() {
        linearNoRecord = (LinearLayout) rootView
                .findViewById(R.id.wallet_ll_no_record);

        txtInviteFriend = (TextView) rootView.findViewById(R.id.wallet_txt_ivite);
        txtBalance = (TextView) rootView.findViewById(R.id.wallet_txt_balance);
        txtUserName = (TextView) rootView.findViewById(R.id.wallet_user_name);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_wallet);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.wallet_rv_cashback);
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout_wallet);

        setFonts();
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        // Locale.ENGLISH keeps a dot as the decimal separator, so with a euro string of "€" the
        // placeholder reads "€ 0.00" on any device locale.
        txtBalance.setText(String.format(Locale.ENGLISH, "%s %.2f", mContext.getResources().getString(R.string.euro), 0.00));
        // Builds a two-line greeting; if no first name is stored, the empty default leaves only
        // the greeting word followed by a space.
        txtUserName.setText(String.format("%s %s,\n%s", mContext.getResources().getString(R.string.hi),
                PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", ""),
                mContext.getResources().getString(R.string.check_cashback)));
        CommonUtils.setInviteSpannableText(mContext, txtInviteFriend, mContext.getResources().getString(R.string.have_not_invite_friend_yet), mContext.getResources().getString(R.string.invite));

    }


    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new WalletTransactionListAdapter(mContext, walletTransactionArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Taps on transactions are accepted but do nothing.
        mAdapter.setOnRecyclerViewItemClickListener(new WalletTransactionListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
            }
        });
    }

    private void setFonts() {
        txtInviteFriend.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    /**
     * A refresh calls the same loader; onResponse checks the refreshing flag to decide whether the
     * old items must be dropped first.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            callGetWalletTransactionApi();
        }
    };


    private void callGetWalletTransactionApi() {
        if (CommonUtils.isConnectingToInternet(mContext)) {

            mShimmerViewContainer.startShimmerAnimation();
            // The user id comes from preferences and is empty when no one is logged in.
            Call<JsonArrayResponse<WalletTransactionModel>> mCall = ApiClient.getClient().getWalletTransaction(PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), "11");
            mCall.enqueue(new Callback<JsonArrayResponse<WalletTransactionModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<WalletTransactionModel>> call,
                                       Response<JsonArrayResponse<WalletTransactionModel>> response) {

                    mShimmerViewContainer.setVisibility(View.GONE);

                    // During a pull-to-refresh the old items are cleared before new ones are
                    // appended, so refreshing replaces the list instead of duplicating it, and the
                    // spinner is stopped.
                    if (mPullToRefresh.isRefreshing()) {
                        walletTransactionArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                        mPullToRefresh.setRefreshing(false);
                    }
                    if (walletTransactionArrayList != null && walletTransactionArrayList.size() > 0) {
                        walletTransactionArrayList.remove(walletTransactionArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(walletTransactionArrayList.size());
                    }
                    // When the code is not 200 or the body is missing, only the steps above run
                    // and no message is shown.
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragMyOrders", "url       ===== " + call.request().url());
                        Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));
                        // A "YES" result, with case ignored, fills the list and updates the
                        // balance; any other result shows the server message instead.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            linearNoRecord.setVisibility(View.GONE);
                            walletTransactionArrayList.addAll(response.body().getData());
                            mAdapter.notifyDataSetChanged();

                            // The server balance string is shown as received, without the
                            // two-decimal formatting used for the placeholder, and is also saved
                            // under KEY_WALLET_BALANCE.
                            txtBalance.setText(String.format("%s %s", mContext.getResources().getString(R.string.euro), response.body().getWalletBalance()));
                            PreferenceConnector.writeString(mContext, "KEY_WALLET_BALANCE", response.body().getWalletBalance());
                            // Visibility is decided after the new items are added, so an empty
                            // successful reply shows the no-record layout.
                            if (walletTransactionArrayList.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                linearNoRecord.setVisibility(View.GONE);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                linearNoRecord.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String message = response.body().getMessage();
                            MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<WalletTransactionModel>> call, Throwable t) {

                    // On a failed call both the shimmer and the refresh spinner are stopped before
                    // the generic error is shown.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // When offline, no request is sent; the spinner is still stopped so a pull gesture
            // does not keep spinning.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            mPullToRefresh.setRefreshing(false);
        }
    }


}
