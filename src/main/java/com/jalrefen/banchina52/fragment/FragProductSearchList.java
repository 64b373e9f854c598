/*
 * Shows search results for one manager and keyword as a paged list, with pull-to-refresh and a
 * search box for searching again in place. The caller sets the public strManagerId and
 * searchKeyword before the fragment is shown. initViews then puts the keyword in the box and
 * fetches the first page. Paging uses the same two parts as FragProductList. The scroll listener
 * appends a null loading row and asks for the next start limit. The callbacks in
 * callGetProductListApi remove that row, append or replace the results and clear the loading flag.
 * A new search or a refresh sends start limit "0", which replaces the list.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.ProductListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.model.ProductListModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragProductSearchList extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    /**
     * Set by the caller before the fragment is shown, and sent with every search request.
     */
    public String strManagerId;
    private RecyclerView mRecyclerViewProduct;
    private ProductListAdapter mAdapter;
    /**
     * Backing list shared with ProductListAdapter; while a next page is being fetched its last
     * entry is null, which stands for the loading row.
     */
    private ArrayList<ProductListModel> mProductListModelArrayList = new ArrayList<>();
    private ShimmerFrameLayout mShimmerViewContainer;
    private SwipeRefreshLayout mPullToRefresh;
    private TextView txtProductListNoRecord;
    private ImageView imgSeacrhProduct;
    private EditText edtSeacrhProduct;
    /**
     * Keyword sent with every request; performSearch overwrites it with the box text.
     */
    public String searchKeyword;

    //LoadMore Current Page
    private NpaLinearLayoutManager mLayoutManager;
    private int visibleItemCount, totalItemCount, firstVisibleItems;
    /**
     * Blocks load-more while true. It starts true, so no next page is asked for before the first
     * search page succeeds or fails.
     */
    private boolean loading = true;
    /**
     * Set on first setup so that returning to this instance from the back stack keeps its views
     * and results instead of searching again.
     */
    private boolean mAlreadyLoaded;

    // Pull to refresh listener...
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            // Reloads the current keyword from start limit "0", so the results are replaced.
            callGetProductListApi("0");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so the views found in initViews stay valid when
        // the fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_search_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //prevent reload fragment from backstack
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            setUpRecycleView();
            setUpLoadMoreListener();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragProductList(), getResources().getString(R.string.product));
        }
    }

    // Initialize views here...
    private void initViews() {
        mRecyclerViewProduct = rootView.findViewById(R.id.recyclerViewProduct);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_product);
        txtProductListNoRecord = rootView.findViewById(R.id.txtProductListNoRecord);
        imgSeacrhProduct =  rootView.findViewById(R.id.imgSeacrhProduct);
        edtSeacrhProduct = rootView.findViewById(R.id.edtSeacrhProduct);
        mPullToRefresh = rootView.findViewById(R.id.swipeRefreshProductList);

        // Shows the keyword handed in by the caller so it can be edited and searched again.
        edtSeacrhProduct.setText(searchKeyword);

        edtSeacrhProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        txtProductListNoRecord.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        edtSeacrhProduct.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        mPullToRefresh.setOnRefreshListener(onRefreshListener); // pull to refresh...

        imgSeacrhProduct.setOnClickListener(this);

        // The fetch starts here, before setUpRecycleView runs. This works because the callbacks
        // and the offline post run later on the main thread, after the adapter exists.
        callGetProductListApi("0");
    }

    private void performSearch() {
        CommonUtils.hideKeyboard(mContext);

        // The box text is stored even when empty, but only non-empty text starts a fetch. A later
        // refresh then sends whatever was stored.
        searchKeyword = edtSeacrhProduct.getText().toString();
        if (!searchKeyword.equals("")) {
            // The list is hidden and the shimmer shown until the first page arrives; the fetch
            // makes the list visible again.
            mRecyclerViewProduct.setVisibility(View.GONE);
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            callGetProductListApi("0");
        }
    }

    // Set up RecyclerView
    private void setUpRecycleView() {
        // Kept in a field because the scroll listener reads its item positions.
        mLayoutManager = new NpaLinearLayoutManager(mContext, NpaLinearLayoutManager.VERTICAL, false);
        mAdapter = new ProductListAdapter(mContext, mProductListModelArrayList);
        mRecyclerViewProduct.setAdapter(mAdapter);
        mRecyclerViewProduct.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {
        mRecyclerViewProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) // check for scroll down
                {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // True when the last row is on screen, for example a first visible position of
                    // 12 plus 8 children with 20 items.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount) {
                        if (totalItemCount != 0 && !loading) {
                            // Code to load more items...
                            loading = true;

                            // Code to add null to last index in order to add progress bar...
                            mProductListModelArrayList.add(null);

                            // Posted because adapter change notices are not accepted inside a
                            // scroll callback.
                            recyclerView.post(new Runnable() {
                                public void run() {
                                    mAdapter.notifyItemInserted(mProductListModelArrayList.size() - 1);
                                }
                            });

                            // call service here...
                            callGetProductListApi(String.valueOf(mProductListModelArrayList.size() - 1));
                        }
                    }
                }
            }
        });
    }

    // get product list here...
    private void callGetProductListApi(final String finalStartLimit) {

        if (CommonUtils.isConnectingToInternet(mContext)) //Check Internet Connection
        {
            mShimmerViewContainer.startShimmerAnimation();

            if (mRecyclerViewProduct.getVisibility() == View.GONE) {
                mRecyclerViewProduct.setVisibility(View.VISIBLE);
                txtProductListNoRecord.setVisibility(View.GONE);
            }

            // Search requests send only the manager id, the keyword and the start limit.
            ApiClient.getClient().getSearchProduct(strManagerId, searchKeyword, finalStartLimit).enqueue(new Callback<JsonArrayResponse<ProductListModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ProductListModel>> call, Response<JsonArrayResponse<ProductListModel>> response) {
                    CommonUtils.dismissLoader(); //Dismiss Dialog
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);

                    // A first-page response replaces the list, so a new keyword's results never
                    // mix with the old ones.
                    if (finalStartLimit.equals("0")) {
                        mProductListModelArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    // Here we have to remove null from last index of ArrayList after add data in loadmore...
                    if (mProductListModelArrayList != null && mProductListModelArrayList.size() > 0) {
                        mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                    }

                    // Checked If System Maintenance or not
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog(); //If System is in maintenance
                    } else {
                        if (response.code() == 200) { // check for success response
                            Log.e("FragProductList", "url       ===== " + call.request().url());
                            Log.e("FragProductList", "response  ===== " + new Gson().toJson(response.body()));
                            // A successful page is appended and loading is cleared. Any other
                            // status code adds nothing and leaves loading as it was.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                mProductListModelArrayList.addAll(response.body().getData());
                                loading = false; // allow next load more...
                                mAdapter.notifyDataSetChanged();
                            } else {

                                String strErrorMsg = response.body().getMessage();
                                // Showing added data text and toast if there is no more data for added...
                                if (mProductListModelArrayList.size() > 0) {
                                    if (!strErrorMsg.equals("no_record_found"))
                                        MessageStatusCode.showErrorMessageByStatusCode(strErrorMsg, mContext);
                                } else {
                                    // With no results, "no_record_found" swaps the list for the
                                    // no-record text, and other messages go to MessageStatusCode.
                                    if (strErrorMsg.equals("no_record_found")) {
                                        mRecyclerViewProduct.setVisibility(View.GONE);
                                        txtProductListNoRecord.setVisibility(View.VISIBLE);
                                    } else {
                                        MessageStatusCode.showErrorMessageByStatusCode(strErrorMsg, mContext);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ProductListModel>> call, Throwable t) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // Only a next-page request added a null row to take out.
                    if (!finalStartLimit.equals("0")) {
                        mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                    }
                    // Cleared on failure, so scrolling to the end again retries the page.
                    loading = false;
                }
            });
        } else {
            //Show Network Error Message
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, Toast.LENGTH_SHORT);
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // no page is asked: the loading row of a next page goes again, after the insert posted for it
            mRecyclerViewProduct.post(new Runnable() {
                public void run() {
                    if (!finalStartLimit.equals("0")) {
                        mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                    }
                    loading = false;
                }
            });
        }
    }

    public FragProductSearchList() {
        //required public constructor...
    }

    private void getProductListBySearchKeyword(String strSearchText)
    {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the search icon is wired to this listener.
        if (id == R.id.imgSeacrhProduct) {
            performSearch();
        }
    }

}
