/*
 * Searches the locally stored messages of one own-IM group as the user types. Every text change
 * runs a fresh query through the group-message provider. The query fills a list that the adapter
 * shares, and an empty view appears only when a typed keyword finds nothing.
 */
package com.welmedor.app.imtest_logic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.adapter.SearchMsgAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.util.IMHelper;

import java.util.ArrayList;
import java.util.List;

/** Searches the messages of one own-IM group kept on this device. */
public class IMChatHistoryActivity extends BaseActivity {
    private static final String GROUP_ID = "group_id";
    private static final String SESSION_TYPE = "session_type";
    /**
     * The same instance is handed to the adapter. search() changes it in place and then notifies,
     * so it must never be reassigned.
     */
    private final List<IMsg> list = new ArrayList<>();
    private SearchMsgAdapter adapter;
    private String groupId;

    public static void start(Context context, String groupId, int sessionType) {
        context.startActivity(new Intent(context, IMChatHistoryActivity.class)
                .putExtra(GROUP_ID, groupId).putExtra(SESSION_TYPE, sessionType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_chat_history);
        groupId = getIntent().getStringExtra(GROUP_ID);
        initHeadView("查找聊天记录");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchMsgAdapter(R.layout.item_im_search_msg, list);
        recyclerView.setAdapter(adapter);
        EditText et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, with the input trimmed, so typing one character at a time
                // queries once per keystroke.
                search(s.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // Results are cleared first, so a blank keyword leaves an empty list without querying.
        list.clear();
        if (!TextUtils.isEmpty(keyword)) {
            list.addAll(IMHelper.getInstance().getGroupMsgProvider().getMsgListByKeyword(groupId, keyword));
        }
        adapter.notifyDataSetChanged();
        // Example: "ab" with no hits shows the empty view. Clearing the field to "" hides it even
        // though the list is empty.
        findViewById(R.id.empty_view).setVisibility(list.isEmpty() && !TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
    }
}
