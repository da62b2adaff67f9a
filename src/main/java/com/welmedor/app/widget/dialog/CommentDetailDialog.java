/*
 * Displays the replies under one comment as a bottom sheet. The parent comment is the header, and
 * the replies form a paged, pull-to-refresh list. setDataAndShow fills the header and requests the
 * first page. Each response goes through showSuccessView, which replaces the list on refresh or
 * appends to it on load-more. Paging uses a cursor: currentPageId is empty for the first page and
 * holds the id of the last loaded reply after that. Tapping a reply opens CommentOperateDialog,
 * and its delete callback removes the reply locally. Reply text and a header delete are passed to
 * NoteDetailActivity, so the context must be that activity.
 */
package com.welmedor.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.adapter.CommentDetailAdapter;
import com.welmedor.app.bean.CircleCommentVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailDialog extends Dialog {

    private LinearLayout ll_head;
    private ImageView iv_close;
    private TextView tv_comment_num;
    private TextView tv_name;
    private TextView tv_comment;
    private TextView tv_time;
    private CircleImageView iv_avatar;
    private TextView tv_edit;
    private SendCommentDialog sendComment;
    private View rootView;
    private CommentDetailAdapter adapter;
    private RecyclerView recyclerView;

    private String circleId;
    /**
     * Fixed page size of 10. It is also the threshold at which load-more sends a request.
     */
    private int pageSize = 10;

    protected SmartRefreshLayout smartRefreshLayout;//有下拉刷新的布局
    /**
     * The adapter receives this same list, so every change here needs a notifyDataSetChanged call
     * to reach the screen.
     */
    private List<CircleCommentVo.ImCircleCommentVOListDTO> list = new ArrayList<>();

    /**
     * Cursor sent as currentPageId. Empty means the first page.
     */
    private String currentPageId = "";

    private CircleCommentVo.ImCircleCommentVOListDTO bean;
    private Activity mContext;
    /**
     * Starts at the header's server total and goes down by one for each reply deleted in this
     * dialog.
     */
    private int commentTotal;
    /**
     * Set by setDataAndShow and cleared the first time showAfterFirstLoad shows the dialog.
     */
    private boolean waitingFirstLoad;

    public CommentDetailDialog(Context context) {
        super(context);
        this.mContext = (Activity) context;
        initViews();
    }

    /**
     * Called from show after super.show() so that the window exists before its width, gravity and
     * background are set.
     */
    private void setFullScreenWidth() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.bg_white_r8_top);
    }

    @Override
    public void show() {
        super.show();
        setFullScreenWidth();
    }

    /**
     * After a local delete this is given the server total minus the replies deleted here. For
     * example, with a total of 25 and 10 loaded, deleting one shows 24.
     */
    private void setCommentNum(int commentTotal) {
        tv_comment_num.setText(commentTotal + "条回复");
    }

    private void updateHeadUI() {
        // Reloads the count from the bean on every call, which discards earlier local decrements.
        commentTotal = bean.getSecondLevelCommentTotal();
        setCommentNum(commentTotal);
        tv_name.setText(bean.getNickName());
        tv_comment.setText(bean.getCommentContent());
        tv_time.setText(bean.getReleaseTime());
        GlideUtil.setImage(bean.getAccountIcon(), iv_avatar, R.mipmap.icon_default_avatar);
        tv_edit.setText("回复@" + bean.getNickName());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailDialog.this.dismiss();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is the top of its thread, so its comment id is passed both as the
                // comment being answered and as the thread parent.
                showSendComment(bean.getAccountId(), bean.getCommentId(), bean.getCommentId());
            }
        });

        ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new operate dialog is created on each tap. Its listener is attached after
                // show, which still works because the listener is read only when a delete
                // succeeds.
                CommentOperateDialog operateDialog = new CommentOperateDialog(mContext);
                operateDialog.updateUI(bean);
                operateDialog.show();
                operateDialog.setOnDeleteListener(new CommentOperateDialog.OnDeleteListener() {
                    @Override
                    public void onDelete(CircleCommentVo.ImCircleCommentVOListDTO bean) {
                        // Once the header comment is deleted, this dialog closes and the activity
                        // reloads its first-level comments.
                        dismiss();
                        ((NoteDetailActivity) mContext).refreshFirstComment();
                    }
                });
            }
        });


    }

    private void initViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment_detail, null);
        }

        ll_head = rootView.findViewById(R.id.ll_head);
        tv_comment_num = rootView.findViewById(R.id.tv_comment_num);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_comment = rootView.findViewById(R.id.tv_comment);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_edit = rootView.findViewById(R.id.tv_edit);
        iv_close = rootView.findViewById(R.id.iv_close);
        iv_avatar = rootView.findViewById(R.id.iv_avatar);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends a request only when the list holds at least a full page. For
                // example, 7 replies after a refresh go straight to no-more-data without a call.
                // With exactly 10, a request is sent and an empty reply ends the paging.
                if (list.size() >= pageSize) {
                    loadMore();
                } else {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        adapter = new CommentDetailAdapter(R.layout.item_comment_detail, list);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's data, which is the same list field.
                CircleCommentVo.ImCircleCommentVOListDTO bean = (CircleCommentVo.ImCircleCommentVOListDTO) adapter.getData().get(position);

                CommentOperateDialog operateDialog = new CommentOperateDialog(mContext);
                operateDialog.updateUI(bean);
                operateDialog.show();
                operateDialog.setOnDeleteListener(new CommentOperateDialog.OnDeleteListener() {
                    @Override
                    public void onDelete(CircleCommentVo.ImCircleCommentVOListDTO bean) {
                        // Removes the tapped item. The operate dialog passes back the bean it was
                        // given.
                        list.remove(bean);
                        adapter.notifyDataSetChanged();
                        commentTotal--;
                        setCommentNum(commentTotal);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(rootView);
    }

    //刷新
    private void refresh() {
        // Clears the cursor so the server returns the first page again.
        currentPageId = "";
        getSecondLevelCommentList(true);
    }

    //加载更多
    private void loadMore() {
        // list is non-empty at this point, because the load-more listener calls this only when
        // size is at least pageSize.
        currentPageId = list.get(list.size() - 1).getCommentId();
        getSecondLevelCommentList(false);
    }

    /**
     * The dialog is not shown here. It appears when the first response or error arrives, unless
     * the activity is finishing by then.
     */
    public void setDataAndShow(String circleId, CircleCommentVo.ImCircleCommentVOListDTO bean) {
        this.circleId = circleId;
        this.bean = bean;
        updateHeadUI();
        waitingFirstLoad = true;

        getSecondLevelCommentList(true);
    }

    private void getSecondLevelCommentList(boolean isRefresh) {
        HttpCall instance = HttpCall.getInstance(mContext);
        if (instance != null) {
            Observer<CircleCommentVo> observer = new Observer<CircleCommentVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CircleCommentVo beans) {
                    // isRefresh is captured per request, so each response finishes the indicator
                    // that started it.
                    showSuccessView(isRefresh, beans.getImCircleCommentVOList());
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // On error the matching indicator finishes as failed and the list stays as it
                    // was. The dialog still appears if this was the first load.
                    if (isRefresh) {
                        smartRefreshLayout.finishRefresh(false);
                    } else {
                        smartRefreshLayout.finishLoadMore(false);
                    }
                    showAfterFirstLoad();
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> options = new HashMap<>();
            // Every request sends commentStatus 1 and the header's commentId as parentCommentId,
            // so only that thread's replies are fetched.
            options.put("commentStatus", 1);
            options.put("circleId", circleId);
            options.put("currentPageId", currentPageId);
            options.put("pageSize", pageSize);
            options.put("parentCommentId", bean.getCommentId());

            instance.getSecondLevelCommentList(options, observer);
        }

    }

    protected void showSuccessView(boolean isRefresh, List<CircleCommentVo.ImCircleCommentVOListDTO> beans) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh();
            // A refresh clears first, so an empty or null first page leaves an empty list.
            list.clear();
            if (beans == null || beans.size() == 0) {//如果1页没有数据
            } else {
                list.addAll(beans);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (beans == null || beans.size() == 0) {//如果没有更多数据
                // Finishes load-more after 100 ms as a success and marks the footer as having no
                // more data, which stops further load-more triggers.
                smartRefreshLayout.finishLoadMore(100, true, true);
            } else {
                smartRefreshLayout.finishLoadMore();
                list.addAll(beans);
                adapter.notifyDataSetChanged();
            }
        }

        // Called on every successful response. Only the first load makes the dialog appear.
        showAfterFirstLoad();
    }

    /** Shows the dialog when the first load answers, unless its activity is finishing by then. */
    private void showAfterFirstLoad() {
        if (waitingFirstLoad && !mContext.isFinishing()) {
            waitingFirstLoad = false;
            show();
        }
    }

    /**
     * Reuses one SendCommentDialog instance. The callback is replaced on every call so that the
     * latest ids are the ones sent.
     */
    public void showSendComment(String accountId, String accountCommentId, String commentId) {
        //弹出输入框
        if (sendComment == null) {
            sendComment = new SendCommentDialog(mContext);
        }
        sendComment.setSendDisCallBack(new SendCommentDialog.SendDisCallBack() {
            @Override
            public void sendDiscuss(EditText mEdDiscuss) {
                // Dismisses the input, reads the text, then clears the field so the next opening
                // starts empty. Only after that is the text passed to the activity.
                sendComment.dismiss();
                String comment = mEdDiscuss.getText().toString();
                mEdDiscuss.setText("");
                ((NoteDetailActivity)mContext).addComment(comment, accountId, accountCommentId, commentId);
            }
        });
        sendComment.show();
    }


}
