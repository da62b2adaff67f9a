package com.welmedor.app.imtest_logic.actions;

import android.app.Activity;
import android.content.Intent;

import com.welmedor.app.R;
import com.welmedor.app.activity.msg.SendMyCardActivity;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.util.MessageHelper;

/** Sends my business card to the group: SendMyCardActivity returns it as IMsg.Card JSON. */
public class CardAction extends BaseAction {
    static final int REQUEST_CODE_CARD = 5;

    public CardAction(Activity activity, String sessionId) {
        super(activity, sessionId, R.drawable.im_action_card, "名片");
    }

    @Override
    public void onClick() {
        SendMyCardActivity.startActForResult(getActivity(), makeRequestCode(REQUEST_CODE_CARD), "2");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CARD && resultCode == Activity.RESULT_OK && data != null) {
            // Listed and stored first, as the text path does, so the sender sees the card too.
            IMsg msg = MessageHelper.createCardIMsg(getSessionId(), 1, data.getStringExtra("custom_msg_card"));
            TeamMessageActivity chat = (TeamMessageActivity) getActivity();
            chat.addData(msg);
            chat.sendMsg(msg);
        }
    }
}
