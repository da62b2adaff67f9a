package com.welmedor.app.imtest_logic.ait2;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The @-mentions of the chat input: a member is mentioned by inserting "@nick " into the text,
 * and stays mentioned while that text is still there.
 */
public class AitManager implements TextWatcher {
    private final Activity activity;
    private final String sessionId;
    private final Map<String, String> members = new LinkedHashMap<>();
    private AitTextChangeListener listener;
    private String text = "";
    private boolean aitAll;

    public AitManager(Activity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    /** Mentions the member (type 2: a group member; anything else, all) at the end of the text. */
    public void insertAitMemberInner(String account, String name, int type) {
        String mention = "@" + name + " ";
        if (type == 2) {
            members.put(account, mention);
        } else {
            aitAll = true;
        }
        if (listener != null) {
            listener.onTextAdd(mention, text.length(), mention.length());
        }
    }

    /** The accounts whose mention is still in the text. */
    public List<String> getAitTeamMember() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : members.entrySet()) {
            if (text.contains(e.getValue().trim())) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    public boolean isAitAll() {
        return aitAll;
    }

    public void reset() {
        members.clear();
        aitAll = false;
        text = "";
    }

    /** No member picker is opened from here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();
    }
}
