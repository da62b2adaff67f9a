/*
 * Keeps one process-wide draft, made of text content and a list of file paths, both in memory and
 * as JSON under a single SpManager key. The lazily created singleton restores the stored draft
 * once, in its constructor. saveDraftInfo replaces the draft and rewrites the JSON, clearDraft
 * erases both copies, and the getters read only the in-memory object.
 */
package com.welmedor.app.manager;

import android.text.TextUtils;

import com.welmedor.app.bean.DraftVo;
import com.google.gson.Gson;

import java.util.List;

/**
 * 草稿信息管理
 */
public class DraftInfoManager {
    private static final String DRAFT_INFO = "draft_info";
    private static volatile DraftInfoManager instance;
    /**
     * Starts as an empty DraftVo, so the getters and hasDraft work when nothing was stored.
     */
    private DraftVo draftVo = new DraftVo();

    public static DraftInfoManager getInstance() {
        if (instance == null) {
            synchronized (DraftInfoManager.class) {
                if (instance == null) {
                    instance = new DraftInfoManager();
                }
            }
        }
        return instance;
    }

    private DraftInfoManager() {
        String draft = SpManager.getString(DRAFT_INFO, "");
        if (!TextUtils.isEmpty(draft)) {
            Gson gson = new Gson();
            draftVo = gson.fromJson(draft, DraftVo.class);
        }
    }

    /**
     * The caller's object itself becomes the live draft, not a copy, so a later clearDraft also
     * nulls that object's fields.
     */
    public void saveDraftInfo(DraftVo draft) {
        draftVo = draft;
        saveDraft2Sp();
    }

    private void saveDraft2Sp() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(draftVo);
            SpManager.saveString(DRAFT_INFO, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if the content is non-empty or the path list has at least one entry; a null list counts
     * as empty.
     */
    public boolean hasDraft() {
        if (!TextUtils.isEmpty(draftVo.getContent()) || (draftVo.getFilePath() != null && draftVo.getFilePath().size() > 0))
            return true;
        return false;
    }

    public String getContent() {
        return draftVo.getContent();
    }

    public List<String> getFilePath() {
        return draftVo.getFilePath();
    }

    public void clearDraft() {
        // The stored key is deleted first, then the same object is blanked in place, so hasDraft
        // returns false afterwards.
        SpManager.deleteKey(DRAFT_INFO);
        draftVo.setContent(null);
        draftVo.setFilePath(null);
    }
}
