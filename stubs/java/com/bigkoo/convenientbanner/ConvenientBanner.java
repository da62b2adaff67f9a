// Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner): a horizontal pager whose
// pages come from the holder creator, with a dot indicator, item clicks and timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch does not pause automatic turning in this stub; the library stops turning when a finger
 * goes down and starts it again on release if turning was on.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicator;
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;
    private int current;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            if (datas.size() > 1) {
                int next = current + 1;
                if (next >= datas.size()) {
                    if (!canLoop) {
                        turning = false;
                        return;
                    }
                    next = 0;
                }
                setCurrentItem(next);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new PageAdapter());
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && shown != RecyclerView.NO_POSITION) {
                    current = shown;
                    updateIndicator();
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas == null ? new ArrayList<>() : datas;
        current = 0;
        pager.getAdapter().notifyDataSetChanged();
        pager.scrollToPosition(0);
        if (indicatorIds != null) setPageIndicator(indicatorIds);
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        indicator.removeAllViews();
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            indicator.addView(dot);
        }
        updateIndicator();
        return this;
    }

    private void updateIndicator() {
        if (indicatorIds == null || indicatorIds.length < 2) return;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.removeRule(CENTER_HORIZONTAL);
        lp.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int page) {
        current = page;
        pager.scrollToPosition(page);
        updateIndicator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turnTask);
        if (turning) postDelayed(turnTask, turningTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(holderCreator.getLayoutId(), parent, false);
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            Holder holder = holderCreator.createHolder(view);
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(position);
                }
            });
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.updateUI(datas.get(position));
        }

        @Override
        public int getItemCount() {
            // The count is the plain data size, so swiping stops at the first and last page
            // whatever canLoop says; in the library a looping banner repeats its pages so a swipe
            // past either end wraps around. Here canLoop only decides whether auto turning wraps
            // back to page 0.
            return holderCreator == null ? 0 : datas.size();
        }
    }
}
