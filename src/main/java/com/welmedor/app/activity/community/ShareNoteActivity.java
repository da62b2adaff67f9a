/*
 * Forwards a note, passed in as content, id and avatar extras, to recent chat contacts as a custom
 * NIM message that carries a NoteAttachment. onCreate reads the extras, wires the views and search
 * box, then loads recent contacts asynchronously into the shared list that backs the adapter.
 * Tapping a row sends to that contact at once, while select mode lets the user tick several rows
 * and send to each ticked contact with the confirm button. Search swaps the adapter's data to a
 * filtered searchList, and clearing the box swaps it back. A successful send shows a toast and
 * calls finish on mActivity.
 */
package com.welmedor.app.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.adapter.ShareNoteAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.ContactVo;
import com.welmedor.app.util.XUtils;
import com.netease.nim.uikit.business.session.extension.NoteAttachment;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class ShareNoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_sure and tv_cancel are visible only in select mode, and tv_select and tv_close only in
     * normal mode; showSelectMode and showNormalMode swap them.
     */
    private TextView tv_sure, tv_cancel, tv_close, tv_select;
    private RecyclerView recyclerView;
    private ShareNoteAdapter adapter;
    /**
     * Full recent-contact list; the adapter is built on this same list object, so getData appends
     * to it and then notifies.
     */
    private List<ContactVo> list = new ArrayList<>();
    /**
     * Holds references to the same ContactVo objects as list, so a row ticked while filtered is
     * still seen as selected when tv_sure walks list.
     */
    private List<ContactVo> searchList = new ArrayList<>();
    private EditText search_view;
    /**
     * Decides whether tv_cancel leaves select mode or closes the activity.
     */
    private boolean isSelectMode = false;

    /**
     * Note text, used both as the message text and as the attachment content.
     */
    private String content;
    /**
     * Id of the note placed in the attachment, not the id of a recipient.
     */
    private String id;
    private String avatar;

    /**
     * Extra keys written by start and read back in onCreate.
     */
    public static final String CONTENT = "content";
    public static final String ID = "id";
    public static final String AVATAR = "avatar";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_note);
        content = getIntent().getStringExtra(CONTENT);
        id = getIntent().getStringExtra(ID);
        avatar = getIntent().getStringExtra(AVATAR);
        // initViews must run before getData, because the contacts callback notifies the adapter it
        // creates.
        initViews();
        setSearchListener();
        getData();
    }


    private void initViews() {
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_close = findViewById(R.id.tv_close);
        tv_select = findViewById(R.id.tv_select);
        tv_close.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareNoteAdapter(R.layout.item_share_note, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemCheckListener(new ShareNoteAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(ShareNoteAdapter shareNoteAdapter, int pos) {

            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Reads from the adapter's current data rather than list, because after a search
                // the adapter holds searchList and position indexes the filtered rows.
                ContactVo contactVo = (ContactVo) baseQuickAdapter.getData().get(position);
                // A tap sends straight to this contact whatever the value of isSelectMode.
                sendMsg(contactVo.id, contactVo.type);
            }
        });


        adapter.setOnItemSelectedListener(new ShareNoteAdapter.OnItemSelectedListener() {
            @Override
            public void setOnItemSelectedListener(int selectedCount) {
                // Zero selections disables the button and switches to the bg_red2 drawable; for
                // example, 3 selected enables it and sets the label to 确定(3).
                if (selectedCount == 0) {
                    tv_sure.setEnabled(false);
                    tv_sure.setBackground(getDrawable(R.drawable.bg_red2_radius_4dp));
                } else {
                    tv_sure.setEnabled(true);
                    tv_sure.setBackground(getDrawable(R.drawable.bg_red_radius_4dp));
                }
                tv_sure.setText("确定(" + selectedCount + ")");
            }
        });
    }


    public static void start(Activity activity, String content, String id, String avatar) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareNoteActivity.class);
        intent.putExtra(ShareNoteActivity.CONTENT, content);
        intent.putExtra(ShareNoteActivity.ID, id);
        intent.putExtra(ShareNoteActivity.AVATAR, avatar);
        activity.startActivity(intent);
    }


    /**
     * Runs asynchronously; each RecentContact becomes a ContactVo holding its contact id and
     * session type. A non-success code or a null result leaves list untouched.
     */
    private void getData() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS) {
                            if (recents != null) {
                                for (int i = 0; i < recents.size(); i++) {
                                    ContactVo contactVo = new ContactVo();
                                    contactVo.id = recents.get(i).getContactId();
                                    contactVo.type = recents.get(i).getSessionType();
                                    // New rows start unselected and without the selection circle.
                                    contactVo.isSelected = false;
                                    contactVo.isShowCircle = false;
                                    list.add(contactVo);
                                }
                                // A single notify after the loop redraws every appended row.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }


    private void setSearchListener() {
        search_view = findViewById(R.id.search_view);
        // Filtering runs only on the IME search action, not on each keystroke; returning true
        // consumes that action.
        search_view.setOnEditorActionListener((v, actionId, event) -> {
            boolean isSearch = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtil.hindKeyBoard(ShareNoteActivity.this);
                searchList.clear();
                // The query is trimmed, so an all-space query becomes "" and, since contains("")
                // is true, matches every contact.
                String seachContent = search_view.getText().toString().trim();
                for (int i = 0; i < list.size(); i++) {
                    // Case-sensitive substring match on name.
                    if (list.get(i).name.contains(seachContent)) {
                        searchList.add(list.get(i));
                    }
                }
                // searchList is reused and cleared on each search, so the adapter always shows the
                // latest result.
                adapter.setNewData(searchList);
                isSearch = true;
            }
            return isSearch;
        });

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box restores the full contact list
                if (TextUtils.isEmpty(s.toString())) {
                    adapter.setNewData(list);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Walks list rather than the displayed data, so contacts ticked during a search
                // are included. Each selected contact gets its own send, and the first success
                // finishes the activity while the other sends may still be pending.
                for (int i = 0; i < list.size(); i++) {
                    ContactVo contactVo = list.get(i);
                    if (contactVo.isSelected) {
                        sendMsg(contactVo.id, contactVo.type);
                    }
                }
                break;
            case R.id.tv_cancel:
                // The cancel button doubles as exit when not in select mode.
                if (isSelectMode) {
                    isSelectMode = false;
                    showNormalMode();
                } else {
                    finish();
                }

                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_select:
                isSelectMode = true;
                showSelectMode();
                break;
        }
    }


    /**
     * The parameter id is the recipient, while this.id is the note id stored in the attachment.
     */
    private void sendMsg(String id, SessionTypeEnum sessionType) {
        NoteAttachment noteAttachment = new NoteAttachment();
        noteAttachment.setAvatar(avatar);
        noteAttachment.setContent(content);
        noteAttachment.setId(this.id);
        IMMessage message = MessageBuilder.createCustomMessage(id, sessionType, content, noteAttachment);
        // false marks this as a new send rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                XUtils.showSuccessToast("发送成功");
                mActivity.finish();
            }

            @Override
            public void onFailed(int code) {
                // Failures only toast, so the activity stays open and the user can try again.
                XUtils.showFailureToast("发送失败");
            }

            @Override
            public void onException(Throwable exception) {
                XUtils.showFailureToast("发送失败");
            }
        });
    }


    /**
     * Turns on the selection circle for every contact in list, including those hidden by a search.
     */
    private void showSelectMode() {
        tv_cancel.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.VISIBLE);
        tv_select.setVisibility(View.GONE);
        tv_close.setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isShowCircle = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every selection and resets the adapter's selectCount to 0, so counting starts fresh
     * next time; the button is then reset to the same state the listener gives a zero count.
     */
    private void showNormalMode() {
        tv_cancel.setVisibility(View.GONE);
        tv_sure.setVisibility(View.GONE);
        tv_select.setVisibility(View.VISIBLE);
        tv_close.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isShowCircle = false;
            list.get(i).isSelected = false;
        }
        adapter.notifyDataSetChanged();
        adapter.selectCount = 0;
        tv_sure.setText("确定(" + 0 + ")");
        tv_sure.setEnabled(false);
        tv_sure.setBackground(getDrawable(R.drawable.bg_red2_radius_4dp));
    }
}
