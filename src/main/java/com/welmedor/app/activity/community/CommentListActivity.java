/*
 * Lists the comments the user has received, paged by a cursor. commentId holds the id of the last
 * loaded comment, or is empty for the first page. Tapping a row opens NoteDetailActivity for that
 * row's circleId. Tapping its reply view opens one reused SendCommentDialog, and sending from it
 * calls addComment. On success, addComment calls refresh, which clears the cursor and reloads from
 * the first page.
 */
package com.welmedor.app.activity.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.adapter.CommentListAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.CircleCommentVo;
import com.welmedor.app.bean.CommentVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.dialog.SendCommentDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 *   评论回复列表页
 */
public class CommentListActivity extends BaseListActivity<CircleCommentVo.ImCircleCommentVOListDTO, CommentListAdapter> {

    /**
     * This is the paging cursor for getCommentDetailList. It is empty on a refresh and holds the
     * last row's commentId when loading more.
     */
    private String commentId = "";
    /**
     * The dialog is created on first use and then reused for every reply.
     */
    private SendCommentDialog sendComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initViews();
        getCommentDetailList(true);

    }

    private void initViews(){

        initHeadView("收到的评论");
        adapter = new CommentListAdapter(R.layout.item_comment_list,list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's data and cast to the list item type.
                CircleCommentVo.ImCircleCommentVOListDTO bean = (CircleCommentVo.ImCircleCommentVOListDTO) adapter.getData().get(position);
                NoteDetailActivity.start(mContext,bean.getCircleId());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the reply view reacts; other child clicks are ignored.
                if (id == R.id.tv_reply) {
                    CircleCommentVo.ImCircleCommentVOListDTO bean = (CircleCommentVo.ImCircleCommentVOListDTO) adapter.getData().get(position);
                    showSendComment(bean);
                }
            }
        });
        emptyView = findViewById(R.id.empty_view);
        initRecyclerViewsWithEmptyView(emptyView, "暂无数据");
    }

    public void showSendComment(CircleCommentVo.ImCircleCommentVOListDTO bean) {

        if (sendComment == null) {
            sendComment = new SendCommentDialog(mContext);
        }
        sendComment.setContentHint("回复@" + bean.getNickName());
        // The callback is replaced on every call, so a send always replies to the bean that was
        // tapped most recently.
        sendComment.setSendDisCallBack(new SendCommentDialog.SendDisCallBack() {
            @Override
            public void sendDiscuss(EditText editText) {
                // The dialog is dismissed and the text is read. The field is then cleared so the
                // reused dialog opens empty next time.
                sendComment.dismiss();
                String content = editText.getText().toString();
                editText.setText("");

                addComment(content, bean);

            }
        });
        sendComment.show();
    }


    public void addComment(String content, CircleCommentVo.ImCircleCommentVOListDTO bean) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (null != httpCall) {
            Observer<CommentVo> observer = new Observer<CommentVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CommentVo commentVo) {

                    XUtils.showSuccessToast("评论成功");

                    // On success the list reloads from the first page. Errors show a toast.
                    refresh();

                }

                @Override
                public void onError(Throwable e) {
                    // ApiException failures get no toast here. Any other error shows "评论失败".
                    if (!(e instanceof HttpCall.ApiException)) {
                        Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {

                }
            };

            // params = circleId, circleAccountId, commentContent,replyAccountId,parentCommentId,replyCommentId
            Map<String, String> map = new HashMap<>();

            map.put("circleId", bean.getCircleId());
            map.put("circleAccountId", bean.getCircleAccountId());
            map.put("commentContent", content);
            // The reply targets the tapped comment's author and the tapped comment's own id.
            map.put("replyAccountId", bean.getAccountId());
            map.put("replyCommentId", bean.getCommentId());
            // If the tapped comment has no parent, it becomes the parent. For example, replying to
            // top-level comment c1 sends parentCommentId c1 and replyCommentId c1. Replying to c2,
            // which sits under c1, sends parent c1 and replyCommentId c2.
            String parentCommentId = bean.getParentCommentId();
            if (TextUtils.isEmpty(parentCommentId)) {
                //这就是一个评论
                parentCommentId = bean.getCommentId();
            }
            map.put("parentCommentId", parentCommentId);
            httpCall.addComment(map, observer);

        }


    }



    @Override
    protected void loadMore() {
        // The cursor becomes the commentId of the last loaded row. This expects the list to hold
        // at least one item.
        commentId = list.get(list.size() - 1).getCommentId();
        getCommentDetailList(false);
    }

    @Override
    protected void refresh() {
        // Clearing the cursor makes the next request return the first page.
        commentId = "";
        getCommentDetailList(true);
    }


    private void getCommentDetailList(boolean isRefresh) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (null != httpCall) {
            Observer<CircleCommentVo> circleCommentVoObserver = new Observer<CircleCommentVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CircleCommentVo circleCommentVo) {

                    // Only the inner comment list is handed to the base helper, together with the
                    // refresh flag.
                    showSuccessView2(isRefresh, circleCommentVo.getImCircleCommentVOList());

                }

                @Override
                public void onError(Throwable e) {
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {

                }
            };

            Map<String, Object> params = new HashMap<>();
            // The cursor is sent as is, so the first page sends an empty commentId.
            params.put("commentId", commentId);
            params.put("pageSize", pageSize);

            httpCall.getCommentDetailList(params, circleCommentVoObserver);
        }




    }



}
