/*
 * Shows the first-level comments of one circle post. Pages come from HttpCall and are drawn by
 * CommentAdapter inside the list handling inherited from BaseListFragment. newInstance stores the
 * circle id in the arguments, onCreate reads it back, and startLoad builds the views and the
 * shared request map before the first fetch. That map must exist before refresh or loadMore reach
 * getFirstLevelCommentList. Pages are keyed by the id of the last comment already listed, and an
 * empty id asks for the first page. Tapping a row opens an operate dialog, and tapping the
 * more-comments child opens the second-level dialog.
 */
package com.welmedor.app.fragment.community;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.adapter.CommentAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.CircleCommentVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.dialog.CommentDetailDialog;
import com.welmedor.app.widget.dialog.CommentOperateDialog;
import com.netease.nim.uikit.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 *1级评论列表
 */
public class CommentListFragment extends BaseListFragment<CircleCommentVo.ImCircleCommentVOListDTO, CommentAdapter> {


    /**
     * Argument key under which newInstance stores the circle id and onCreate reads it back.
     */
    private static final String ARG_CIRCLE_ID = "param1";
    /**
     * Request parameters reused by every fetch; each call overwrites the same four keys, so no
     * value from an earlier page is left behind.
     */
    private Map<String, Object> map;
    /**
     * Stays null when the fragment was created without arguments.
     */
    private String circleId;
    private RelativeLayout emptyView;


    public static CommentListFragment newInstance(String circleId) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CIRCLE_ID, circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            circleId = getArguments().getString(ARG_CIRCLE_ID);
        }
    }

    @Override
    protected void loadMore() {
        // The last loaded comment's id is the cursor; for example, a list ending with comment c20
        // asks for the page after c20.
        getFirstLevelCommentList(false,list.get(list.size()-1).getCommentId());
    }

    @Override
    protected int setContentView() {
        return com.welmedor.app.R.layout.fragment_comment_list;
    }

    @Override
    protected void refresh() {
        getFirstLevelCommentList(true,"");
    }

    @Override
    protected void startLoad() {
        initViews();
        // Created here, before the first fetch, because getFirstLevelCommentList writes into this
        // map and needs it to exist.
        map =new HashMap();
        getFirstLevelCommentList(true,"");
    }

    @Override
    protected void stopLoad() {

    }

    private void initViews() {
        emptyView = mView.findViewById(R.id.empty_view);

        // The adapter wraps the inherited list, the same list loadMore reads its cursor from.
        adapter=new CommentAdapter(com.welmedor.app.R.layout.item_comment, list);
        adapter.setmActivity(mActivity);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the more-comments child reacts; the tapped comment is taken from the
                // adapter's data at that position.
                final CircleCommentVo.ImCircleCommentVOListDTO bean= (CircleCommentVo.ImCircleCommentVOListDTO)adapter.getData().get(position);
                if (view.getId() == com.welmedor.app.R.id.tv_more_comment) {
                    showSecondCommentDialog(bean);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CircleCommentVo.ImCircleCommentVOListDTO bean= (CircleCommentVo.ImCircleCommentVOListDTO)adapter.getData().get(position);
                // A new dialog is built for each tap and filled with the tapped comment before it
                // is shown.
                CommentOperateDialog dialog=new CommentOperateDialog(mContext);
                dialog.updateUI(bean);
                dialog.show();
                // On delete, the hosting activity is cast to NoteDetailActivity and asked to
                // reload, so this fragment must be hosted by that activity.
                dialog.setOnDeleteListener(new CommentOperateDialog.OnDeleteListener() {
                    @Override
                    public void onDelete(CircleCommentVo.ImCircleCommentVOListDTO bean) {
                        ((NoteDetailActivity)mContext).refreshFirstComment();
                    }
                });
            }
        });
        initRecyclerViews2(emptyView);
        // Pull-to-refresh is switched off after the recycler setup, so this list reloads only when
        // code calls refresh or getFirstLevelCommentList.
        smartRefreshLayout.setEnableRefresh(false);

    }

    /**
     *展示二级评论列表dialog
     * @param bean
     */
    private void showSecondCommentDialog(CircleCommentVo.ImCircleCommentVOListDTO bean) {
        // The second-level dialog gets both the circle id and the parent comment whose replies it
        // lists.
        new CommentDetailDialog(mActivity)
                .setDataAndShow(circleId,bean);


    }

    /**
     * 笔记/帖子一级评论列表接口
     * @param isRefresh
     */
    public void getFirstLevelCommentList(boolean isRefresh,String currentPageId) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall == null) {
            return;
        }
        // isRefresh is passed through to the base class, so it can tell a first page from a
        // following one on success and on failure.
        Observer observer = new Observer<CircleCommentVo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull CircleCommentVo vo) {
                showSuccessView2(isRefresh,vo.getImCircleCommentVOList());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                XLog.i("sss","xxxx");
                showErrorView2(isRefresh);
            }

            @Override
            public void onComplete() {

            }
        };

        // The status filter is fixed at 1, and the circle id, cursor and inherited page size
        // complete the query.
        map.put("commentStatus", 1);
        map.put("circleId", circleId);
        map.put("currentPageId", currentPageId);
        map.put("pageSize", pageSize);
        httpCall.getFirstLevelCommentList(map,observer);
    }

    /**
     * 删除评论
     */
    public void delComment(String id) {
        // Deleting only sends the request and shows a toast; the list shown here is not changed by
        // this method.
        HttpCall httpCall = HttpCall.getInstance(mContext);
        if (httpCall == null) {
            return;
        }
        Observer observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Boolean success) {
                // A false result is silent, and an error is only logged.
                if (success) {
                    XUtils.showSuccessToast("删除成功");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                XLog.i("sss","xxxx");
            }

            @Override
            public void onComplete() {
            }
        };
        httpCall.delComment(id, observer);
    }
}
