// Stand-in for the NetEase NIM UIKit: what a session screen offers besides text (its actions).
package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    public ArrayList<BaseAction> actions;
}
