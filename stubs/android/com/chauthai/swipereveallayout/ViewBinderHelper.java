/*
 * Stand-in for com.chauthai.swipereveallayout:swipe-reveal-layout's ViewBinderHelper: no Maven
 * registry serves that library (JCenter only, now gone), so this keeps only what
 * NotificationListAdapter calls: setOpenOnlyOne, bind and closeLayout.
 *
 * It remembers each row's open/closed state by id (rows are recycled), restores it on bind and,
 * with openOnlyOne, closes the other rows when one opens.
 */
package com.chauthai.swipereveallayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> mOpenStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout swipeLayout, final String id) {
        // a recycled layout forgets the id it showed before
        Iterator<Map.Entry<String, SwipeRevealLayout>> it = mLayouts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SwipeRevealLayout> entry = it.next();
            if (entry.getValue() == swipeLayout && !entry.getKey().equals(id)) {
                it.remove();
            }
        }
        mLayouts.put(id, swipeLayout);

        swipeLayout.setOnStateChangeListener(null);
        if (Boolean.TRUE.equals(mOpenStates.get(id))) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }

        swipeLayout.setOnStateChangeListener(new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout layout, boolean opened) {
                mOpenStates.put(id, opened);
                if (opened && mOpenOnlyOne) {
                    closeOthers(id);
                }
            }
        });
    }

    public void closeLayout(String id) {
        mOpenStates.put(id, false);
        SwipeRevealLayout layout = mLayouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    private void closeOthers(String id) {
        for (String key : new ArrayList<>(mOpenStates.keySet())) {
            if (!key.equals(id)) {
                mOpenStates.put(key, false);
            }
        }
        for (Map.Entry<String, SwipeRevealLayout> entry : new ArrayList<>(mLayouts.entrySet())) {
            if (!entry.getKey().equals(id)) {
                entry.getValue().close(true);
            }
        }
    }
}
