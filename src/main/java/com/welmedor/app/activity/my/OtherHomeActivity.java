/*
 * Shows another user's profile, identified by the id extra. A header card holds the avatar, name,
 * company, position, signature, phone, identity tags and the add-friend and send-message buttons.
 * Below it sits a paged list of that user's posts, managed by BaseListActivity. onCreate starts
 * two independent requests. Account info fills the card and sets the friend button through
 * setStatusView. The post list is paged with a cursor, where the last loaded post's circleId
 * requests the next page. Tapping a post's like area sends likeEnable, and the adapter redraws
 * that view from the reply.
 */
package com.welmedor.app.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.activity.msg.ApplyFriendActivity;
import com.welmedor.app.activity.msg.FriendSettingActivity;
import com.welmedor.app.adapter.NoteAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.bean.BeautyCircleVo;
import com.welmedor.app.bean.LikeEnableVo;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//个人主页
public class OtherHomeActivity extends BaseListActivity<BeautyCircleVo.BeautyCircle, NoteAdapter> implements View.OnClickListener {
    /**
     * Intent extra key written by start and read in onCreate.
     */
    public static final String ID = "id";
    private RelativeLayout emptyView;
    private TextView tv_addFriend, tv_sendMsg, tv_phone, tv_nickName;
    private TextView tv_company, tv_position, tv_desc;
    private FlexboxLayout flexboxLayout;
    private LinearLayout ll_parent;
    /**
     * Paging cursor. It starts empty and is set to the last loaded post's id by loadMore; refresh
     * sends an empty cursor instead of reading it.
     */
    private String id, circleId = "";
    private CircleImageView iv_avatar;
    /**
     * Filled from the account-info reply. Until then it is null, and tapping the avatar does
     * nothing.
     */
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_home);
        // id is used for the friend check, both requests, and every button action on this page.
        id = getIntent().getStringExtra(ID);
        initViews();
        // The two requests run independently, so the card and the post list can fill in either
        // order.
        getAccountInfo();
        getBeautyCircleList(true);
    }

    private void initViews() {
        initHeadView("个人主页", this);
        // Must run before the friend check at the end of initViews, which uses the tv_sendMsg and
        // tv_addFriend views looked up here.
        setHeadView();
        emptyView = findViewById(com.netease.nim.uikit.R.id.empty_view);
        //初始化适配器
        adapter = new NoteAdapter(R.layout.item_note, list);
        adapter.setShowMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This local shadows the paging field, so opening a post never moves the cursor.
                String circleId = list.get(position).getCircleId();
                NoteDetailActivity.start(mContext, circleId);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyCircleVo.BeautyCircle item = list.get(position);
                // Only taps on the like area are handled. Other child views of a post ignore
                // clicks here.
                if (view.getId() == R.id.ll_liked) {
                    // 判断点赞状态
                    likeEnable(item, view);
                }
            }
        });

        initRecyclerViewsWithEmptyView(emptyView, "暂无数据");
        // Sets the first button state from the local NIM friend list. The server's friendType
        // later passes through setStatusView and can change it; for example, type 1 hides add and
        // shows send-message.
        if (NIMClient.getService(FriendService.class).isMyFriend(id)) {
            tv_sendMsg.setVisibility(View.VISIBLE);
        } else {
            tv_addFriend.setVisibility(View.VISIBLE);
        }

    }

    private void setHeadView() {
        ll_parent = findViewById(R.id.ll_parent);
        // Inflated against ll_parent only for layout params, not attached. The view is kept in
        // headView.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_other_card, ll_parent, false);
        tv_addFriend = headView.findViewById(R.id.tv_addFriend);


        tv_sendMsg = headView.findViewById(R.id.tv_sendMsg);
        tv_sendMsg.setOnClickListener(this);
        tv_addFriend.setOnClickListener(this);
        tv_phone = headView.findViewById(R.id.tv_phone);

        iv_avatar = headView.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);

        tv_nickName = headView.findViewById(R.id.tv_nickName);

        tv_company = headView.findViewById(R.id.tv_company);
        tv_position = headView.findViewById(R.id.tv_position);
        tv_desc = headView.findViewById(R.id.tv_desc);
        flexboxLayout = headView.findViewById(R.id.flexboxLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                //预览图片
                if (!TextUtils.isEmpty(avatar)) {
                    ArrayList<String> img = new ArrayList<>();
                    img.add(avatar);
                    PhotoViewActivity.startImageList(mContext, 0, img);
                }
                break;
            case R.id.iv_right:
                //设置
                FriendSettingActivity.start(mActivity, id);
                break;
            case R.id.tv_addFriend:
                //添加好友
                ApplyFriendActivity.start(mActivity, id);
                break;
            case R.id.tv_sendMsg:
                //发消息
                SessionHelper.startP2PSession(mActivity, id);

                break;
        }
    }

    public static void start(Context mContext, String id) {
        Intent intent = new Intent(mContext, OtherHomeActivity.class);
        intent.putExtra(ID, id);
        mContext.startActivity(intent);
    }

    private void getAccountInfo() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall != null) {
            Observer<AccountInfoVo> observer = new Observer<AccountInfoVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(AccountInfoVo result) {
                    // Each field changes only when the reply value is non-empty, so missing values
                    // keep what the layout shows.
                    if (!TextUtils.isEmpty(result.getImCompany())) {
                        tv_company.setText(result.getImCompany());
                    }
                    if (!TextUtils.isEmpty(result.getImSign())) {
                        tv_desc.setText(result.getImSign());

                    }
                    if (!TextUtils.isEmpty(result.getImNick())) {
                        tv_nickName.setText(result.getImNick());

                    }
                    if (!TextUtils.isEmpty(result.getImPosition())) {
                        tv_position.setText(result.getImPosition());
                    }

                    // Stored even when empty. GlideUtil receives default_img as the fallback
                    // image.
                    avatar =result.getIconUrl();
                    GlideUtil.setImage(avatar, iv_avatar,R.mipmap.default_img);
                    String mobile = result.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        tv_phone.setText(mobile);
                    }
                    // Only entries with selectType 1 become tags. Tags are appended to the flexbox
                    // without clearing it first.
                    for (int i = 0; i < result.getIdentityList().size(); i++) {
                        AccountInfoVo.IdentityListDTO listDTO = result.getIdentityList().get(i);
                        if (listDTO.getSelectType() == 1) {
                            flexboxLayout.addView(createTextView(listDTO.getIdentityName()));
                        }
                    }

                    // The server's friend status decides the button's final state, after the local
                    // check in initViews.
                    setStatusView(result.getFriendType(), tv_addFriend);

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // Only non-API errors get this toast.
                    if (!(e instanceof HttpCall.ApiException)) {
                        Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", id);
            httpCall.getOtherAccountInfoVO(map, observer);
        }
    }

    /**
     * Builds one identity tag: centered 12sp blue text on the rounded background, 8dp start and
     * end padding, and 2dp top and bottom padding. Padding is relative, so start and end follow
     * the layout direction. Margins are 6dp left, top and right with none at the bottom, which
     * spaces tags as the flexbox wraps them.
     */
    private TextView createTextView(String name) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(name);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.blue));
        textView.setBackgroundResource(R.drawable.bg2_blue2_r20);
        int vPadding = XUtils.dp2px(2);
        int hPadding = XUtils.dp2px(8);
        ViewCompat.setPaddingRelative(textView, hPadding, vPadding, hPadding, vPadding);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int h = XUtils.dp2px(6);
        int v = XUtils.dp2px(6);
        params.setMargins(h, v, h, 0);
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    protected void loadMore() {
        // Uses the last loaded post as the cursor and expects the list to hold at least one post.
        // For example, after posts A, B and C are loaded, the next request sends circleId=C.
        circleId = list.get(list.size() - 1).getCircleId();
        getBeautyCircleList(false);
    }

    @Override
    protected void refresh() {
        getBeautyCircleList(true);

    }

    private void getBeautyCircleList(boolean isRefresh) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall != null) {
            Observer<BeautyCircleVo> observer = new Observer<BeautyCircleVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BeautyCircleVo result) {
                    // The captured isRefresh tells the shared handler whether a first page or a
                    // further page arrived.
                    showSuccessView2(isRefresh, result.getImBeautyCircleVOList());
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // Passes the same isRefresh flag so the error view matches the kind of load
                    // that failed.
                    showErrorView2(isRefresh);

                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> map = new HashMap<>();
            if (isRefresh) {
                // A refresh always asks for the first page with an empty cursor, whatever the
                // field holds.
                map.put("circleId", "");

            } else {
                map.put("circleId", circleId);

            }
            map.put("pageSize", pageSize);
            // Restricts the list to posts of the viewed user.
            map.put("homepageId", id);
            httpCall.getBeautyCircleList(map, observer);
        }
    }

    private void likeEnable(BeautyCircleVo.BeautyCircle bean, final View view) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall != null) {
            Observer<LikeEnableVo> observer = new Observer<LikeEnableVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(LikeEnableVo result) {
                    // The adapter updates the tapped like view and the item from the server's
                    // reply.
                    adapter.setLikeView(result, bean, view);

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast(netWorkError);
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, String> map = new HashMap<>();
            map.put("circleAccountId", bean.getAccountId());
            map.put("circleId", bean.getCircleId());
            // likeId is sent only when the post already carries one. Posts without it send just
            // the account and post ids.
            if (bean.getLikesId() != null) {
                map.put("likeId", bean.getLikesId());
            }

            httpCall.likeEnable(map, observer);
        }
    }

    /**
     * friendType values: 0 enables adding, 1 hides the add button and shows the message button,
     * 3 enables re-applying, and -1, 2 and 4 grey it out and disable it. Any other value leaves
     * the button as it was. Only 3 calls setEnabled(true); 0 keeps whatever enabled state the
     * button already had.
     */
    private void setStatusView(int friendType, final TextView mAddFriend) {
        if (friendType == 0) {
            mAddFriend.setText(R.string.jia_wei_hao_you);
            mAddFriend.setBackground(getDrawable(R.drawable.bg_blue_r20));
        } else if (friendType == -1) {
            mAddFriend.setText("该用户禁止添加好友");
            mAddFriend.setBackground(getDrawable(R.drawable.bg_gray_r20));
            mAddFriend.setEnabled(false);
        } else if (friendType == 1) {
            mAddFriend.setText("已经成为好友");
            mAddFriend.setVisibility(View.GONE);
            // For type 1 the send-message button also appears. The text set just above is on a
            // button that is now hidden.
            tv_sendMsg.setVisibility(View.VISIBLE);

        } else if (friendType == 2) {
            mAddFriend.setText("已经发送好友请求");
            mAddFriend.setBackground(getDrawable(R.drawable.bg_gray_r20));
            mAddFriend.setEnabled(false);

        } else if (friendType == 3) {
            mAddFriend.setText("拒绝了你的好友请求,再次申请");
            mAddFriend.setBackground(getDrawable(R.drawable.bg_blue_r20));
            mAddFriend.setEnabled(true);

        } else if (friendType == 4) {
            mAddFriend.setText("15天后可以申请加好友");
            mAddFriend.setBackground(getDrawable(R.drawable.bg_gray_r20));
            mAddFriend.setEnabled(false);
        }
    }
}
