/*
 * Shows a ViewPager of image URLs with a "current/total" label. The label is set once when the
 * screen opens and again on each page change.
 */
package com.welmedor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welmedor.app.R;
import com.welmedor.app.adapter.ImagePreViewAdapter;
import com.welmedor.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: pages through a list of image URLs, starting at the given position,
 * with "current/total" above. Tapping an image closes it.
 */
public class PhotoViewActivity extends BaseActivity {
    public static final String POSITION = "position";
    public static final String URLS = "urls";

    public static void startImageList(Context context, int position, List<String> urls) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(POSITION, position);
        // The list is copied into an ArrayList, because the intent extra takes that type; any List
        // can be passed in.
        intent.putStringArrayListExtra(URLS, new ArrayList<>(urls));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int total = urls.size();
        TextView tvIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePreViewAdapter(urls, this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label is 1-based: page 0 of 3 reads "1/3".
                tvIndex.setText((position + 1) + "/" + total);
            }
        });
        // Clamps the start page into range. For example, position 5 with 3 URLs gives min(5, 2) =
        // 2, shown as "3/3". With no URLs, min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(POSITION, 0), total - 1));
        viewPager.setCurrentItem(position, false);
        // Set directly, because setCurrentItem does not call onPageSelected when the target is
        // already the current page 0. With no URLs the label is left blank.
        tvIndex.setText(total == 0 ? "" : (position + 1) + "/" + total);
    }
}
