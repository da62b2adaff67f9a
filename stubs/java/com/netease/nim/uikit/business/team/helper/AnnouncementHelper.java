// Stand-in for the NetEase NIM UIKit: a team's announcement field holds a JSON array of
// announcements, oldest first.
package com.netease.nim.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.model.Announcement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AnnouncementHelper {
    /** The latest announcement of the field, or null when it holds none. */
    public static Announcement getLastAnnouncement(String teamId, String announce) {
        try {
            JSONArray array = new JSONArray(announce);
            if (array.length() == 0) {
                return null;
            }
            JSONObject o = array.getJSONObject(array.length() - 1);
            return new Announcement(o.optString("id"), teamId, o.optString("creator"), o.optString("title"),
                    o.optLong("time"), o.optString("content"));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** The field with a new announcement by the current account appended. */
    public static String makeAnnounceJson(String announce, String title, String content) {
        JSONArray array;
        try {
            array = TextUtils.isEmpty(announce) ? new JSONArray() : new JSONArray(announce);
        } catch (JSONException e) {
            array = new JSONArray();
        }
        try {
            JSONObject o = new JSONObject();
            o.put("id", UUID.randomUUID().toString());
            o.put("creator", NimUIKit.getAccount());
            o.put("title", title);
            o.put("content", content);
            o.put("time", System.currentTimeMillis());
            array.put(o);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
