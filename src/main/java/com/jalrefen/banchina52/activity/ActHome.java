/*
 * Hosts the app's main screen: a toolbar, a left navigation drawer, a three-tab bottom bar and one
 * body container whose screens are fragments swapped in by switchContent. Drawer picks, tab taps,
 * toolbar buttons and launch extras all end in switchContent. The public setUpToolBar takes the
 * shown fragment and a title and adjusts the surrounding chrome to match: back or hamburger, cart,
 * tab row, fullscreen and drawer lock. Shared state lives in PreferenceConnector values. The
 * stored user id gates many screens, the stored cart JSON array drives the cart badge, and cached
 * category, manager, loyalty and menu JSON are turned into model lists on request. While resumed,
 * the activity listens for notification broadcasts and connectivity changes, and it sends the
 * device token at most once per 24 hours.
 */
package com.jalrefen.banchina52.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragAddressMap;
import com.jalrefen.banchina52.fragment.FragApp;
import com.jalrefen.banchina52.fragment.FragChangePassword;
import com.jalrefen.banchina52.fragment.FragConfirmOrder;
import com.jalrefen.banchina52.fragment.FragContactUs;
import com.jalrefen.banchina52.fragment.FragCoupon;
import com.jalrefen.banchina52.fragment.FragCredits;
import com.jalrefen.banchina52.fragment.FragFavouriteList;
import com.jalrefen.banchina52.fragment.FragHome;
import com.jalrefen.banchina52.fragment.FragInvite;
import com.jalrefen.banchina52.fragment.FragLoyaltyCard;
import com.jalrefen.banchina52.fragment.FragMyAccount;
import com.jalrefen.banchina52.fragment.FragMyNotification;
import com.jalrefen.banchina52.fragment.FragMyOrders;
import com.jalrefen.banchina52.fragment.FragOrderSummary;
import com.jalrefen.banchina52.fragment.FragPassword;
import com.jalrefen.banchina52.fragment.FragPaymentSuccess;
import com.jalrefen.banchina52.fragment.FragPaypal;
import com.jalrefen.banchina52.fragment.FragProductDetail;
import com.jalrefen.banchina52.fragment.FragProductList;
import com.jalrefen.banchina52.fragment.FragScratch;
import com.jalrefen.banchina52.fragment.FragScratchPrize;
import com.jalrefen.banchina52.fragment.FragScratchWin;
import com.jalrefen.banchina52.fragment.FragSubCategory;
import com.jalrefen.banchina52.fragment.FragTermCondition;
import com.jalrefen.banchina52.fragment.FragWallet;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.ConnectivityReceiver;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.listners.AppMaintenanceDialogListener;
import com.jalrefen.banchina52.listners.NoInternetDialogListener;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.CategoryModel;
import com.jalrefen.banchina52.model.DefaultIngredientModel;
import com.jalrefen.banchina52.model.ItemArrayModel;
import com.jalrefen.banchina52.model.LoyaltyModel;
import com.jalrefen.banchina52.model.ManagerDetail;
import com.jalrefen.banchina52.model.MenuModel;
import com.jalrefen.banchina52.model.ProductGroupIngredientList;
import com.jalrefen.banchina52.model.UserModel;
import com.jalrefen.banchina52.navdrawer.FragmentDrawer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for the toolbar and tab views and receives drawer item picks
 * through onDrawerItemSelected. It also receives network changes through
 * onNetworkConnectionChanged, after registerConnectivityReciever sets it as the listener on the
 * application instance.
 */
public class ActHome extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, FragmentDrawer.FragmentDrawerListener, View.OnClickListener {

    //region Controls
    private Toolbar toolbar;
    /**
     * layoutBack and layoutHamburger take turns in the toolbar's left slot: each setUpToolBar
     * branch makes one visible and the other gone, so the header shows either a back button or a
     * drawer opener.
     */
    private LinearLayout layoutBack;
    private TextView lblHeaderTitle;
    private RelativeLayout layoutHamburger;
    private RelativeLayout layoutCart;
    //endregion

    private DrawerLayout mDrawerLayout;
    /**
     * The toolbar indicator of this toggle is turned off in setUpNavigationDrawer. The toggle
     * stays registered as a drawer listener so that its onDrawerSlide override can move the body
     * while the drawer slides.
     */
    private ActionBarDrawerToggle toggle;
    private Context mContext;
    /**
     * The content column that onDrawerSlide translates sideways, so the body moves along with the
     * drawer instead of being covered by it.
     */
    private LinearLayout mBodyContainer;
    private FragmentDrawer drawerFragment;
    /**
     * A new instance is created on every onResume and unregistered in onPause, so this field
     * always holds the receiver registered for the current resumed period.
     */
    private ConnectivityReceiver mConnectivityReceiver;

    //Tab Controls
    private View viewBottomTab;
    private LinearLayout layoutMenuTab, layoutLoyaltyCardTab, layoutMyAccountTab;
    private TextView txtMenuTab, txtLoyaltyCardTab, txtMyAccountTab, txtNotificationCount;
    private ImageView imgMenuTab, imgLoyaltyCardTab, imgMyAccountTab;
    private View viewLineTab1, viewLineTab2, viewLineTab3;
    /**
     * layoutBottomTab (the tab row) and viewBottomTab are separate views. Some setUpToolBar
     * branches hide only the tab row, while others hide both.
     */
    private LinearLayout layoutBottomTab;
    private TextView txtCartCount;

    /**
     * Gate read by onBackPressed. While it is false, back only closes an open drawer and otherwise
     * does nothing. It starts as true and is changed only through setBackpressedIcon.
     */
    private Boolean isBackPressed = true;

    /**
     * The user id is read once in onCreate. The login checks below read the preference again each
     * time, so a later login or logout is seen there but not in this field.
     */
    private String loginUserId;
    private ImageView imgIconBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);

        // The helpers called below all take mContext, so it must be assigned before any of them
        // run.
        mContext = this;

        loginUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");

        // Runs before any view is bound; it only passes the stored version string and this
        // activity to CommonUtils.forceUpdate.
        showDialogVersion();

        // Order matters here. The drawer toggle built in setUpNavigationDrawer takes the toolbar,
        // and setFonts and updateBadges use the title and cart-count views found in initToolbar,
        // so initToolbar must run first.
        initToolbar();
        setUpNavigationDrawer();
        initViews();
        setFonts();

        // Home is committed without a back stack entry, so it becomes the root screen. A product
        // screen opened later by handleNotification is pushed above it, and back returns here.
        switchContent(new FragHome(), FragHome.class.getSimpleName(), false);

        Log.e(ActHome.class.getSimpleName(), "TOKEN === " + PreferenceConnector.readString(mContext, "DEVICE_TOKEN", ""));

        //region set device id
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Stores Settings.Secure.ANDROID_ID under KEY_DEVICE_ID on every creation, so other code
        // can read the device id from preferences.
        PreferenceConnector.writeString(mContext, "KEY_DEVICE_ID", android_id);
        //endregion

        updateBadges();

        // Must run after the home screen is queued, because a product opened from the extras is
        // added to the back stack on top of that home transaction.
        handleNotification();
    }

    /**
     * Reads the launch extras. A title/message pair becomes a dialog, and a PRODUCT_ID opens that
     * product's detail screen; both can happen in the same launch. Without extras nothing happens.
     */
    private void handleNotification() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String notificationTitle = bundle.getString("title");
            String notificationMessage = bundle.getString("message");

            // The pair is stored first. When a title is present it is shown at once and the stored
            // pair is reset to "", so the broadcast receiver, which only shows a non-empty stored
            // title, does not show it a second time.
            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", notificationTitle);
            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", notificationMessage);

            if (notificationTitle != null) {

                showNotificationDialog(notificationTitle, notificationMessage);

                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", "");
                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", "");
            }

            // launched by a link (ActSplash): open its product
            if (bundle.getString("PRODUCT_ID") != null) {
                // CART_ID is passed as an empty string. CATEGORY_ID is copied as is, so it is null
                // when that extra is absent.
                Bundle args = new Bundle();
                args.putString("PRODUCT_ID", bundle.getString("PRODUCT_ID"));
                args.putString("CATEGORY_ID", bundle.getString("CATEGORY_ID"));
                args.putString("CART_ID", "");

                FragProductDetail fragProductDetail = new FragProductDetail();
                fragProductDetail.setArguments(args);

                switchContent(fragProductDetail, FragProductDetail.class.getSimpleName(), true);
            }
        }
    }

    /**
     * init Toolbar.
     */
    private void initToolbar() {
        // The header views are looked up inside the toolbar. Clicks on back, hamburger and cart
        // all go to onClick in this class.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        layoutBack = (LinearLayout) toolbar.findViewById(R.id.layoutBack);
        layoutHamburger = (RelativeLayout) toolbar.findViewById(R.id.layoutHamburger);
        imgIconBack = (ImageView) toolbar.findViewById(R.id.img_icon_back);
        lblHeaderTitle = (TextView) toolbar.findViewById(R.id.lblHeaderTitle);
        layoutCart = (RelativeLayout) toolbar.findViewById(R.id.layoutCart);
        txtCartCount = (TextView) toolbar.findViewById(R.id.txtCartCount);
        txtNotificationCount = (TextView) toolbar.findViewById(R.id.txtNotificationCount);

        layoutBack.setOnClickListener(this);
        layoutHamburger.setOnClickListener(this);
        layoutCart.setOnClickListener(this);
    }

    /**
     * init Controls.
     */
    private void initViews() {
        // Each lineTab view is made VISIBLE only while its tab is selected and INVISIBLE
        // otherwise, through the select and deselect helpers further down.
        viewBottomTab = findViewById(R.id.viewBottomTab);
        layoutMenuTab = (LinearLayout) findViewById(R.id.layoutMenuTab);
        layoutLoyaltyCardTab = (LinearLayout) findViewById(R.id.layoutLoyaltyCardTab);
        layoutMyAccountTab = (LinearLayout) findViewById(R.id.layoutMyAccountTab);
        txtMenuTab = (TextView) findViewById(R.id.txtMenuTab);
        txtLoyaltyCardTab = (TextView) findViewById(R.id.txtLoyaltyCardTab);
        txtMyAccountTab = (TextView) findViewById(R.id.txtMyAccountTab);
        imgMenuTab = (ImageView) findViewById(R.id.imgMenuTab);
        imgLoyaltyCardTab = (ImageView) findViewById(R.id.imgLoyaltyCardTab);
        imgMyAccountTab = (ImageView) findViewById(R.id.imgMyAccountTab);
        viewLineTab1 = findViewById(R.id.lineTab1);
        viewLineTab2 = findViewById(R.id.lineTab2);
        viewLineTab3 = findViewById(R.id.lineTab3);
        layoutBottomTab = (LinearLayout) findViewById(R.id.layoutBottomTab);

        layoutMenuTab.setOnClickListener(this);
        layoutLoyaltyCardTab.setOnClickListener(this);
        layoutMyAccountTab.setOnClickListener(this);

        updateBadges();
    }

    /**
     * Handles the click events of controls.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id. The cart and the three tabs replace the body through
        // switchContent; back and hamburger act on navigation and the drawer.
        switch (view.getId()) {
            case R.id.layoutBack:
                onBackPressed();
                break;

            case R.id.layoutHamburger:
                mDrawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.layoutCart:
                // The cart screen is pushed on the back stack, but onBackPressed replaces it with
                // a fresh home screen rather than popping back.
                switchContent(new FragOrderSummary(), FragOrderSummary.class.getSimpleName(), true);
                break;

            case R.id.layoutMenuTab:
                // The tab is highlighted directly here. Home is swapped in without a back stack
                // entry, which clears the whole stack first.
                selectMenuTab();
                switchContent(new FragHome(), FragHome.class.getSimpleName(), false);
                break;

            case R.id.layoutLoyaltyCardTab:
                // A stored user id of "" means nobody is logged in. In that case the tab opens the
                // login screen, which also finishes this activity, instead of switching screens.
                if (!PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    selectLoyaltyCardTab();

                    switchContent(new FragLoyaltyCard(), FragLoyaltyCard.class.getSimpleName(), false);
                } else {
                    openLoginPage();
                }

                break;

            case R.id.layoutMyAccountTab:
                if (!PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    selectMyAccountTab();

                    switchContent(new FragMyAccount(), FragMyAccount.class.getSimpleName(), false);
                } else {
                    openLoginPage();
                }
                break;
        }
    }

    /**
     * Call WS To Update User Details
     */
    private void updateUserDetail() {
        // Offline, no request is made and a no-network snackbar appears. Online, the loader stays
        // up until one of the two callbacks dismisses it.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String strUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");

            ApiClient.getClient()
                    .getUserDetail("11", strUserId)
                    .enqueue(new retrofit2.Callback<JsonArrayResponse<UserModel>>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                            CommonUtils.dismissLoader();


                            //System under maintenance
                            if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                                CommonUtils.clearUserDetail(mContext);
                                showMaintanenceDialog();
                            } else {

                                // Only HTTP 200 is examined, and other codes pass silently. A
                                // RESULT of "YES" in any letter case stores the first UserModel in
                                // Data; any other result hands the body's message to
                                // MessageStatusCode.
                                if (response.code() == 200) {
                                    Log.e(FragLoyaltyCard.class.getSimpleName(), "url       ===== " + call.request().url());
                                    Log.e(FragLoyaltyCard.class.getSimpleName(), "response  ===== " + new Gson().toJson(response.body()));

                                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                        CommonUtils.setUserDetail(mContext, response.body().getData().get(0));

                                    } else {
                                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                            CommonUtils.dismissLoader();
                            // Transport or conversion failures end here: the loader is dismissed
                            // and the generic error snackbar is shown.
                            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, Snackbar.LENGTH_LONG);
                        }
                    });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, Snackbar.LENGTH_LONG);
        }
    }

    // region Navigation Drawer

    /**
     * Init navigation drawer
     */
    private void setUpNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mBodyContainer = (LinearLayout) findViewById(R.id.main_content);

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The toggle's open and close overrides only call super; the behaviour that matters is in
        // onDrawerSlide.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // The shift equals the drawer width times the slide fraction. A 300 px drawer at
                // offset 0.5 moves the body 150 px, and when fully open the body moves exactly one
                // drawer width, so the two stay edge to edge.
                float slideX = drawerView.getWidth() * slideOffset;
                mBodyContainer.setTranslationX(slideX);

                // Raises the drawer in the z-order on each slide step and requests layout, so the
                // drawer keeps drawing above the translated body.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }
        };
        toggle.syncState();
        // The toggle's own toolbar icon is disabled; the drawer opens from layoutHamburger in
        // onClick instead.
        toggle.setDrawerIndicatorEnabled(false);

        // The drawer fragment gets the same DrawerLayout and toolbar, and it reports item taps
        // back through onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        mDrawerLayout.addDrawerListener(toggle);
        // A transparent scrim leaves the shifted body unshaded while the drawer is open.
        mDrawerLayout.setScrimColor(ContextCompat.getColor(mContext, android.R.color.transparent));
    }

    /**
     * Handles the on click event of menu list.
     *
     * @param mPosition
     */
    public void displayView(int mPosition, int menuStringId) {

        // menuStringId names a fixed drawer entry by its string resource, and -1 means a menu
        // category entry. For a category entry, the id and sub-category count are read from the
        // KEY_MANAGER_MENU_* preferences. Fixed entries are swapped in without a back stack entry,
        // which clears the stack.
        String strCategoryName = PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", "");

        if (menuStringId != -1) {
            switch (menuStringId) {
                case R.string.nav_menu_9:
                    // Every fixed entry except nav_menu_1 and nav_menu_2 requires a stored user
                    // id. Without one, the login screen opens instead.
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                        openLoginPage();
                    } else {
                        switchContent(new FragInvite(), FragInvite.class.getSimpleName(), false);
                    }

                    break;

                case R.string.nav_menu_10:
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                        openLoginPage();
                    } else {
                        switchContent(new FragWallet(), FragInvite.class.getSimpleName(), false);
                    }

                    break;

                case R.string.nav_menu_7:
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                        openLoginPage();
                    } else {
                        switchContent(new FragMyNotification(), FragMyNotification.class.getSimpleName(), false);
                    }
                    break;

                case R.string.nav_menu_8:
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                        openLoginPage();
                    } else {
                        switchContent(new FragFavouriteList(), FragFavouriteList.class.getSimpleName(), false);
                    }

                    break;

                case R.string.nav_menu_1:
                    switchContent(new FragApp(), FragApp.class.getSimpleName(), false);
                    break;

                case R.string.nav_menu_2:
                    switchContent(new FragContactUs(), FragContactUs.class.getSimpleName(), false);
                    break;

                case R.string.nav_menu_3:
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                        openLoginPage();
                    } else {
                        switchContent(new FragScratchWin(), FragScratchWin.class.getSimpleName(), false);
                    }

                    break;

                case R.string.nav_menu_4:
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                        openLoginPage();
                    } else {
                        switchContent(new FragCoupon(), FragCoupon.class.getSimpleName(), false);
                    }
                    break;

                case R.string.nav_menu_5:
                    if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                        openLoginPage();
                    } else {
                        switchContent(new FragMyOrders(), FragMyOrders.class.getSimpleName(), false);
                    }
                    break;

                // An unrecognised resource id does nothing.
                default:
                    break;
            }
        } else {
            // Open Sub Category Page
            if (PreferenceConnector.readInteger(mContext, "KEY_MANAGER_MENU_SUB_CATEGORY_COUNT", 0) > 0) {
                FragSubCategory fragSubCategory = new FragSubCategory();

                fragSubCategory.strCategoryId = PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", "");
                fragSubCategory.strCategoryName = PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", "");

                switchContent(fragSubCategory, FragSubCategory.class.getSimpleName(), true);
            } else {
                Bundle args = new Bundle();
                // "11" is passed as MANAGER_ID; the same literal is the first argument of both API
                // calls in this class.
                args.putString("MANAGER_ID", "11");
                args.putString("CATEGORY_ID", PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", ""));
                args.putString("SUB_CATEGORY_ID", "0");

                FragProductList fragProductList = new FragProductList();
                fragProductList.setArguments(args);

                switchContent(fragProductList, FragProductList.class.getSimpleName(), true);
            }

        }
    }

    /**
     * Set and Change Toolbar Title
     */
    public void setUpToolBar(Fragment fragment, String strTitle) {
        // A null fragment changes nothing. Otherwise each call first restores a baseline: toolbar,
        // cart and viewBottomTab shown, drawer unlocked, not fullscreen, adjustPan input. The
        // branch for the fragment's class then hides or shows parts, so a previous screen's hidden
        // toolbar or fullscreen flag does not carry over.
        if (fragment != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            toolbar.setVisibility(View.VISIBLE);
            layoutCart.setVisibility(View.VISIBLE);
            viewBottomTab.setVisibility(View.VISIBLE);

            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            lblHeaderTitle.setText(strTitle);

            // Home and the loyalty card keep the hamburger and the tab row and highlight their own
            // tab. My account also highlights its tab but hides the tab row, and flow screens such
            // as the order summary show back and hide the row.
            if (fragment instanceof FragHome) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
                selectMenuTab();
            } else if (fragment instanceof FragApp) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
                deselectAllTab();
            } else if (fragment instanceof FragOrderSummary || fragment instanceof FragChangePassword || fragment instanceof FragConfirmOrder || fragment instanceof FragPassword || fragment instanceof FragScratchPrize) {
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.GONE);
            } else if (fragment instanceof FragLoyaltyCard) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
                selectLoyaltyCardTab();
            } else if (fragment instanceof FragMyAccount) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.GONE);

                selectMyAccountTab();
            } else if (fragment instanceof FragScratch) {
                // The scratch screen takes the whole display: the fullscreen flag replaces
                // force-not-fullscreen, the drawer is locked shut, and the toolbar and tab row are
                // hidden. The next call to this method undoes all of it through the baseline
                // above.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                lblHeaderTitle.setText("");
                toolbar.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.GONE);
            } else if (fragment instanceof FragScratchWin || fragment instanceof FragContactUs || fragment instanceof FragMyOrders || fragment instanceof FragCoupon || fragment instanceof FragMyNotification || fragment instanceof FragInvite || fragment instanceof FragWallet) {
                layoutBack.setVisibility(View.GONE);
                layoutHamburger.setVisibility(View.VISIBLE);
                layoutBottomTab.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragTermCondition || fragment instanceof FragPaypal || fragment instanceof FragPaymentSuccess || fragment instanceof FragAddressMap) {
                // Terms, payment, payment success and address map screens also hide the cart, on
                // top of the back-only header.
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.GONE);
                viewBottomTab.setVisibility(View.GONE);
                layoutCart.setVisibility(View.GONE);

                if (fragment instanceof FragPaypal) {
                    // FragPaypal alone switches to adjustResize, so the window shrinks for the
                    // keyboard instead of panning.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            } else if (fragment instanceof FragProductDetail) {

                // The whole toolbar is hidden for product detail, so the back view made visible
                // here is not on screen; the tab row stays.
                toolbar.setVisibility(View.GONE);
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.VISIBLE);

            } else {
                // Any other fragment, for example the product or sub-category lists, gets a back
                // button and the tab row.
                layoutBack.setVisibility(View.VISIBLE);
                layoutHamburger.setVisibility(View.GONE);
                layoutBottomTab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set font to controls
     */
    private void setFonts() {
        // The fonts come from the application singleton. This needs the header and cart-count
        // views bound by initToolbar.
        lblHeaderTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtCartCount.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    /**
     * Change fragments..
     */
    public void switchContent(Fragment fragment, String backStackTag, boolean addToBackStack) {
        // With addToBackStack, the replace is recorded under backStackTag, so back reverses it.
        // Without it, the stack is cleared first and the fragment gets backStackTag as its tag,
        // which makes it the new root. Both paths commit asynchronously.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            ft.replace(R.id.container_body, fragment).addToBackStack(backStackTag).commit();
        } else {
            clearBackStack();
            ft.replace(R.id.container_body, fragment, backStackTag).commit();
        }
    }

    @Override
    public void onBackPressed() {

        // Checks run in this order: an open drawer closes first; then, only when isBackPressed
        // allows it, screen-specific routes apply before the default back handling.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (isBackPressed) {
            CommonUtils.hideKeyboard(mContext);

            Fragment fragment = getVisibleFragment();

            FragmentManager fragManager = getSupportFragmentManager();

            // Order summary and payment success go to a fresh home screen, which clears the stack.
            // The scratch screen returns to a fresh scratch list root.
            if (fragment != null && fragment instanceof FragOrderSummary || fragment instanceof FragPaymentSuccess) {
                switchContent(new FragHome(), FragHome.class.getSimpleName(), false);
            } else if (fragment != null && fragment instanceof FragScratch) {
                switchContent(new FragScratchWin(), FragScratchWin.class.getSimpleName(), false);
            } else if (fragManager.getBackStackEntryCount() == 0 && fragment instanceof FragScratchPrize) {
                super.onBackPressed();
            } else if (fragment != null && fragment instanceof FragScratchPrize) {
                switchContent(new FragScratchWin(), FragScratchWin.class.getSimpleName(), false);
            } else if (fragment != null && fragment instanceof FragPaypal) {
                ((FragPaypal) fragment).backDialog();
            } else {
                // Default handling pops the last back stack entry, or finishes the activity when
                // none is left.
                super.onBackPressed();
            }
        }
    }

    //region TOKEN TIMER
    private void updateTokenTimer() {

        Log.e("", "==== updateTokenTimer ======");

        // A stored KEY_TIME of 0 means no send has ever been recorded: the current time is stored
        // and a send is due.
        boolean isSendRequest = false;
        if (PreferenceConnector.readLong(mContext, "KEY_TIME", 0) == 0) {

            System.out.println("=====Dealparse==========" + PreferenceConnector.readLong(mContext, "KEY_TIME", 0) + "======difference====");
            PreferenceConnector.writeLong(mContext, "KEY_TIME", System.currentTimeMillis());
            isSendRequest = true;

        } else {

            long currentTime = System.currentTimeMillis();
            long lastTokenTime = PreferenceConnector.readLong(mContext, "KEY_TIME", 0);

            // Worked example: a stored 1,000,000 ms and a current 91,000,000 ms give 90,000,000
            // ms, or 90,000 s. That is above 86,400, so the time is refreshed and a send is due; a
            // gap of 80,000 s would wait.
            long difference = currentTime - lastTokenTime;
            long seconds = difference / 1000;
            System.out.println(currentTime + "=====Dealparse==========" + lastTokenTime + "======difference===="
                    + difference + "========" + seconds);

            // resend the token at most once a day
            if (seconds > 86400L) {

                //token should reset

                PreferenceConnector.writeLong(mContext, "KEY_TIME", currentTime);
                // The stored time moves forward here, before any request, so the 24-hour window
                // restarts even when the device is offline below and nothing is sent.
                isSendRequest = true;
            }
        }
        //timer
        if (isSendRequest) {
            System.out.println("===== isSendRequest ======");
            try {
                // The token and user id are read fresh from preferences. The user id is "" when
                // nobody is logged in and is sent as it is.
                String strDeviceToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
                String strUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");

                Log.e("strDeviceToken", "====" + strDeviceToken);
                Log.e("DEVICE_TYPE_ANDROID", "====" + "Android");

                if (CommonUtils.isConnectingToInternet(mContext)) {
                    System.out.println("======= body api call =========");

                    //call update device token api
                    callUpdateUserTokenApi(strDeviceToken, strUserId);
                }

            } catch (Exception e) {
                // Any exception while reading values or enqueuing the call is printed and dropped,
                // so onResume carries on.
                e.printStackTrace();
            }
        }

    }

    private void callUpdateUserTokenApi(String strDeviceToken, String strUserId) {

        // Sends the user id, the fixed device type "Android" and the token. The reply is only
        // logged: nothing is stored or shown, and failures are logged as well.
        ApiClient.getClient()
                .callUpdateUserTokenApi("11",
                        strUserId,
                        "Android",
                        strDeviceToken)
                .enqueue(new retrofit2.Callback<JsonArrayResponse<UserModel>>() {
                    @Override
                    public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                        // response.body() is read only when the code is 200.
                        if (response.code() == 200) {
                            Log.e("response ===== ", response.body().getRESULT());
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                                int nDataSize = response.body().Data.size();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                        Log.e(ActHome.class.getSimpleName(), "Error : " + t.getMessage());
                    }
                });

    }

    //endregion

    /**
     * Register Notification Broadcaster
     */
    BroadcastReceiver mMessageBroadcastReceiver = new BroadcastReceiver() {
        // Runs for the "APP_NOTIFICATION_COMES" action registered in onResume. It refreshes the
        // badges, then shows any notification left in preferences and clears it, so each stored
        // title is shown only once.
        @Override
        public void onReceive(Context context, Intent intent) {

            setNotificationbages();

            String action = intent.getAction();
            Log.e("Receiver", "Broadcast received: " + action);

            String notificationTitle = PreferenceConnector.readString(context, "USER_NOTIFICATION_TITLE", "");
            String notificationMessage = PreferenceConnector.readString(context, "USER_NOTIFICATION_MESSAGE", "");

            if (!notificationTitle.equals("")) {

                showNotificationDialog(notificationTitle, notificationMessage);

                PreferenceConnector.writeString(context, "USER_NOTIFICATION_TITLE", "");
                PreferenceConnector.writeString(context, "USER_NOTIFICATION_MESSAGE", "");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume may send the token, refreshes the notification badge and registers both
        // receivers. onPause unregisters the same two, so they only act while this screen is in
        // the foreground.
        updateTokenTimer();

        setNotificationbages();

        // Every registerReceiver here needs the matching unregisterReceiver in onPause.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mMessageBroadcastReceiver, new IntentFilter("APP_NOTIFICATION_COMES"));

        registerConnectivityReciever();
    }

    /**
     * Register Connectivity Broadcaster
     */
    private void registerConnectivityReciever() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A fresh receiver is made per resume. The listener set on the application object is this
        // activity, so connectivity changes reach onNetworkConnectionChanged.
        mConnectivityReceiver = new ConnectivityReceiver();
        registerReceiver(mConnectivityReceiver, intentFilter);
        MyAndroidApp.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the two registrations made in onResume.
        unregisterReceiver(mMessageBroadcastReceiver);
        unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * Gets the visible fragment
     *
     * @return
     */
    public Fragment getVisibleFragment() {
        // Scans the fragment manager's list in order and returns the first non-null visible
        // fragment, or null when none is visible. Callers test the result with instanceof, which
        // is false for null.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Clears the back stack
     */
    public void clearBackStack() {
        // Pops every entry. popBackStack only queues the pop, so the count read right after can
        // still include entries, and the loop queues one plain pop per counted entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentManager mgr = getSupportFragmentManager();
        int count = mgr.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            mgr.popBackStack();
        }
    }

    /**
     * Check when network changes
     *
     * @param isConnected
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("network_status ", "============" + isConnected);
        // Only losing the connection opens the no-internet dialog; regaining it does nothing here.
        // The dialog stays until Retry finds a connection, and Close ends the process with
        // System.exit(0).
        if (!isConnected) {
            AppDialogHelper.showNoInternetDialog(mContext, new NoInternetDialogListener() {
                @Override
                public void onCloseBtnClick() {
                    System.exit(0);
                }

                @Override
                public void onRetryBtnClick() {
                    // Connectivity is checked again at tap time. While still offline, the dialog
                    // stays open.
                    boolean isConnected = ConnectivityReceiver.isConnected();
                    Log.e(ActHome.class.getSimpleName(), "connected ===================" + isConnected);
                    if (isConnected) {
                        AppDialogHelper.dismissNoInternetDialog();
                    }
                }
            });
        }
    }

    /**
     * Handles the click event of the navigation menu
     *
     * @param view
     * @param position
     */
    @Override
    public void onDrawerItemSelected(View view, int position, int menuStringId) {
        // Forwards both the position and the string resource id. displayView chooses the screen
        // from the resource id, with -1 meaning a category entry.
        displayView(position, menuStringId);
    }
    //endregion

    /**
     * Return category list
     *
     * @return Category List
     */
    public ArrayList<CategoryModel> getCategoryListData() {

        // The stored string must parse to a JSON array: a value that parses to another element
        // type fails the cast with ClassCastException, and malformed text throws from the parser.
        // Each element becomes one CategoryModel in order, so an empty array gives an empty list.
        String strCategoryListJSON = PreferenceConnector.readString(ActHome.this, "KEY_CATEGORY_LIST_JSON", "");

        //converting string to jsonarray
        JsonArray jsonArray = (JsonArray) new JsonParser().parse(strCategoryListJSON);

        ArrayList<CategoryModel> categoryList = new ArrayList<>();

        //converting each json element to a CategoryModel
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement element = jsonArray.get(i);
            CategoryModel categoryModel = new Gson().fromJson(element.toString(), CategoryModel.class);

            categoryList.add(categoryModel);
        }

        return categoryList;
    }

    /**
     * Return restaurant details list
     *
     * @return Restaurant Detail List
     */
    public ArrayList<ManagerDetail> getManagerDetail() {

        // Same conversion as getCategoryListData, applied to KEY_MANAGER_DATA_JSON and producing
        // ManagerDetail items.
        String strManagerDetailJSON = PreferenceConnector.readString(ActHome.this, "KEY_MANAGER_DATA_JSON", "");

        //converting string to jsonarray
        JsonArray jsonArray = (JsonArray) new JsonParser().parse(strManagerDetailJSON);

        ArrayList<ManagerDetail> managerDetailList = new ArrayList<>();

        //converting each json element to a ManagerDetail
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement element = jsonArray.get(i);
            ManagerDetail managerDetail = new Gson().fromJson(element.toString(), ManagerDetail.class);

            managerDetailList.add(managerDetail);
        }

        return managerDetailList;
    }

    /**
     * Return loyalty list
     *
     * @return Loyalty List
     */
    public ArrayList<LoyaltyModel> getLoyaltyPointData() {
        // Same conversion as getCategoryListData, applied to KEY_LOYALTY_DATA_JSON and producing
        // LoyaltyModel items.
        String strLoyaltyDataJSON = PreferenceConnector.readString(ActHome.this, "KEY_LOYALTY_DATA_JSON", "");

        //converting string to jsonarray
        JsonArray jsonArray = (JsonArray) new JsonParser().parse(strLoyaltyDataJSON);

        ArrayList<LoyaltyModel> loyaltyModels = new ArrayList<>();

        //converting each json element to a LoyaltyModel
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement element = jsonArray.get(i);
            LoyaltyModel loyaltyModel = new Gson().fromJson(element.toString(), LoyaltyModel.class);

            loyaltyModels.add(loyaltyModel);
        }

        return loyaltyModels;
    }

    /**
     * Return menu list
     *
     * @return Menu List
     */
    public ArrayList<MenuModel> getMenuListData() {
        // Same conversion as getCategoryListData, applied to KEY_MENU_LIST_JSON and producing
        // MenuModel items.
        String strMenuListJson = PreferenceConnector.readString(ActHome.this, "KEY_MENU_LIST_JSON", "");

        JsonArray jsonArray = (JsonArray) new JsonParser().parse(strMenuListJson);

        ArrayList<MenuModel> arrayList_Menus = new ArrayList<>();

        //converting each json element to a MenuModel
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement element = jsonArray.get(i);
            MenuModel menuModel = new Gson().fromJson(element.toString(), MenuModel.class);

            arrayList_Menus.add(menuModel);
        }

        return arrayList_Menus;
    }

    /**
     * Handles the select and deselect event of the menu tab
     */
    public void selectMenuTab() {
        // Selecting a tab sets the selected icon, a white label and a visible line, then resets
        // the other two tabs. After any select call exactly one tab is highlighted.
        setTabIconBackground(imgMenuTab, R.mipmap.img_tab1_sel);
        setTabTextColor(txtMenuTab, R.color.colorWhite);
        viewLineTab1.setVisibility(View.VISIBLE);
        deSelectLoyaltyCardTab();
        deSelectMyAccountTab();
    }

    public void deselectAllTab() {
        // Resets all three tabs to their unselected look: plain icon, sky-blue label and INVISIBLE
        // line.
        deSelectMenuTab();
        deSelectLoyaltyCardTab();
        deSelectMyAccountTab();
    }

    public void selectLoyaltyCardTab() {
        setTabIconBackground(imgLoyaltyCardTab, R.mipmap.img_tab2_sel);
        setTabTextColor(txtLoyaltyCardTab, R.color.colorWhite);
        viewLineTab2.setVisibility(View.VISIBLE);
        deSelectMenuTab();
        deSelectMyAccountTab();
    }

    public void selectMyAccountTab() {
        setTabIconBackground(imgMyAccountTab, R.mipmap.img_tab3_sel);
        setTabTextColor(txtMyAccountTab, R.color.colorWhite);
        viewLineTab3.setVisibility(View.VISIBLE);
        deSelectMenuTab();
        deSelectLoyaltyCardTab();
    }

    public void deSelectMenuTab() {
        setTabIconBackground(imgMenuTab, R.mipmap.img_tab1);
        setTabTextColor(txtMenuTab, R.color.colorSkyBlue);
        // INVISIBLE rather than GONE keeps each line's layout space, so the tab row keeps its
        // height when the selection moves.
        viewLineTab1.setVisibility(View.INVISIBLE);
    }

    public void deSelectLoyaltyCardTab() {
        setTabIconBackground(imgLoyaltyCardTab, R.mipmap.img_tab2);
        setTabTextColor(txtLoyaltyCardTab, R.color.colorSkyBlue);
        viewLineTab2.setVisibility(View.INVISIBLE);
    }

    public void deSelectMyAccountTab() {
        setTabIconBackground(imgMyAccountTab, R.mipmap.img_tab3);
        setTabTextColor(txtMyAccountTab, R.color.colorSkyBlue);
        viewLineTab3.setVisibility(View.INVISIBLE);
    }

    /**
     * Set background image of the tab icons
     *
     * @param imgView
     * @param drawable
     */
    private void setTabIconBackground(ImageView imgView, int drawable) {
        imgView.setImageResource(drawable);
    }

    /**
     * Set color if text of tab
     *
     * @param txtView
     * @param color
     */
    private void setTabTextColor(TextView txtView, int color) {
        // Takes a color resource id, not a color value, and resolves it through ContextCompat.
        txtView.setTextColor(ContextCompat.getColor(mContext, color));
    }

    /**
     * Update cart badges
     */
    public void updateBadges() {
        // The badge starts hidden and is shown only when the stored cart array has at least one
        // element. A stored array of 2 items sets "2" and shows it; "[]" sets "0" and stays
        // hidden; an empty stored string sets "0".
        txtCartCount.setVisibility(View.GONE);

        try {
            String strCartArrayJson = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");

            if (!"".equals(strCartArrayJson)) {
                JSONArray jArrGetCart = new JSONArray(strCartArrayJson);
                txtCartCount.setText(String.valueOf(jArrGetCart.length()));

                if (jArrGetCart.length() > 0) {
                    txtCartCount.setVisibility(View.VISIBLE);
                }
            } else {
                txtCartCount.setText("0");
            }
        } catch (JSONException e) {
            // Malformed stored JSON is printed, and the badge stays hidden and keeps its earlier
            // text.
            e.printStackTrace();
        }
    }

    public int getCartBadgesCount() {
        // Reads the count back from the badge text set by updateBadges, so "3" gives 3.
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        String strGetBadgesValue = txtCartCount.getText().toString();

        return Integer.parseInt(strGetBadgesValue);
    }

    /**
     * Lock drawer layout to prevent user from accessing it
     */
    public void lockDrawer() {
        // Locks only the start drawer closed. unlockDrawer, by contrast, unlocks every drawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    /**
     * Unlock drawer layout so the user can open it again
     */
    public void unlockDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setBackpressedIcon(Boolean isBackPressed) {
        // Sets the gate that onBackPressed reads: false stops back navigation until true is set
        // again. A null value makes the unboxing in onBackPressed throw NullPointerException.
        this.isBackPressed = isBackPressed;
    }

    /**
     * Open login activity
     */
    public void openLoginPage() {
        // Finishes this activity before starting ActLoginSignup, so this screen does not stay
        // beneath the login screen.
        finish();
        startActivity(new Intent(mContext, ActLoginSignup.class));
    }

    public void setCartItem(ArrayList<CartItemModel> arrItems) {
        // Rebuilds the whole stored cart from arrItems, replacing what was stored, then refreshes
        // the cart badge. Two arrays are built side by side: the cart items and one
        // ingredient-group object per item.
        JSONArray jArrCartItems = new JSONArray();
        JSONArray jArrIngredientGroups = new JSONArray();

        for (int i = 0; i < arrItems.size(); i++) {
            // A JSONException inside one item's try block is printed and the loop goes on. If it
            // happens before jArrCartItems.put, that item is missing from both arrays.
            try {
                //region ingredient array
                ArrayList<ItemArrayModel> arrIngredientsList = new ArrayList<>();
                // Each item's ingredient, crust and format lists must be non-null, because addAll
                // throws NullPointerException on null. Each entry is stored as an object with id,
                // name and price.
                arrIngredientsList.addAll(arrItems.get(i).getIngredientArray());

                JSONArray jIngredientArray = new JSONArray();

                for (int k = 0; k < arrIngredientsList.size(); k++) {
                    JSONObject json = new JSONObject();
                    json.put("id", arrIngredientsList.get(k).getId());
                    json.put("name", arrIngredientsList.get(k).getName());
                    json.put("price", arrIngredientsList.get(k).getPrice());

                    jIngredientArray.put(json);
                }
                //endregion

                //region crust array
                ArrayList<ItemArrayModel> arrCrustList = new ArrayList<>();
                arrCrustList.addAll(arrItems.get(i).getCrustArray());

                JSONArray jCrustArray = new JSONArray();

                for (int k = 0; k < arrCrustList.size(); k++) {
                    JSONObject json = new JSONObject();
                    json.put("id", arrCrustList.get(k).getId());
                    json.put("name", arrCrustList.get(k).getName());
                    json.put("price", arrCrustList.get(k).getPrice());

                    jCrustArray.put(json);
                }
                //endregion

                //region product format array
                ArrayList<ItemArrayModel> arrFormatsList = new ArrayList<>();
                arrFormatsList.addAll(arrItems.get(i).getFormatArray());

                JSONArray jFormatArray = new JSONArray();

                for (int k = 0; k < arrFormatsList.size(); k++) {
                    JSONObject json = new JSONObject();
                    json.put("id", arrFormatsList.get(k).getId());
                    json.put("name", arrFormatsList.get(k).getName());
                    json.put("price", arrFormatsList.get(k).getPrice());

                    jFormatArray.put(json);
                }
                //endregion

                //region default ingredients to remove
                ArrayList<DefaultIngredientModel> defaultIngredientModelsToRemove = arrItems.get(i).getDefaultIngredientsToRemove();
                // Each id is followed by a comma, so ids 4 and 9 give "4,9,". The string then
                // passes through CommonUtils.removeCommaAtTheEndOfString before it is stored; an
                // empty list gives "".
                StringBuilder sbDefaultIngredientsToRemove = new StringBuilder();

                for (int k = 0; k < defaultIngredientModelsToRemove.size(); k++) {
                    sbDefaultIngredientsToRemove.append(defaultIngredientModelsToRemove.get(k).getIngredientId());
                    sbDefaultIngredientsToRemove.append(",");
                }

                //endregion

                //region default ingredients to add
                ArrayList<DefaultIngredientModel> defaultIngredientModelsToAdd = arrItems.get(i).getDefaultIngredientsToAdd();
                StringBuilder sbDefaultIngredientsToAdd = new StringBuilder();

                for (int k = 0; k < defaultIngredientModelsToAdd.size(); k++) {
                    sbDefaultIngredientsToAdd.append(defaultIngredientModelsToAdd.get(k).getIngredientId());
                    sbDefaultIngredientsToAdd.append(",");
                }

                //endregion

                //region product ingredient group array
                String strJsonIngredientGroupArray = new Gson().toJson(arrItems.get(i).getIngredientGroupArray(), new TypeToken<ArrayList<ProductGroupIngredientList>>() {
                }.getType());

                // The group list is serialized by Gson as an ArrayList<ProductGroupIngredientList>
                // and parsed back into a JSONArray. It is stored under ingredient_group in string
                // form, so readers get a JSON string rather than a nested array.
                JSONArray jsonArray = new JSONArray(strJsonIngredientGroupArray);

                Log.e("Product", "jsonArray === " + jsonArray.toString());
                Log.e("Product", "jsonArray === " + arrItems.get(i).getIngredientGroup());
                //endregion

                //region cart item object
                JSONObject jCartItem = new JSONObject();
                jCartItem.put("category_id", arrItems.get(i).getCategoryId());
                jCartItem.put("product_id", arrItems.get(i).getProductId());
                jCartItem.put("crust_id", arrItems.get(i).getCrustId());
                jCartItem.put("product_format_id", arrItems.get(i).getFormatId());
                jCartItem.put("ingredient_id", arrItems.get(i).getIngredientId());
                jCartItem.put("quantity", arrItems.get(i).getQuantity());
                jCartItem.put("text_ingredient", arrItems.get(i).getTextIngredient());
                jCartItem.put("ingredient_array", jIngredientArray);
                jCartItem.put("crust_array", jCrustArray);
                jCartItem.put("product_format_array", jFormatArray);
                jCartItem.put("product_name", arrItems.get(i).getProductName());
                jCartItem.put("product_price", arrItems.get(i).getProductPrice());
                jCartItem.put("cart_id", arrItems.get(i).getCartId());
                jCartItem.put("total_price", arrItems.get(i).getTotalPrice());
                jCartItem.put("ingredient_group", jsonArray.toString());
                jCartItem.put("default_ingredients_to_remove", CommonUtils.removeCommaAtTheEndOfString(sbDefaultIngredientsToRemove.toString()));
                jCartItem.put("default_ingredients_to_add", CommonUtils.removeCommaAtTheEndOfString(sbDefaultIngredientsToAdd.toString()));

                jArrCartItems.put(jCartItem);
                //endregion

                //region ingredient group object
                JSONObject jIngredientGroup = new JSONObject();
                // The group array has one object per successfully built item, holding
                // getIngredientGroup() under ingredient_group, in the same order as the cart
                // array.
                jIngredientGroup.put("ingredient_group", arrItems.get(i).getIngredientGroup());

                jArrIngredientGroups.put(jIngredientGroup);
                //endregion

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        System.out.println("cartItemArray is:" + jArrCartItems.toString());
        System.out.println("ingredientGrpArray is:" + jArrIngredientGroups.toString());

        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        // The stored value ends up as the new array's text, whose length updateBadges then shows.
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", jArrCartItems.toString());

        // The ingredient-group array is rewritten together with the cart, so both stored arrays
        // come from the same arrItems.
        PreferenceConnector.writeString(mContext, "KEY_INGREDIENT_GRP_JSON", jArrIngredientGroups.toString());

        updateBadges();
    }

    /**
     * Shows the notification dialog
     *
     * @param title
     * @param message
     */
    public void showNotificationDialog(String title, String message) {

        // The dialog cannot be closed by back or by touching outside it; OK is the only way out.
        final Dialog dialogSingleBtn = new Dialog(mContext, R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_notification);
        dialogSingleBtn.setCancelable(false);

        // The fragment is captured when the dialog is shown, not when OK is tapped, so OK acts on
        // the screen that was visible at show time.
        final Fragment fragment = getVisibleFragment();

        LinearLayout linearDialog = (LinearLayout) dialogSingleBtn.findViewById(R.id.linearDialog);
        TextView lblTitle = (TextView) dialogSingleBtn.findViewById(R.id.dialogLblTitle);
        TextView lblMsg = (TextView) dialogSingleBtn.findViewById(R.id.dialogLblMessage);
        Button btnOk = (Button) dialogSingleBtn.findViewById(R.id.btnDialogOk);

        //set controls font style
        lblTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        lblMsg.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnOk.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        lblTitle.setText(title);
        lblMsg.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSingleBtn.dismiss();

                // If the notification list was showing, it is refreshed through its static
                // getInstance. Otherwise the list is pushed on the back stack.
                if (fragment != null && fragment instanceof FragMyNotification) {
                    FragMyNotification.getInstance().refreshNotificationList();
                } else {
                    switchContent(new FragMyNotification(), FragMyNotification.class.getSimpleName(), true);
                }
            }
        });

        // Long messages scroll inside the text view instead of stretching the dialog.
        lblMsg.setMovementMethod(new ScrollingMovementMethod());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        final int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        // The message height limit is the display height minus 500 px when the display is taller
        // than that: 1920 px gives 1420 px. A display of 500 px or less keeps its full height as
        // the limit.
        int maxTextViewHeight = 500;
        if (displayHeight > maxTextViewHeight) {
            displayHeight = displayHeight - maxTextViewHeight;
        }

        lblMsg.setMaxHeight(displayHeight);

        dialogSingleBtn.show();
    }


    public void showMaintanenceDialog() {
        // Closing the maintenance dialog ends the process with System.exit(0); this class offers
        // no other way to continue.
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                System.exit(0);
            }
        });
    }

    /**
     * Set Notification badges
     */

    public void setNotificationbages() {

        System.out.println("==notification badges"
                + PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
        // The count is kept as a string under USER_NOTIFICATION_COUNT. The badge hides only for
        // exactly "0", so an unset value ("") leaves it visible with empty text. A visible
        // notification list is told through noItemInList, and the drawer list is refreshed.
        txtNotificationCount.setVisibility(View.VISIBLE);
        if (PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", "").equals("0")) {
            txtNotificationCount.setVisibility(View.GONE);
        }

        Fragment fragment = getVisibleFragment();

        if (fragment != null && fragment instanceof FragMyNotification) {
            FragMyNotification.getInstance().noItemInList();
        }

        txtNotificationCount
                .setText(PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
        drawerFragment.updateList();
    }

    /**
     * Set Notification Badges From Delete
     */
    public void setNotificationbagesFromDelete() {

        System.out.println("==notification badges delete"
                + PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
        // Same as setNotificationbages, except that a visible notification list is told through
        // noItemInListFromDelete.
        txtNotificationCount.setVisibility(View.VISIBLE);
        if (PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", "").equals("0")) {
            txtNotificationCount.setVisibility(View.GONE);
        }

        Fragment fragment = getVisibleFragment();

        if (fragment != null && fragment instanceof FragMyNotification) {
            FragMyNotification.getInstance().noItemInListFromDelete();
        }

        txtNotificationCount
                .setText(PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
        drawerFragment.updateList();
    }

    //region CREDITS

    /**
     * Open Credits Page
     */
    public void openCredits() {
        // Credits replace the body as a new root, which clears the back stack.
        switchContent(new FragCredits(), FragCredits.class.getSimpleName(), false);
    }

    /**
     * Show Force Update Dialog If App Not Updates
     */
    private void showDialogVersion() {
        // The stored version is read with "" as its default and handed to CommonUtils.forceUpdate
        // together with this activity.
        String strLastVersion = PreferenceConnector.readString(mContext, "KEY_FORCE_UPDATE_VERSION", "");
        if (strLastVersion != null)
            CommonUtils.forceUpdate(strLastVersion, mContext);
    }
    //endregion
}
