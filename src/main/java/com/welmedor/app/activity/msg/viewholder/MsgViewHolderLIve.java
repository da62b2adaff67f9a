/*
 * Shows a shared live broadcast in a chat message with its name and time. On click it fetches the
 * live's details by id and starts the live screen, first registering a guest by device id when no
 * user is logged in. The attachment kept at bind supplies the live id.
 */
package com.welmedor.app.activity.msg.viewholder;

import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.live.LiveDetailRouteUtil;
import com.welmedor.app.manager.UserInfoManager;
import com.netease.nim.uikit.business.session.extension.CustomerChatRoomShareAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderLIve extends MsgViewHolderBase {

    private TextView tv_name;
    private TextView tv_time;
    private CustomerChatRoomShareAttachment attachment;

    public MsgViewHolderLIve( BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tv_name = view.findViewById(R.id.tv_name);
        tv_time = view.findViewById(R.id.tv_time);
    }

    @Override
    public void bindContentView() {
        attachment = (CustomerChatRoomShareAttachment) message.getAttachment();
        tv_name.setText(attachment.getLiveName());
        tv_time.setText(attachment.getLiveTime());
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        // The live screen starts only inside this callback, once the detail lookup hands back its
        // vo, so both the logged-in and the guest path use the fetched details.
        LiveDetailRouteUtil.INSTANCE.getDetail(view.getContext(), attachment.getLiveId(), vo -> {
            if (UserInfoManager.getInstance().isLogin()){
                // A logged-in user enters with -1 as the visitor flag. A guest first registers by
                // device id, and the flag that comes back is passed instead.
                LiveBaseActivity.Companion.start(vo, view.getContext(), -1);
            }else{
                LiveDetailRouteUtil.INSTANCE.registerByDeviceId(view.getContext(), visitorFlag -> {
                    LiveBaseActivity.Companion.start(vo, view.getContext(), visitorFlag);
                    // The callback interfaces return a value, so each lambda returns null after
                    // starting the screen.
                    return null;
                });
            }
            return null;
        });
    }

    @Override
    public int getContentResId() {
        return R.layout.item_message_live;
    }

}
