/*
 * Supplies a ViewPager with one page per MainTab entry: the tab's fragment as the page, its name
 * as the page title, and an inflated name-and-icon view for the tab strip. The tab list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welmedor.app.R;
import com.welmedor.app.bean.MainTab;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<MainTab> mainTabs;

    public MainFragmentAdapter(FragmentManager fm, Context context, List<MainTab> mainTabs) {
        super(fm);
        this.mContext = context;
        this.mainTabs = mainTabs;
    }

    /**
     * Inflates a new tab view with no parent on every call and fills it from the tab at index i;
     * an index outside the list throws from List.get.
     */
    public View getView(int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_nav, null);
        TextView tv_name = view.findViewById(R.id.name);
        ImageView imageView = view.findViewById(R.id.img);
        tv_name.setText(mainTabs.get(i).getName());
        imageView.setImageResource(mainTabs.get(i).getRes());
        return view;
    }

    @Override
    public Fragment getItem(int i) {
        return mainTabs.get(i).getFragment();
    }

    @Override
    public int getCount() {
        return mainTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTabs.get(position).getName();
    }

    /**
     * POSITION_NONE marks every current page as stale, so notifyDataSetChanged removes and
     * re-instantiates all pages instead of keeping them at their positions.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
