// Stand-in for the NetEase NIM UIKit: base of the view holders of custom messages. It frames the
// subclass's content layout under the sender's name; a tap on the row calls onItemClick.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    private TextView nameView;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract int getContentResId();

    public abstract void inflateContentView();

    public abstract void bindContentView();

    public void onItemClick() {
    }

    public View createView(ViewGroup parent) {
        context = parent.getContext();
        // The row here is only the sender's name above the content layout, with no avatars, bubble
        // or message time, unlike the UIKit's message rows, which show them.
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        frame.addView(nameView);
        frame.addView(LayoutInflater.from(context).inflate(getContentResId(), frame, false));
        frame.setOnClickListener(v -> onItemClick());
        view = frame;
        inflateContentView();
        return frame;
    }

    public void bind(IMMessage message) {
        this.message = message;
        nameView.setText(UserInfoHelper.getUserTitleName(message.getFromAccount(), SessionTypeEnum.P2P));
        bindContentView();
    }
}
