/*
 * List fragment that returns 0 as its layout id; its load, refresh, load-more and stop hooks are
 * all empty.
 */
package com.welmedor.app.fragment.my;

import com.welmedor.app.base.BaseListFragment;

/**
 * 退款
 */
public class RefundFragment extends BaseListFragment {

    @Override
    protected int setContentView() {
        return 0;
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
