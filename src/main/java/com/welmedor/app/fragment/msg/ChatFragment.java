package com.welmedor.app.fragment.msg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmedor.app.R;
import com.welmedor.app.activity.msg.ApplyGroupActivity;
import com.welmedor.app.activity.msg.ContactActivity;
import com.welmedor.app.base.BaseFragment;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.util.FileUtil;
import com.welmedor.app.util.UrlUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.RedDotView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * Chat tab. It switches between `MySessionFragment` and `SquareFragment` in a child container. It
 * also badges the contacts icon with the system-message unread count and starts QR scanning.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener{

    private FragmentManager fm;
    private TextView tv_chat_square;
    private TextView tv_my_session;
    public ImageView iv_contact;
    public ImageView iv_select;
    private Drawable line_bottom;

    private MySessionFragment mySessionFragment;
    private SquareFragment squareFragment;

    @Override
    protected int setContentView() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    protected void startLoad() {
        // Must be set before `initViews`, because `setTabSelection(0)` opens a transaction on it.
        fm = getChildFragmentManager();
        //初始化界面
        initViews(mView);
    }

    private void updateContactView() {
        //获取系统消息未读数
        systemMessageUnreadCount = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
        //绑定有关联的系统消息未读条数
        bindOrderNumber(systemMessageUnreadCount);
    }

    private int systemMessageUnreadCount = 0;

    private void initViews(View view){

        line_bottom = getResources().getDrawable(R.drawable.orange_gradient);
        iv_contact = view.findViewById(R.id.iv_contact);
        tv_chat_square = view.findViewById(R.id.tv_chat_square);
        tv_my_session = view.findViewById(R.id.tv_my_session);
        iv_select = view.findViewById(R.id.iv_select);
        //监听器
        iv_contact.setOnClickListener(this);
        tv_my_session.setOnClickListener(this);
        tv_chat_square.setOnClickListener(this);
        iv_select.setOnClickListener(this);
        setTabSelection(0);
        // 已登录时更新未读数
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
                updateContactView();
        }

        //注册登录状态观察者
        Observer<StatusCode> userStatusObserver = code -> {
            if (code == StatusCode.LOGINED) {
                //登录后更新未读数
                updateContactView();
            }
        };
        //注册观察者
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //联系人
            case R.id.iv_contact:
                Intent intent =new Intent(getActivity(), ContactActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_chat_square:
                // `setCompoundDrawables` draws with the drawable's existing bounds. Without
                // `setBounds` the underline would not appear.
                line_bottom.setBounds(0, 0, line_bottom.getMinimumWidth(), line_bottom.getMinimumHeight());
                tv_chat_square.setCompoundDrawables(null, null, null, line_bottom);
                tv_my_session.setCompoundDrawables(null,null,null,null);
                tv_my_session.setTextColor(getResources().getColor(R.color.color_666));
                tv_chat_square.setTextColor(getResources().getColor(R.color.color_333333));
                setTabSelection(1);
                break;
            case R.id.tv_my_session:
                line_bottom.setBounds(0, 0, line_bottom.getMinimumWidth(), line_bottom.getMinimumHeight());
                tv_my_session.setCompoundDrawables(null, null, null, line_bottom);
                tv_chat_square.setCompoundDrawables(null,null,null,null);
                tv_my_session.setTextColor(getResources().getColor(R.color.color_333333));
                tv_chat_square.setTextColor(getResources().getColor(R.color.color_666));
                setTabSelection(0);
                break;
            case R.id.iv_select://扫码
                // The manager permission is required before the camera permission is even
                // requested.
                if (FileUtil.isHasManagerPermission()){
                    requestCamera();
                }else {
                    FileUtil.requestManagerPermission(mActivity);
                }
                break;
        }
    }

    /**
     * Index 0 is my sessions and 1 is the square. Both fragments are hidden first, and then only
     * the chosen one is added or shown. Each is created lazily and kept, so its state survives
     * switching tabs. Any other index commits only the hides.
     */
    private void setTabSelection(int index) {
        FragmentTransaction beginTransaction = fm.beginTransaction();
        //开启一个Fragment事务
        hideFragment(beginTransaction);
        switch (index) {
            case 0:
                if (mySessionFragment == null) {
                    //如果mySessionFragment == null,则创建一个并添加到界面上
                    mySessionFragment = new MySessionFragment();
                    beginTransaction.add(R.id.main_frame_layout, mySessionFragment);
                } else {
                    //如果mySessionFragment不为空,则直接将它显示出来
                    beginTransaction.show(mySessionFragment);
                }
                break;
            case 1:
                if (squareFragment == null) {
                    //如果squareFragment == null,则创建一个并添加到界面上
                    squareFragment = new SquareFragment();
                    beginTransaction.add(R.id.main_frame_layout, squareFragment);
                }
                //如果squareFragment不为空,则直接将它显示出来
                beginTransaction.show(squareFragment);
                break;
            default:
                break;
        }
        beginTransaction.commit();
    }

    /**隐藏Fragment
     */
    private void hideFragment(FragmentTransaction beginTransaction) {
        if(mySessionFragment != null){
            //如果不为空,则隐藏这个fragment
            beginTransaction.hide(mySessionFragment);
        }
        if(squareFragment != null){
            //如果不为空,则隐藏这个fragment
            beginTransaction.hide(squareFragment);
        }
    }


    /**
     * 请求相机权限
     */
    private void requestCamera() {
        // 动态申请CAMERA权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The request code 300 must match the check in `onRequestPermissionsResult`.
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.CAMERA}, 300);
            } else {
                startScan();
            }
        }
    }


    /**
     * start Scan
     */
    private void startScan() {
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create();
        // The request code 200 must match the check in `onActivityResult`.
        ScanUtil.startScan(this.getActivity(), 200, options);
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 200) {
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                String codeQR = obj.originalValue;
                // An empty decoded value shows a failure toast instead of parsing.
                if (!TextUtils.isEmpty(codeQR)) {
                    UrlUtil.UrlEntity urlRequest = UrlUtil.parse(codeQR);
                    handleScanResult(urlRequest);
                } else {
                    XUtils.showFailureToast("未扫描到结果");
                }
            }
        }
    }

    private void handleScanResult(UrlUtil.UrlEntity urlRequest) {
        // The QR URL is expected to carry the `groupId`, `groupMark` and `invitationCode`
        // parameters.
        String groupId = urlRequest.params.get("groupId");
        String groupMark = urlRequest.params.get("groupMark");
        String invitationCode = urlRequest.params.get("invitationCode");
        // `groupMark` "1" goes through the NIM team provider. Any other value goes through
        // IMHelper's own group membership.
        if (groupMark.equals("1")) {
            // This reads the local team cache. If the team is not cached or the user is not a
            // member, it is fetched from the server before the apply screen opens.
            Team team = NimUIKit.getTeamProvider().getTeamById(groupId);
            if (team != null && team.isMyTeam()) {
                SessionHelper.startTeamSession(getActivity(), groupId);
            } else {
                loadTeamInfo(groupId,invitationCode,groupMark);
            }
        } else {
            if (IMHelper.getInstance().getMemberInfoProvider().isMyGroup(groupId)) {
                TeamMessageActivity.start(mContext, groupId);
            } else {
                //不在群中群操作
                ApplyGroupActivity.start(mContext, groupId, invitationCode, groupMark);
            }

        }

    }

    /**
     * 加载群信息
     */
    private void loadTeamInfo(String groupId, String invitationCode, String groupMark) {
        // 请求群信息
        NimUIKit.getTeamProvider().fetchTeamById(groupId, (success, team, code) -> {
            // The fetch only confirms the team exists. The apply screen then opens whatever the
            // membership.
            if (success && team != null) {
                ApplyGroupActivity.start(this.getActivity(), groupId, invitationCode, groupMark);
            } else {
                XUtils.showFailureToast("未扫描到结果");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 300) {
            // An empty `grantResults` (the request was cancelled) counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                XUtils.showFailureToast("没有相机权限,您可能无法使用相机");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private RedDotView ycRedDotView;

    public void bindOrderNumber(int number) {
        if (iv_contact != null) {
            // The badge view is created once and reused. Its target, count and gravity are reset
            // on every call. Nothing happens before `iv_contact` is bound.
            if (ycRedDotView == null) {
                ycRedDotView = new RedDotView(mActivity);
            }
            ycRedDotView.setTargetView(iv_contact);
            ycRedDotView.setBadgeCount(number);
            ycRedDotView.setRedHotViewGravity(Gravity.END);
            ycRedDotView.setBadgeMargin(0,0,0,0);
        }
    }

}
