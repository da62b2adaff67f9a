/*
 * Builds the pages of the chat's action panel in code: each page is a four-column grid of
 * icon-over-title buttons, and a tap calls that action's onClick.
 */
package com.welmedor.app.imtest_logic.actions;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/** The "more" panel: pages of up to eight actions, four a row. */
public class ActionsPagerAdapter extends PagerAdapter {
    private static final int PER_PAGE = 8;
    private final ViewPager viewPager;
    private final List<BaseAction> actions;

    public ActionsPagerAdapter(ViewPager viewPager, List<BaseAction> actions) {
        this.viewPager = viewPager;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        // Rounds up: 9 actions give (9 + 7) / 8 = 2 pages, 8 give 1, and none give 0.
        return (actions.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridLayout page = new GridLayout(viewPager.getContext());
        page.setColumnCount(4);
        // Page 1 of 9 actions covers only index 8; Math.min keeps the last page from running past
        // the end of the list.
        for (int i = position * PER_PAGE; i < Math.min(actions.size(), (position + 1) * PER_PAGE); i++) {
            BaseAction action = actions.get(i);
            TextView item = new TextView(viewPager.getContext());
            item.setText(action.getTitle());
            item.setGravity(Gravity.CENTER);
            // The icon is placed above the text; the padding is in pixels.
            item.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(v -> action.onClick());
            page.addView(item);
        }
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem removes it directly.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
