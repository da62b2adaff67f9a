/*
 * Turns every fragment callback that affects visibility into one onVisibleChanged decision guarded
 * by isLoad. onResume checks both the user-visible hint and the hidden flag, while
 * setUserVisibleHint and onHiddenChanged act only while resumed, so a hint set before resume is
 * picked up by onResume instead. isLoad is reset in onDestroyView, so a recreated view loads
 * again.
 */
package com.base.library.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates setContentView() and loads lazily: startLoad() runs the first time the
 * fragment is resumed and shown to the user, stopLoad() whenever it is paused or hidden after that.
 */
public abstract class XBaseLazyLoadFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected View mView;
    /**
     * Set once startLoad has run and kept true through later stopLoad calls, so coming back into
     * view does not load again until onDestroyView clears it.
     */
    protected boolean isLoad = false;

    protected abstract int setContentView();

    protected abstract void startLoad();

    protected abstract void stopLoad();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        mView = inflater.inflate(setContentView(), container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibleChanged(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibleChanged(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) onVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) onVisibleChanged(!hidden);
    }

    private void onVisibleChanged(boolean visible) {
        if (visible && !isLoad) {
            isLoad = true;
            startLoad();
        } else if (!visible && isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoad = false;
    }

    public Activity getmActivity() {
        return mActivity;
    }
}
