/*
 * Shows the user's favourite products in a paged list fetched from the server, with a shimmer
 * placeholder, pull-to-refresh and load-more on scroll. Every fetch goes through getFavouriteList,
 * which takes a start offset as text. First loads, refreshes and empty-list reloads pass "0",
 * while the scroll listener appends a null loading row and passes the count of real rows. The
 * loading flag gates load-more: it starts true and is cleared only when a page arrives or a fetch
 * fails or is skipped. The view, list and adapter are reused when the fragment returns, and a
 * stored flag decides whether to fetch again.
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
import com.jalrefen.banchina52.adapter.FavouriteListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.FavouriteModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragFavouriteList extends Fragment {

    private View rootView;
    private Context mContext;
    private TextView txtNoFavouriteFound;
    private LinearLayout linearNoRecordFavourite;
    /**
     * Backing list shared with the adapter, which is built on this same object, so it is changed
     * in place and never replaced. A null entry at the end stands for the loading row while a next
     * page is being fetched.
     */
    private ArrayList<FavouriteModel> mFavouriteListModelArrayList = new ArrayList<>();
    private RecyclerView recyclerViewFavourite;
    private NpaLinearLayoutManager mLayoutManager;
    private FavouriteListAdapter mAdapter;
    /**
     * Starts true so that no next page is requested before the first page has arrived.
     */
    private boolean loading = true;
    private int visibleItemCount, totalItemCount, firstVisibleItems;
    private boolean mAlreadyLoaded;
    /**
     * Points at the fragment whose view was last created, so other code can reach it, for example
     * to call refreshItemList. It is null until the first onCreateView.
     */
    private static FragFavouriteList mInstance;
    private ShimmerFrameLayout mShimmerViewContainer;
    private SwipeRefreshLayout mPullToRefresh;

    public static FragFavouriteList getInstance() {
        return mInstance;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_favourite_list, container, false);
        }
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On return the views are already wired, so only refreshList runs, and it fetches again
        // only when the stored update flag asks for it.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        } else {
            refreshList();
        }

        // The toolbar is set up on every call, including returns to this screen.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragMyNotification(), getResources().getString(R.string.nav_menu_8));
        }
    }

    private void initViews() {
        linearNoRecordFavourite = (LinearLayout) rootView.findViewById(R.id.linearNoRecordFavourite);
        txtNoFavouriteFound = (TextView) rootView.findViewById(R.id.txtNoFavouriteFound);
        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container_favourite);
        recyclerViewFavourite = (RecyclerView) rootView.findViewById(R.id.recyclerViewFavourite);
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshFavouriteList);

        setFonts();
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        setUpRecycleView();
        setUpLoadMoreListener();
        // The first page is requested with offset "0".
        getFavouriteList("0");
    }


    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            // Emptying the list first means the reply's removal of the last row finds nothing to
            // drop, and the fetched page replaces the old rows.
            mFavouriteListModelArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getFavouriteList("0");
        }
    };

    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new FavouriteListAdapter(mContext, mFavouriteListModelArrayList);
        recyclerViewFavourite.setAdapter(mAdapter);
        recyclerViewFavourite.setLayoutManager(mLayoutManager);

        mAdapter.setOnRecyclerViewItemClickListener(new FavouriteListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int fragment_item_position) {
                Bundle bundle = new Bundle();
                // The IDs are read from the row at the clicked adapter position, and an empty cart
                // id is passed.
                bundle.putString("PRODUCT_ID", mFavouriteListModelArrayList.get(fragment_item_position).getProductId());
                bundle.putString("CATEGORY_ID", mFavouriteListModelArrayList.get(fragment_item_position).getCategoryId());
                bundle.putString("CART_ID", "");
                FragProductDetail mFragProductDetail = new FragProductDetail();
                // The source name and position are set directly on the detail fragment's fields,
                // alongside the bundle arguments.
                mFragProductDetail.fragment = "FragFavouriteList";
                mFragProductDetail.fragment_item_position = fragment_item_position;
                mFragProductDetail.setArguments(bundle);
                ((ActHome) mContext).switchContent(mFragProductDetail, "FragProductDetail", true);
            }
        });


    }

    /**
     * Removes a single row and notifies the adapter. If that was the last row, the first page is
     * fetched again, so a no_record_found reply switches the screen to the empty view.
     */
    public void refreshItemList(int position) {
        mFavouriteListModelArrayList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyDataSetChanged();
        if (mFavouriteListModelArrayList.size() == 0) {
            getFavouriteList("0");
        }
    }

    public void refreshList() {
        // getFavouriteList writes "0" to this flag whenever it starts a request, so "1" means
        // something set it since the last fetch. Only then is the list cleared and reloaded from
        // offset 0.
        if (PreferenceConnector.readString(mContext, "KEY_UPDATE_PRODUCT_WISH_LIST", "").equals("1")) {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mFavouriteListModelArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getFavouriteList("0");
        }
    }


    private void setUpLoadMoreListener() {
        recyclerViewFavourite.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can reach the end, so upward scrolls are ignored.
                if (dy > 0) //check for scroll down
                {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    //When the last item becomes visible, load the next page
                    if ((firstVisibleItems + visibleItemCount == totalItemCount) && (totalItemCount != 0)) {
                        if (!loading) {
                            loading = true;
                            // The null placeholder is appended before the request so that it sits
                            // as the last row while the page loads.
                            mFavouriteListModelArrayList.add(null);

                            // The insert notice is posted instead of sent at once, because the
                            // adapter should not be changed while the RecyclerView is inside a
                            // scroll callback.
                            recyclerView.post(new Runnable() {
                                public void run() {
                                    mAdapter.notifyItemInserted(mFavouriteListModelArrayList.size() - 1);
                                }
                            });
                            // Subtracting one leaves out the null row, so with 10 real rows the
                            // offset sent is "10".
                            getFavouriteList(String.valueOf(mFavouriteListModelArrayList.size() - 1));
                        }
                    }
                }
            }
        });
    }

    private void setFonts() {
        txtNoFavouriteFound.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    private void getFavouriteList(final String startLimit) {

        if (CommonUtils.isConnectingToInternet(mContext)) {
            mShimmerViewContainer.startShimmerAnimation();
            PreferenceConnector.writeString(mContext, "KEY_UPDATE_PRODUCT_WISH_LIST", "0");
            System.out.println("=user_id is====" + PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
            System.out.println("=startLimit====" + startLimit);
            // The user id is read from stored preferences and sent as empty text when none is
            // stored.
            ApiClient.getClient().getFavouriteList("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), startLimit).enqueue(new Callback<JsonArrayResponse<FavouriteModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<FavouriteModel>> call, Response<JsonArrayResponse<FavouriteModel>> response) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // While the list is non-empty, the last row is dropped on every reply. After a
                    // next-page request that row is the null loading row; first loads and
                    // refreshes start from an empty list, so nothing is dropped.
                    if (mFavouriteListModelArrayList != null && mFavouriteListModelArrayList.size() > 0) {
                        mFavouriteListModelArrayList.remove(mFavouriteListModelArrayList.size() - 1);
                        // After the removal, size equals the old index of the dropped row, so that
                        // is the position reported.
                        mAdapter.notifyItemRemoved(mFavouriteListModelArrayList.size());
                    }
                    // A system update value of "2" clears the stored user details and shows the
                    // maintenance dialog instead of touching the list.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {

                        // Only an HTTP 200 reply is read further; any other status leaves the list
                        // as it is.
                        if (response.code() == 200) {

                            Log.e("FragMyOrders", "url       ===== " + call.request().url());
                            Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));

                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                recyclerViewFavourite.setVisibility(View.VISIBLE);
                                linearNoRecordFavourite.setVisibility(View.GONE);
                                mFavouriteListModelArrayList.addAll(response.body().getData());
                                // loading is cleared only on a YES reply or a failure, so after a
                                // non-YES reply the scroll listener requests no more pages until a
                                // later fetch succeeds.
                                loading = false;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                String error_code = response.body().getMessage();
                                // With rows already shown, no_record_found just means there is no
                                // further page and stays silent, while any other code shows a
                                // message.
                                if (mFavouriteListModelArrayList.size() > 0) {
                                    if (!error_code.equals("no_record_found")) {
                                        MessageStatusCode.showErrorMessageByStatusCode(error_code, mContext);
                                    }
                                } else {
                                    // With nothing shown, no_record_found switches the screen to
                                    // the empty view.
                                    if (error_code.equals("no_record_found")) {
                                        recyclerViewFavourite.setVisibility(View.GONE);
                                        txtNoFavouriteFound.setVisibility(View.VISIBLE);
                                        linearNoRecordFavourite.setVisibility(View.VISIBLE);
                                    } else {
                                        MessageStatusCode.showErrorMessageByStatusCode(error_code, mContext);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<FavouriteModel>> call, Throwable t) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    if (mFavouriteListModelArrayList != null && mFavouriteListModelArrayList.size() > 0) {
                        mFavouriteListModelArrayList.remove(mFavouriteListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mFavouriteListModelArrayList.size());
                    }
                    // Clearing loading lets the next scroll to the end try the page again.
                    loading = false;
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // no page is asked: the loading row of a next page goes again, after the insert posted for it
            recyclerViewFavourite.post(new Runnable() {
                @Override
                public void run() {
                    // On a first load with no network the list is empty, so nothing is removed.
                    if (mFavouriteListModelArrayList.size() > 0) {
                        mFavouriteListModelArrayList.remove(mFavouriteListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mFavouriteListModelArrayList.size());
                    }
                    loading = false;
                }
            });
        }
    }


}
