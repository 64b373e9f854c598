/*
 * Shows notifications as swipeable rows, and a null entry in the list becomes a progress-bar row
 * instead. Each notification row colours its text by its read flag, loads its image, and hides a
 * delete action behind a swipe. Tapping a row closes its swipe and passes the position to the
 * registered listener. Deleting calls the server; on success it removes the entry, stores the
 * server's new notification count in preferences and asks the hosting ActHome to refresh its
 * badge. One ViewBinderHelper holds the swipe state for every row, keyed by the row position as a
 * string, and binding, tapping and deleting all share it.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.NotificationModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @brief <p>{@link RecyclerView.Adapter} implementation for {@link RecyclerView}</p>
 */
public class NotificationListAdapter extends RecyclerView.Adapter {

    /**
     * Keeps the open or closed state of each row's SwipeRevealLayout under the row's adapter
     * position as a string, so bind, tap and delete must all use that same key.
     */
    private final ViewBinderHelper binderHelper;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so removals made here change the caller's list too;
     * null entries mark progress rows.
     */
    private ArrayList<NotificationModel> mDataSet = new ArrayList<>();
    private OnRecyclerViewItemClickListener mListener;

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds a progress row for
     * any type other than VIEW_ITEM.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;


    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }



    public NotificationListAdapter(Context context, ArrayList<NotificationModel> dataList) {
        this.mContext = context;
        this.mDataSet = dataList;
        mInflater = LayoutInflater.from(context);
        binderHelper = new ViewBinderHelper();
        // With open-only-one set, revealing the delete action on one row closes any other row that
        // is open.
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View v = mInflater.inflate(R.layout.list_notification_item, parent, false);
            viewHolder = new NotificationViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class decides the branch, so a null model is never read here: getItemViewType
        // already gave null positions a ProgressViewHolder.
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder mViewHolder = (NotificationViewHolder) holder;
            NotificationModel bean = mDataSet.get(position);

            // Binding restores this row's saved swipe state; without it a recycled layout would
            // keep the state of the row it showed last.
            binderHelper.bind(mViewHolder.swipeLayout, String.valueOf(position));

            mViewHolder.bind(bean);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is drawn as the bottom progress row, and any other entry as a notification.
        return mDataSet.get(position) != null ? VIEW_ITEM : VIEW_SECTION;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mDataSet == null ? 0 : mDataSet.size();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    /**
     * @brief <p>View type item view holder for {@link NotificationViewHolder}</p>
     */
    private class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView lblDate,lblName,lblMessage,lblDelete;
        private FrameLayout root;
        ImageView imgNotification;
        private SwipeRevealLayout swipeLayout;
        private LinearLayout linerActionDelete;

        NotificationViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.frameNotificationItem);
            swipeLayout = view.findViewById(R.id.swipe_layout_notification);
            linerActionDelete = view.findViewById(R.id.linearActionDelete);
            lblDelete =view.findViewById(R.id.lblDelete);
            lblName =view.findViewById(R.id.txtTitleNotification);
            lblDate =view.findViewById(R.id.txtnotificationDateTime);
            imgNotification =view.findViewById(R.id.imgNotification);
            lblMessage =view.findViewById(R.id.txtMessageNotification);
            // Fonts are set once when the holder is created, not on every bind.
            lblDelete.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            lblName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            lblMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            lblDate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        }

        void bind(final NotificationModel bean) {

            // Colours are reset to the default palette first because holders are recycled; without
            // this, a row whose flag is not "1" could keep the colours of the row shown before it.
            lblName.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryText));
            lblMessage.setTextColor(ContextCompat.getColor(mContext,R.color.colorSecondaryText));
            lblDate.setTextColor(ContextCompat.getColor(mContext,R.color.colorSecondaryText));

            // getIsRead() must not be null, since equals is called on it; a value of "1" switches
            // all three labels to the alternate colours.
            if(bean.getIsRead().equals("1")){
                lblName.setTextColor(ContextCompat.getColor(mContext,R.color.colorCircleBanner));
                lblMessage.setTextColor(ContextCompat.getColor(mContext,R.color.colorHomeHead));
                lblDate.setTextColor(ContextCompat.getColor(mContext,R.color.colorHomeHead));
            }

        lblName.setText(bean.getTitle());
        lblMessage.setText(bean.getMessage());
        lblDate.setText(bean.getCreatedAt());
            CommonUtils.loadRoundCornerImageWithGlide(imgNotification,bean.getImageUrl(),mContext);
        linerActionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() is read when the action is tapped, so the delete targets
                // the row's current position rather than the one it had when bound.
                deleteNotification(getAdapterPosition());
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe is closed under the same position key that onBindViewHolder used;
                // mListener must be set through setOnRecyclerViewItemClickListener before any row
                // is tapped, or this call throws.
                binderHelper.closeLayout(String.valueOf(getAdapterPosition()));
                mListener.onItemClicked(getAdapterPosition());
            }
        });

        }
    }

    /**
     * @brief <p>Item view holder for progress bar</p>
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.listBottomProgress);
        }
    }

    /**
     * position must be a valid index; the entry is removed before notifyItemRemoved so the item
     * count already reflects the removal.
     */
    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }


    private void deleteNotification(final int pos) {
        // Without a connection nothing is sent and only the no-network snackbar appears.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().deleteNotification("11", PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),mDataSet.get(pos).getNotificationId()).enqueue(new Callback<JsonArrayResponse<NotificationModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<NotificationModel>> call, Response<JsonArrayResponse<NotificationModel>> response) {
                    // Both callbacks dismiss the loader shown before the call, whatever the
                    // outcome.
                    CommonUtils.dismissLoader();
                    // System Maintenance
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        // Maintenance handling casts the context to ActHome, so the adapter must
                        // be created with that activity as its context.
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    // Only HTTP 200 is handled further; any other status ends once the loader is
                    // gone.
                    if (response.code() == 200) {
                        Log.e("FragProductDetail", "url       ===== " + call.request().url());
                        Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // pos is the position captured when delete was tapped; the entry there
                            // is removed, the whole list is redrawn, and the swipe state under
                            // that key is closed.
                            removeItem(pos);
                            notifyDataSetChanged();
                            binderHelper.closeLayout(String.valueOf(pos));
                            // The stored count is cleared and then overwritten with the server's
                            // value, after which ActHome is told to refresh its badge.
                            PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_COUNT","");
                            PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_COUNT",response.body().getNotificationCount());
                            ((ActHome)mContext).setNotificationbagesFromDelete();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<NotificationModel>> call, Throwable t) {
                    // Network or parsing failures show the generic error snackbar and leave the
                    // list unchanged.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.no_network_error), mContext, 0);
        }
    }


}
