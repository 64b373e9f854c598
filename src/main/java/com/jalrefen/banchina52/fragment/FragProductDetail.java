/*
 * Shows one product's details and lets the user choose a format, a crust, extra ingredients, items
 * from ingredient groups and which default ingredients to keep, then posts that choice to the cart
 * API or toggles the product as a favourite. onActivityCreated sets up the views once, reads the
 * product, category and cart ids from the arguments and requests the product detail. The response
 * callback runs setData, which fills the views, builds one row per ingredient group and, when a
 * cart id was passed, restores that cart entry from the cart JSON stored in preferences. Each
 * change to a selection goes through setButton, which calls setTotalPrice to rebuild the price,
 * the id strings and the JSON arrays that addItemInCart sends. The list fields hold the same
 * element objects as the detail model in data, so a flag changed through either one is seen when
 * prices are recomputed.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.ChipsFormatAdapter;
import com.jalrefen.banchina52.adapter.ProductDefaultIngredientAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.ItemOffsetDecoration;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.OnChipsFormatItemClickListener;
import com.jalrefen.banchina52.listners.TwoButtonAlertDialogListener;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.DefaultIngredientModel;
import com.jalrefen.banchina52.model.IngredientsList;
import com.jalrefen.banchina52.model.ProductCrustList;
import com.jalrefen.banchina52.model.ProductDetailModel;
import com.jalrefen.banchina52.model.ProductFormatList;
import com.jalrefen.banchina52.model.ProductGroupIngredientList;
import com.jalrefen.banchina52.model.ProductIngredientList;
import com.jalrefen.banchina52.view.TrackingScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for its own buttons, so every view registered in initViews is
 * handled by the view-id switch in onClick.
 */
public class FragProductDetail extends Fragment implements View.OnClickListener {

    /**
     * Index of the edited entry in the stored cart JSON array; it stays -1 unless setData finds an
     * entry whose cart_id equals strCartId.
     */
    int cartItemPosition = -1;
    //data models
    private ArrayList<ProductDetailModel> mProductDetailModelArrayList = new ArrayList<>();
    private ShimmerFrameLayout mShimmerViewContainer;
    private ImageView mImage;
    /**
     * Full height of the header image, taken from its layout params in initViews; handleScroll
     * never shrinks the image by more than this amount.
     */
    private int mImageHeight;
    private Context mContext;
    private View rootView;
    private RecyclerView mRecyclerViewChips;
    private RecyclerView mRecyclerViewDefaultIngredients;
    private ChipsFormatAdapter mChipsAdapter;
    private ProductDefaultIngredientAdapter mDefaultIngredientAdapter;
    /**
     * rootView is kept across view re-creation, so this flag makes onActivityCreated bind views,
     * read the arguments and fetch the detail only the first time.
     */
    private boolean mAlreadyLoaded;
    private TextView txtCartCount;
    private ImageView imgProductDetail;
    private ImageView imgMinus;
    private ImageView imgPlus;
    private ImageView imgFavourite;

    private TextView txtProductName;
    private TextView txtProductPrice;
    private TextView txtDescription;
    private TextView txtCrustString;
    private TextView txtIngredientString;
    private TextView txtDonNotLikeIngredientString;
    private TextView txtSelectIngredient;
    private TextView txtQuantity;
    private TextView txtAddCart;
    private TextView txtTotalPrice;
    private TextView txtIngredientTotalPrice;
    private TextView txtCrustTotalPrice;
    private TextView txtSelectCrust;
    private TextView txtSelectCrustData;
    private TextView txtSelectIngredientData;

    private EditText edtPomocode;
    private RelativeLayout relativeAddCart;
    private RelativeLayout layoutCart;
    private LinearLayout linearTextIngredient;
    private LinearLayout layoutIngredientGrp;
    private LinearLayout linearDefaultIngredients;
    private LinearLayout layoutBack;
    private LinearLayout linearCrust;
    private LinearLayout linearIngrdient;

    private String strProductId;
    private String strManagerId;
    private String strIngrdientId;
    private String strCrustId;
    private String strCategoryId;
    /**
     * strCartId holds the CART_ID argument, and a non-empty value switches setData into edit mode;
     * notes holds the restored note text; deviceId is read from preferences and sent with the cart
     * request.
     */
    private String isSetInCart = "0", notes = "", strCartId = "", deviceId = "";

    /**
     * The product shown on screen, set in setData from the first response element; it stays null
     * until the detail response arrives, and the price, restore and group methods all read it.
     */
    private ProductDetailModel data;
    /**
     * Sent to the cart API as the operation: it starts as "insert" and setData sets it to "edit"
     * when a cart id was passed.
     */
    private String postType = "insert";

    /**
     * Running total shared by several methods: setData builds the first total from the preset
     * crust, format and base price, and setTotalPrice rebuilds it from the model flags and
     * multiplies it by quantity.
     */
    private float price;
    /**
     * Number of units ordered; setData first parses it from the quantity text view, and onClick
     * keeps it between 1 and orderQuntity.
     */
    private int quantity;
    /**
     * Upper bound for the plus button: 10 by default, replaced in initViews by the integer stored
     * under KEY_ORDER_QUANTITY when that preference is not empty.
     */
    private int orderQuntity = 10;
    /**
     * Scratch object for one extra ingredient entry; setTotalPrice creates a new one for each
     * selected ingredient before adding it to ingredientArray.
     */
    private JSONObject ingredientobject = new JSONObject();
    private JSONObject crustobject = new JSONObject();
    private JSONObject formatobject = new JSONObject();
    /**
     * Selected extra ingredients, crust and format as JSON arrays of id, name and price objects;
     * setTotalPrice empties and refills them, and in edit mode setData first loads them from the
     * stored cart entry.
     */
    private JSONArray ingredientArray = new JSONArray();
    private JSONArray crustArray = new JSONArray();
    private JSONArray formatArray = new JSONArray();
    /**
     * Ingredient-group selections in the shape produced by createIngredientGroupJson; its string
     * form goes to the cart API, and onAddToCartBtnClick checks it for required groups.
     */
    private JSONArray ingredientGroupArray = new JSONArray();

    /**
     * Lists handed to the ingredient dialog, the crust dialog and the format chips; they are
     * refilled from data with addAll, so they hold the same objects as the detail model.
     */
    private ArrayList<ProductIngredientList> productIngredientList = new ArrayList<>();
    private ArrayList<ProductCrustList> productCrustList = new ArrayList<>();
    private ArrayList<ProductFormatList> productFormatList = new ArrayList<>();
    /**
     * After inflateIngredientGroupLayout runs, this is the model's own group list, not a copy; its
     * order matches the order of the rows added to layoutIngredientGrp.
     */
    private ArrayList<ProductGroupIngredientList> ingredientGroupModelArrayList = new ArrayList<>();
    /**
     * Id and name of each group whose required flag is "1", filled in the same order as the groups
     * and checked before an item is added to the cart.
     */
    private ArrayList<RequiredGrpIngredient> requiredGrpIngredients = new ArrayList<>();
    private String strProductFormatId;
    public String fragment = "";
    public int fragment_item_position = -1;

    /**
     * favouriteType is the operation for the next favourite request and flips between "insert" and
     * "remove" after each successful call; favouriteId is sent with it and replaced from every
     * successful response.
     */
    private String isFavourite = "0";
    private String favouriteType = "insert";
    private String favouriteId = "0";

    /**
     * Set to false in setData when the server marks a format as preset; the base price is then
     * zeroed, so the format price takes its place.
     */
    private Boolean isPriceSet = true;
    /**
     * Default ingredients of the product; the adapter reads this same list, and
     * setDefaultAddedIngredientIdToVariables turns their checked states into the add and remove id
     * strings.
     */
    private ArrayList<DefaultIngredientModel> mDefaultIngredientModelArrayList = new ArrayList<>();
    /**
     * Comma-separated ids of unchecked and of checked default ingredients, sent with the cart
     * request; the two fields after them hold the raw strings restored from a cart entry.
     */
    private String default_ingredients_to_remove = "";
    private String default_ingredients_to_add = "";
    private String defaultAddedIngredientArrayAdd, defaultAddedIngredientArrayRemove;

    private String TAG = FragProductDetail.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and the same instance is returned later, so the view
        // fields bound in initViews keep pointing at the views on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_detail, container, false);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One-time setup must run in this order: initViews binds the views that
        // getValuesFromBundle's fetch and setUpDefaultIngredientList's adapter later use.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;

            initViews();
            getValuesFromBundle();
            setUpDefaultIngredientList();
        }
        // The toolbar and cart badge are refreshed on every call, including when the fragment
        // comes back from the back stack, because the cart may have changed in the meantime.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, mContext.getResources().getString(R.string.product_detail));
            updateBadges();
        }
    }

    /**
     * Binds every view from rootView, registers click handlers, applies fonts and reads the order
     * limit; rootView must already be inflated when this runs.
     */
    private void initViews() {
        deviceId = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");

        mImage = rootView.findViewById(R.id.img_product);
        // This height only stays useful as a pixel value if the layout gives the image a fixed
        // height; handleScroll clamps against it.
        mImageHeight = mImage.getLayoutParams().height;

        imgProductDetail = rootView.findViewById(R.id.img_product_detail);
        imgMinus = rootView.findViewById(R.id.imgMinus);
        imgPlus = rootView.findViewById(R.id.imgPlus);
        imgFavourite = rootView.findViewById(R.id.imgFavourite);
        txtProductName = rootView.findViewById(R.id.txtProductName);
        txtProductPrice = rootView.findViewById(R.id.txtProductPrice);
        txtDescription = rootView.findViewById(R.id.txtDescription);
        txtCrustString = rootView.findViewById(R.id.txtCrustString);
        txtIngredientString = rootView.findViewById(R.id.txtIngredientString);
        txtDonNotLikeIngredientString = rootView.findViewById(R.id.txtDonNotLikeIngredientString);
        txtSelectIngredient = rootView.findViewById(R.id.txtSelectIngredient);
        txtQuantity = rootView.findViewById(R.id.txtQuantity);
        txtAddCart = rootView.findViewById(R.id.txtAddCart);
        txtTotalPrice = rootView.findViewById(R.id.txtTotalPrice);
        txtIngredientTotalPrice = rootView.findViewById(R.id.txtIngredientTotalPrice);
        txtCrustTotalPrice = rootView.findViewById(R.id.txtCrustTotalPrice);
        txtSelectCrust = rootView.findViewById(R.id.txtSelectCrust);
        txtSelectCrustData = rootView.findViewById(R.id.txtSelectCrustData);
        txtSelectIngredientData = rootView.findViewById(R.id.txtSelectIngredientData);
        edtPomocode = rootView.findViewById(R.id.edtPomocode);
        relativeAddCart = rootView.findViewById(R.id.relativeAddCart);
        linearTextIngredient = rootView.findViewById(R.id.linearTextIngredient);
        layoutIngredientGrp = rootView.findViewById(R.id.product_detail_layout_ingredient_grp);
        linearDefaultIngredients = rootView.findViewById(R.id.linearDefaultIngredients);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_product_detail);
        mRecyclerViewChips = rootView.findViewById(R.id.recyclerViewChipsFormat);
        mRecyclerViewDefaultIngredients = rootView.findViewById(R.id.rvDefaultIngredients);
        linearCrust = rootView.findViewById(R.id.linearCrust);
        linearIngrdient = rootView.findViewById(R.id.linearIngrdient);

        layoutBack = rootView.findViewById(R.id.layoutBack);
        layoutCart = rootView.findViewById(R.id.layoutCart);
        txtCartCount = rootView.findViewById(R.id.txtCartCount);

        // All of these listeners route to onClick, which tells the buttons apart by view id.
        imgMinus.setOnClickListener(this);
        imgPlus.setOnClickListener(this);
        relativeAddCart.setOnClickListener(this);
        txtSelectIngredient.setOnClickListener(this);
        txtSelectCrust.setOnClickListener(this);
        imgFavourite.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutCart.setOnClickListener(this);

        setFonts();
        // The stored limit is parsed with Integer.parseInt, so it has to be a plain integer string
        // such as "5"; an empty value keeps the default of 10.
        if (!PreferenceConnector.readString(mContext, "KEY_ORDER_QUANTITY", "").equals("")) {
            orderQuntity = Integer.parseInt(PreferenceConnector.readString(mContext, "KEY_ORDER_QUANTITY", ""));
        }
    }


    /**
     * Shows the number of entries in the cart JSON stored in preferences; the badge stays hidden
     * when that array is empty, and if the JSON cannot be parsed the exception is caught and the
     * badge stays hidden.
     */
    public void updateBadges() {
        txtCartCount.setVisibility(View.GONE);
        try {
            String strCartArray = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");

            if (strCartArray != "") {
                // Each element of the stored array is one cart entry, so the array length is the
                // badge count; for example, three stored entries show "3".
                JSONArray cartArray = new JSONArray(strCartArray);
                txtCartCount.setText(String.valueOf(cartArray.length()));
                if (cartArray.length() > 0)
                    txtCartCount.setVisibility(View.VISIBLE);
            } else {
                txtCartCount.setText("0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the app-wide typefaces taken from the MyAndroidApp singleton to the labels, totals
     * and note field.
     */
    private void setFonts() {
        txtProductName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtProductPrice.setTypeface(MyAndroidApp.getInstance().getLightFont());
        txtDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCrustString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtIngredientString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtDonNotLikeIngredientString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtQuantity.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtAddCart.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtTotalPrice.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtIngredientTotalPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCrustTotalPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtSelectCrust.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPomocode.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtSelectCrustData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtSelectIngredientData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * Builds the horizontal format chips. The adapter is given the index of the format currently
     * marked isSet, which is -1 when none is marked.
     */
    private void setUpChipsList() {
        mChipsAdapter = new ChipsFormatAdapter(mContext, productFormatList, getCatSelectedIndex(productFormatList));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.scrollToPosition(getCatSelectedIndex(productFormatList));
        mRecyclerViewChips.setLayoutManager(linearLayoutManager);
        mRecyclerViewChips.setAdapter(mChipsAdapter);
        mRecyclerViewChips.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.chips_items_space));
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mChipsAdapter.setOnChipsItemClickListener(new OnChipsFormatItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // All format flags are cleared first, so after a tap exactly one format is marked;
                // setButton then recomputes the price with the new format.
                for (int i = 0; i < productFormatList.size(); i++) {
                    productFormatList.get(i).setIsAssign("0");
                    productFormatList.get(i).setIsSet("0");
                }
                productFormatList.get(position).setIsAssign("1");
                productFormatList.get(position).setIsSet("1");
                setButton();
            }
        });
    }

    /**
     * Returns the index of the first format whose isSet is "1", or -1 if none is. For example,
     * flags "0","1","1" give 1.
     */
    private int getCatSelectedIndex(ArrayList<ProductFormatList> productFormatList) {
        for (int i = 0; i < productFormatList.size(); i++) {
            if (productFormatList.get(i).getIsSet().equals("1")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The adapter is attached while the list is still empty; setData later adds the default
     * ingredients to the same list and notifies the adapter.
     */
    private void setUpDefaultIngredientList() {
        mDefaultIngredientAdapter = new ProductDefaultIngredientAdapter(mContext, mDefaultIngredientModelArrayList);
        NpaLinearLayoutManager linearLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewDefaultIngredients.setLayoutManager(linearLayoutManager);
        mRecyclerViewDefaultIngredients.setAdapter(mDefaultIngredientAdapter);
    }


    /**
     * Without arguments nothing is fetched and the screen stays empty; otherwise the ids are
     * stored before the request, because the response handling and the cart post read them.
     */
    private void getValuesFromBundle() {
        if (getArguments() != null) {
            strManagerId = "11";
            strProductId = getArguments().getString("PRODUCT_ID");
            strCategoryId = getArguments().getString("CATEGORY_ID");
            strCartId = getArguments().getString("CART_ID");
            callGetProductDetailApi();
        }
    }

    /**
     * Requests the product detail for the stored ids and the logged-in user id read from
     * preferences. Without a connection only a snackbar is shown; otherwise the shimmer runs until
     * the request finishes.
     */
    private void callGetProductDetailApi() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);


            Log.e(TAG, "strManagerId     ======= " + strManagerId);
            Log.e(TAG, "strProductId     ======= " + strProductId);
            Log.e(TAG, "userId           ======= " + PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));

            Call<JsonArrayResponse<ProductDetailModel>> call = ApiClient.getClient().getProductDetailApi(strManagerId, strProductId, PreferenceConnector.readString(mContext,
                    "KEY_USER_ID", ""));

            call.enqueue(new Callback<JsonArrayResponse<ProductDetailModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ProductDetailModel>> call, Response<JsonArrayResponse<ProductDetailModel>> response) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    // A system-update value of "2" clears the stored user details and shows the
                    // maintenance dialog, and nothing else in the response is used.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    // Only HTTP 200 is handled; any other status only hides the shimmer.
                    if (response.code() == 200) {
                        Log.e(TAG, "url       ===== " + call.request().url());
                        Log.e(TAG, "response  ===== " + new Gson().toJson(response.body()));

                        // A RESULT of "YES" (any letter case) means the data is valid; any other
                        // value is passed as a message to MessageStatusCode for display.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                            // setData must run after addAll, because it reads element 0 of this
                            // list.
                            mProductDetailModelArrayList.addAll(response.body().getData());
                            setData();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ProductDetailModel>> call, Throwable t) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
    }

    /**
     * Shrinks the header image as the content scrolls and pushes it down by the same amount. With
     * a height of 300 and y = 120, the height becomes 180 with a top margin of 120; y = 500 is
     * clamped to 300, giving height 0; a negative y is treated as 0.
     */
    private void handleScroll(TrackingScrollView scrollView, int y) {
        int mImageScrollDistance = Math.min(mImageHeight, Math.max(0, y));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
        int newHeight = mImageHeight - mImageScrollDistance;
        // The layout params are only reapplied when the height actually changes, which avoids a
        // relayout on every scroll event.
        if (lp.height != newHeight) {
            lp.height = newHeight;
            lp.topMargin = mImageScrollDistance;
            mImage.setLayoutParams(lp);
        }
    }

    /**
     * Fills the screen from the first detail element and computes the first total. In edit mode it
     * then overwrites the selections with the stored cart entry, and it builds the chips last so
     * they start on the restored format.
     */
    private void setData() {
        boolean isChipsVisible = false;
        data = mProductDetailModelArrayList.get(0);

        // Centre-crop is used only when an image URL is present; an empty URL keeps the view's
        // default scale type.
        if (!data.getImage().equals(""))
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CommonUtils.loadImageWithGlide(mImage, data.getImage(), mContext);
        txtProductName.setText(data.getName());
        txtDescription.setText(data.getDescription());
        txtProductPrice.setText(String.format("%.2f", Float.parseFloat(data.getPrice())) + " " + mContext.getResources().getString(R.string.euro));
        // The quantity starts from whatever the quantity text view shows, so that text must be a
        // plain integer.
        quantity = Integer.parseInt(txtQuantity.getText().toString());

        // The heart icon and the next favourite operation follow the server's isFavourite flag:
        // "1" shows the filled heart and makes the next tap a remove.
        imgFavourite.setImageResource(R.mipmap.img_heart);
        favouriteType = "insert";
        if (data.getIsFavourite().equals("1")) {
            imgFavourite.setImageResource(R.mipmap.img_heart_selected);
            favouriteType = "remove";
        }
        favouriteId = data.getFavouriteId();
        isFavourite = data.getIsFavourite();

        // Both sections start hidden, and the extra-ingredient section is shown only when the
        // product has extra ingredients.
        linearIngrdient.setVisibility(View.GONE);
        linearTextIngredient.setVisibility(View.GONE);
        if (data.getProductIngredientList().size() > 0) {
            linearIngrdient.setVisibility(View.VISIBLE);
            linearTextIngredient.setVisibility(View.VISIBLE);
            CommonUtils.setProductText(mContext, txtIngredientString, mContext.getResources().getString(R.string.extra_ingredient), mContext.getResources().getString(R.string.optional));
            productIngredientList = new ArrayList<>();
            productIngredientList.addAll(data.getProductIngredientList());

        }

        // Ingredient groups also need the ingredient text area, even when there are no extra
        // ingredients.
        if (data.getProductGroupIngredientList().size() > 0) {
            linearTextIngredient.setVisibility(View.VISIBLE);
        }

        // For a preset crust, price is assigned, not added to, so the running total starts from
        // that crust's price; its name and price are shown in the crust labels.
        linearCrust.setVisibility(View.GONE);
        if (data.getProductCrustList().size() > 0) {
            linearCrust.setVisibility(View.VISIBLE);
            CommonUtils.setProductText(mContext, txtCrustString, mContext.getResources().getString(R.string.change_the_dough), mContext.getResources().getString(R.string.optional));
            for (int i = 0; i < data.getProductCrustList().size(); i++) {
                if (data.getProductCrustList().get(i).getIsSet().equals("1")) {
                    data.getProductCrustList().get(i).setIsAssign("1");
                    price = Float.parseFloat(data.getProductCrustList().get(i).getPrice());
                    txtCrustTotalPrice.setText(String.format("%.02f", Float.parseFloat(data.getProductCrustList().get(i).getPrice())) + " " + mContext.getResources().getString(R.string.euro));
                    txtSelectCrustData.setVisibility(View.VISIBLE);
                    txtSelectCrustData.setText(data.getProductCrustList().get(i).getName());
                }
            }
            productCrustList = new ArrayList<>();
            productCrustList.addAll(data.getProductCrustList());
        }

        // Each preset format adds its price to the total and replaces the displayed product price;
        // isPriceSet becomes false so that the base price is dropped further down.
        productFormatList = new ArrayList<>();
        mRecyclerViewChips.setVisibility(View.GONE);
        if (data.getProductFormatList().size() > 0) {
            for (int i = 0; i < data.getProductFormatList().size(); i++) {
                if (data.getProductFormatList().get(i).getIsSet().equals("1")) {
                    data.getProductFormatList().get(i).setIsAssign("1");
                    price = price + Float.parseFloat(data.getProductFormatList().get(i).getPrice());
                    isPriceSet = false;
                    txtProductPrice.setText(String.format("%.2f", Float.parseFloat(data.getProductFormatList().get(i).getPrice())) + " " + mContext.getResources().getString(R.string.euro));
                }
            }
            mRecyclerViewChips.setVisibility(View.VISIBLE);
            productFormatList.addAll(data.getProductFormatList());
            isChipsVisible = true;
        }

        // Default ingredients are appended to the list the adapter already holds, then the adapter
        // is notified; without any, their section is hidden.
        if (data.getDefaultAddedIngredients().size() > 0) {
            mDefaultIngredientModelArrayList.addAll(data.getDefaultAddedIngredients());
            mDefaultIngredientAdapter.notifyDataSetChanged();
            linearDefaultIngredients.setVisibility(View.VISIBLE);
        } else {
            linearDefaultIngredients.setVisibility(View.GONE);
        }

        // With a preset format the model's base price is set to "0", so this line and every later
        // setTotalPrice add 0. For example, with a base of 8.00, a preset crust of 1.50 and a
        // preset format of 10.00, the total is 1.50 + 10.00 + 0 = 11.50; without a format it is
        // 1.50 + 8.00 = 9.50.
        if (!isPriceSet)
            data.setPrice("0");
        price = price + Float.parseFloat(data.getPrice());
        // This first total is not yet multiplied by quantity; setButton replaces it once a
        // selection changes.
        txtTotalPrice.setText(String.format("%.02f", price) + " " + mContext.getResources().getString(R.string.euro));

        // Inflate layout ingredient group layout and set up ui
        inflateIngredientGroupLayout();

        //edit cart item
        if (!strCartId.equals("")) {
            // A cart id means the existing entry is updated: the button text changes and postType
            // becomes "edit" for the cart request.
            txtAddCart.setText(mContext.getResources().getString(R.string.update_cart));
            postType = "edit";
            try {
                // The cart entries and their ingredient-group selections are stored under two
                // separate preference keys as JSON arrays.
                String strCartArray = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
                String strIngridientGrpJsonArray = PreferenceConnector.readString(mContext, "KEY_INGREDIENT_GRP_JSON", "");

                Log.e("Detail", "ingredientGrpString ===" + strIngridientGrpJsonArray);

                if (strCartArray != "") {
                    JSONArray array = new JSONArray(strCartArray);
                    // The group array is read with the same index as the matching cart entry, so
                    // the two stored arrays must list their entries in the same order.
                    JSONArray arrayIngridientGrp = new JSONArray(strIngridientGrpJsonArray);

                    System.out.println("cart array is:" + array);
                    System.out.println("ingredientGrpArray is:" + arrayIngridientGrp);

                    // Looks for the cart entry whose cart_id equals strCartId; its index is kept
                    // in cartItemPosition.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        System.out.println(jsonObject.getString("cart_id") + "================" + strCartId);
                        if (jsonObject.getString("cart_id").equals(strCartId)) {
                            isSetInCart = "1";
                            cartItemPosition = i;
                            // The stored quantity, the crust, format and extra-ingredient arrays,
                            // and the note replace the defaults that setData set above.
                            quantity = Integer.parseInt(array.getJSONObject(i).getString("quantity"));
                            ingredientArray = array.getJSONObject(i).getJSONArray("ingredient_array");
                            crustArray = array.getJSONObject(i).getJSONArray("crust_array");
                            formatArray = array.getJSONObject(i).getJSONArray("product_format_array");

                            notes = array.getJSONObject(i).getString("text_ingredient");
                            // The group selections are stored as a string holding a JSON array, so
                            // they are parsed a second time here.
                            ingredientGroupArray = new JSONArray(arrayIngridientGrp.getJSONObject(i).getString("ingredient_group"));
                            // Chips are built in edit mode even when the product has no preset
                            // format, so the restored format can be shown.
                            isChipsVisible = true;
                            defaultAddedIngredientArrayAdd = array.getJSONObject(i).getString("default_ingredients_to_add");
                            defaultAddedIngredientArrayRemove = array.getJSONObject(i).getString("default_ingredients_to_remove");

                            // updateData copies the restored arrays into the model flags and
                            // recomputes the total.
                            updateData();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The chips are built after the restore so the adapter's first selected index reflects the
        // restored format.
        if (isChipsVisible)
            setUpChipsList();
    }

    /**
     * Applies a restored cart entry to the model and the views. Crust and format are reset and
     * then set from the first stored id, while stored extra ingredients and group items are
     * marked. The lists are then refilled and setButton recomputes the total.
     */
    private void updateData() {
        // Shows the restored quantity; the plus and minus buttons then continue counting from this
        // value.
        txtQuantity.setText(String.valueOf(quantity));
        if (!notes.equals(""))
            edtPomocode.setText(notes);
        try {
            // The crust flags are cleared first so only the restored crust stays marked; only the
            // first stored crust entry is matched.
            if (crustArray.length() > 0) {
                for (int i = 0; i < data.getProductCrustList().size(); i++) {
                    data.getProductCrustList().get(i).setIsSet("0");
                    data.getProductCrustList().get(i).setIsAssign("0");
                }


                for (int i = 0; i < data.getProductCrustList().size(); i++) {
                    String strTempCrustId = crustArray.getJSONObject(0).getString("id");

                    if (data.getProductCrustList().get(i).getProductCrustId().equals(strTempCrustId)) {
                        data.getProductCrustList().get(i).setIsSet("1");
                        data.getProductCrustList().get(i).setIsAssign("1");
                        txtSelectCrustData.setText(data.getProductCrustList().get(i).getName());
                    }
                }
            }

            // The format is restored the same way as the crust: all flags are cleared, then the
            // format whose id equals the first stored format id is marked.
            if (formatArray.length() > 0) {
                for (int i = 0; i < data.getProductFormatList().size(); i++) {
                    data.getProductFormatList().get(i).setIsSet("0");
                    data.getProductFormatList().get(i).setIsAssign("0");
                }

                for (int i = 0; i < data.getProductFormatList().size(); i++) {
                    String strTempFormatId = formatArray.getJSONObject(0).getString("id");

                    if (data.getProductFormatList().get(i).getProductFormatId().equals(strTempFormatId)) {
                        data.getProductFormatList().get(i).setIsSet("1");
                        data.getProductFormatList().get(i).setIsAssign("1");
                    }
                }
            }

            // Stored extra ingredients are marked selected by id, and their names are joined with
            // " ,"; for example, Cheese and Ham give "Cheese ,Ham". Ingredients that are not
            // stored keep their current flags.
            String strIngredientName = "";
            if (ingredientArray.length() > 0) {
                for (int i = 0; i < data.getProductIngredientList().size(); i++) {
                    for (int j = 0; j < ingredientArray.length(); j++) {
                        String strTempIngredientId = ingredientArray.getJSONObject(j).getString("id");
                        if (data.getProductIngredientList().get(i).getProductIngredientsId().equals(strTempIngredientId)) {
                            data.getProductIngredientList().get(i).setIsSet("1");
                            data.getProductIngredientList().get(i).setIsAssign("1");

                            if (!strIngredientName.equals(""))
                                strIngredientName = strIngredientName + " ,";
                            strIngredientName = strIngredientName + data.getProductIngredientList().get(i).getName();
                        }
                    }
                }
            }

            Log.e("Detail", "ingredientGroupArray == " + ingredientGroupArray);
            Log.e("Detail", "ingredientGroupModelArrayList == " + ingredientGroupModelArrayList.size());

            /*set data for ingredient group*/
            if (ingredientGroupArray.length() > 0) {
                for (int i = 0; i < ingredientGroupModelArrayList.size(); i++) {
                    ProductGroupIngredientList obj = ingredientGroupModelArrayList.get(i);
                    for (int j = 0; j < ingredientGroupArray.length(); j++) {
                        String group_id = ingredientGroupArray.getJSONObject(j).getString("group_id");
                        Log.e("Detail", "group_id == " + group_id);
                        if (obj.getGroupIngredientId().equals(group_id)) {
                            Log.e("Detail", "group_id match == " + group_id);

                            ArrayList<IngredientsList> ingredientsListArrayList = obj.getIngredientsList();
                            JSONArray arrayIngredient = ingredientGroupArray.getJSONObject(j).getJSONArray("ingredients");

                            for (int x = 0; x < arrayIngredient.length(); x++) {
                                JSONObject object = arrayIngredient.getJSONObject(x);
                                String ingredient_id = object.getString("ingredient_id");
                                // This local quantity is the stored count of one group ingredient;
                                // it hides the field, so the order quantity is not changed here.
                                int quantity = object.getInt("quantity");

                                Log.e("Detail", "ingredient_id  == " + ingredient_id);
                                Log.e("Detail", "qty  == " + quantity);
                                for (int p = 0; p < ingredientsListArrayList.size(); p++) {
                                    IngredientsList ingredientobj = ingredientsListArrayList.get(p);

                                    if (ingredientobj.getIngredientId().equalsIgnoreCase(ingredient_id)) {
                                        ingredientobj.setIsSet("1");
                                        ingredientobj.setIsAssign("1");
                                        ingredientobj.setQty(quantity);
                                    }
                                }
                            }
                        }
                    }
                }
                // Refreshes the group rows and rebuilds ingredientGroupArray from the flags that
                // were just restored.
                setIngredientGroupDataOnUpdate();
            }

            // Restore the selection of the default ingredients
            doSelectDefaultIngredientOnUpdate(defaultAddedIngredientArrayAdd, true);
            // Unchecking runs after checking, so an id that appears in both stored strings ends up
            // unchecked.
            doSelectDefaultIngredientOnUpdate(defaultAddedIngredientArrayRemove, false);


            // The ingredient label is shown only when at least one stored extra ingredient
            // matched.
            txtSelectIngredientData.setVisibility(View.GONE);
            if (!strIngredientName.equals("")) {
                txtSelectIngredientData.setVisibility(View.VISIBLE);
                txtSelectIngredientData.setText(strIngredientName);
            }

            // The dialog and chip lists are rebuilt from the model so they show the restored
            // flags; they still hold the same element objects.
            productIngredientList = new ArrayList<>();
            productIngredientList.addAll(data.getProductIngredientList());

            productCrustList = new ArrayList<>();
            productCrustList.addAll(data.getProductCrustList());

            productFormatList = new ArrayList<>();
            productFormatList.addAll(data.getProductFormatList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recomputes the total and the id and JSON fields from the restored flags.
        setButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The ingredient and crust dialogs get the current lists and this fragment.
            case R.id.txtSelectIngredient:
                AppDialogHelper.showAlertDialogForIngredient(mContext, productIngredientList, mContext.getResources().getString(R.string.extra_ingredient), this);
                break;
            case R.id.txtSelectCrust:
                AppDialogHelper.showAlertDialogForCrust(mContext, productCrustList, mContext.getResources().getString(R.string.change_the_dough), this);
                break;
            case R.id.imgPlus:
                // The plus button only counts up while quantity is below orderQuntity; with the
                // default limit of 10, a tap at 10 does nothing.
                if (quantity < orderQuntity) {
                    addQuantity();
                    setQuantity();
                    setButton();
                }
                break;
            case R.id.imgMinus:
                // The minus button stops at 1, so the quantity never drops to zero through this
                // screen.
                if (quantity > 1) {
                    removeQuantity();
                    setQuantity();
                    setButton();
                }
                break;
            case R.id.imgFavourite:
                // An empty stored user id means nobody is logged in, so the login page opens
                // instead of the favourite request.
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    postFavouriteProduct();
                }
                break;
            case R.id.relativeAddCart:
                onAddToCartBtnClick();
                break;
            case R.id.layoutBack:
                ((ActHome) mContext).onBackPressed();
                break;
            case R.id.layoutCart:
                ((ActHome) mContext).switchContent(new FragOrderSummary(), FragOrderSummary.class.getSimpleName(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the default ingredients into checked ids to add and unchecked ids to remove. For
     * example, checked 4 and 9 with 7 unchecked give add "4,9" and remove "7" after the trailing
     * commas are stripped. With no default ingredients, both fields keep their previous values.
     */
    private void setDefaultAddedIngredientIdToVariables() {
        if (mDefaultIngredientModelArrayList.size() > 0) {
            StringBuilder addIngredientBuilder = new StringBuilder();
            StringBuilder removeIngredientBuilder = new StringBuilder();
            for (int i = 0; i < mDefaultIngredientModelArrayList.size(); i++) {
                DefaultIngredientModel obj = mDefaultIngredientModelArrayList.get(i);

                if (obj.isChecked()) {
                    addIngredientBuilder.append(obj.getIngredientId()).append(",");
                } else {
                    removeIngredientBuilder.append(obj.getIngredientId()).append(",");
                }
            }
            // Strip the trailing comma from both id lists
            default_ingredients_to_remove = CommonUtils.removeCommaAtTheEndOfString(removeIngredientBuilder.toString());
            default_ingredients_to_add = CommonUtils.removeCommaAtTheEndOfString(addIngredientBuilder.toString());

            Log.e("Product", "default_ingredients_to_add : " + default_ingredients_to_add);
            Log.e("Product", "default_ingredients_to_remove : " + default_ingredients_to_remove);

        }
    }

    /**
     * Adds one row per ingredient group to layoutIngredientGrp and records the required groups.
     * The rows are added in group order, so row index i belongs to group i, which later code
     * relies on when it calls getChildAt(position).
     */
    private void inflateIngredientGroupLayout() {
        if (data != null) {
            // The required list is cleared before it is refilled, so calling this again does not
            // record the same group twice.
            requiredGrpIngredients.clear();
            ingredientGroupModelArrayList = data.getProductGroupIngredientList();
            for (int i = 0; i < ingredientGroupModelArrayList.size(); i++) {
                ProductGroupIngredientList obj = ingredientGroupModelArrayList.get(i);

                if (obj.getRequired().equals("1")) {
                    requiredGrpIngredients.add(new RequiredGrpIngredient(obj.getGroupIngredientId(), obj.getGroupName()));
                }

                // Each row is inflated without a parent and then appended with addView at the end
                // of the loop.
                final View view = LayoutInflater.from(mContext).inflate(R.layout.content_integridients, null, false);
                TextView name = view.findViewById(R.id.ingredient_txt_name);
                TextView grpIngrdient = view.findViewById(R.id.ingredient_txt_select);

                name.setText(obj.getGroupName());
                name.setTypeface(MyAndroidApp.getInstance().getBoldFont());

                // Captured as final so the click handler below works on this group's own
                // ingredient objects.
                final ArrayList<IngredientsList> ingredientsListArrayList = ingredientGroupModelArrayList.get(i).getIngredientsList();

                // The group index is stored on the view as a tag, because the loop variable cannot
                // be read from inside the listener.
                grpIngrdient.setTag(R.string.select_ingredient, i);
                grpIngrdient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row count is read at click time; the row is updated only when its
                        // index is below this count.
                        final int position = (int) view.getTag(R.string.select_ingredient);
                        final int tempChildCount = layoutIngredientGrp.getChildCount();
                        // Required flag, limit, over-limit price and name of the tapped group,
                        // passed to the dialog and used for pricing.
                        final String temp_required = ingredientGroupModelArrayList.get(position).getRequired();
                        final String temp_limit = ingredientGroupModelArrayList.get(position).getLimite();
                        final String temp_over_price = ingredientGroupModelArrayList.get(position).getOverprice();
                        final String temp_groupName = ingredientGroupModelArrayList.get(position).getGroupName();

                        Log.e("ProductDetail", "position === " + position);
                        // The group JSON is emptied before the dialog opens, and both dialog
                        // buttons rebuild it with createIngredientGroupJson.
                        ingredientGroupArray = new JSONArray();
                        // The dialog edits the isAssign flags of this group's ingredient objects;
                        // Yes commits them to isSet, while No leaves isSet as it was.
                        AppDialogHelper.showIngredientGrpDialog(mContext, ingredientsListArrayList, temp_required, temp_limit, temp_groupName, new TwoButtonAlertDialogListener() {
                            @Override
                            public void onYesBtnClick() {
                                // Reset the group's label and selected ingredients before recomputing them
                                if (position < tempChildCount) {
                                    View temp_view = layoutIngredientGrp.getChildAt(position);
                                    TextView tempName = temp_view.findViewById(R.id.ingredient_txt_name);
                                    TextView tempTxtSelectedIngredient = temp_view.findViewById(R.id.ingredient_txt_selected_ingredient_data);

                                    tempName.setText(ingredientGroupModelArrayList.get(position).getGroupName());
                                    tempTxtSelectedIngredient.setText("");
                                    tempTxtSelectedIngredient.setVisibility(View.GONE);
                                }

                                // On Yes, every ingredient whose isAssign is "1" becomes set and
                                // every other ingredient is cleared.
                                for (int i = 0; i < ingredientsListArrayList.size(); i++) {
                                    if (ingredientsListArrayList.get(i).getIsAssign().equals("1"))
                                        ingredientsListArrayList.get(i).setIsSet("1");
                                    else
                                        ingredientsListArrayList.get(i).setIsSet("0");
                                }
                                String strIngredientName = "";
                                String strIngredientId = "";
                                int itemCount = 0;
                                float price = 0.0f;
                                float priceIngredient = 0.0f;

                                boolean isSet = false;
                                for (int j = 0; j < ingredientsListArrayList.size(); j++) {
                                    IngredientsList obj1 = ingredientsListArrayList.get(j);
                                    Log.e("ProductDetail", "getIsSet" + obj1.getIsSet());
                                    if (obj1.getIsSet().equals("1")) {
                                        isSet = true;
                                        // The group price is the sum of price times quantity over
                                        // the set items, and itemCount adds up their quantities.
                                        // For example, 1.00 × 2 and 0.50 × 3 give 3.50 with
                                        // itemCount 5.
                                        price = price + (Float.parseFloat(obj1.getPrice()) * obj1.getQty());
                                        itemCount = itemCount + obj1.getQty();
                                        priceIngredient = priceIngredient + Float.parseFloat(obj1.getPrice());

                                        if (strIngredientId.trim().isEmpty()) {
                                            strIngredientId = obj1.getIngredientId();
                                            strIngredientName = obj1.getName() + " (" + obj1.getQty() + ")";
                                        } else {
                                            strIngredientId = strIngredientId + ", " + obj1.getIngredientId();
                                            strIngredientName = strIngredientName + ", " + obj1.getName() + " (" + obj1.getQty() + ")";
                                        }
                                        Log.e("ProductDetail", "price" + price);
                                        Log.e("ProductDetail", "priceIngredient" + priceIngredient);
                                        Log.e("ProductDetail", "strIngredientName" + strIngredientName);

                                    }
                                }

                                if (isSet && position < tempChildCount) {

                                    // Units above the group limit each cost the over-limit price
                                    // extra. Continuing the example, with a limit of 3 and an
                                    // over-limit price of 0.80, the price is 3.50 + 0.80 × 2 =
                                    // 5.10. A limit that is null or blank adds nothing, while a
                                    // non-numeric limit makes Integer.valueOf throw.
                                    if (temp_limit != null && !temp_limit.trim().isEmpty() && itemCount > Integer.valueOf(temp_limit)) {
                                        price = price + (Float.parseFloat(temp_over_price) * (itemCount - Integer.valueOf(temp_limit)));
                                    }
                                    View view = layoutIngredientGrp.getChildAt(position);
                                    TextView name = view.findViewById(R.id.ingredient_txt_name);
                                    TextView txtSelectedIngredient = view.findViewById(R.id.ingredient_txt_selected_ingredient_data);

                                    String name1 = ingredientGroupModelArrayList.get(position).getGroupName();
                                    // The row header becomes the group name followed by the
                                    // group's extra price, for example " - <every_extra> + 5.10
                                    // €".
                                    String productDetail = " - " +
                                            mContext.getResources().getString(R.string.every_extra) + " + " + String.format("%.02f", price) + " " + mContext.getResources().getString(R.string.euro);

                                    // Set Ingredient name and price and selected ingredient list
                                    CommonUtils.setProductText(mContext, name, name1, productDetail);
                                    txtSelectedIngredient.setText(strIngredientName);
                                    txtSelectedIngredient.setVisibility(View.VISIBLE);
                                }

                                // Create json Array for ingredients
                                createIngredientGroupJson();
                                // Recomputes the order total, which now includes this group's
                                // price through addIngredientGroupPrice.
                                setButton();
                            }

                            // The group JSON was emptied before the dialog opened, so a cancel
                            // must rebuild it from the unchanged isSet flags; otherwise the
                            // required-group check and the cart request would see no groups.
                            @Override
                            public void onNoBtnClick() {
                                // the choices stay as they were before this dialog
                                createIngredientGroupJson();
                            }
                        });
                    }
                });
                // The row is appended at the end, so rows stay in the same order as
                // ingredientGroupModelArrayList.
                layoutIngredientGrp.addView(view);
            }
        }
    }

    /**
     * Adds each group's price to the price field using the same rule as the dialog: price times
     * quantity per set item, plus the over-limit price for each unit above the limit.
     * setTotalPrice calls it after the other parts of the total and before multiplying by
     * quantity.
     */
    private void addIngredientGroupPrice() {
        for (int i = 0; i < ingredientGroupModelArrayList.size(); i++) {

            ProductGroupIngredientList groupIngredientList = ingredientGroupModelArrayList.get(i);
            String temp_limit = groupIngredientList.getLimite();
            String temp_over_price = groupIngredientList.getOverprice();

            ArrayList<IngredientsList> ingredientsListArrayList = ingredientGroupModelArrayList.get(i).getIngredientsList();
            boolean isSet = false;
            int itemCount = 0;

            for (int j = 0; j < ingredientsListArrayList.size(); j++) {
                IngredientsList obj1 = ingredientsListArrayList.get(j);
                if (obj1.getIsSet().equals("1")) {
                    isSet = true;
                    price = price + (Float.parseFloat(obj1.getPrice()) * obj1.getQty());
                    itemCount = itemCount + obj1.getQty();
                }
            }

            if (isSet) {
                if (temp_limit != null && !temp_limit.trim().isEmpty() && itemCount > Integer.valueOf(temp_limit)) {
                    price = price + (Float.parseFloat(temp_over_price) * (itemCount - Integer.valueOf(temp_limit)));
                }
            }

        }
    }

    /**
     * Rebuilds ingredientGroupArray from the isSet flags as entries of the form {"group_id": id,
     * "ingredients": [{"ingredient_id": id, "quantity": n}]}. This is the shape updateData reads
     * back when it restores a cart entry.
     */
    private void createIngredientGroupJson() {
        ingredientGroupArray = new JSONArray();
        for (int i = 0; i < ingredientGroupModelArrayList.size(); i++) {
            ProductGroupIngredientList obj = ingredientGroupModelArrayList.get(i);
            ArrayList<IngredientsList> ingredientsListArrayList = ingredientGroupModelArrayList.get(i).getIngredientsList();

            // Create ingredient array
            JSONArray ingredientArray = new JSONArray();
            // The local ingredientArray declared just above hides the field of the same name, so
            // the extra-ingredient array used for the cart is not touched here.
            for (int j = 0; j < ingredientsListArrayList.size(); j++) {
                IngredientsList obj1 = ingredientsListArrayList.get(j);
                if (obj1.getIsSet().equals("1")) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("ingredient_id", obj1.getIngredientId());
                        object.put("quantity", obj1.getQty());
                        ingredientArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Groups with no set ingredient are left out, so the required-group check treats them
            // as not chosen.
            if (ingredientArray.length() > 0) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("group_id", obj.getGroupIngredientId());
                    json.put("ingredients", ingredientArray);
                    ingredientGroupArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("Json", "ingredientGroupArray === " + ingredientGroupArray.toString());
            }
        }
    }

    /**
     * After a restore, updates each group row's header and ingredient list to the restored
     * selections, using the same pricing as the dialog. It then rebuilds the group JSON and the
     * total.
     */
    private void setIngredientGroupDataOnUpdate() {
        int tempChildCount = layoutIngredientGrp.getChildCount();

        for (int i = 0; i < ingredientGroupModelArrayList.size(); i++) {

            ProductGroupIngredientList obj = ingredientGroupModelArrayList.get(i);
            String temp_limit = obj.getLimite();
            String temp_over_price = obj.getOverprice();

            ArrayList<IngredientsList> ingredientsListArrayList = obj.getIngredientsList();
            String strIngredientName = "";
            String strIngredientId = "";
            int itemCount = 0;
            float price = 0.0f;
            float priceIngredient = 0.0f;

            boolean isSet = false;
            for (int j = 0; j < ingredientsListArrayList.size(); j++) {
                IngredientsList obj1 = ingredientsListArrayList.get(j);
                Log.e("ProductDetail", "getIsSet" + obj1.getIsSet());
                if (obj1.getIsSet().equals("1")) {
                    isSet = true;
                    price = price + (Float.parseFloat(obj1.getPrice()) * obj1.getQty());
                    itemCount = itemCount + obj1.getQty();
                    Log.e("ProductDetail", "itemCount === " + itemCount);
                    Log.e("ProductDetail", "limit === " + temp_limit);
                    Log.e("ProductDetail", "price === " + price);

                    priceIngredient = priceIngredient + Float.parseFloat(obj1.getPrice());

                    if (strIngredientId.trim().isEmpty()) {
                        strIngredientId = obj1.getIngredientId();
                        strIngredientName = obj1.getName() + " (" + obj1.getQty() + ")";

                    } else {
                        strIngredientId = strIngredientId + ", " + obj1.getIngredientId();
                        strIngredientName = strIngredientName + ", " + obj1.getName() + " (" + obj1.getQty() + ")";
                    }
                    Log.e("ProductDetail", "price" + price);
                    Log.e("ProductDetail", "priceIngredient" + priceIngredient);
                    Log.e("ProductDetail", "strIngredientName" + strIngredientName);

                }
            }

            // Only groups with at least one set ingredient and an existing row are updated; other
            // rows keep their default text.
            if (isSet && i < tempChildCount) {
                if (temp_limit != null && !temp_limit.trim().isEmpty() && itemCount > Integer.valueOf(temp_limit)) {
                    price = price + (Float.parseFloat(temp_over_price) * (itemCount - Integer.valueOf(temp_limit)));
                }
                View view = layoutIngredientGrp.getChildAt(i);
                TextView name = view.findViewById(R.id.ingredient_txt_name);
                TextView txtSelectedIngredient = view.findViewById(R.id.ingredient_txt_selected_ingredient_data);

                // Set Selected Ingredient name
                txtSelectedIngredient.setText(strIngredientName);
                txtSelectedIngredient.setVisibility(View.VISIBLE);

                String name1 = ingredientGroupModelArrayList.get(i).getGroupName();
                String productDetail = " - " +
                        mContext.getResources().getString(R.string.every_extra) + " + " + String.format("%.02f", price) + " " + mContext.getResources().getString(R.string.euro);

                // Set Ingredient name and price and selected ingredient list
                CommonUtils.setProductText(mContext, name, name1, productDetail);
            }
        }
        // Rebuilds the JSON for every group, so it matches the restored flags before setButton
        // recomputes the total.
        createIngredientGroupJson();
        setButton();
    }


    private void addQuantity() {
        quantity++;
    }

    private void removeQuantity() {
        quantity--;
    }

    /**
     * Shows the current quantity; onClick calls it after each plus or minus tap so the text
     * matches the field.
     */
    private void setQuantity() {
        txtQuantity.setText(String.valueOf(quantity));
    }

    /**
     * Recomputes the total from the model flags as base + extra ingredients + crust + format +
     * groups, then multiplies by quantity. Along the way it empties and refills the id strings and
     * JSON arrays that addItemInCart sends. For example, with base 0 (preset format), extra 1.00,
     * crust 1.50, format 10.00, groups 5.10 and quantity 2, the total is 17.60 × 2 = 35.20.
     */
    public void setTotalPrice() {
        Float ingredientPrice = 0f;
        Float crustPrice = 0f;
        Float formatPrice = 0f;

        // The total restarts from the model's base price, which setData set to 0 when a format was
        // preset.
        price = Float.parseFloat(data.getPrice());
        // Everything that is rebuilt is cleared first, so a deselected item no longer appears in
        // the ids or JSON sent to the cart.
        ingredientArray = new JSONArray();
        crustobject = new JSONObject();
        crustArray = new JSONArray();
        formatobject = new JSONObject();
        formatArray = new JSONArray();
        strIngrdientId = "";
        strCrustId = "";
        strProductFormatId = "";
        String strCrustname = "";
        String strIngrdientName = "";
        String strFormatName = "";
        // The format total starts at the base price, so the product price label shows base plus
        // format price.
        formatPrice = Float.parseFloat(data.getPrice());

        for (int i = 0; i < data.getProductIngredientList().size(); i++) {
            if (data.getProductIngredientList().get(i).getIsSet().equals("1")) {
                price = price + Float.parseFloat(data.getProductIngredientList().get(i).getPrice());
                ingredientPrice = ingredientPrice + Float.parseFloat(data.getProductIngredientList().get(i).getPrice());

                // Ids and names are joined with plain commas, for example "12,15".
                if (strIngrdientId.equals("")) {
                    strIngrdientId = data.getProductIngredientList().get(i).getProductIngredientsId();
                    strIngrdientName = data.getProductIngredientList().get(i).getName();
                } else {
                    strIngrdientId = strIngrdientId + "," + data.getProductIngredientList().get(i).getProductIngredientsId();
                    strIngrdientName = strIngrdientName + "," + data.getProductIngredientList().get(i).getName();
                }

                try {
                    ingredientobject = new JSONObject();
                    ingredientobject.put("id", data.getProductIngredientList().get(i).getProductIngredientsId());
                    ingredientobject.put("name", data.getProductIngredientList().get(i).getName());
                    ingredientobject.put("price", data.getProductIngredientList().get(i).getPrice());
                    ingredientArray.put(ingredientobject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        txtSelectIngredientData.setVisibility(View.GONE);
        if (!strIngrdientName.equals("")) {
            txtSelectIngredientData.setVisibility(View.VISIBLE);
            txtSelectIngredientData.setText(strIngrdientName);
        }

        // The crust JSON object is created once above and filled by each set crust, and strCrustId
        // keeps the id of the last set crust.
        for (int i = 0; i < data.getProductCrustList().size(); i++) {
            if (data.getProductCrustList().get(i).getIsSet().equals("1")) {
                price = price + Float.parseFloat(data.getProductCrustList().get(i).getPrice());
                crustPrice = crustPrice + Float.parseFloat(data.getProductCrustList().get(i).getPrice());

                strCrustId = data.getProductCrustList().get(i).getProductCrustId();
                strCrustname = data.getProductCrustList().get(i).getName();
                try {
                    crustobject.put("id", data.getProductCrustList().get(i).getProductCrustId());
                    crustobject.put("name", data.getProductCrustList().get(i).getName());
                    crustobject.put("price", data.getProductCrustList().get(i).getPrice());
                    crustArray.put(crustobject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        txtSelectCrustData.setVisibility(View.GONE);
        if (!strCrustname.equals("")) {
            txtSelectCrustData.setVisibility(View.VISIBLE);
            txtSelectCrustData.setText(strCrustname);
        }

        // Formats are handled like crusts: each set format adds its price, and the last one's id
        // becomes strProductFormatId.
        for (int i = 0; i < data.getProductFormatList().size(); i++) {
            if (data.getProductFormatList().get(i).getIsSet().equals("1")) {
                price = price + Float.parseFloat(data.getProductFormatList().get(i).getPrice());
                formatPrice = formatPrice + Float.parseFloat(data.getProductFormatList().get(i).getPrice());
                strProductFormatId = data.getProductFormatList().get(i).getProductFormatId();
                strFormatName = data.getProductFormatList().get(i).getName();
                try {
                    formatobject.put("id", data.getProductFormatList().get(i).getProductFormatId());
                    formatobject.put("name", data.getProductFormatList().get(i).getName());
                    formatobject.put("price", data.getProductFormatList().get(i).getPrice());
                    formatArray.put(formatobject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Group prices must be added before the quantity multiplication below, so they are counted
        // once per unit.
        addIngredientGroupPrice();

        // Only the order total is multiplied; the ingredient, crust and product price labels below
        // show single-unit amounts.
        price = price * quantity;
        txtIngredientTotalPrice.setText(String.format("%.02f", ingredientPrice) + " " + mContext.getResources().getString(R.string.euro));
        txtCrustTotalPrice.setText(String.format("%.02f", crustPrice) + " " + mContext.getResources().getString(R.string.euro));
        txtProductPrice.setText(String.format("%.02f", formatPrice) + " " + mContext.getResources().getString(R.string.euro));
    }


    /**
     * Posts the current selection to the cart API, using postType and strCartId to choose insert
     * or edit. On success it replaces the activity's cart items, refreshes the badge and opens the
     * order summary. The id fields and JSON must be current, which is why addToCart runs
     * setTotalPrice first.
     */
    private void addItemInCart() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);

            System.out.println("11 =========== " + PreferenceConnector.readString(mContext, "KEY_USER_ID", "") + " =========== " + deviceId + " =========== " + postType + " =========== " + strCategoryId +
                    " =========== " + strProductId + " =========== " + strCrustId + " =========== " + strIngrdientId + " =========== " + String.valueOf(quantity) + " =========== " + edtPomocode.getText().toString() +
                    " =========== " + strCartId + "=======strProductFormatId=========" + strProductFormatId);

            System.out.println(ingredientGroupArray + " === " + ingredientGroupArray.toString());
            // Retrofit binds these arguments by position, so their order must match the API
            // method's parameter list.
            Call<JsonArrayResponse<CartItemModel>> call = ApiClient.getClient().postItemInCart(
                    "11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    deviceId, postType, strCategoryId, strProductId, strCrustId, strIngrdientId, String.valueOf(quantity), edtPomocode.getText().toString()
                    , strCartId, strProductFormatId, ingredientGroupArray.toString(), default_ingredients_to_remove, default_ingredients_to_add);

            call.enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                    CommonUtils.dismissLoader();

                    // As with the detail request, a system-update value of "2" clears the user and
                    // shows the maintenance dialog instead of using the response.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200) {
                        Log.e(TAG, "url       ===== " + call.request().url());
                        Log.e(TAG, "response  ===== " + new Gson().toJson(response.body()));

                        // On success the cart items returned by the server are handed to the
                        // activity before moving to the order summary.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                            ArrayList<CartItemModel> arrayList = new ArrayList<>();
                            arrayList.addAll(response.body().getData());

                            ((ActHome) mContext).setCartItem(arrayList);
                            ((ActHome) mContext).updateBadges();
                            ((ActHome) mContext).switchContent(new FragOrderSummary(), FragOrderSummary.class.getSimpleName(), true);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
    }

    /**
     * Single entry point after any selection change: it rebuilds price through setTotalPrice and
     * then shows the new order total.
     */
    public void setButton() {
        setTotalPrice();
        txtTotalPrice.setText(String.format("%.02f", price) + " " + mContext.getResources().getString(R.string.euro));
    }


    /**
     * Adds or removes the product from the favourites using favouriteType and favouriteId.
     * KEY_UPDATE_PRODUCT_WISH_LIST is set to "0" before the call and to "1" only on success, so
     * other screens can tell whether the wish list changed.
     */
    private void postFavouriteProduct() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            PreferenceConnector.writeString(mContext, "KEY_UPDATE_PRODUCT_WISH_LIST", "0");

            System.out.println("========= favourite type" + favouriteType);
            System.out.println("========= category id" + strCategoryId);
            System.out.println("========= product id" + strProductId);
            System.out.println("========= favourite id" + favouriteId);
            System.out.println("========= manager id" + "11");
            System.out.println("========= user id" + PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));

            Call<JsonArrayResponse> call = ApiClient.getClient().postFavoriteProduct(
                    favouriteType, "11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), strCategoryId, strProductId, favouriteId);

            call.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    CommonUtils.dismissLoader();

                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200) {
                        Log.e(TAG, "url       ===== " + call.request().url());
                        Log.e(TAG, "response  ===== " + new Gson().toJson(response.body()));

                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                            // After a successful call the operation flips, so the next tap sends
                            // the opposite one and the icon matches the new state.
                            if (favouriteType.equals("remove")) {
                                favouriteType = "insert";
                                imgFavourite.setImageResource(R.mipmap.img_heart);
                            } else {
                                favouriteType = "remove";
                                imgFavourite.setImageResource(R.mipmap.img_heart_selected);
                            }
                            // The id from the response is sent with the next favourite request.
                            favouriteId = response.body().getFavouriteId();
                            PreferenceConnector.writeString(mContext, "KEY_UPDATE_PRODUCT_WISH_LIST", "1");
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
    }

    // When editing a cart item, restore the checked state of its default ingredients.
    private void doSelectDefaultIngredientOnUpdate(String ingredientIds, boolean isChecked) {
        // Splits the stored comma-separated ids; "4,9" gives "4" and "9". An empty string gives
        // one empty id, which matches only an ingredient whose id is empty.
        List<String> items = Arrays.asList(ingredientIds.split(","));
        for (String savedIngredientId : items) {
            for (int x = 0; x < mDefaultIngredientModelArrayList.size(); x++) {
                if (mDefaultIngredientModelArrayList.get(x).getIngredientId().equalsIgnoreCase(savedIngredientId)) {

                    // Only the first default ingredient with a matching id is updated, because the
                    // loop breaks after it.
                    mDefaultIngredientModelArrayList.get(x).setChecked(isChecked);
                    break;
                }
            }
        }
        mDefaultIngredientAdapter.notifyDataSetChanged();
    }

    /**
     * Before posting, every required group must appear in ingredientGroupArray; if one is missing,
     * a snackbar names all missing groups and nothing is posted. Products without required groups
     * go straight to addToCart.
     */
    private void onAddToCartBtnClick() {
        if (requiredGrpIngredients.size() > 0) {

            // Each flag belongs to the required group at the same index; all start false and
            // become true when that group's id appears in the group JSON.
            boolean ingredientGroupRequired[] = new boolean[requiredGrpIngredients.size()];

            for (int p = 0; p < ingredientGroupArray.length(); p++) {
                try {
                    JSONObject object = ingredientGroupArray.getJSONObject(p);

                    String group_id = object.getString("group_id");

                    for (int x = 0; x < requiredGrpIngredients.size(); x++) {
                        RequiredGrpIngredient obj = requiredGrpIngredients.get(x);

                        if (group_id.equals(obj.getId())) {
                            ingredientGroupRequired[x] = true;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The first missing group stops the loop, but getRequiredGrpNames lists every missing
            // group in the message.
            for (boolean ingredientGroupRequired_obj : ingredientGroupRequired) {
                if (!ingredientGroupRequired_obj) {

                    CommonUtils.showSnackbarWithoutView(
                            mContext.getResources().getString(R.string.group_selection_required) + " " + getRequiredGrpNames(ingredientGroupRequired),
                            mContext, 0);
                    return;
                }
            }
            addToCart();
        } else {
            addToCart();
        }
    }

    /**
     * The order matters: the default-ingredient ids and setTotalPrice fill the fields that
     * addItemInCart reads when it builds the request.
     */
    private void addToCart() {
        setDefaultAddedIngredientIdToVariables();
        setTotalPrice();
        addItemInCart();
    }

    /**
     * Joins the names of the required groups whose flag is false, separated by commas, and drops
     * the trailing comma. For example, flags true, false, false with names A, B, C give "B,C"; if
     * no flag is false, the result is an empty string.
     */
    private String getRequiredGrpNames(boolean[] ingredientGroupRequired) {
        StringBuilder strNames = new StringBuilder();
        for (int x = 0; x < ingredientGroupRequired.length; x++) {
            if (!ingredientGroupRequired[x]) {
                strNames.append(requiredGrpIngredients.get(x).getName()).append(",");
            }
        }

        if (strNames.toString().endsWith(",")) {
            String temp_name = strNames.toString();
            return temp_name.substring(0, temp_name.length() - 1);
        } else {
            return strNames.toString();
        }
    }


    /**
     * Id and name of one required group; the id is compared with the group_id entries in
     * ingredientGroupArray, and the name is used in the missing-selection message.
     */
    public class RequiredGrpIngredient {

        String id;
        String name;

        public RequiredGrpIngredient(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
