/*
 * List fragment that inflates fragment_payed; its load, refresh, load-more and stop hooks are all
 * empty.
 */
package com.welmedor.app.fragment.my;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseListFragment;

/**
 * 已付款
 */
public class PayedFragment extends BaseListFragment {

    @Override
    protected int setContentView() {
        return R.layout.fragment_payed;
    }

    @Override
    protected void startLoad() {
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void loadMore() {

    }

    @Override
    protected void stopLoad() {
    }

}
