/*
 * Shows a paged, pull-to-refresh list of coupons fetched from the server. getCouponList asks for
 * one page from an offset, and its callback appends the results to mCouponListModelArrayList,
 * which feeds CouponListAdapter. When the last row scrolls into view, the scroll listener appends
 * a null loading row and requests the next page. The callback removes that row again. The loading
 * flag stops a second request from starting while one is pending. A shimmer placeholder covers the
 * first load, and an empty first answer swaps in the no-record layout.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.jalrefen.banchina52.adapter.CouponListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.helpers.SimpleDividerItemDecorationWithoutMargin;
import com.jalrefen.banchina52.model.CouponModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragCoupon extends Fragment {
    private View rootView;
    private boolean mAlreadyLoaded;
    private Context mContext;

    private TextView txtNoCouponFound;
    private RecyclerView recyclerViewCoupon;
    private NpaLinearLayoutManager mLayoutManager;
    private CouponListAdapter mAdapter;

    /**
     * Passed to CouponListAdapter at setup and changed in place afterwards, with each change
     * followed by a notify call; a null entry is the loading row shown while a page is fetched.
     */
    private ArrayList<CouponModel> mCouponListModelArrayList = new ArrayList<>();

    //pagination
    private boolean loading = true;
    /**
     * These three are filled by the scroll listener on each downward scroll and read nowhere else.
     */
    private int totalItemCount;
    private int firstVisibleItems;
    private int visibleItemCount;
    private SwipeRefreshLayout mPullToRefresh;
    private LinearLayout linearNoRecordCoupon;

    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept for the life of this instance and reused when asked for again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_coupon, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded so initViews, which adds a scroll listener and loads the first page, runs once
        // per instance; a second run would stack another scroll listener.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();

        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragCoupon(), getResources().getString(R.string.nav_menu_4));
    }

    private void initViews() {
        linearNoRecordCoupon = rootView.findViewById(R.id.linearNoRecordCoupon);
        txtNoCouponFound = rootView.findViewById(R.id.txtNoCouponFound);

        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_coupons);
        recyclerViewCoupon = rootView.findViewById(R.id.recyclerViewCoupon);
        mPullToRefresh = rootView.findViewById(R.id.swipeRefreshCouponList);

        setFonts();
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        setUpRecycleView();
        setUpLoadMoreListener();
        // The first page is requested with offset "0" while the list is still empty.
        getCouponList("0");

    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh empties the list and notifies before reloading from "0", so the reply's
            // removal step finds nothing to remove and the new page replaces the old rows.
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mCouponListModelArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getCouponList("0");
        }
    };
    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayout.VERTICAL, false);
        mAdapter = new CouponListAdapter(mContext, mCouponListModelArrayList);
        recyclerViewCoupon.setAdapter(mAdapter);
        recyclerViewCoupon.addItemDecoration(new SimpleDividerItemDecorationWithoutMargin(mContext));
        recyclerViewCoupon.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {
        recyclerViewCoupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can ask for more; upward scrolls and passes with dy of 0
                // do nothing.
                if (dy > 0) {
                    //check for scroll down
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();

                    // This is true when the last item is on screen: with the first visible at 6, 4
                    // visible and 10 items, 6 + 4 equals 10, and a page is requested.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount) {
                        // An empty list never triggers paging, and loading blocks a new request
                        // until the pending one ends in success, failure or no network.
                        if (totalItemCount != 0) {
                            if (!loading) {
                                loading = true;
                                // The null loading row is added before the request, so the offset
                                // computed below already counts it.
                                mCouponListModelArrayList.add(null);
                                // Posting moves the insert notification out of the scroll
                                // callback, where RecyclerView does not accept changes to its
                                // data.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyItemInserted(mCouponListModelArrayList.size() - 1);
                                    }
                                });

                                // The offset equals the number of real coupons: with 10 loaded,
                                // the list holds 11 after the null row, and "10" is sent.
                                getCouponList(String.valueOf(mCouponListModelArrayList.size() - 1));
                            }
                        }

                    }
                }
            }
        });
    }

    private void setFonts() {
        txtNoCouponFound.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    private void getCouponList(String offset) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The shimmer animates on every request, but only onRefresh makes it visible again
            // once a reply has hidden it.
            mShimmerViewContainer.startShimmerAnimation();
            // A list hidden by an earlier empty result is shown again before the new request.
            if(recyclerViewCoupon.getVisibility()==View.GONE){
                recyclerViewCoupon.setVisibility(View.VISIBLE);
                linearNoRecordCoupon.setVisibility(View.GONE);
            }
            ApiClient.getClient().getCouponList("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), offset).enqueue(new Callback<JsonArrayResponse<CouponModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<CouponModel>> call, Response<JsonArrayResponse<CouponModel>> response) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // During paging the last entry is the null loading row; after a refresh or on
                    // the first load the list is empty, and this step is skipped.
                    if (mCouponListModelArrayList != null && mCouponListModelArrayList.size() > 0) {
                        mCouponListModelArrayList.remove(mCouponListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mCouponListModelArrayList.size());
                    }
                    // The maintenance check comes before the status check and returns early,
                    // leaving loading unchanged.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome)mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200) {
                        Log.e("FragCoupon", "url       ===== " + call.request().url());
                        Log.e("FragCoupon", "response  ===== " + new Gson().toJson(response.body()));
                        // Only a YES result appends the page and clears loading; any other result
                        // leaves loading true, so scrolling asks for no more pages until a later
                        // load succeeds.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mCouponListModelArrayList.addAll(response.body().getData());
                            loading = false;
                            mAdapter.notifyDataSetChanged();
                        }else{
                            String message=response.body().getMessage();
                            // With coupons already listed, no_record_found means the end was
                            // reached and shows nothing; on an empty list it swaps the recycler
                            // for the no-record layout. Other messages go to MessageStatusCode in
                            // both cases.
                            if (mCouponListModelArrayList.size()>0){
                                if (!message.equals("no_record_found")){
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                }

                            }else{
                                if (message.equals("no_record_found")){
                                    recyclerViewCoupon.setVisibility(View.GONE);
                                    linearNoRecordCoupon.setVisibility(View.VISIBLE);
                                }else{
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                }

                            }

                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CouponModel>> call, Throwable t) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    if (mCouponListModelArrayList != null && mCouponListModelArrayList.size() > 0) {
                        mCouponListModelArrayList.remove(mCouponListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mCouponListModelArrayList.size());
                    }
                    // Clearing loading lets the next scroll to the end retry, and the offset comes
                    // out the same because the loading row is gone again.
                    loading = false;
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });

        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            // No callback will run, so the shimmer and the refresh spinner are stopped here.
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // no page is asked: the loading row of a next page goes again, after the insert posted for it
            recyclerViewCoupon.post(new Runnable() {
                @Override
                public void run() {
                    // On the first load or a refresh the list is empty, so only loading is
                    // cleared; an empty list cannot trigger paging, which leaves pull to refresh
                    // as the way to load again.
                    if (mCouponListModelArrayList.size() > 0) {
                        mCouponListModelArrayList.remove(mCouponListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mCouponListModelArrayList.size());
                    }
                    loading = false;
                }
            });
        }
    }
}
