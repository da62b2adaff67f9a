/*
 * Shows the current user's profile card above a paged list of that user's notes, where each note
 * can be opened, liked or deleted. onCreate builds the card and the list, then starts two separate
 * requests through HttpCall: account info fills the card, and the first page of notes fills the
 * list. Paging uses the id of the last loaded note as a cursor, held in circleId, while a refresh
 * sends an empty one. Opening a note records its row in curClickIndex, and a RESULT_OK reply for
 * request code 256 removes that row, while deletes find their row by note id when the server
 * confirms.
 */
package com.welmedor.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.adapter.NoteAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.bean.BeautyCircleVo;
import com.welmedor.app.bean.LikeEnableVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.welmedor.app.widget.dialog.MyNoteOperateDialog;
import com.google.android.flexbox.FlexboxLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * The item type and adapter type are fixed by the generic arguments; list, adapter, headView,
 * pageSize, mActivity and mContext are not declared here and come from BaseListActivity or its
 * parents.
 */
public class MyHomeActivity extends BaseListActivity<BeautyCircleVo.ImBeautyCircleVOListDTO, NoteAdapter> {

    private TextView tv_phone,tv_nickName,tv_company,tv_position,tv_desc;
    private CircleImageView iv_avatar;
    private LinearLayout ll_parent;
    private RelativeLayout emptyView;
    /**
     * Paging cursor: the id of the last note in list, set by loadMore; a refresh ignores it and
     * sends an empty value instead.
     */
    private String circleId = "";
    private FlexboxLayout flexboxLayout;
    /**
     * Row of the note last opened in NoteDetailActivity, read by onActivityResult to drop that
     * row.
     */
    private int curClickIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        // Views must exist before the requests start, since both reply handlers write into the
        // card views and the list.
        initViews();
        getAccountInfo();
        getBeautyCircleList(true);
    }

    private void initViews(){
        initHeadView("个人主页");
        // Runs before initRecyclerViews2, so headView already holds the inflated card when the
        // list is set up.
        setCardView();
        emptyView = findViewById(R.id.empty_view);
        // The adapter shares the inherited list, so edits made to list show after a notify or
        // setNewData call.
        adapter = new NoteAdapter(R.layout.item_note,list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This local circleId only names the opened note; the paging cursor field is left
                // untouched.
                String circleId = list.get(position).getCircleId();
                // Request code 256 is the one onActivityResult checks for.
                NoteDetailActivity.startActForResult(mActivity,256,circleId);
                curClickIndex = position;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyCircleVo.ImBeautyCircleVOListDTO bean = list.get(position);
                // Clicks are told apart by child view id; the like view is passed on so the
                // adapter can update it once the reply arrives.
                if (view.getId() == R.id.ll_liked){
                    likeEnable(bean,view);
                }else if (view.getId() == R.id.iv_more){
                    MyNoteOperateDialog dialog = new MyNoteOperateDialog(mContext);
                    // The delete finds the note by its id when the reply arrives, not by this position.
                    dialog.setOnDeleteListener(() -> showDialog(bean.getCircleId(),position));
                    dialog.show();
                }
            }
        });
        // Hands the empty view to the base list setup.
        initRecyclerViews2(emptyView);
    }

    private void setCardView(){
        ll_parent = findViewById(R.id.ll_parent);
        // Inflated with ll_parent for its layout params but not attached here, because the attach
        // flag is false.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_card, ll_parent, false);
        tv_phone = headView.findViewById(R.id.tv_phone);
        iv_avatar = headView.findViewById(R.id.iv_avatar);
        tv_nickName = headView.findViewById(R.id.tv_nickName);
        tv_company = headView.findViewById(R.id.tv_company);
        tv_position = headView.findViewById(R.id.tv_position);
        tv_desc = headView.findViewById(R.id.tv_desc);
        flexboxLayout = headView.findViewById(R.id.flexBox);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen opened with 256 removes a row, and that
        // row is taken by its stored index, not by note id.
        if (requestCode == 256 && resultCode == RESULT_OK){
            list.remove(curClickIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取账号信息
     */

    private void getAccountInfo(){
        // getInstance may return null, in which case no request is made and the card keeps its
        // inflated text.
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall!= null ){
            httpCall.getAccountInfoVO(new Observer<AccountInfoVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    XLog.i("sss", "xxxx");
                }
                @Override
                public void onNext(AccountInfoVo bean) {
                    // Each card field keeps its layout text when the reply leaves it empty; the
                    // avatar always goes through GlideUtil, with default_img as the fallback.
                    if (!TextUtils.isEmpty(bean.getImCompany())){
                        tv_company.setText(bean.getImCompany());
                    }
                    if (!TextUtils.isEmpty(bean.getImSign())){
                        tv_desc.setText(bean.getImSign());
                    }
                    if (!TextUtils.isEmpty(bean.getImNick())){
                        tv_nickName.setText(bean.getImNick());
                    }
                   if (!TextUtils.isEmpty(bean.getImPosition())){
                       tv_position.setText(bean.getImPosition());
                   }
                    GlideUtil.setImage(bean.getIconUrl(), iv_avatar, R.mipmap.default_img);
                    String mobile = bean.getMobile();
                    if (!TextUtils.isEmpty(mobile)){
                        tv_phone.setText(mobile);
                    }
                   //处理身份标签
                    for (int i = 0; i < bean.getIdentityList().size(); i++) {
                        // Only identities with selectType 1 become tags. Tags are appended without
                        // clearing flexboxLayout, and this method runs only from onCreate, so each
                        // tag is added once.
                        AccountInfoVo.IdentityListDTO identityListDTO = bean.getIdentityList().get(i);
                        if (identityListDTO.getSelectType() == 1){
                            flexboxLayout.addView(createTextView(identityListDTO.getIdentityName()));
                        }
                    }

                }
                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }
                @Override
                public void onComplete() {
                    XLog.i("sss", "xxxx");
                }
            });
        }
    }

    /**
     * Builds one identity tag: centred text at size 12, blue text on the bg2_blue2_r20 background,
     * sized to its content.
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.blue));
        textView.setBackgroundResource(R.drawable.bg2_blue2_r20);
        // This 8dp is used for both start and end padding. Top and bottom padding are 2dp.
        int hPadding = XUtils.dp2px(8);
        int vPadding = XUtils.dp2px(2);
        ViewCompat.setPaddingRelative(textView, hPadding, vPadding, hPadding, vPadding);

        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
        );

        int margin = XUtils.dp2px(6);
        int topMargin = XUtils.dp2px(6);

        // Left, right and top margins are 6dp and the bottom margin is 0, so wrapped rows of tags
        // are spaced by the top margin alone.
        params.setMargins(margin, topMargin, margin, 0);
        textView.setLayoutParams(params);

        return textView;
    }
    @Override
    protected void loadMore() {
        // Takes the last loaded note's id as the cursor, which needs list to be non-empty when the
        // base class asks for more.
        circleId = list.get(list.size()-1).getCircleId();
        getBeautyCircleList(false);
    }

    @Override
    protected void refresh() {
        // A refresh does not reset circleId; getBeautyCircleList sends an empty cursor on its own
        // when isRefresh is true.
        getBeautyCircleList(true);
    }


    //美淬列表
    private void getBeautyCircleList(boolean isRefresh){
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall!= null ){

            Observer<BeautyCircleVo> observer = new Observer<BeautyCircleVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onNext(BeautyCircleVo bean) {
                    XLog.i("sss", "xxxx");
                    // isRefresh, captured from the call, tells showSuccessView2 which kind of load
                    // produced this page.
                    showSuccessView2(isRefresh,bean.getImBeautyCircleVOList());
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // The same captured flag lets showErrorView2 tell a failed refresh from a
                    // failed page load.
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String,Object> map = new HashMap<>();
            // An empty circleId for a refresh, the stored cursor for any later page.
            if (isRefresh){
                map.put("circleId","");}else {
                map.put("circleId",circleId);
            }
            map.put("pageSize",pageSize);
            // homepageId is the current user's id from UserInfoManager, so the request asks for
            // that user's notes, pageSize at a time.
            map.put("homepageId", UserInfoManager.getInstance().getId());
            httpCall.getBeautyCircleList(map,observer);
        }
    }


    //点赞
    private void likeEnable(BeautyCircleVo.ImBeautyCircleVOListDTO bean,View view){
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall != null){
            Observer<LikeEnableVo> observer = new Observer<LikeEnableVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onNext(LikeEnableVo vo) {
                    XLog.i("sss", "xxxx");
                    // The adapter updates the clicked like view from the reply. Errors are only
                    // logged, so on failure the view stays as it was.
                    adapter.setLikeView(vo,bean,view);
                }
                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }
                @Override
                public void onComplete() {
                }
            };
            Map<String, String> params = new HashMap<>();
            params.put("circleAccountId", bean.getAccountId());
            params.put("circleId", bean.getCircleId());
            // likeId is sent only when the note has a non-null one; otherwise the map carries just
            // the account id and note id.
            if (bean.getLikesId() != null) {params.put("likeId", bean.getLikesId()); }
            httpCall.likeEnable(params,observer);
        }
    }

    //删除单个美淬
    private void delCircleContent(String id,int position){
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall!= null){
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onNext(Boolean bool) {
                    XLog.i("sss", "xxxx");
                    // A false reply removes nothing and shows no message.
                    if (bool){
                        XUtils.showSuccessToast("删除成功");
                        // The note is looked up by its id when the reply arrives, and removed
                        // only when the server returns true.
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(id, list.get(i).getCircleId())) {
                                list.remove(i);
                                break;
                            }
                        }
                        // setNewData gets the same list after the in-place removal, so the adapter
                        // redraws from it.
                        adapter.setNewData(list);
                        }
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // ApiException errors get no toast here; any other failure shows the failure
                    // toast.
                    if (!(e instanceof HttpCall.ApiException)) {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            httpCall.delCircleContent(map,observer);
        }
    }

    //删除单个美淬弹窗
    private void showDialog(String circleId,int position){
        //获取AlertDialog.Builder对象
        AlertDialog.Builder alterDialog = new AlertDialog.Builder(this);
        //获取view对象实例
        View view = View.inflate(this, R.layout.dialog_sure_cancel, null);
        final AlertDialog dialog = alterDialog.create();
        //设置dialog对话框四边距离屏幕的距离
        dialog.setView(view, 0, 0, 0, 0);
        TextView tv_accept = view.findViewById(R.id.tv_accept);
        TextView tv_reject = view.findViewById(R.id.tv_reject);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the delete request starts, and the result is reported
                // by toast, not by this dialog.
                dialog.dismiss();
                delCircleContent(circleId,position);
            }
        });
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_title = view.findViewById(R.id.tv_title);
        // Reuses the shared confirm layout, setting only its title to the delete-confirmation
        // string.
        tv_title.setText(getString(R.string.que_ren_shan_chu_ci_nei_rong));
        dialog.show();
    }

}
