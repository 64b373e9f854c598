/*
 * Shows the subcategories of one category in a list loaded from the server, and lets the user
 * start a product search or open the products of a subcategory. onCreateView inflates the layout
 * once and keeps it. The first onActivityCreated binds the views, attaches an adapter to the
 * shared list and sends the asynchronous request. The callback fills that same list in place and
 * notifies the adapter. Item taps and searches hand a new fragment to the host ActHome, which must
 * be the hosting activity since every navigation call casts to it.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.SubMenuListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.SubCategoryModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragSubCategory extends Fragment implements View.OnClickListener {


    /**
     * Set by the creator before the fragment is shown: strCategoryId is sent with the request, and
     * strCategoryName becomes the toolbar title each time onActivityCreated runs.
     */
    public String strCategoryId, strCategoryName;
    private Context mContext;
    private View rootView;
    private ShimmerFrameLayout mShimmerViewContainer;
    private ImageView imgSeacrhProduct;
    private EditText edtSearchProduct;
    /**
     * Makes view binding, adapter setup and the network call run once per instance, even when the
     * fragment comes back from the back stack and onActivityCreated runs again.
     */
    private boolean mAlreadyLoaded;

    private RecyclerView mRecyclerViewSubCat;
    private SubMenuListAdapter mAdapter;
    private NpaLinearLayoutManager mLayoutManager;
    /**
     * The adapter and any opened FragProductList hold this same instance, so it is only ever
     * changed in place.
     */
    private ArrayList<SubCategoryModel> mSubCategoryListArrayList = new ArrayList<>();

    private TextView txtNoRecordFound;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call, so views bound once in initViews stay valid
        // on later calls.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_sub_menu, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First pass only; the order matters because setUpRecyclerView needs the RecyclerView
        // found by initViews, and the request needs the adapter to exist.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            setUpRecyclerView();
            callGetSubCategoryListApi();
        }

        // Runs on every pass, so the title is restored when the user navigates back to this
        // fragment.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, strCategoryName);
    }

    private void initViews() {
        mRecyclerViewSubCat = (RecyclerView) rootView.findViewById(R.id.recycler_view_sub_menu);
        imgSeacrhProduct = rootView.findViewById(R.id.imgSeacrhProduct);
        edtSearchProduct = rootView.findViewById(R.id.edtSeacrhProduct);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_sub_cat);
        txtNoRecordFound = rootView.findViewById(R.id.txtSubCatNoRecord);

        imgSeacrhProduct.setOnClickListener(this);
        edtSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed by returning true; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        setFonts();
    }

    private void setFonts() {
        edtSearchProduct.setTypeface(MyAndroidApp.getInstance().getMediumFont());
    }

    private void setUpRecyclerView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new SubMenuListAdapter(mContext, mSubCategoryListArrayList);
        mRecyclerViewSubCat.setLayoutManager(mLayoutManager);
        mRecyclerViewSubCat.setAdapter(mAdapter);

        mAdapter.setOnRecyclerViewItemClickListener(new SubMenuListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position, String manager_id, String category_id) {
                Log.e("FragHome", "manager_id     === " + manager_id);
                Log.e("FragHome", "category_id    === " + category_id);
                Bundle productBundle = new Bundle();
                productBundle.putString("MANAGER_ID", manager_id);
                // The category and subcategory ids come from the model at the tapped position, not
                // from the callback's category_id argument; only manager_id is taken from the
                // callback.
                productBundle.putString("CATEGORY_ID", mSubCategoryListArrayList.get(position).getCategoryId());
                productBundle.putString("SUB_CATEGORY_ID", mSubCategoryListArrayList.get(position).getSubCategoryId());
                FragProductList productList = new FragProductList();
                // A plain reference assignment, so the product list shares this fragment's list
                // rather than a copy.
                productList.mSubCatModelArrayList = mSubCategoryListArrayList;
                productList.setArguments(productBundle);

                ((ActHome) mContext).switchContent(productList, FragProductList.class.getSimpleName(), true);
            }
        });
    }

    private void performSearch() {
        // The keyboard is hidden even when the field is empty and nothing else happens.
        CommonUtils.hideKeyboard(mContext);
        String strSearchText = edtSearchProduct.getText().toString();
        // Only an exactly empty string is skipped; a string of spaces such as "  " still opens a
        // search.
        if (!strSearchText.equals("")) {
            FragProductSearchList mFragProSearchList = new FragProductSearchList();
            mFragProSearchList.strManagerId = "11";
            mFragProSearchList.searchKeyword = strSearchText;
            // The field is cleared before switching, so it is empty when the user returns.
            edtSearchProduct.setText("");
            ((ActHome) mContext).switchContent(mFragProSearchList, FragProductSearchList.class.getSimpleName(), true);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; initViews registers this listener only on the search icon.
        switch (v.getId()) {
            case R.id.imgSeacrhProduct:
                performSearch();
                break;

            case R.id.linearRepeatOrderRoot:
                // An empty stored user id, which is also the default when none is saved, sends the
                // user to login; otherwise the orders screen opens.
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                    ((ActHome) mContext).openLoginPage();
                else
                    ((ActHome) mContext).switchContent(new FragMyOrders(), FragMyOrders.class.getSimpleName(), false);
                break;
        }
    }

    private void callGetSubCategoryListApi() {
        // When offline, no request is sent and the shimmer never starts; only the no-network
        // snackbar is shown.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            mShimmerViewContainer.startShimmerAnimation();
            Call<JsonArrayResponse<SubCategoryModel>> mCall = ApiClient.getClient().getSubCategoryList("11", strCategoryId);
            mCall.enqueue(new Callback<JsonArrayResponse<SubCategoryModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<SubCategoryModel>> call, Response<JsonArrayResponse<SubCategoryModel>> response) {
                    // The placeholder is hidden for every response, whether it succeeds or not.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    // Any code other than 200, or a body that could not be read, falls to the
                    // generic error snackbar.
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragMyOrders", "url       ===== " + call.request().url());
                        Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));
                        // A system update value of "2" is checked before RESULT: user details are
                        // cleared, the maintenance dialog is shown, and the list is left
                        // untouched.
                        if (response.body().getSystemUpdate().equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                        } else if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mRecyclerViewSubCat.setVisibility(View.VISIBLE);
                            // Items are appended rather than replacing the list; since the request
                            // runs once per instance, the list is empty beforehand.
                            mSubCategoryListArrayList.addAll(response.body().getData());
                            mAdapter.notifyDataSetChanged();
                            // When a successful reply carries no items, the list is hidden and the
                            // no-record text is shown.
                            if (mSubCategoryListArrayList.size() < 1) {
                                mRecyclerViewSubCat.setVisibility(View.GONE);
                                txtNoRecordFound.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any RESULT other than "YES" (case ignored) passes the server message
                            // to MessageStatusCode for display.
                            String message = response.body().getMessage();
                            MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                        }
                    } else {
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<SubCategoryModel>> call, Throwable t) {
                    // Covers failed connections and replies that could not be converted; the
                    // generic error is shown.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
    }
}
