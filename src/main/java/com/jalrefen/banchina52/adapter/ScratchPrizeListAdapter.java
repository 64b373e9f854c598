/*
 * Lists scratch-card prizes in a RecyclerView and draws each null entry of the shared list as an
 * indeterminate progress row. Each prize row shows the title, the description, the creation date
 * reformatted to day/month/year and a rounded image. A redeemed label appears when isRedeemed is
 * "1". Tapping a prize that is not redeemed opens FragPassword through the host ActHome, with the
 * reward's id and type in a Bundle, and redeemed prizes ignore taps. getItemCount reads the list
 * without a null check, so the list passed in must be non-null.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragPassword;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.model.ScratchPrizeModel;

import java.util.ArrayList;

public class ScratchPrizeListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Row-kind codes from getItemViewType; any type other than VIEW_ITEM falls to the progress
     * layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<ScratchPrizeModel> mScratchPrizeModelArrayList;

    public ScratchPrizeListAdapter(Context context, ArrayList<ScratchPrizeModel> scratchPrizeModelArrayList) {
        this.mContext = context;
        this.mScratchPrizeModelArrayList = scratchPrizeModelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_scratch_prize_item, parent, false);
            holder = new ScratchPrizeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            holder = new ProgressViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become progress rows, which lets the caller show a loading footer at the
        // end of the list.
        return mScratchPrizeModelArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ScratchPrizeViewHolder)
            ((ScratchPrizeViewHolder) holder).bind(mScratchPrizeModelArrayList.get(position));
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mScratchPrizeModelArrayList.size();
    }

    private class ScratchPrizeViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtDate;
        private TextView txtRedeemed;
        private ImageView imgPrize;
        private LinearLayout root;

        ScratchPrizeViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.scratchPrize_txtTitle);
            txtDescription = (TextView) itemView.findViewById(R.id.scratchPrize_txtDescription);
            txtDate = (TextView) itemView.findViewById(R.id.scratchPrize_txtDate);
            txtRedeemed = (TextView) itemView.findViewById(R.id.scratchPrize_txtRedeemed);
            imgPrize = (ImageView) itemView.findViewById(R.id.scratchPrize_imgPrize);
            root = (LinearLayout) itemView.findViewById(R.id.root_scratch_prize);

            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtDate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtRedeemed.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Taps are skipped while the holder has no adapter position or when the entry
                    // is a null placeholder.
                    if (position == RecyclerView.NO_POSITION || mScratchPrizeModelArrayList.get(position) == null)
                        return;
                    ScratchPrizeModel scratchPrizeModel = mScratchPrizeModelArrayList.get(position);
                    // "1".equals is null-safe, so a missing isRedeemed counts as not redeemed and
                    // the prize stays tappable.
                    if ("1".equals(scratchPrizeModel.getIsRedeemed()))
                        return;

                    // REWARD_ID and REWARD_TYPE are the only arguments FragPassword receives from
                    // this list.
                    Bundle bundle = new Bundle();
                    bundle.putString("REWARD_ID", scratchPrizeModel.getId());
                    bundle.putString("REWARD_TYPE", scratchPrizeModel.getType());
                    FragPassword mFragPassword = new FragPassword();
                    mFragPassword.setArguments(bundle);
                    ((ActHome) mContext).switchContent(mFragPassword, "FragPassword", true);
                }
            });
        }

        private void bind(ScratchPrizeModel scratchPrizeModel) {
            txtTitle.setText(scratchPrizeModel.getRewardTitle());
            txtDescription.setText(scratchPrizeModel.getRewardDescription());
            // The stored timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss and rewritten as
            // dd/MM/yyyy, which drops the time of day.
            txtDate.setText(CommonUtils.getFormattedDate(scratchPrizeModel.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
            CommonUtils.loadRoundCornerImageWithGlide(imgPrize, scratchPrizeModel.getImage(), mContext);

            // Both branches set visibility because holders are recycled; otherwise a row reused
            // after a redeemed prize would keep its label.
            if ("1".equals(scratchPrizeModel.getIsRedeemed())) {
                txtRedeemed.setVisibility(View.VISIBLE);
                // The label text is fixed here and coloured with colorDarkGreen from the
                // resources.
                txtRedeemed.setText("Riscattato");
                txtRedeemed.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkGreen));
            } else {
                txtRedeemed.setVisibility(View.GONE);
            }
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listBottomProgress);
        }
    }
}
