/*
 * Shows a shared group invitation in a chat message and, on click, decides where to send the user.
 * bindContentView sets the group name, adds an icon for group marks other than "1", and loads the
 * group icon. onItemClick asks the server for the group's details and routes by audit status and
 * group mark, either to the share detail screen or into the group's chat, using the group id, mark
 * and invitation code from the attachment stored at bind.
 */
package com.welmedor.app.activity.msg.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.msg.ShareGroupDetailActivity;
import com.welmedor.app.bean.ImGroupDetailVo;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CenterImageSpan;
import com.welmedor.app.widget.CircleImageView;
import com.netease.nim.uikit.business.session.extension.GroupShareAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderGroupShare extends MsgViewHolderBase {

    private TextView tv_name;
    private CircleImageView img_avator;
    private GroupShareAttachment attachment;
    /**
     * Set on each bind; getGroupInfo works with its own parameters of the same names, not with
     * these fields.
     */
    private String groupId;
    private String groupMark;
    private TextView tv_group_flg;

    public MsgViewHolderGroupShare( BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tv_name = view.findViewById(R.id.tv_name);
        tv_group_flg = view.findViewById(R.id.tv_group_flg);
        img_avator = view.findViewById(R.id.iv_avatar);
    }

    @Override
    public void bindContentView() {
        attachment = (GroupShareAttachment) message.getAttachment();
        tv_name.setText(attachment.getGroupName());
        groupId = attachment.getGroupId();
        groupMark=attachment.getGroupMark();
        // The flag view is hidden on every bind and never shown by this class.
        tv_group_flg.setVisibility(View.GONE);
        // With a null mark the plain name set above stays; mark "1" also keeps the name without
        // any icon.
        if(groupMark!=null){
            if(groupMark.equals("1")){
                SpannableString spannableString =new SpannableString(attachment.getGroupName());
                tv_name.setText(spannableString);
            }else{
                // other group kinds get an "official" icon after the name
                SpannableStringBuilder builder = new SpannableStringBuilder(attachment.getGroupName()+" ");
                CenterImageSpan span=new CenterImageSpan(context, R.drawable.ic_official);
                // The span covers only the appended space: for a name "Abc" it runs from 3 to 4,
                // so the icon takes the place of that one character after the name.
                builder.setSpan(span,attachment.getGroupName().length(),(attachment.getGroupName()+" ").length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_name.setText(builder);
            }
        }

        GlideUtil.setImage(attachment.getGroupIcon(), img_avator, R.mipmap.default_img);
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        getGroupInfo(attachment.getGroupId(),attachment.getGroupMark());
    }

    private void getGroupInfo(String groupId,String groupMark) {
        // A null group id would throw here; an empty one shows an invalid-group toast and makes no
        // request.
        if (groupId.isEmpty()) {
            XUtils.showFailureToast("群信息无效");
            return;
        }
        HttpCall httpCall = HttpCall.getInstance(context);
        // If no HttpCall instance is returned, the click does nothing.
        if (httpCall != null) {
            Observer observer = new Observer<ImGroupDetailVo>() {
                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    // ApiException failures get no toast here; any other throwable shows a
                    // load-failure toast.
                    if (!(throwable instanceof HttpCall.ApiException)) XUtils.showFailureToast("群信息加载失败");
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ImGroupDetailVo imGroupDetailVo) {
                    // Audit status 0 opens the group itself, statuses 1 to 3 show the share detail
                    // screen, and any other status does nothing.
                    switch (imGroupDetailVo.getAuditStatus()) {
                        case 0:
                            // The mark from the shared message takes precedence; the server's mark
                            // is used only when the message had none.
                            String mark = groupMark != null ? groupMark : imGroupDetailVo.getGroupMark();
                            if ("2".equals(mark)) {
                                // If the chat holding this message is already the shared group's
                                // session, the share detail screen opens instead of the chat.
                                // Otherwise mark "2" opens TeamMessageActivity and any other mark
                                // starts a team session. For example, status 0, no mark in the
                                // message, server mark "2" and a different session lead to
                                // TeamMessageActivity.
                                if (message.getSessionId().equals(groupId)) {
                                    ShareGroupDetailActivity.Companion.start(context, attachment.getGroupId(),0, GsonUtil.Object2Json2(imGroupDetailVo),attachment.getInvitationCode());
                                } else {
                                    TeamMessageActivity.start(context, groupId);
                                }
                            } else {
                                if (message.getSessionId().equals(groupId)) {
                                    ShareGroupDetailActivity.Companion.start(context, attachment.getGroupId(),0, GsonUtil.Object2Json2(imGroupDetailVo),attachment.getInvitationCode());
                                } else {
                                    SessionHelper.startTeamSession(context, groupId);
                                }
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            ShareGroupDetailActivity.Companion.start(context, attachment.getGroupId(),0, GsonUtil.Object2Json2(imGroupDetailVo),attachment.getInvitationCode());
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> map = new HashMap<>();
            map.put("groupId", groupId);
            httpCall.getImGroupDetail(map, observer);
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.item_message_group_share;
    }


}
