/*
 * Shows the notifications of the user whose id is stored under KEY_USER_ID as a paged,
 * pull-to-refresh list, and opens each one on tap. The first page is fetched at offset 0 once the
 * views are set up. Scrolling to the bottom appends a null loading row and asks for the next page
 * at the current item count, and the response handlers remove that row again. Each successful
 * answer stores the server's notification count and asks the ActHome host to redraw its badge. A
 * tap either marks a plain notification read and shows it in a popup, or loads its order and opens
 * the order detail screen.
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
import com.jalrefen.banchina52.adapter.NotificationListAdapter;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.NpaLinearLayoutManager;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.helpers.SimpleDividerItemDecorationWithoutMargin;
import com.jalrefen.banchina52.model.NotificationModel;
import com.jalrefen.banchina52.model.PostOrderModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by ActHome, because several methods cast the context to it.
 */
public class FragMyNotification extends Fragment {

    /**
     * Inflated once per instance and then reused, so a later onCreateView returns the same view
     * tree with its state.
     */
    private View rootView;
    /**
     * Holds the latest instance whose view was created; getInstance returns null before any
     * onCreateView has run.
     */
    private static FragMyNotification mInstance;
    private RecyclerView recyclerViewNotification;
    private TextView txtNoNotificationFound;
    private Context mContext;
    private NpaLinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mPullToRefresh;
    private NotificationListAdapter mAdapter;
    /**
     * Snapshot taken on each downward scroll, used only to detect that the last row is visible.
     */
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Starts true so the scroll listener cannot ask for a next page before the first page answers.
     * It is set false after a page is added or a fetch fails, and left true when a next page
     * answers with no records.
     */
    private boolean loading = true;
    private ShimmerFrameLayout mShimmerViewContainer;
    private LinearLayout linearNoRecordMyNotifications;
    /**
     * Guards initViews so the views, listeners and first fetch are set up once per instance, even
     * when onActivityCreated runs again.
     */
    private boolean mAlreadyLoaded;
    /**
     * Backs the adapter directly, and may end with a null entry while a next page is loading.
     */
    private ArrayList<NotificationModel> mNotificationListModelArrayList = new ArrayList<>();
    /**
     * Replaced on every order-detail answer; only its first element is ever opened.
     */
    private ArrayList<PostOrderModel> mPostOrderListModelArrayList = new ArrayList<>();

    public static FragMyNotification getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_my_notfication, container, false);
        }
        mInstance = this;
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
        // Runs on every onActivityCreated, not only the first, so the toolbar is set up again each
        // time the screen returns.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragMyNotification(), getResources().getString(R.string.nav_menu_7));

        }
    }

    /**
     * Order matters: the views must be found before setFonts and the listeners use them, and the
     * fetch comes last so its response finds the adapter in place.
     */
    private void initViews() {
        linearNoRecordMyNotifications = (LinearLayout) rootView.findViewById(R.id.linearNoRecordMyNotifications);
        txtNoNotificationFound = (TextView) rootView.findViewById(R.id.txtNoNotificationFound);
        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container_orders);
        recyclerViewNotification = (RecyclerView) rootView.findViewById(R.id.recyclerViewNotification);
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshNotificationList);
        setFonts();
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        setUpRecycleView();
        setUpLoadMoreListener();
        // Offset 0 asks for the first page; the list is still empty here, so the response handler
        // removes nothing from it.
        getMyNotification("0");
    }

    /**
     * set up list
     */
    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new NotificationListAdapter(mContext, mNotificationListModelArrayList);
        recyclerViewNotification.setAdapter(mAdapter);
        recyclerViewNotification.addItemDecoration(new SimpleDividerItemDecorationWithoutMargin(mContext));
        recyclerViewNotification.setLayoutManager(mLayoutManager);
        // Taps report an adapter position, which getNotificationDetail uses as an index into the
        // same list.
        mAdapter.setOnRecyclerViewItemClickListener(new NotificationListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                getNotificationDetail(position);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            // Clearing first means the response handler finds an empty list and removes no row,
            // and the new first page replaces the old items instead of extending them.
            mNotificationListModelArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getMyNotification("0");
        }
    };

    /**
     * Same steps as the pull-to-refresh listener, for callers outside the swipe gesture.
     */
    public void refreshNotificationList() {
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mNotificationListModelArrayList.clear();
        mAdapter.notifyDataSetChanged();
        getMyNotification("0");
    }

    private void getNotificationDetail(int clickedItemPosition) {

        // An order id of "0" marks a notification without an order, which is marked read and shown
        // in a popup; any other id loads that order. For example, orderId "0" goes to
        // postNotificationUnreadCount and orderId "57" goes to getOrderDetail.
        if (mNotificationListModelArrayList.get(clickedItemPosition).getOrderId().equals("0")) {
            postNotificationUnreadCount(clickedItemPosition, mNotificationListModelArrayList.get(clickedItemPosition).getNotificationId());
        } else {
            getOrderDetail(clickedItemPosition, mNotificationListModelArrayList.get(clickedItemPosition).getOrderId(), mNotificationListModelArrayList.get(clickedItemPosition).getNotificationId());
        }
    }

    private void refreshDrawerItem() {
        // The stored count is read back here only for console output; the badge itself is redrawn
        // by the host activity.
        System.out.println("==notification badges count" + PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
        ((ActHome) mContext).setNotificationbages();
    }

    public void noItemInList() {
        // Shows the empty state only when the list has no items; a non-empty list is left as it
        // is, and nothing here hides the empty views again.
        if (mNotificationListModelArrayList.size() <= 0) {
            recyclerViewNotification.setVisibility(View.GONE);
            txtNoNotificationFound.setVisibility(View.VISIBLE);
            linearNoRecordMyNotifications.setVisibility(View.VISIBLE);
        }
    }

    //from deleting notification one by one ,to get the again fresh list n show NO result found screen after all item deleted.
    public void noItemInListFromDelete() {
        // A request is made only when size is zero; any remaining items stay on screen without a
        // new fetch.
        if (mNotificationListModelArrayList.size() <= 0) {
            getMyNotification("0");
        }
    }

    private void refreshItemList(int clickedItemPosition) {
        // Changes only the in-memory item, after a YES answer from the order-detail or mark-read
        // request; notifyDataSetChanged then redraws every row, not just the tapped one.
        mNotificationListModelArrayList.get(clickedItemPosition).setIsRead("1");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * getting order detail for a notification that belongs to an order
     *
     * @param orderId
     * @param notificationId
     */
    private void getOrderDetail(final Integer clickedItemPosition, String orderId, String notificationId) {
        // Without a connection no request is made and only a snackbar is shown.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The loader shown here is dismissed first thing in both callbacks, so it closes
            // whatever the outcome.
            CommonUtils.showLoader(mContext);
            Call<JsonArrayResponse<PostOrderModel>> postOrderResponseCall = ApiClient.getClient().getOrderDetail("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), orderId, notificationId);
            postOrderResponseCall.enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    // A system-update value of "2" takes precedence over everything else: stored
                    // user details are cleared and the maintenance dialog is shown, whatever the
                    // HTTP code.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        // Any other HTTP code ends the handling with only the loader dismissed.
                        if (response.code() == 200) {
                            Log.e("FragProductDetail", "url       ===== " + String.valueOf(call.request().url()));
                            Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                // A fresh list per answer, so items from an earlier order lookup
                                // never mix in.
                                mPostOrderListModelArrayList = new ArrayList<>();
                                mPostOrderListModelArrayList.addAll(response.body().getData());
                                if (mPostOrderListModelArrayList.size() > 0) {
                                    PostOrderModel mOrderItemlist = new PostOrderModel();
                                    mOrderItemlist = mPostOrderListModelArrayList.get(0);
                                    FragOrderDetail mFragOrderDetail = new FragOrderDetail();
                                    // The order is handed to the detail fragment through its
                                    // field, set before the fragment is switched in.
                                    mFragOrderDetail.mOrderItemlist = mOrderItemlist;
                                    ((ActHome) mContext).switchContent(mFragOrderDetail, "FragOrderDetail", true);
                                }
                                // The empty write is overwritten at once; the stored count ends as
                                // the server's notification count, which refreshDrawerItem then
                                // shows.
                                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", response.body().getNotificationCount());
                                refreshDrawerItem();
                                // Runs even when the data list came back empty and no detail
                                // screen was opened.
                                refreshItemList(clickedItemPosition);
                            } else {
                                String strStatus = response.body().getMessage();
                                // The server's message is passed to MessageStatusCode as the
                                // status to display.
                                MessageStatusCode.showErrorMessageByStatusCode(strStatus, mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // The loader is closed and a generic error shown; the item stays unread.
                    CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * mark the notification as read and show it in a popup
     *
     * @param notificationId
     */
    private void postNotificationUnreadCount(final Integer clickedItemPosition, final String notificationId) {

        // Offline, nothing is marked and only a snackbar is shown.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<JsonArrayResponse> unreadCountCall = ApiClient.getClient().postNotificationUnreadCount("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), notificationId);
            unreadCountCall.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    CommonUtils.dismissLoader();
                    // Same maintenance check as in getOrderDetail, applied before the HTTP code is
                    // looked at.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragProductDetail", "url       ===== " + String.valueOf(call.request().url()));
                            Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                NotificationModel notificationModel = new NotificationModel();
                                // The item is read at the tapped position when the answer arrives,
                                // and its title, message, image URL and URL are shown only after
                                // the server replies YES.
                                notificationModel = mNotificationListModelArrayList.get(clickedItemPosition);
                                AppDialogHelper.showNotificationPopup(mContext, notificationModel.getTitle(), notificationModel.getMessage(), notificationModel.getImageUrl(), notificationModel.getUrl());
                                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                                // As in getOrderDetail, the final stored value is the server's
                                // count.
                                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", response.body().getNotificationCount());
                                refreshDrawerItem();
                                // Marks the same position read locally so the row redraws as read.
                                refreshItemList(clickedItemPosition);
                            } else {
                                String strStatus = response.body().getMessage();
                                MessageStatusCode.showErrorMessageByStatusCode(strStatus, mContext);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.default_error), mContext, 0);
                }


            });
        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.no_network_error), mContext, 0);
        }

    }

    //setting up list load more listener
    private void setUpLoadMoreListener() {
        recyclerViewNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // The last row is on screen when the first visible position plus the visible
                    // child count equals the item count; for example, positions 6 to 9 visible
                    // gives 6 + 4 == 10. An empty list and a fetch still in flight are both
                    // excluded.
                    if ((firstVisibleItems + visibleItemCount == totalItemCount) && (totalItemCount != 0) && !loading) {
                        // Set before anything else so further scroll events during this request
                        // cannot append a second loading row.
                        loading = true;
                        // This null entry is the loading row, and it is the last item that the
                        // response handlers remove.
                        mNotificationListModelArrayList.add(null);
                        //post the insert so it runs after the scroll callback
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(mNotificationListModelArrayList.size() - 1);
                            }
                        });
                        // The offset is the number of real items: with 10 loaded, the null makes
                        // size 11 and "10" is sent.
                        getMyNotification(String.valueOf(mNotificationListModelArrayList.size() - 1));
                    }
                }
            }
        });
    }

    private void setFonts() {
        txtNoNotificationFound.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    /**
     * get notification list starting at the given offset
     */
    private void getMyNotification(String startLimit) {
        // Offline, no request is made and the else branch undoes any loading row.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            mShimmerViewContainer.startShimmerAnimation();
            System.out.println("=user_id is====" + PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
            System.out.println("=startLimit====" + startLimit);
            Call<JsonArrayResponse<NotificationModel>> notificationListCall = ApiClient.getClient().getNotificationList("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), startLimit);
            notificationListCall.enqueue(new Callback<JsonArrayResponse<NotificationModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<NotificationModel>> call, Response<JsonArrayResponse<NotificationModel>> response) {
                    // The shimmer and the swipe indicator are hidden before the body is checked,
                    // so they close for every answer.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // Among this class's callers, only the load-more listener fetches with a
                    // non-empty list, and there the last entry is its null loading row. Removing
                    // the last item drops that row and notifies its old position.
                    if ((mNotificationListModelArrayList != null) && (mNotificationListModelArrayList.size() > 0)) {
                        mNotificationListModelArrayList.remove(mNotificationListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mNotificationListModelArrayList.size());
                    }
                    // A non-null Android version in the body is stored and passed to
                    // CommonUtils.forceUpdate before any other check.
                    String strForceUpdateVersion = response.body() != null ? response.body().getAndroidVersion() : null;
                    if (strForceUpdateVersion != null) {
                        PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION", strForceUpdateVersion);
                        CommonUtils.forceUpdate(strForceUpdateVersion, mContext);
                    }
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragMyOrders", "url       ===== " + String.valueOf(call.request().url()));
                            Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));

                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                                // The stored count ends as the server's value, and
                                // refreshDrawerItem below shows it.
                                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", response.body().getNotificationCount());
                                recyclerViewNotification.setVisibility(View.VISIBLE);
                                linearNoRecordMyNotifications.setVisibility(View.GONE);
                                // New rows are appended after the loading row was removed, so page
                                // two continues right after page one.
                                mNotificationListModelArrayList.addAll(response.body().getData());
                                // Reopens the load-more listener for the next page.
                                loading = false;
                                mAdapter.notifyDataSetChanged();
                                refreshDrawerItem();
                                System.out.println("======= size of array list is:=" + mNotificationListModelArrayList.size());
                            } else {
                                String strStatus = response.body().getMessage();
                                // A non-empty list means this was a next-page request. There,
                                // no_record_found ends paging silently, with loading still true so
                                // scrolling asks for no more pages; any other status shows an
                                // error and stores a count of "0".
                                if(mNotificationListModelArrayList.size()>0){
                                    if (!strStatus.equals("no_record_found")) {
                                        MessageStatusCode.showErrorMessageByStatusCode(strStatus, mContext);
                                        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                                        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "0");
                                        refreshDrawerItem();
                                    }
                                }else {
                                    // For a first page, no_record_found shows the empty state and
                                    // stores a count of "0"; other statuses only show the error.
                                    if (strStatus.equals("no_record_found")) {
                                        recyclerViewNotification.setVisibility(View.GONE);
                                        txtNoNotificationFound.setVisibility(View.VISIBLE);
                                        linearNoRecordMyNotifications.setVisibility(View.VISIBLE);
                                        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                                        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "0");
                                        refreshDrawerItem();
                                    } else {
                                        MessageStatusCode.showErrorMessageByStatusCode(strStatus, mContext);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<NotificationModel>> call, Throwable t) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    if ((mNotificationListModelArrayList != null) && (mNotificationListModelArrayList.size() > 0)) {
                        // Same removal of the loading row as in onResponse.
                        mNotificationListModelArrayList.remove(mNotificationListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mNotificationListModelArrayList.size());
                    }
                    // Reset so a later scroll to the bottom retries the same offset, since the
                    // item count is unchanged.
                    loading = false;
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, no request is made, so nothing else would hide the shimmer or stop the
            // swipe indicator.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // no page is asked: the loading row of a next page goes again, after the insert posted for it
            recyclerViewNotification.post(new Runnable() {
                @Override
                public void run() {
                    // For a first-page call the list is empty and nothing is removed.
                    if (mNotificationListModelArrayList.size() > 0) {
                        mNotificationListModelArrayList.remove(mNotificationListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mNotificationListModelArrayList.size());
                    }
                    // Unlike a no_record_found answer, this re-enables load-more, so a later
                    // scroll can retry.
                    loading = false;
                }
            });
        }
    }

}
