/*
 * Opens a bottom action sheet for one comment with Reply, Cancel, and a second action. The second
 * action reads Delete for the user's own comment and Report for anyone else's. updateUI must be
 * called before the user taps, because it sets that label and attaches the Reply and second-action
 * listeners. It comes in two overloads. The nested-DTO overload deletes through its own request
 * and reports success through onDeleteListener. The top-level-DTO overload hands the deletion to
 * NoteDetailActivity. Both overloads cast the context to NoteDetailActivity, and the constructor
 * requires an Activity.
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
import android.util.Log;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.bean.CircleCommentVo;
import com.welmedor.app.bean.ImCircleCommentVOListDTO;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CommentOperateDialog extends Dialog {

    private TextView tv_reply;
    private TextView tv_accusation;
    private TextView tv_cancel;
    private View line1;

    private View rootView;
    private OnDeleteListener onDeleteListener;
    private Activity mContext;

    public CommentOperateDialog(Context context) {
        super(context);
        mContext = (Activity) context;
        initViews();
    }

    @Override
    public void show() {
        super.show();
        setFullScreenWidth();
    }

    public void setFullScreenWidth() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.drawable.bg_white_r8_top);
        window.setWindowAnimations(R.style.take_photo_anim);
    }

    /**
     * Set by updateUI and read later by the second-action click listener, so it reflects the most
     * recent updateUI call.
     */
    private boolean isMyAccount;

    public void updateUI(CircleCommentVo.ImCircleCommentVOListDTO bean) {

        isMyAccount = UserInfoManager.getInstance().isMyAccount(bean.getAccountId());

        // For the user's own comment the second action becomes Delete in red. Otherwise it becomes
        // Report in the normal text colour.
        if (isMyAccount) {
            tv_accusation.setText("删除");
            tv_accusation.setTextColor(mContext.getResources().getColor(R.color.red1));
        } else {
            tv_accusation.setText("举报");
            tv_accusation.setTextColor(mContext.getResources().getColor(R.color.color_333));
        }

        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                NoteDetailActivity activity = (NoteDetailActivity) mContext;

                // Works out the thread parent. For a level-1 comment, id C is passed as both reply
                // target and parent. For a deeper comment, its getParentCommentId is the parent.
                if (bean.getCommentLevel() == 1) {
                    activity.showSendComment(bean.getAccountId(), bean.getCommentId(), bean.getCommentId());

                } else {
                    activity.showSendComment(bean.getAccountId(), bean.getCommentId(), bean.getParentCommentId());
                }


            }
        });
        tv_accusation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                NoteDetailActivity activity = (NoteDetailActivity) mContext;

                if (isMyAccount) {
                    delComment(bean);
                } else {
                    // Dismisses the sheet first, then asks the activity to open its report dialog
                    // with the author's id and the comment's id.
                    activity.showDialog("举报", bean.getAccountId(), bean.getCommentId(), "3");
                }

            }
        });
    }

    /**
     * The sheet is already dismissed when this runs. The listener fires only when the server
     * returns true. Errors are logged; a network failure is toasted here (HttpCall toasts a refusal).
     */
    private void delComment(CircleCommentVo.ImCircleCommentVOListDTO bean) {
        HttpCall instance = HttpCall.getInstance(mContext);
        if (instance != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onNext(Boolean b) {
                    XLog.i("sss", "xxxx");
                    // A response of false or an error only logs or toasts, and the comment stays
                    // in place.
                    if (b) {
                        XUtils.showSuccessToast("删除成功");
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete(bean);
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("CommentOperateDialog", "delComment error", e);
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("删除失败");
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            // Sends the delete request with the comment id alone.
            instance.delComment(bean.getCommentId(), observer);
        }

    }

    /**
     * This overload always passes getParentCommentId as the thread parent, whatever the comment's
     * level.
     */
    public void updateUI(ImCircleCommentVOListDTO bean) {

        isMyAccount = UserInfoManager.getInstance().isMyAccount(bean.getAccountId());

        if (isMyAccount) {
            tv_accusation.setText("删除");
            tv_accusation.setTextColor(mContext.getResources().getColor(R.color.red1));
        } else {
            tv_accusation.setText("举报");
            tv_accusation.setTextColor(mContext.getResources().getColor(R.color.color_333));
        }

        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                NoteDetailActivity activity = (NoteDetailActivity) mContext;
                activity.showSendComment(bean.getAccountId(), bean.getCommentId(), bean.getParentCommentId());

            }
        });
        tv_accusation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                NoteDetailActivity activity = (NoteDetailActivity) mContext;

                if (isMyAccount) {
                    // Deletion here goes through the activity, so onDeleteListener is not called
                    // on this path.
                    activity.delComment(bean.getCommentId());
                } else {
                    activity.showDialog("举报", bean.getAccountId(), bean.getCommentId(), "3");
                }

            }
        });
    }

    private void initViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment_operate, null);
        }
        line1 = rootView.findViewById(R.id.line1);

        tv_reply = rootView.findViewById(R.id.tv_reply);
        tv_accusation = rootView.findViewById(R.id.tv_accusation);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        // Cancel only dismisses the sheet and leaves the comment and the listeners unchanged.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
    }

    /**
     * Can be set after show, since the listener is read only when a delete response arrives.
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        //删除
        void onDelete(CircleCommentVo.ImCircleCommentVOListDTO bean);
    }

}
