/*
 * Shows a paged list of the user's scratch prizes, with pull-to-refresh and load-more on scroll.
 * initViews wires the views, the adapter and the scroll listener, then asks getScratchPrizeList
 * for the first page with offset "0". Each reply appends rows to
 * mPostScratchPrizeListModelArrayList, the same list the adapter was built on, so the adapter and
 * the network callbacks share it. The loading flag gates load-more: reaching the end adds a null
 * placeholder row and requests the next page, and each callback removes that placeholder before
 * handling the reply. An empty first page swaps the list for a no-record panel.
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
import com.jalrefen.banchina52.adapter.ScratchPrizeListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.helpers.SimpleDividerItemDecoration;
import com.jalrefen.banchina52.model.ScratchPrizeModel;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragScratchPrize extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set on the first onActivityCreated so the views, the listeners and the first request are set
     * up only once, even when the kept rootView is shown again.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;
    private ScratchPrizeListAdapter mAdapter;
    private TextView txtNoScratchPrizeFound, txtScratchPrizeTermsCondition, txtMyPrize;
    private ShimmerFrameLayout mShimmerViewContainer;
    private RecyclerView recyclerViewScratchPrize;
    private NpaLinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mPullToRefresh;
    private LinearLayout linearNoRecordSrcathPrize, linearScratchPrizeTermsCondition;
    /**
     * The adapter reads this list directly; rows are added or removed here first and the adapter
     * is notified afterwards. A null entry at the end is the load-more placeholder row.
     */
    private ArrayList<ScratchPrizeModel> mPostScratchPrizeListModelArrayList = new ArrayList<>();
    private int  firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Starts true, so no load-more request fires before the first page succeeds. It becomes false
     * after a successful page or a failure, and true again when a next page is requested.
     */
    private boolean  loading = true;


    public FragScratchPrize() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the field and returned on later calls, so coming back from
        // the back stack shows the same views and rows instead of a fresh layout.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.frag_scratch_prize, container, false);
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
        // Runs on every call, not only the first, so the toolbar is set again each time the
        // fragment returns.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragScratchPrize(),
                    getResources().getString(R.string.nav_menu_3));
        }
    }

    private void initViews() {
        //LinearLayout
        linearNoRecordSrcathPrize = (LinearLayout) rootView.findViewById(R.id.linearNoRecordSrcathPrize);
        linearScratchPrizeTermsCondition = (LinearLayout) rootView.findViewById(R.id.linearScratchPrizeTermsCondition);
        //TextView
        txtNoScratchPrizeFound = (TextView) rootView.findViewById(R.id.txtNoScratchPrizeFound);
        txtScratchPrizeTermsCondition = (TextView) rootView.findViewById(R.id.txtScratchPrizeTermsCondition);
        txtMyPrize = (TextView) rootView.findViewById(R.id.txtMyPrize);
        //ShimmerFrameLayout
        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container_scratch_prize);
        //RecyclerView
        recyclerViewScratchPrize = (RecyclerView) rootView.findViewById(R.id.recyclerViewScratchPrize);
        //SwipeRefreshLayout
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshScratchPrizeList);

        setFonts();
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        setUpRecycleView();
        setUpLoadMoreListener();
        // Offset "0" asks for the first page; later pages pass the number of rows already held.
        getScratchPrizeList("0");
        //set listener
        linearScratchPrizeTermsCondition.setOnClickListener(this);
    }

    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new ScratchPrizeListAdapter(mContext, mPostScratchPrizeListModelArrayList);
        recyclerViewScratchPrize.setAdapter(mAdapter);
        recyclerViewScratchPrize.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        recyclerViewScratchPrize.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {
        recyclerViewScratchPrize.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls (positive dy) can ask for more rows.
                if (dy > 0) { //check for scroll down
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();

                    // True when the last visible row is the last item. For example, first visible
                    // 7 plus 3 visible children equals 10 items. The nonzero total and the loading
                    // flag stop an empty list, or a request already in flight, from asking again.
                    if (firstVisibleItems + visibleItemCount == totalItemCount && totalItemCount != 0
                            && !loading) {
                        loading = true;
                        // Adds the placeholder row. The insert notification is posted, so it runs
                        // after this scroll callback rather than inside it.
                        mPostScratchPrizeListModelArrayList.add(null);
                        recyclerView.post(new Runnable() {
                            public void run() {
                                mAdapter.notifyItemInserted(mPostScratchPrizeListModelArrayList.size()-1);
                            }
                        });

                        // The offset is the size minus the placeholder, which is the count of real
                        // rows: with 10 prize rows plus the placeholder, "10" is sent.
                        getScratchPrizeList(String.valueOf(mPostScratchPrizeListModelArrayList.size()-1));
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh restarts from an empty list and offset "0". Because the list is empty, the
     * reply's callback finds no placeholder to remove.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mPostScratchPrizeListModelArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getScratchPrizeList("0");
        }
    };

    private void setFonts() {
        txtNoScratchPrizeFound.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtMyPrize.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtScratchPrizeTermsCondition.setTypeface(MyAndroidApp.getInstance().getMediumFont());
    }

    //getscratchprize
    private void getScratchPrizeList(String currentPosition) {
        // Without a connection no request is made; the else branch clears the spinner and the
        // placeholder instead.
        if (CommonUtils.isConnectingToInternet(mContext)) {

            mShimmerViewContainer.startShimmerAnimation();
            // Brings back the list and the terms link if an earlier empty first page had hidden
            // them behind the no-record panel.
            if(recyclerViewScratchPrize.getVisibility() == View.GONE){
                recyclerViewScratchPrize.setVisibility(View.VISIBLE);
                linearNoRecordSrcathPrize.setVisibility(View.GONE);
                linearScratchPrizeTermsCondition.setVisibility(View.VISIBLE);
            }

            // The user id comes from preferences, with "" when none is stored.
            Call<JsonArrayResponse<ScratchPrizeModel>> mCall = ApiClient.getClient()
                    .getScratchPrizeList("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), currentPosition);
            mCall.enqueue(new Callback<JsonArrayResponse<ScratchPrizeModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ScratchPrizeModel>> call, Response<JsonArrayResponse<ScratchPrizeModel>> response) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // Drops the last row, which on a load-more reply is the null placeholder. On a
                    // first or refreshed page the list is empty here, so nothing is removed. The
                    // reported index equals the new size: 11 rows become 10, and position 10 is
                    // reported removed.
                    if(mPostScratchPrizeListModelArrayList != null && mPostScratchPrizeListModelArrayList.size() > 0){
                        mPostScratchPrizeListModelArrayList.remove(mPostScratchPrizeListModelArrayList.size()-1);
                        mAdapter.notifyItemRemoved(mPostScratchPrizeListModelArrayList.size());
                    }
                    // A system update value of "2" clears the stored user details and shows the
                    // maintenance dialog, and the rest of the reply is skipped.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }

                    // Only HTTP 200 replies are handled further. Other codes end here, after the
                    // spinner and the placeholder have been cleared.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        Log.e("FragMyOrders", "url       ===== " + call.request().url());
                        Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));

                        // A "YES" result appends the page to the held rows and re-arms load-more
                        // by setting loading to false.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", "");
                            // The terms path from the reply replaces the stored value, which is
                            // reset to empty first.
                            PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", response.body().getTermConditionPath());
                            mPostScratchPrizeListModelArrayList.addAll(response.body().getData());
                            loading = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String messageStatusCode = response.body().getMessage();
                            // When rows are already shown, the failure message is shown by its
                            // status code and the list stays as it is.
                            if(mPostScratchPrizeListModelArrayList.size() > 0){
                                MessageStatusCode.showErrorMessageByStatusCode(messageStatusCode,mContext);
                            }else{
                                // On an empty list, "no_record_found" hides the list, the terms
                                // link and the heading and shows the no-record panel. Other codes
                                // show their message instead.
                                if(messageStatusCode.equals("no_record_found")){
                                    recyclerViewScratchPrize.setVisibility(View.GONE);
                                    linearScratchPrizeTermsCondition.setVisibility(View.GONE);
                                    txtMyPrize.setVisibility(View.GONE);
                                    linearNoRecordSrcathPrize.setVisibility(View.VISIBLE);
                                }else{
                                    MessageStatusCode.showErrorMessageByStatusCode(messageStatusCode,mContext);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ScratchPrizeModel>> call, Throwable t) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // Removes the placeholder as onResponse does, and resets loading so a later
                    // scroll can ask again.
                    if (mPostScratchPrizeListModelArrayList != null && mPostScratchPrizeListModelArrayList.size() > 0) {
                        mPostScratchPrizeListModelArrayList.remove(mPostScratchPrizeListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mPostScratchPrizeListModelArrayList.size());
                    }
                    loading = false;
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // no page is asked: the loading row of a next page goes again, after the insert posted for it
            recyclerViewScratchPrize.post(new Runnable() {
                @Override
                public void run() {
                    if (mPostScratchPrizeListModelArrayList.size() > 0) {
                        mPostScratchPrizeListModelArrayList.remove(mPostScratchPrizeListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mPostScratchPrizeListModelArrayList.size());
                    }
                    loading = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The terms row opens FragTermCondition through ActHome.switchContent.
            case R.id.linearScratchPrizeTermsCondition:
                ((ActHome) mContext).switchContent(new FragTermCondition(), "FragTermCondition", true);
                break;
        }
    }
}
