package com.jalrefen.banchina52.navdrawer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.PreferenceConnector;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Navigation drawer of {@link ActHome} (declared in act_home.xml as R.id.fragment_navigation_drawer).
 * <p>
 * Shows the restaurant's menu category (when ActSplash saved one), the app screens, log out for a
 * logged-in user or login for a guest, and a credits link at the bottom. The screens are opened by
 * {@link ActHome#displayView(int, int)} through {@link FragmentDrawerListener}, which receives the
 * R.string id of the entry's title (-1 for the menu category).
 * <p>
 * ActHome owns the ActionBarDrawerToggle and the hamburger, so {@link #setUp} adds neither.
 */
public class FragmentDrawer extends Fragment {

    private static final String TAG = FragmentDrawer.class.getSimpleName();

    /** Title ids of the screens ActHome.displayView opens, in drawer order. */
    private static final int[] SCREEN_MENU_IDS = {
            R.string.nav_menu_1, R.string.nav_menu_2, R.string.nav_menu_3, R.string.nav_menu_4,
            R.string.nav_menu_5, R.string.nav_menu_7, R.string.nav_menu_8, R.string.nav_menu_9,
            R.string.nav_menu_10};

    private Context mContext;
    private View rootView;
    private ListView listNavDrawer;
    private TextView txtNavCredits;

    private View containerView;
    private DrawerLayout mDrawerLayout;
    private FragmentDrawerListener drawerListener;

    private final ArrayList<NavDrawerItem> arrDrawerItems = new ArrayList<>();
    private NavigationDrawerAdapter mAdapter;

    public FragmentDrawer() {
        // Required empty public constructor
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_navigation_drawer, container, false);
            mContext = getActivity();
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        listNavDrawer = (ListView) rootView.findViewById(R.id.listNavDrawer);
        txtNavCredits = (TextView) rootView.findViewById(R.id.txtNavCredits);
        txtNavCredits.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        mAdapter = new NavigationDrawerAdapter(mContext, arrDrawerItems);
        listNavDrawer.setAdapter(mAdapter);

        listNavDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDrawerItemClicked(view, position);
            }
        });

        txtNavCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                if (getActivity() instanceof ActHome) {
                    ((ActHome) getActivity()).openCredits();
                }
            }
        });

        updateList();
    }

    /**
     * Keeps the drawer's container and DrawerLayout so the drawer can close itself after a tap.
     * No ActionBarDrawerToggle is added here: ActHome has its own (without indicator) and its hamburger.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        updateList();
    }

    /**
     * Re-reads the login state, the restaurant's menu category and the notification count and
     * refreshes the list. Safe before the view exists and after it is gone.
     */
    public void updateList() {
        Context context = mContext != null ? mContext : getActivity();
        if (context == null) {
            return;
        }

        boolean isLoggedIn = !PreferenceConnector.readString(context, "KEY_USER_ID", "").equals("");
        String strCategoryId = PreferenceConnector.readString(context, "KEY_MANAGER_MENU_CATEGORY_ID", "");
        String strCategoryName = PreferenceConnector.readString(context, "KEY_MANAGER_MENU_CATEGORY_NAME", "");
        int notificationCount = isLoggedIn ? parseCount(PreferenceConnector.readString(context, "USER_NOTIFICATION_COUNT", "")) : 0;

        arrDrawerItems.clear();

        if (!strCategoryId.equals("")) {
            arrDrawerItems.add(new NavDrawerItem(NavDrawerItem.TYPE_CATEGORY, -1, strCategoryName, 0));
        }

        for (int menuStringId : SCREEN_MENU_IDS) {
            int badge = menuStringId == R.string.nav_menu_7 ? notificationCount : 0;
            arrDrawerItems.add(new NavDrawerItem(NavDrawerItem.TYPE_SCREEN, menuStringId,
                    context.getString(menuStringId), badge));
        }

        if (isLoggedIn) {
            arrDrawerItems.add(new NavDrawerItem(NavDrawerItem.TYPE_LOGOUT, R.string.nav_menu_6,
                    context.getString(R.string.nav_menu_6), 0));
        } else {
            arrDrawerItems.add(new NavDrawerItem(NavDrawerItem.TYPE_LOGIN, R.string.login,
                    context.getString(R.string.login), 0));
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private static int parseCount(String strCount) {
        try {
            return Integer.parseInt(strCount.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private void closeDrawer() {
        if (mDrawerLayout != null && containerView != null) {
            mDrawerLayout.closeDrawer(containerView);
        }
    }

    private void onDrawerItemClicked(View view, int position) {
        if (position < 0 || position >= arrDrawerItems.size()) {
            return;
        }
        NavDrawerItem item = arrDrawerItems.get(position);

        closeDrawer();

        switch (item.type) {
            case NavDrawerItem.TYPE_LOGIN:
                if (getActivity() instanceof ActHome) {
                    ((ActHome) getActivity()).openLoginPage();
                }
                break;

            case NavDrawerItem.TYPE_LOGOUT:
                doLogout();
                break;

            default:
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position, item.menuStringId);
                }
                break;
        }
    }

    //region Logout

    /**
     * Calls doLogout on the server; whatever the answer (or without network) the user is logged out here.
     */
    private void doLogout() {
        String strUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");

        if (!CommonUtils.isConnectingToInternet(mContext)) {
            logoutLocally();
            return;
        }

        CommonUtils.showLoader(mContext);
        ApiClient.getClient().doLogoutApi(strUserId, "Android").enqueue(new Callback<JsonArrayResponse>() {
            @Override
            public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                CommonUtils.dismissLoader();
                Log.e(TAG, "url       ===== " + call.request().url());
                Log.e(TAG, "response  ===== " + response.code() + " " + new Gson().toJson(response.body()));
                logoutLocally();
            }

            @Override
            public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                CommonUtils.dismissLoader();
                Log.e(TAG, "doLogout failed", t);
                logoutLocally();
            }
        });
    }

    /**
     * Forgets the user on this device: user details, the user's cart (it lives on the server and comes
     * back at the next login) and the user's notification count, then opens the login page.
     */
    private void logoutLocally() {
        Activity activity = getActivity();
        Context context = activity != null ? activity : mContext;
        if (context == null) {
            return;
        }

        CommonUtils.clearUserDetail(context);
        PreferenceConnector.writeString(context, "KEY_CART_JSON_ARRAY", "");
        PreferenceConnector.writeString(context, "USER_NOTIFICATION_COUNT", "0");

        updateList();

        if (activity instanceof ActHome && !activity.isFinishing()) {
            ((ActHome) activity).updateBadges();
            ((ActHome) activity).openLoginPage();
        }
    }
    //endregion

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position, int menuStringId);
    }

    /**
     * One drawer entry.
     */
    static class NavDrawerItem {
        static final int TYPE_CATEGORY = 0;
        static final int TYPE_SCREEN = 1;
        static final int TYPE_LOGOUT = 2;
        static final int TYPE_LOGIN = 3;

        final int type;
        /** R.string id of the title passed to the listener; -1 for the menu category. */
        final int menuStringId;
        final String title;
        final int badge;

        NavDrawerItem(int type, int menuStringId, String title, int badge) {
            this.type = type;
            this.menuStringId = menuStringId;
            this.title = title;
            this.badge = badge;
        }
    }

    /**
     * Rows of the drawer list: title and a badge shown only when it is above 0.
     */
    static class NavigationDrawerAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final ArrayList<NavDrawerItem> mDataSet;

        NavigationDrawerAdapter(Context context, ArrayList<NavDrawerItem> dataList) {
            mInflater = LayoutInflater.from(context);
            mDataSet = dataList;
        }

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public NavDrawerItem getItem(int position) {
            return mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.nav_drawer_row, parent, false);
                holder = new ViewHolder();
                holder.txtNavTitle = (TextView) convertView.findViewById(R.id.txtNavTitle);
                holder.txtNavBadge = (TextView) convertView.findViewById(R.id.txtNavBadge);
                holder.txtNavTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
                holder.txtNavBadge.setTypeface(MyAndroidApp.getInstance().getMediumFont());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NavDrawerItem item = mDataSet.get(position);
            holder.txtNavTitle.setText(item.title);
            if (item.badge > 0) {
                holder.txtNavBadge.setText(String.valueOf(item.badge));
                holder.txtNavBadge.setVisibility(View.VISIBLE);
            } else {
                holder.txtNavBadge.setVisibility(View.GONE);
            }
            return convertView;
        }

        private static class ViewHolder {
            TextView txtNavTitle;
            TextView txtNavBadge;
        }
    }
}
