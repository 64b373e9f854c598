/*
 * Shows the signed-in user's orders in a list that the server returns page by page, starting from
 * a given offset. onActivityCreated sets up the views once and asks for offset 0. The scroll
 * listener adds a null placeholder row and asks for the next page once the last row is visible.
 * Pull-to-refresh clears the list and starts again at 0. getMyOrders is the single fetch path, and
 * a shared loading flag stops the scroll listener from asking for another page while one is
 * pending.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.jalrefen.banchina52.adapter.OrderListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.helpers.SimpleDividerItemDecorationWithoutMargin;
import com.jalrefen.banchina52.model.PostOrderModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragMyOrders extends Fragment {
    private Context mContext;
    /**
     * Set on the first onActivityCreated so that later calls, made when the fragment returns with
     * its cached rootView, do not wire views or fetch the first page again.
     */
    private boolean mAlreadyLoaded;
    private View rootView;
    private RecyclerView recyclerViewOrder;
    private OrderListAdapter mAdapter;
    private NpaLinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mPullToRefresh;
    private ShimmerFrameLayout mShimmerViewContainer;
    private LinearLayout linearNoRecordMyOrders;
    /**
     * The adapter holds this same list, so every add, remove or clear here must be followed by an
     * adapter notify call. A null entry stands for the loading row.
     */
    private ArrayList<PostOrderModel> mPostOrderListModelArrayList = new ArrayList<>();
    /**
     * Starts true so that no next page is asked for until the first page has loaded successfully
     * and cleared it.
     */
    private boolean loading = true;
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    private TextView txtNoOrderFound, txtMyOrders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, which keeps the views and
        // list that initViews already set up.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_my_orders, container, false);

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

        // Runs on every activity creation, not only the first, so the toolbar is set up again each
        // time the fragment is shown.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragMyOrders(), getResources().getString(R.string.my_orders));
    }

    private void initViews() {
        linearNoRecordMyOrders = rootView.findViewById(R.id.linearNoRecordMyOrders);
        txtNoOrderFound = rootView.findViewById(R.id.txtNoOrderFound);
        txtMyOrders = rootView.findViewById(R.id.txtMyOrders);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_orders);
        recyclerViewOrder = rootView.findViewById(R.id.recyclerViewOrder);
        mPullToRefresh = rootView.findViewById(R.id.swipeRefreshOrderList);
        setFonts();
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        setUpRecycleView();
        setUpLoadMoreListener();
        // Offset "0" asks for the first page.
        getMyOrders("0");
    }

    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new OrderListAdapter(mContext, mPostOrderListModelArrayList);
        recyclerViewOrder.setAdapter(mAdapter);
        recyclerViewOrder.addItemDecoration(new SimpleDividerItemDecorationWithoutMargin(mContext));
        recyclerViewOrder.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {
        recyclerViewOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so upward scrolls are
                // ignored.
                if (dy > 0) //check for scroll down
                {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // Checks whether the last item is on screen. For example, with first visible
                    // position 4 and 6 rows visible, 4 + 6 = 10 equals a total of 10, so the end
                    // is reached. A total of 0 is excluded so that an empty list does not trigger
                    // paging.
                    if ((firstVisibleItems + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                        if (!loading) {
                            loading = true;
                            // null entry acts as the loading placeholder row
                            mPostOrderListModelArrayList.add(null);
                            // Posting delays the insert notification until the scroll callback has
                            // returned, rather than changing the adapter during the callback.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyItemInserted(mPostOrderListModelArrayList.size() - 1);
                                }
                            });
                            // The offset is the count of real orders. With 10 orders loaded, the
                            // null row makes the size 11, so the string "10" is sent.
                            getMyOrders(String.valueOf(mPostOrderListModelArrayList.size() - 1));
                        }
                    }
                }
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The shimmer is shown again because getMyOrders only starts its animation. The list
            // is emptied, so the new offset-0 page replaces the old data instead of being appended
            // to it.
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mPostOrderListModelArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getMyOrders("0");
        }
    };

    private void setFonts() {
        txtNoOrderFound.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtMyOrders.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    private void getMyOrders(String startLimit) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // Moving from the empty state back to the list is needed after an earlier
            // "no_record_found" answer.
            mShimmerViewContainer.startShimmerAnimation();
            if (recyclerViewOrder.getVisibility() == View.GONE) {
                recyclerViewOrder.setVisibility(View.VISIBLE);
                linearNoRecordMyOrders.setVisibility(View.GONE);
            }
            String action = "11";
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            Call<JsonArrayResponse<PostOrderModel>> call = ApiClient.getClient().getMyOrders(action, userId, startLimit);
            call.enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {

                    // Both response outcomes hide the shimmer and the refresh spinner first,
                    // whatever the body contains.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // Removes the last entry, which is the null loading row when this was a
                    // next-page request. On a first load or after a refresh the list is empty, so
                    // nothing is removed. notifyItemRemoved is given the new size, which is the
                    // removed row's old index.
                    if (mPostOrderListModelArrayList != null && mPostOrderListModelArrayList.size() > 0) {
                        mPostOrderListModelArrayList.remove(mPostOrderListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mPostOrderListModelArrayList.size());
                    }
                    // A systemUpdate of "2" takes priority over the data: the user details are
                    // cleared, the maintenance dialog is shown, and the list is left unchanged.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragMyOrders", "url       ===== " + call.request().url());
                            Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));
                            // In this response handler, only this success path sets loading to
                            // false, so the next page can only be asked for after a page has
                            // arrived.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                mPostOrderListModelArrayList.addAll(response.body().getData());
                                loading = false;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                String message = response.body().getMessage();
                                // A non-empty list means earlier pages are already shown, so
                                // "no_record_found" just marks the end of the orders and is not
                                // reported to the user.
                                if (mPostOrderListModelArrayList.size() > 0) {
                                    if (!message.equals("no_record_found"))
                                        MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                } else {
                                    if (message.equals("no_record_found")) {
                                        // With no orders at all, the list and its title are
                                        // replaced by the no-record layout.
                                        recyclerViewOrder.setVisibility(View.GONE);
                                        txtMyOrders.setVisibility(View.GONE);
                                        linearNoRecordMyOrders.setVisibility(View.VISIBLE);
                                    } else
                                        MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    if (mPostOrderListModelArrayList != null && mPostOrderListModelArrayList.size() > 0) {
                        mPostOrderListModelArrayList.remove(mPostOrderListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mPostOrderListModelArrayList.size());
                    }
                    // A failed request still clears loading, so scrolling to the end later retries
                    // the same offset.
                    loading = false;
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // no page is asked: the loading row of a next page goes again, after the insert posted for it
            recyclerViewOrder.post(new Runnable() {
                @Override
                public void run() {
                    // This removes the placeholder that the scroll listener added just before this
                    // call. When nothing was added, the last real order would be the entry
                    // removed.
                    if (mPostOrderListModelArrayList.size() > 0) {
                        mPostOrderListModelArrayList.remove(mPostOrderListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mPostOrderListModelArrayList.size());
                    }
                    loading = false;
                }
            });
        }
    }
}
