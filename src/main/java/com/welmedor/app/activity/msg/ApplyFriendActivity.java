/*
 * Sends a friend request to the account passed in the intent. On start it fetches that account's
 * info from the app server to prefill the remark and the label list. A tap on the label row opens
 * LabelActivity with the current labels, and its result replaces them. resultList is the shared
 * label state behind the prefill, the label page and the displayed text. The send button posts the
 * target account, the message and the remark; labels are not part of that request.
 */
package com.welmedor.app.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.lable.LabelActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.bean.LabelsVO;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请好友
 */
public class ApplyFriendActivity extends BaseActivity implements View.OnClickListener {


    private String account;
    private EditText et_msg;
    private EditText et_remark;
    private TextView tv_send;
    private TextView tv_size;
    private ConstraintLayout cl_apply_friend;

    private TextView tv_remark_label_labels;
    /**
     * Labels currently shown. getAccountInfo fills it, the label page result replaces it, and it
     * is sent to LabelActivity as JSON under params_str3.
     */
    private ArrayList<LabelsVO> resultList = new ArrayList<>();
    private TextView et_remark_label_label_add;

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. Only result code 200001 with data is applied; any other return
     * leaves the labels unchanged.
     */
    private ActivityResultLauncher<Intent> startLabelPage = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Intent data = result.getData();
                if (data != null && result.getResultCode() == 200001) {
                    // The JSON returned under params_title replaces the list rather than appending
                    // to it.
                    resultList.clear();
                    resultList.addAll(GsonUtil.toList(data.getStringExtra("params_title"), LabelsVO.class));
                    // An empty result list clears the label text and shows the add hint.
                    if (resultList.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (LabelsVO labels : resultList) {
                            builder.append(labels.getLabelName());
                            builder.append(",");
                        }
                        // Names are joined with commas and the trailing one dropped: [A, B] builds
                        // "A,B," and shows "A,B". The string is empty only for a single label with
                        // an empty name; that case shows the add hint and leaves the old label
                        // text in place.
                        String substring = builder.substring(0, builder.length() - 1);
                        if (substring.length() == 0) {
                            et_remark_label_label_add.setVisibility(View.VISIBLE);
                        } else {
                            et_remark_label_label_add.setVisibility(View.GONE);
                            tv_remark_label_labels.setText(builder.substring(0, builder.length() - 1));
                        }
                    } else {
                        tv_remark_label_labels.setText("");
                        et_remark_label_label_add.setVisibility(View.VISIBLE);
                    }
                }
            }
    );

    public static final String ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_friend);
        // Target account id, used by the info query, the label page and the send request.
        account = getIntent().getStringExtra(ACCOUNT);
        initViews();
    }

    private void initViews() {
        initHeadView("申请好友");
        et_msg = findViewById(R.id.et_msg);
        et_remark = findViewById(R.id.et_remark);
        cl_apply_friend = findViewById(R.id.cl_apply_friend);
        tv_remark_label_labels = findViewById(R.id.tv_remark_label_labels);
        et_remark_label_label_add = findViewById(R.id.et_remark_label_label_add);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        tv_size = findViewById(R.id.tv_size);
        // The counter starts at 0 and afterwards shows the trimmed length, so " hi " counts as 2.
        tv_size.setText(getResources().getString(R.string.brief_size, 0));
        et_msg.setOnClickListener(v -> et_msg.setCursorVisible(true));
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_size.setText(getResources().getString(R.string.brief_size, et_msg.getText().toString().trim().length()));
            }
        });
        // Passes the current labels and the account so the label page starts from the present
        // selection.
        cl_apply_friend.setOnClickListener(view -> startLabelPage.launch(new Intent(this, LabelActivity.class)
                .putExtra("params_str3", GsonUtil.Object2Json2(resultList))
                .putExtra("params_str4",account)));
        // Runs after all views are bound because its callback writes into them.
        getAccountInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            sendFriendApply();
        }
    }


    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ApplyFriendActivity.class);
        intent.putExtra(ACCOUNT, account);
        context.startActivity(intent);
    }

    private void sendFriendApply() {

        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean isSuccess) {
                // A false result does nothing: there is no toast and the page stays open.
                if (isSuccess) {
                    XUtils.showSuccessToast("发送成功");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                XLog.i("sss", "xxxx");
                // ApiException errors get no toast here; other failures show the send-failed
                // toast.
                if (!(e instanceof HttpCall.ApiException)) {
                    XUtils.showFailureToast("发送失败");
                }
            }

            @Override
            public void onComplete() {
            }
        };
        // Message and remark are sent untrimmed, unlike the length counter.
        Map<String, Object> params = new HashMap<>();
        params.put("friendAccountId",account);
        params.put("applyDesc",et_msg.getText().toString());
        params.put("friendNick",et_remark.getText().toString());
        instance.sendFriendApply(params, observer);
    }

    private void getAccountInfo() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        Observer<AccountInfoVo> observer = new Observer<AccountInfoVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AccountInfoVo accountInfoVo) {
                // The remark is prefilled only with a non-empty note name; otherwise the field
                // stays as laid out.
                if(accountInfoVo.getFriendNoteName() != null && !TextUtils.isEmpty(accountInfoVo.getFriendNoteName())){
                    et_remark.setText(accountInfoVo.getFriendNoteName());
                }
                // Labels are appended to resultList, not replacing it. An empty list leaves the
                // label row as laid out, whereas an empty label page result clears the text.
                resultList.addAll(accountInfoVo.getFriendLabelList());
                if (resultList.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (LabelsVO labels : resultList) {
                        builder.append(labels.getLabelName());
                        builder.append(",");
                    }
                    String substring = builder.substring(0, builder.length() - 1);
                    if (substring.length() == 0) {
                        et_remark_label_label_add.setVisibility(View.VISIBLE);
                    } else {
                        et_remark_label_label_add.setVisibility(View.GONE);
                        tv_remark_label_labels.setText(builder.substring(0, builder.length() - 1));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failure only logs, leaving the remark and labels as laid out for manual entry.
                XLog.i("sss", "xxxx");
            }

            @Override
            public void onComplete() {

            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", account);
        instance.getOtherAccountInfoVO(params, observer);
    }

}
