/*
 * A hub screen for received likes and comments, whose two rows open LikeListActivity and
 * CommentListActivity. The newest nicknames and unread counts are fetched in onResume. Returning
 * from either list screen therefore requests them again. onNext writes a summary line and a count
 * for each kind, and hides any count of zero. Errors are ignored, so the views keep their previous
 * text.
 */
package com.welmedor.app.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.UnreadMsgVo;
import com.welmedor.app.http.HttpCall;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 *   我的收到的赞/评论
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The title views show the newest nickname line, and the _num views show the unread counts.
     */
    private TextView tv_like, tv_like_num, tv_comment, tv_comment_num;

    private LinearLayout ll_liked, ll_comment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initViews();

    }

    @Override
    protected void onResume() {
        // Loading here instead of in onCreate refreshes the summary each time the screen comes
        // back to the front.
        super.onResume();

        getLikesAndCommentOutline();
    }

    private void initViews() {

        initHeadView("消息");

        tv_like = findViewById(R.id.tv_like);
        tv_like_num = findViewById(R.id.tv_like_num);
        tv_comment = findViewById(R.id.tv_comment);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        ll_liked = findViewById(R.id.ll_liked);
        ll_liked.setOnClickListener(this);
        ll_comment = findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row opens its own list screen with no extras.
        if (id == R.id.ll_liked) {
            startActivity(new Intent(this, LikeListActivity.class));
        } else if (id == R.id.ll_comment) {
            startActivity(new Intent(this, CommentListActivity.class));
        }

    }


    private void getLikesAndCommentOutline() {

        HttpCall httpcall = HttpCall.getInstance(mActivity);
        if (null != httpcall) {
            Observer<UnreadMsgVo> observer = new Observer<UnreadMsgVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(UnreadMsgVo unreadMsgVo) {
                    XLog.i("sss", "xxxx");
                    String likesNewestNickname = unreadMsgVo.getLikesNewestNickname();
                    String commentNewestNickname = unreadMsgVo.getCommentNewestNickname();
                    // A null or empty nickname shows "暂无数据" instead of a sentence.
                    if (!TextUtils.isEmpty(likesNewestNickname)) {

                        tv_like.setText(likesNewestNickname + "赞了你的内容");

                    } else {
                        tv_like.setText("暂无数据");
                    }
                    if (!TextUtils.isEmpty(commentNewestNickname)) {

                        tv_comment.setText(commentNewestNickname + "评论了你的作品");


                    } else {
                        tv_comment.setText("暂无数据");
                    }
                    // The count text is always written. Visibility is decided separately below.
                    tv_like_num.setText(String.valueOf(unreadMsgVo.getLikesUnReadTotal()));
                    tv_comment_num.setText(String.valueOf(unreadMsgVo.getCommentUnReadTotal()));

                    // INVISIBLE hides a zero count but keeps its space, so the row layout does not
                    // shift between zero and non-zero.
                    if (unreadMsgVo.getLikesUnReadTotal() == 0) {
                        tv_like_num.setVisibility(View.INVISIBLE);
                    } else {
                        tv_like_num.setVisibility(View.VISIBLE);
                    }
                    if (unreadMsgVo.getCommentUnReadTotal() == 0) {
                        tv_comment_num.setVisibility(View.INVISIBLE);
                    } else {
                        tv_comment_num.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };

            // The request carries no parameters.
            httpcall.getLikesAndCommentOutline( observer);
        }
    }
}
