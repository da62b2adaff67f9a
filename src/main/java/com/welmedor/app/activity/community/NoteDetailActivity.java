/*
 * Shows one note and switches between its comment and like lists, which are two fragments stacked
 * in one container. The note is fetched once into a single-row NoteAdapter. The comment methods
 * are public so that the comment dialogs can call them. Adding or deleting a comment reloads the
 * first-level comments through refreshFirstComment. Each server call first gets HttpCall, and does
 * nothing when that returns null.
 */
package com.welmedor.app.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.adapter.NoteAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.BeautyCircleVo;
import com.welmedor.app.bean.CommentVo;
import com.welmedor.app.fragment.community.CommentListFragment;
import com.welmedor.app.fragment.community.LikeListFragment;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.dialog.MyNoteOperateDialog;
import com.welmedor.app.widget.dialog.SendCommentDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A note (author, time, text, pictures or video) with its comments and likes. The author may delete
 * it from its "more" menu: the screen then closes with RESULT_OK, for the list to drop the row.
 * The comment dialogs cast their context to this activity to reply,
 * delete, report and reload the first-level comments.
 */
public class NoteDetailActivity extends BaseActivity {

    /**
     * Key of both the intent extra and the detail request's parameter.
     */
    public static final String CIRCLE_ID = "circleId";

    private String circleId;
    private CommentListFragment commentListFragment;
    private LikeListFragment likeListFragment;
    /**
     * Created on first use and reused; each open replaces its send callback.
     */
    private SendCommentDialog sendComment;
    private TextView tv_tab_comment, tv_tab_like;
    private NoteAdapter noteAdapter;

    public static void start(Context context, String circleId) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra(CIRCLE_ID, circleId);
        context.startActivity(intent);
    }

    public static void startActForResult(Activity activity, int requestCode, String circleId) {
        Intent intent = new Intent(activity, NoteDetailActivity.class);
        intent.putExtra(CIRCLE_ID, circleId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        circleId = getIntent().getStringExtra(CIRCLE_ID);
        initHeadView("笔记详情");
        // On a fresh start both fragments are added, with the like list hidden. After recreation
        // the FragmentManager has already restored them, so they are looked up by tag instead;
        // adding them again would stack duplicates.
        if (savedInstanceState == null) {
            commentListFragment = CommentListFragment.newInstance(circleId);
            likeListFragment = LikeListFragment.newInstance("", circleId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, commentListFragment, "comment")
                    .add(R.id.fl_container, likeListFragment, "like")
                    .hide(likeListFragment)
                    .commitNow();
        } else {
            commentListFragment = (CommentListFragment) getSupportFragmentManager().findFragmentByTag("comment");
            likeListFragment = (LikeListFragment) getSupportFragmentManager().findFragmentByTag("like");
        }
        tv_tab_comment = findViewById(R.id.tv_tab_comment);
        tv_tab_like = findViewById(R.id.tv_tab_like);
        tv_tab_comment.setOnClickListener(v -> showTab(commentListFragment, likeListFragment));
        tv_tab_like.setOnClickListener(v -> showTab(likeListFragment, commentListFragment));
        // The tab highlight follows whichever fragment is visible, so a restored screen keeps the
        // tab that was open.
        tv_tab_comment.setSelected(!commentListFragment.isHidden());
        tv_tab_like.setSelected(commentListFragment.isHidden());
        // Empty ids make a first-level comment on the note itself.
        findViewById(R.id.tv_write_comment).setOnClickListener(v -> showSendComment("", "", ""));
        noteAdapter = new NoteAdapter(R.layout.item_note, new ArrayList<>());
        noteAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the note's "more" button reacts. setShowMore, called when the note arrives,
            // decides whether the author sees that button.
            if (view.getId() == R.id.iv_more) {
                MyNoteOperateDialog dialog = new MyNoteOperateDialog(this);
                dialog.setOnDeleteListener(this::delCircleContent);
                dialog.show();
            }
        });
        RecyclerView note = findViewById(R.id.rv_note);
        note.setLayoutManager(new LinearLayoutManager(this));
        note.setAdapter(noteAdapter);
        getCircleDetail();
    }

    private void getCircleDetail() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall == null) {
            return;
        }
        httpCall.getCircleDetail(Collections.singletonMap(CIRCLE_ID, circleId), new Observer<BeautyCircleVo.BeautyCircle>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BeautyCircleVo.BeautyCircle circle) {
                // Only the author gets the "more" menu, which deletes the note.
                noteAdapter.setShowMore(UserInfoManager.getInstance().isMyAccount(circle.getAccountId()));
                // The adapter holds one row, the note itself.
                noteAdapter.setNewData(new ArrayList<>(Collections.singletonList(circle)));
            }

            @Override
            public void onError(Throwable e) {
                // An ApiException gets no toast here; only other errors show the load failure.
                if (!(e instanceof HttpCall.ApiException)) {
                    Toast.makeText(NoteDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void delCircleContent() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall == null) {
            return;
        }
        // The delete request names the note under "id", not under CIRCLE_ID.
        httpCall.delCircleContent(Collections.singletonMap("id", circleId), new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                // A false result leaves the screen open with no message. Only success sets
                // RESULT_OK and closes it, for the caller of startActForResult.
                if (success) {
                    XUtils.showSuccessToast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof HttpCall.ApiException)) {
                    Toast.makeText(NoteDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showTab(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitNow();
        // Both highlights are recomputed from the fragment just shown, so exactly one tab is
        // selected.
        tv_tab_comment.setSelected(show == commentListFragment);
        tv_tab_like.setSelected(show == likeListFragment);
    }

    /** Opens the input; empty ids make a first-level comment on the note. */
    public void showSendComment(String accountId, String commentId, String parentCommentId) {
        if (sendComment == null) {
            sendComment = new SendCommentDialog(this);
        }
        // A non-empty commentId means a reply, and the hint changes to match.
        sendComment.setContentHint(commentId.isEmpty() ? "说点什么..." : "回复评论");
        // The callback is replaced on every open, so it sends with the ids of the latest call
        // rather than those of the first.
        sendComment.setSendDisCallBack(new SendCommentDialog.SendDisCallBack() {
            @Override
            public void sendDiscuss(EditText mEdDiscuss) {
                sendComment.dismiss();
                String content = mEdDiscuss.getText().toString();
                // Cleared before sending, so the reused dialog opens empty next time.
                mEdDiscuss.setText("");
                addComment(content, accountId, commentId, parentCommentId);
            }
        });
        sendComment.show();
    }

    public void addComment(String content, String replyAccountId, String replyCommentId, String parentCommentId) {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall == null) {
            return;
        }
        // All five keys are sent every time; for a first-level comment the three reply ids are
        // empty strings.
        Map<String, String> map = new HashMap<>();
        map.put("circleId", circleId);
        map.put("commentContent", content);
        map.put("replyAccountId", replyAccountId);
        map.put("replyCommentId", replyCommentId);
        map.put("parentCommentId", parentCommentId);
        httpCall.addComment(map, new Observer<CommentVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommentVo commentVo) {
                XUtils.showSuccessToast("评论成功");
                // After a successful add, the first-level comment list reloads to show the new
                // comment.
                refreshFirstComment();
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("评论失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void delComment(String commentId) {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall == null) {
            return;
        }
        httpCall.delComment(commentId, new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                // Reloads the comments only when the server reports success; false does nothing.
                if (success) {
                    XUtils.showSuccessToast("删除成功");
                    refreshFirstComment();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("删除失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Confirms, then reports the account for the comment with the given accusation type. */
    public void showDialog(String title, String accountId, String commentId, String type) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage("确定" + title + "该评论吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> report(accountId, commentId, type))
                .show();
    }

    /**
     * The comment's id goes out as the report's "content", with the reported account and the
     * accusation type.
     */
    private void report(String accountId, String commentId, String type) {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("accusationAccountId", accountId);
        map.put("content", commentId);
        map.put("accusationType", type);
        httpCall.accusationUser(map, new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                if (success) {
                    XUtils.showSuccessToast("举报成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("举报失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reloads the comment fragment's first-level list. Used after an add or delete, and by the
     * comment dialogs.
     */
    public void refreshFirstComment() {
        commentListFragment.getFirstLevelCommentList(true, "");
    }
}
