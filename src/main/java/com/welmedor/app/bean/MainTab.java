package com.welmedor.app.bean;

import androidx.fragment.app.Fragment;

/** One tab of the home screen: title, icon and page. */
public class MainTab {
    private final String name;
    private final int res;
    private final Fragment fragment;

    public MainTab(String name, int res, Fragment fragment) {
        this.name = name;
        this.res = res;
        this.fragment = fragment;
    }

    public String getName() { return name; }
    public int getRes() { return res; }
    public Fragment getFragment() { return fragment; }
}
