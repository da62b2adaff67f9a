/*
 * Shows a team's QR code with its avatar, name and member count, and lets the user save or share
 * that card as an image. onCreate sends the team id to the server for an invitation link, and a
 * successful reply is turned into a QR bitmap with the HMS scan kit; a failed request only logs,
 * leaving the code image empty. Team details come from the local group and member providers when
 * the screen opens. Save and share both snapshot the ll_picture view at tap time, so whether the
 * code is in the image depends on whether it has arrived.
 */
package com.welmedor.app.imtest_logic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.InvitationCodeVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.helper.GroupInfoProvider;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.welmedor.app.widget.PopupShare;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IMGroupQRCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key set by start and read in onCreate.
     */
    public static final String TEAM_ID = "team_id";
    private String sessionId;
    private TextView tv_count, tv_groupName;
    private View ll_picture;
    private ImageView iv_code;
    private CircleImageView iv_avatar;

    /**
     * QR size in dp, converted to pixels in generateCode; margin and colors go into the bitmap
     * options.
     */
    private int width = 180;
    private int height = 180;
    private int type = 0;
    private int margin = 1;
    private int color = Color.BLACK;
    private int background = Color.WHITE;

    /**
     * Last generated QR bitmap, while bitmap holds the latest card snapshot.
     */
    private Bitmap resultImage;
    private Bitmap bitmap;
    private PopupShare sharePopup;
    private GroupInfo team;

    private GroupInfoProvider groupInfoProvider;
    private MemberInfoProvider memberInfoProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);

        sessionId = getIntent().getStringExtra(TEAM_ID);

        initViews();
        // The reply only touches iv_code, which initViews has already set, so the request can
        // start before the providers are assigned.
        getInvitationCode();

        groupInfoProvider = IMHelper.getInstance().getGroupInfoProvider();
        memberInfoProvider = IMHelper.getInstance().getMemberInfoProvider();

        loadTeamInfo();
    }

    private void initViews() {
        initHeadView("群二维码");
        findViewById(R.id.tv_save_photo).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        tv_count = findViewById(R.id.tv_count);
        iv_code = findViewById(R.id.iv_code);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_groupName = findViewById(R.id.tv_groupName);
    }

    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, IMGroupQRCodeActivity.class);
        intent.putExtra(TEAM_ID, tid);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_photo:
                ll_picture = findViewById(R.id.ll_picture);
                // Renders the card view to a bitmap and saves it to the gallery through XUtils.
                bitmap = XUtils.convertViewToBitmap(ll_picture);
                XUtils.saveImageToGallery(bitmap);
                break;
            case R.id.tv_share:
                ll_picture = findViewById(R.id.ll_picture);
                bitmap = XUtils.convertViewToBitmap(ll_picture);
                // The popup is built once with the first snapshot; later taps show the same popup
                // without passing the new bitmap.
                if (sharePopup == null) {
                    sharePopup = new PopupShare(this, bitmap);
                }
                sharePopup.show(v, this);
                break;
        }
    }

    private void getInvitationCode() {
        HttpCall httpCall = HttpCall.getInstance(this);
        // Without an HttpCall instance no request is sent and no code is drawn.
        if (null != httpCall) {
            Observer<InvitationCodeVo> observer1 = new Observer<InvitationCodeVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(InvitationCodeVo codeVo) {
                    // Encodes the server's invitation URL into the QR image.
                    generateCode(codeVo.getInvitationQrCodeUrl());
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> map = new HashMap<String, Object>();
            // The team id is sent under the "groupId" key.
            map.put("groupId", sessionId);
            httpCall.getInvitationCode(map, observer1);
        }
    }

    private void generateCode(String url) {
        HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                .setBitmapMargin(margin)
                .setBitmapColor(color)
                .setBitmapBackgroundColor(background)
                .create();
        try {
            // Builds a square bitmap 180dp per side with the options above; a WriterException is
            // only printed and leaves iv_code unchanged.
            resultImage = ScanUtil.buildBitmap(url, type, XUtils.dp2px(width), XUtils.dp2px(height), options);
            iv_code.setImageBitmap(resultImage);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void loadTeamInfo() {
        team = groupInfoProvider.getTeam(sessionId);
        // An unknown team leaves the avatar, name and count at their layout defaults.
        if (team != null) {
            updateTeamInfo();
        }
    }

    private void updateTeamInfo() {
        String iconUrl = team != null ? team.getGroupIconUrl() : null;
        GlideUtil.setImage(iconUrl, iv_avatar, R.mipmap.icon_default_avatar);
        tv_groupName.setText(team.getGroupName());
        ArrayList<MemberInfo> members = memberInfoProvider.getMemberList(sessionId);
        // The count is the size of the provider's member list for this team, followed by 人.
        tv_count.setText(String.format("%d人", members.size()));
    }
}
