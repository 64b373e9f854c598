/*
 * Builds the home menu screen inside the host ActHome. It takes the category and manager lists
 * from that activity, shows the first manager's minimum-order and opening-hour notices, and lists
 * the categories in a vertical RecyclerView. It also copies many fields of that first manager into
 * preferences under fixed keys. Taps on a category, the search icon, the keyboard search action or
 * the repeat-order row each pass a new fragment to ActHome.switchContent. The kept root view and
 * the mAlreadyLoaded flag together make the setup run only once, even when the view is recreated.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.ChipsAdapter;
import com.jalrefen.banchina52.adapter.MenuListAdapter;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.CategoryModel;
import com.jalrefen.banchina52.model.ManagerDetail;

import java.util.ArrayList;

public class FragHome extends Fragment implements View.OnClickListener {
    /**
     * Set on the first onActivityCreated so views are looked up and listeners attached only once,
     * while the same rootView is reused.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;
    private RecyclerView mRecyclerViewMenu;
    private View rootView;
    private LinearLayoutManager mLayoutManager;
    private MenuListAdapter mAdapter;
    private ChipsAdapter mChipsAdapter;
    /**
     * Replaced by ActHome's list on first load; the click handler reads the tapped position from
     * this list, so it must match what the adapter shows.
     */
    private ArrayList<CategoryModel> mCategoryListArrayList = new ArrayList<CategoryModel>();
    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();
    private TextView txtMinimumOrderString, txtOpenAtString;
    private TextView txtRepeatYourOrder;
    private ImageView imgSeacrhProduct;
    private EditText edtSeacrhProduct;
    private LinearLayout linearRepeatOrderRoot;
    private CardView cardMinimumOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first inflated view is kept and returned on later calls, so the widgets wired up
        // once in initViews stay the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup is guarded, but the toolbar call below runs on every activity creation, so the
        // menu title is set again whenever the fragment returns.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            // Both casts assume the host activity is ActHome; any other host throws
            // ClassCastException here.
            mCategoryListArrayList = ((ActHome) mContext).getCategoryListData();
            mManagerArrayList = ((ActHome) mContext).getManagerDetail();
            initViews();

            setUpRecyclerViewMenu();
        }

        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragHome.this, CommonUtils.gettingString(R.string.menu));
        }
    }

    private void initViews() {
        txtMinimumOrderString = (TextView) rootView.findViewById(R.id.home_txtMinimumOrderString);
        txtOpenAtString = (TextView) rootView.findViewById(R.id.home_txtOpenAt);
        txtRepeatYourOrder = (TextView) rootView.findViewById(R.id.txtRepeatYourOrder);

        mRecyclerViewMenu = (RecyclerView) rootView.findViewById(R.id.recycler_view_menu);
        imgSeacrhProduct = (ImageView) rootView.findViewById(R.id.imgSeacrhProduct);
        edtSeacrhProduct = (EditText) rootView.findViewById(R.id.edtSeacrhProduct);
        linearRepeatOrderRoot = (LinearLayout) rootView.findViewById(R.id.linearRepeatOrderRoot);
        cardMinimumOrder = (CardView) rootView.findViewById(R.id.home_card_minimum_order);

        // Only the first manager entry is used; with an empty list the notices keep their layout
        // defaults and no preference is written.
        if(mManagerArrayList.size() > 0) {
            String openHour = mManagerArrayList.get(0).getOpeningHour();
            String MinimumOrder = mManagerArrayList.get(0).getMinimumOrder();
            // Only a minimum order of exactly "0" (case-insensitive compare) hides the card; null
            // or any other text, such as "0.00", shows it.
            if (MinimumOrder != null && MinimumOrder.equalsIgnoreCase("0"))
                cardMinimumOrder.setVisibility(View.GONE);
            else
                cardMinimumOrder.setVisibility(View.VISIBLE);

            // For example, a minimum order of "10" yields the minimum_order label, a space, then
            // "10"; a null value is formatted as the text "null".
            String strMinimumOrder = String.format("%s %s", getResources().getString(R.string.minimum_order), MinimumOrder);
            txtMinimumOrderString.setText(strMinimumOrder);


            // Hidden first, then shown only when the preorder flag equals "1", with the opening
            // hour placed between the we_open and make_a_preorder strings.
            txtOpenAtString.setVisibility(View.GONE);
            if(mManagerArrayList.get(0).getIsShowPreorderText().equals("1")) {
                txtOpenAtString.setVisibility(View.VISIBLE);
                txtOpenAtString.setText(getResources().getString(R.string.we_open) + " " + openHour + " " + getResources().getString(R.string.make_a_preorder));
            }
            // The first manager's settings are stored under these literal keys, including the two
            // spelled KET_; anything reading them must use the same strings.
            PreferenceConnector.writeString(mContext, "KEY_MINIMUM_ORDER", mManagerArrayList.get(0).getMinimumOrder());
            PreferenceConnector.writeString(mContext, "KEY_ORDER_QUANTITY", mManagerArrayList.get(0).getNumberOfItems());
            PreferenceConnector.writeString(mContext, "KEY_APP_ADDRESS", mManagerArrayList.get(0).getAddress());
            PreferenceConnector.writeString(mContext, "KEY_APP_CONTACT", mManagerArrayList.get(0).getPhone());
            PreferenceConnector.writeString(mContext, "KET_PRIVACY_PATH", mManagerArrayList.get(0).getprivacyPath());
            PreferenceConnector.writeString(mContext, "KET_IS_CHECKOUT", mManagerArrayList.get(0).getIsCheckoutStore());

            PreferenceConnector.writeString(mContext, "KEY_MANAGER_LOYALTY_POINT", mManagerArrayList.get(0).getLoyaltyNumberOfPoint());
            PreferenceConnector.writeString(mContext, "KEY_MANAGER_LOYALTY_REWARD_PRICE", mManagerArrayList.get(0).getLoyaltyRewardName());

            PreferenceConnector.writeString(mContext, "KEY_PASSWORD_STRING_TITLE", mManagerArrayList.get(0).getPasswordStringTitle());

            PreferenceConnector.writeString(mContext, "KEY_IS_FREESHIPPING_TIME", mManagerArrayList.get(0).getDeliveryFreeTime());
            String priceOverDeliveryFree = mManagerArrayList.get(0).getPriceOverDeliveryFree();
            // An empty or null amount is stored as 0; otherwise the text is parsed, for example
            // "25.50" gives 25.5, and text that is not a number makes parseFloat throw
            // NumberFormatException.
            PreferenceConnector.writeFloat(mContext, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", TextUtils.isEmpty(priceOverDeliveryFree) ? 0 : Float.parseFloat(priceOverDeliveryFree));
        }
        // Runs after mContext is set, because it reads the stored user id through it.
        setRepeatOrder();

        linearRepeatOrderRoot.setOnClickListener(this);
        imgSeacrhProduct.setOnClickListener(this);
        // setLetterSpacing exists only from API 21; older devices get horizontal text scaling with
        // the same value instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtRepeatYourOrder.setLetterSpacing(CommonUtils.LetterSpacing);
        } else {
            txtRepeatYourOrder.setTextScaleX(CommonUtils.LetterSpacing);
        }

        edtSeacrhProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is consumed; other actions return false and are left to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    performSearch();

                    return true;
                }
                return false;
            }
        });
        setFonts();
    }

    /**
     * Hides the repeat-order row, then shows it only when a non-empty KEY_USER_ID is stored, which
     * is the same test onClick uses to decide between login and orders.
     */
    public void setRepeatOrder() {
        linearRepeatOrderRoot.setVisibility(View.GONE);
        if(!PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
            linearRepeatOrderRoot.setVisibility(View.VISIBLE);
        }
    }

    private void setFonts() {
        txtMinimumOrderString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtOpenAtString.setTypeface(MyAndroidApp.getInstance().getLightFont());

        txtRepeatYourOrder.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        edtSeacrhProduct.setTypeface(MyAndroidApp.getInstance().getMediumFont());
    }


    /**
     * Wires the category list to a vertical layout and sends each tap either to subcategories or
     * straight to products.
     */
    private void setUpRecyclerViewMenu() {
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new MenuListAdapter(mContext, mCategoryListArrayList);

        // recyclerview  properties
        mRecyclerViewMenu.setLayoutManager(mLayoutManager);
        mRecyclerViewMenu.setAdapter(mAdapter);

        mAdapter.setOnRecyclerViewItemClickListener(new MenuListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position, String manager_id, String category_id) {
                Log.e("FragHome", "manager_id     === " + manager_id);
                Log.e("FragHome", "category_id    === " + category_id);
                // Categories with subcategories open FragSubCategory, with the id and name set
                // directly on its fields. Others open FragProductList with the manager and
                // category ids and a sub-category id of "0".
                if(mCategoryListArrayList.get(position).getSubcategoryCount() > 0) {
                    FragSubCategory fragSubCategory = new FragSubCategory();
                    fragSubCategory.strCategoryId = category_id;
                    fragSubCategory.strCategoryName = mCategoryListArrayList.get(position).getName();
                    ((ActHome)mContext).switchContent(fragSubCategory, "FragProductList", true);
                } else {
                    Bundle args = new Bundle();
                    args.putString("MANAGER_ID", manager_id);
                    args.putString("CATEGORY_ID", category_id);
                    args.putString("SUB_CATEGORY_ID", "0");

                    FragProductList fragProductList = new FragProductList();
                    fragProductList.setArguments(args);

                    ((ActHome)mContext).switchContent(fragProductList, "FragProductList", true);
                }
            }
        });
    }


    /**
     * Hides the keyboard, then opens results only for non-empty text; spaces alone still count as
     * a keyword. The field is cleared before the switch.
     */
    private void performSearch() {

        CommonUtils.hideKeyboard(mContext);
        String strSearchKeyword = edtSeacrhProduct.getText().toString();

        if(!strSearchKeyword.equals("")) {
            FragProductSearchList fragProductSearchList = new FragProductSearchList();
            fragProductSearchList.strManagerId = "11";
            fragProductSearchList.searchKeyword = strSearchKeyword;
            edtSeacrhProduct.setText("");
            ((ActHome)mContext).switchContent(fragProductSearchList, "FragProductSearchList", true);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgSeacrhProduct:
                performSearch();
                break;
            // With no stored user id the login page opens; otherwise FragMyOrders is shown with
            // switchContent's last argument false, unlike the other switches here.
            case R.id.linearRepeatOrderRoot:
                if(PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals(""))
                    ((ActHome)mContext).openLoginPage();
                else
                    ((ActHome)mContext).switchContent(new FragMyOrders(), "FragMyOrders", false);
                break;
        }
    }
}
