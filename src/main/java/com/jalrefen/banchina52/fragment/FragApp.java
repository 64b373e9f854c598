/*
 * Shows a store's home screen from the first manager record that the hosting ActHome supplies: an
 * auto-advancing banner slider with page dots, the store name and description, address, phone and
 * a timetable list. The layout is inflated once and kept in rootView, and mAlreadyLoaded lets
 * initViews (and so setFonts and setData) run only once per fragment instance. setData fills the
 * views and posts runnablePager on the shared handler; the runnable moves the pager every
 * PERIOD_MS and reposts itself while isSafeFragment holds. Tapping the phone or address text opens
 * the dialer or a map directions page through onClick.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.SliderAdapter;
import com.jalrefen.banchina52.adapter.TimetableAdapter;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.view.MyScrollListView;
import com.jalrefen.banchina52.model.BannerModel;
import com.jalrefen.banchina52.model.ManagerDetail;
import com.jalrefen.banchina52.model.WorkingDetailModel;

import java.util.ArrayList;
import java.util.Timer;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragApp extends Fragment implements View.OnClickListener{

    private View rootView;
    private ViewPager vpSliderAppBanner;
    private LinearLayout linearDotsAppBanner;
    private Context mContext;
    /**
     * One indicator image per slider image; addBottomDots rebuilds the whole array on every page
     * change.
     */
    private ImageView[] dots;
    private TextView txtStoreName, txtTimetable, txtTimetableDecription, txtLocationApp, txtPhoneApp, txtAppName;
    private MyScrollListView listviewAppTimetable;
    private FrameLayout frameAppSlider;
    private LinearLayout linearAppLocation, linearAppPhone;
    private View viewAppSlider, viewAppLocation, viewAppPhone;
    private boolean mAlreadyLoaded;

    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();
    private ArrayList<BannerModel> mBannerArrayList = new ArrayList<>();
    private ArrayList<WorkingDetailModel> mWorkingDetailArrayList = new ArrayList<>();
    /**
     * Index of the page that runnablePager will select next; it wraps back to 0 after the last
     * image.
     */
    private int currentPage = 0;

    private Timer timer;
    private final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    private final long PERIOD_MS = 3000;
    /**
     * Holds the pending runnablePager posts; stopHandleSlider cancels them on this same handler.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Becomes true on the first run of runnablePager.
     */
    private Boolean checkHandlerIniliaze = false;
    /**
     * phone and location start empty and are filled by setData; onClick and the visibility checks
     * treat an empty string as no value.
     */
    private String phone ="";
    private String location="";
    /**
     * Image values taken from each BannerModel in banner order; its size sets the number of dots
     * and the point where the slide index wraps.
     */
    ArrayList<String> sliderImageList;


    public FragApp() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflating only when rootView is null keeps the same hierarchy when the view is
            // re-created, so the views found in initViews stay the ones on screen.
            rootView = inflater.inflate(R.layout.frag_app, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this guard, a second call on the same instance would append the banner and
        // timetable lists again and post a second slide loop.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // This runs on every call, not only the first, so the host toolbar title is set each time;
        // it relies on the activity being an ActHome.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragApp(), getResources().getString(R.string.nav_menu_1));
        }
    }

    /**
     * True only while the fragment is added, not detached, not being removed, and still has an
     * activity and a view; runnablePager stops reposting as soon as any of these fails.
     */
    public static final boolean isSafeFragment(Fragment fragment) {
        return  !fragment.isRemoving() && fragment.getActivity() != null && !fragment.isDetached() && fragment.isAdded() && fragment.getView() !=null;
    }

    private void initViews() {
        // Precondition: the list from ActHome has at least one element, because setData reads
        // index 0.
        mManagerArrayList = ((ActHome) mContext).getManagerDetail();
        vpSliderAppBanner = (ViewPager) rootView.findViewById(R.id.vpSliderAppBanner);
        linearDotsAppBanner = (LinearLayout) rootView.findViewById(R.id.linearDotsAppBanner);
        txtStoreName = (TextView) rootView.findViewById(R.id.txtStoreName);
        txtTimetable = (TextView) rootView.findViewById(R.id.txtTimetable);
        txtTimetableDecription = (TextView) rootView.findViewById(R.id.txtTimetableDecription);
        txtLocationApp = (TextView) rootView.findViewById(R.id.txtLocationApp);
        txtPhoneApp = (TextView) rootView.findViewById(R.id.txtPhoneApp);
        txtAppName = (TextView) rootView.findViewById(R.id.txtAppName);
        listviewAppTimetable = (MyScrollListView) rootView.findViewById(R.id.listview_app_timetable);
        frameAppSlider = (FrameLayout) rootView.findViewById(R.id.frameAppSlider);
        linearAppLocation = (LinearLayout) rootView.findViewById(R.id.linearAppLocation);
        linearAppPhone = (LinearLayout) rootView.findViewById(R.id.linearAppPhone);
        viewAppSlider = rootView.findViewById(R.id.viewAppSlider);
        viewAppLocation = rootView.findViewById(R.id.viewAppLocation);
        viewAppPhone = rootView.findViewById(R.id.viewAppPhone);
        listviewAppTimetable.setFocusable(false);

        setFonts();
        setData();
    }


    private void setData() {
        ManagerDetail managerDetail = mManagerArrayList.get(0);
        sliderImageList = new ArrayList<>();
        // Banners and working details are appended rather than replaced, so calling setData twice
        // would duplicate them; the once-only guard in onActivityCreated prevents that.
        mBannerArrayList.addAll(mManagerArrayList.get(0).getImageArray());
        mWorkingDetailArrayList.addAll(mManagerArrayList.get(0).getWholeWorkingDetail());
        for (int i = 0; i < mBannerArrayList.size(); i++) {
            sliderImageList.add(mBannerArrayList.get(i).getImage());
        }
        // Each section is first shown and then hidden if its value is empty, so the final state
        // depends only on the data; with zero banners the slider frame and its divider view are
        // gone.
        frameAppSlider.setVisibility(View.VISIBLE);
        viewAppSlider.setVisibility(View.VISIBLE);
        if (sliderImageList.size() <= 0 ) {
            frameAppSlider.setVisibility(View.GONE);
            viewAppSlider.setVisibility(View.GONE);
        }
        // Draws the dots with the first one selected; with no images the dot row stays empty.
        addBottomDots(0);
        SliderAdapter sliderAdapter = new SliderAdapter(mContext, sliderImageList, 0);
        sliderAdapter.setZoomable(false);
        vpSliderAppBanner.setAdapter(sliderAdapter);
        vpSliderAppBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts the slide loop after PERIOD_MS. The first run selects page 0, which is already
        // showing, so the first visible move happens after two periods, 6000 ms.
        handler.postDelayed(runnablePager, PERIOD_MS);

        txtStoreName.setText(managerDetail.getStoreName());
        txtTimetableDecription.setText(managerDetail.getStoreDescription());
        location = managerDetail.getAddress();
        txtLocationApp.setText(location);
        phone = managerDetail.getPhone();
        txtPhoneApp.setText(phone);

        /*checking show or hide views*/
        txtStoreName.setVisibility(View.VISIBLE);
        // equals is called on the getter results, so these fields must not be null.
        if (managerDetail.getStoreName().equals("")) {
            txtStoreName.setVisibility(View.GONE);
        }
        txtTimetableDecription.setVisibility(View.VISIBLE);
        if (managerDetail.getStoreDescription().equals("")) {
            txtTimetableDecription.setVisibility(View.GONE);
        }
        linearAppLocation.setVisibility(View.VISIBLE);
        viewAppLocation.setVisibility(View.VISIBLE);
        if (location.equals("")) {
            linearAppLocation.setVisibility(View.GONE);
            viewAppLocation.setVisibility(View.GONE);
        }
        linearAppPhone.setVisibility(View.VISIBLE);
        viewAppPhone.setVisibility(View.VISIBLE);
        if (phone.equals("")) {
            linearAppPhone.setVisibility(View.GONE);
            viewAppPhone.setVisibility(View.GONE);
        }
        TimetableAdapter timetableAdapter = new TimetableAdapter(mContext, mWorkingDetailArrayList);
        listviewAppTimetable.setAdapter(timetableAdapter);
        txtLocationApp.setOnClickListener(this);
        txtPhoneApp.setOnClickListener(this);
    }

    /**
     * With three images, successive runs select pages 0, 1, 2, 0, and so on, because currentPage
     * resets to 0 right after index size - 1 is selected. Each run reposts itself, so the loop
     * continues until isSafeFragment fails or stopHandleSlider removes it.
     */
    final Runnable runnablePager = new Runnable() {
        @Override
        public void run() {
            if (isSafeFragment(FragApp.this)) {
                checkHandlerIniliaze = true;
                vpSliderAppBanner.setCurrentItem(currentPage, true);
                if (currentPage == sliderImageList.size() - 1) {
                    currentPage = 0;
                } else {
                    currentPage = currentPage + 1;
                }
                handler.postDelayed(runnablePager, PERIOD_MS);
            }
        }
    };

    /**
     * Removes pending slides only if runnablePager has already run at least once.
     */
    public void stopHandleSlider() {
        if (checkHandlerIniliaze)
            handler.removeCallbacks(runnablePager);
    }

    private void setFonts() {
        txtStoreName.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtTimetable.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtAppName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTimetableDecription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLocationApp.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtPhoneApp.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * The parameter hides the field of the same name; here it is the page just selected. Every dot
     * is recreated as a 20 by 20 pixel unchecked image with a 16 pixel end margin, and then the
     * dot at that index gets the grey circle.
     */
    private void addBottomDots(int currentPage) {
        dots = new ImageView[sliderImageList.size()];
        linearDotsAppBanner.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageResource(R.mipmap.img_radio_uncheck_icon);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMarginEnd(16);
            dots[i].setLayoutParams(layoutParams);
            linearDotsAppBanner.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[currentPage].setImageResource(R.drawable.grey_circle_image);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtPhoneApp:
                if (!phone.equals("")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(callIntent);
                    break;
                }
                // without a phone number, falls through to the location handling
            case R.id.txtLocationApp:
                if (!location.equals("")) {
                    // The address is URI-encoded before it is appended as the destination, so
                    // spaces and commas survive in the query.
                    String strUri = "http://maps.google.com/maps?daddr=" + Uri.encode(location);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));

                    startActivity(intent);
                }
                break;
        }
    }
}
