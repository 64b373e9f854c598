/*
 * Pager adapter that makes one full-size, center-cropped ImageView per URL and loads the image
 * through CommonUtils.loadImageWithGlide. instantiateItem adds each page's view to the container
 * and returns that same view as the page key. That is why isViewFromObject compares by identity
 * and destroyItem removes the view again.
 */
package com.jalrefen.banchina52.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrefen.banchina52.helpers.CommonUtils;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mImageUrls;
    private int mType; // passed by the caller (FragApp: 0), not used by the pages
    private boolean isZoomable = false; // no zoomable image view in the app: pages are plain ImageViews

    public SliderAdapter(Context context, ArrayList<String> imageUrls, int type) {
        this.mContext = context;
        this.mImageUrls = imageUrls;
        this.mType = type;
    }

    public void setZoomable(boolean zoomable) {
        this.isZoomable = zoomable;
    }

    @Override
    public int getCount() {
        // A null URL list yields no pages.
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CommonUtils.loadImageWithGlide(imageView, mImageUrls.get(position), mContext);
        // The pager expects instantiateItem to attach the view itself; an unattached view would
        // leave the page blank.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
