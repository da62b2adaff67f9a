/*
 * Collects a feedback report: the user picks one of four reasons, types a message and a contact
 * number, and the activity posts them to the server. Tapping a reason sets type to 0–3 and
 * repaints the four options so that only the chosen one shows the selected icon and dark text.
 * type stays -1 until a reason is tapped. Sending checks reason, message and contact in that
 * order, then feedback builds the request map from those values and type. The activity closes when
 * the request stream completes, and stays open on error so the user can try again.
 */
package com.welmedor.app.activity.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private String phone = "10000000000";
    private TextView tv_select1;
    private TextView tv_select2;
    private TextView tv_select3;
    private TextView tv_select4;
    private EditText et_msg;
    private TextView tv_size;
    private EditText et_phone;
    private TextView tv_send;
    private Drawable selectDrawable;
    private Drawable unSelectDrawable;
    /**
     * Trimmed message text, captured on each send tap before validation and then passed on to
     * feedback.
     */
    private String content;
    /**
     * -1 means no reason has been chosen yet, and the send handler refuses to submit while it is
     * -1. Otherwise it is the 0–3 index sent to the server as feedbackType.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        initHeadView("意见反馈");
        selectDrawable = getResources().getDrawable(R.drawable.icon_selected);
        unSelectDrawable = getResources().getDrawable(R.drawable.icon_un_select);
        // setCompoundDrawables draws a drawable only within the bounds already set on it, so each
        // icon is given its minimum size here. Without these setBounds calls the icons applied in
        // onClick would not appear.
        selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
        unSelectDrawable.setBounds(0, 0, unSelectDrawable.getMinimumWidth(), unSelectDrawable.getMinimumHeight());

        tv_select1 = findViewById(R.id.tv_select1);
        tv_select2 = findViewById(R.id.tv_select2);
        tv_select3 = findViewById(R.id.tv_select3);
        tv_select4 = findViewById(R.id.tv_select4);
        tv_select1.setOnClickListener(this);
        tv_select2.setOnClickListener(this);
        tv_select3.setOnClickListener(this);
        tv_select4.setOnClickListener(this);
        et_msg = findViewById(R.id.et_msg);
        tv_size = findViewById(R.id.tv_size);
        et_phone = findViewById(R.id.et_phone);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        // The counter starts at zero, and the watcher below keeps it current.
        tv_size.setText(getString(R.string.feedback_size, 0));
        et_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only turns the cursor on; nothing in this class turns it off again.
                et_msg.setCursorVisible(true);
            }
        });
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed message, so "  hi  " shows 2. It reads et_msg rather than s,
                // but both hold the same text at this point.
                tv_size.setText(getString(R.string.feedback_size, et_msg.getText().toString().trim().length()));
            }
        });
        // Prefills the contact field with the stored user phone; the user may overwrite it before
        // sending.
        et_phone.setText(UserInfoManager.getInstance().getPhone());
    }

    @Override
    public void onClick(View view) {
        // The four reason cases differ only in the index they store and in which option gets the
        // selected look. Adding a reason needs its own case, plus one more unselect line in every
        // other case.
        switch (view.getId()) {
            case R.id.tv_select1:
                type = 0;
                tv_select1.setCompoundDrawables(selectDrawable, null, null, null);
                tv_select2.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select3.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select4.setCompoundDrawables(unSelectDrawable, null, null, null);

                tv_select1.setTextColor(getResources().getColor(R.color.color_333));
                tv_select2.setTextColor(getResources().getColor(R.color.color_999));
                tv_select3.setTextColor(getResources().getColor(R.color.color_999));
                tv_select4.setTextColor(getResources().getColor(R.color.color_999));
                break;
            case R.id.tv_select2:
                type = 1;
                tv_select1.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select2.setCompoundDrawables(selectDrawable, null, null, null);
                tv_select3.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select4.setCompoundDrawables(unSelectDrawable, null, null, null);

                tv_select1.setTextColor(getResources().getColor(R.color.color_999));
                tv_select2.setTextColor(getResources().getColor(R.color.color_333));
                tv_select3.setTextColor(getResources().getColor(R.color.color_999));
                tv_select4.setTextColor(getResources().getColor(R.color.color_999));
                break;
            case R.id.tv_select3:
                type = 2;
                tv_select1.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select2.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select3.setCompoundDrawables(selectDrawable, null, null, null);
                tv_select4.setCompoundDrawables(unSelectDrawable, null, null, null);

                tv_select1.setTextColor(getResources().getColor(R.color.color_999));
                tv_select2.setTextColor(getResources().getColor(R.color.color_999));
                tv_select3.setTextColor(getResources().getColor(R.color.color_333));
                tv_select4.setTextColor(getResources().getColor(R.color.color_999));
                break;
            case R.id.tv_select4:
                type = 3;
                tv_select1.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select2.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select3.setCompoundDrawables(unSelectDrawable, null, null, null);
                tv_select4.setCompoundDrawables(selectDrawable, null, null, null);

                tv_select1.setTextColor(getResources().getColor(R.color.color_999));
                tv_select2.setTextColor(getResources().getColor(R.color.color_999));
                tv_select3.setTextColor(getResources().getColor(R.color.color_999));
                tv_select4.setTextColor(getResources().getColor(R.color.color_333));
                break;
            case R.id.tv_send:
                // Hides the keyboard first, whether or not validation passes.
                XUtils.hindKeyBoard(this);
                content = et_msg.getText().toString().trim();
                // The checks stop at the first failure, so with nothing filled in only the
                // missing-reason toast appears.
                if (type == -1) {
                    XUtils.showFailureToast("请选择反馈原因");
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    XUtils.showFailureToast("请输入反馈内容");
                    return;
                }

                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    XUtils.showFailureToast("请输入联系方式");
                    return;
                }

                // The contact is passed as typed. Only the emptiness check above trims it, while
                // the message was trimmed before being stored in content.
                feedback(content, et_phone.getText().toString());
                break;

        }
    }

    /**
     * Posts the feedback. The phone parameter hides the field of the same name, so the value sent
     * is the one given by the caller. Returns without any message when no HttpCall instance is
     * available.
     */
    private void feedback(String content, String phone) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall == null) return;
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                // A false result shows nothing here, but if the stream then completes, onComplete
                // still closes the screen.
                if (success) {
                    XUtils.showSuccessToast("反馈成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                XLog.i("sss", "xxxx");
                // ApiException errors get no toast from this observer. Every other error shows a
                // generic failure toast and leaves the screen open.
                if (!(e instanceof HttpCall.ApiException)) {
                    XUtils.showFailureToast("反馈失败，请稍后重试");
                }
            }

            @Override
            public void onComplete() {
                // Completion closes the activity whether or not the result was true.
                finish();
            }
        };
        Map map = new HashMap();
        map.put("feedbackContent", content);
        map.put("mobileExtra", phone);
        // type is put in as an Integer, the raw 0–3 index set in onClick.
        map.put("feedbackType", type);
        httpCall.feedback(map, observer);

    }
}
