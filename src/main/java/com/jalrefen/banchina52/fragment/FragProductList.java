/*
 * Shows one manager's products for a category and sub-category as a paged list, with a horizontal
 * row of sub-category chips, pull-to-refresh and a search box that hands off to
 * FragProductSearchList. Setup runs once in onActivityCreated, and the ids are then read from the
 * arguments before the first page is fetched with start limit "0". Paging depends on two parts
 * working together. The scroll listener appends a null loading row and asks for the next start
 * limit. The callbacks in callGetProductListApi remove that row, append or replace the results and
 * clear the loading flag. The first load, a refresh and a chip tap all send "0", which makes the
 * response replace the list.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.jalrefen.banchina52.adapter.ChipsAdapter;
import com.jalrefen.banchina52.adapter.ProductListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.ItemOffsetDecoration;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.listners.OnChipsItemClickListener;
import com.jalrefen.banchina52.model.ProductListModel;
import com.jalrefen.banchina52.model.SubCategoryModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragProductList extends Fragment implements View.OnClickListener{

    private Context mContext;
    private View rootView;
    private String strManagerId, strCategoryId, strSubCategoryId;
    private RecyclerView mRecyclerViewProduct,mRecyclerViewChips;
    private ProductListAdapter mAdapter;
    private ChipsAdapter mChipsAdapter;
    /**
     * Backing list shared with ProductListAdapter; while a next page is being fetched its last
     * entry is null, which stands for the loading row.
     */
    private ArrayList<ProductListModel> mProductListModelArrayList = new ArrayList<>();
    /**
     * Public and not filled in this class; the chips row is shown only if this list already holds
     * entries when the arguments are read.
     */
    public ArrayList<SubCategoryModel> mSubCatModelArrayList = new ArrayList<>();
    private ShimmerFrameLayout mShimmerViewContainer;
    private SwipeRefreshLayout mPullToRefresh;
    private TextView txtProductListNoRecord;
    private ImageView imgSearchProduct;
    private EditText edtSearchProduct;

    //LoadMore Current Page
    private NpaLinearLayoutManager mLayoutManager;
    /**
     * Snapshot taken from the layout manager on each downward scroll, used only to test whether
     * the last row is on screen.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItems;
    /**
     * Blocks load-more while true. It starts true, so no next page is asked for before the first
     * page succeeds or fails. A successful page, a failure or the offline path sets it false
     * again.
     */
    private boolean loading = true;
    /**
     * Set on first setup so that returning to this same instance from the back stack keeps its
     * views, list and listeners instead of building and fetching them again.
     */
    private boolean mAlreadyLoaded;

    // Pull to refresh listener...
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            // Start limit "0" makes the response clear the list before the new rows are added, so
            // a refresh replaces the rows rather than appending them.
            callGetProductListApi("0");
        }
    };


    public FragProductList() {
        //required public constructor...
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so the views found in initViews stay valid when
        // the fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_list, container, false);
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
            // Must come after initViews and setUpRecycleView, because it fetches the first page
            // into the adapter and builds the chips into views set up there.
            getValuesFromBundle();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragProductList(), getResources().getString(R.string.product));
        }
    }

    // Initialize views here...
    private void initViews() {
        mRecyclerViewProduct = rootView.findViewById(R.id.recyclerViewProduct);
        mRecyclerViewChips = rootView.findViewById(R.id.recyclerViewChips);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_product);
        txtProductListNoRecord = rootView.findViewById(R.id.txtProductListNoRecord);
        imgSearchProduct =  rootView.findViewById(R.id.imgSeacrhProduct);
        edtSearchProduct = rootView.findViewById(R.id.edtSeacrhProduct);
        mPullToRefresh = rootView.findViewById(R.id.swipeRefreshProductList);

        txtProductListNoRecord.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        edtSearchProduct.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        mPullToRefresh.setOnRefreshListener(onRefreshListener); // pull to refresh...
        imgSearchProduct.setOnClickListener(this);

        // The keyboard's search action runs the same search as the icon; any other action returns
        // false so default handling goes on.
        edtSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void performSearch() {
        CommonUtils.hideKeyboard(mContext);
        String strSearchText = edtSearchProduct.getText().toString();
        // An empty box does nothing. Otherwise the keyword and manager id are set on the new
        // fragment's public fields, and the box is cleared before that fragment is switched in.
        if (!strSearchText.equals("")) {
            FragProductSearchList mFragProductSearchList = new FragProductSearchList();
            mFragProductSearchList.strManagerId = strManagerId;
            mFragProductSearchList.searchKeyword = strSearchText;
            edtSearchProduct.setText("");
            ((ActHome) mContext).switchContent(mFragProductSearchList, "FragProductSearchList", true);
        }
    }

    private void getValuesFromBundle() {
        // Without arguments nothing is fetched and no chips are set up.
        if (getArguments() != null) {
            strManagerId = getArguments().getString("MANAGER_ID");
            strCategoryId = getArguments().getString("CATEGORY_ID");
            strSubCategoryId = getArguments().getString("SUB_CATEGORY_ID");

            // Call Product List API...
            callGetProductListApi("0");

            setUpChipsList();

            if(mSubCatModelArrayList.size()>0)
                mRecyclerViewChips.setVisibility(View.VISIBLE);
            else
                mRecyclerViewChips.setVisibility(View.GONE);
        }
    }

    private void setUpChipsList()
    {
        Log.e("FragProductList", "chipsArrayList :: " + ((ActHome) mContext).getCategoryListData().size());
        // The adapter is given the index of the chip matching the current sub-category id, or -1
        // when none matches.
        mChipsAdapter = new ChipsAdapter(mContext, mSubCatModelArrayList, getCatSelectedIndex(mSubCatModelArrayList));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // Brings the selected chip into view in the horizontal row.
        mLayoutManager.scrollToPosition(getCatSelectedIndex(mSubCatModelArrayList));
        mRecyclerViewChips.setLayoutManager(mLayoutManager);
        mRecyclerViewChips.setAdapter(mChipsAdapter);
        mRecyclerViewChips.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.chips_items_space));
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mChipsAdapter.setOnChipsItemClickListener(new OnChipsItemClickListener() {
            @Override
            public void onItemClicked(int position, String categoryName) {
                // A chip tap swaps the sub-category and reloads from start limit "0", so the list
                // is replaced, not appended.
                strSubCategoryId = mSubCatModelArrayList.get(position).getSubCategoryId();
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                callGetProductListApi("0");
            }
        });
    }

    /**
     * Linear search for the chip whose id equals strSubCategoryId. For example, ids a, b, c with b
     * selected return 1, and no match returns -1. strSubCategoryId must be non-null, since equals
     * is called on it.
     */
    private int getCatSelectedIndex(ArrayList<SubCategoryModel> chipsArrayList) {
        for (int i = 0; i < chipsArrayList.size(); i++) {
            if (strSubCategoryId.equals(chipsArrayList.get(i).getSubCategoryId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Recycler View Section
     */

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
                // Only downward scrolls can trigger a next page.
                if (dy > 0) // check for scroll down
                {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // True when the last row is on screen. For example, a first visible position
                    // of 12 plus 8 attached children equals 20 items.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount) {
                        // An empty list, or a fetch already in progress, stops here.
                        if (totalItemCount != 0 && !loading) {
                            // Code to load more items...
                            loading = true;

                            // Code to add null to last index in order to add progress bar...
                            mProductListModelArrayList.add(null);

                            // The insert notice is posted rather than sent at once because this
                            // runs inside a scroll callback, where RecyclerView does not accept
                            // adapter change notices.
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

    /**
     * Retrofit API call section
     */

    // get product list here...
    private void callGetProductListApi(final String finalStartLimit) {

        // Offline, no request is made, and the else branch only resets the spinners and the
        // loading state.
        if (CommonUtils.isConnectingToInternet(mContext)) //Check Internet Connection
        {
            mShimmerViewContainer.startShimmerAnimation();

            // Undoes an earlier no-record state before a new fetch starts.
            if (mRecyclerViewProduct.getVisibility() == View.GONE) {
                mRecyclerViewProduct.setVisibility(View.VISIBLE);
                txtProductListNoRecord.setVisibility(View.GONE);
            }

            // The request runs asynchronously, and Retrofit on Android delivers both callbacks on
            // the main thread, so they can touch views directly.
            ApiClient.getClient().getProductListApi(strManagerId, strCategoryId, strSubCategoryId, finalStartLimit).enqueue(new Callback<JsonArrayResponse<ProductListModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ProductListModel>> call, Response<JsonArrayResponse<ProductListModel>> response) {
                    CommonUtils.dismissLoader(); //Dismiss Dialog
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);

                    // A first-page response replaces the list, so the old rows go before anything
                    // is added.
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
                        // Any other status code adds nothing and leaves loading as it was.
                        if (response.code() == 200) { // check for success response
                            Log.e("FragProductList", "url       ===== " + call.request().url());
                            Log.e("FragProductList", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                // Rows are appended, so each page follows the earlier ones in
                                // order.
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
                                    // With an empty list, "no_record_found" swaps the list for the
                                    // no-record text, and any other message goes to
                                    // MessageStatusCode.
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
                    // Only a next-page request added a null row to take out; a first-page request
                    // never adds one.
                    if (!finalStartLimit.equals("0")) {
                        mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                    }
                    // Cleared even on failure, so scrolling to the end again retries the same
                    // page.
                    loading = false;
                    Log.e("FragProductList", "Throwable ===== " + t.getMessage());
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

    // Below function use for onclick events...
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the search icon is wired to this listener.
        if (id == R.id.imgSeacrhProduct) {
            performSearch();
        }
    }
}
