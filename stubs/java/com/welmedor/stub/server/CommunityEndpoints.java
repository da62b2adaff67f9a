// Stand-in for the app's backend HTTP API: the community endpoints (module "circleManager": notes,
// likes and comments of the "美妆圈").
package com.welmedor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;
import com.welmedor.stub.server.BackendServer.Call;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Notes (text, images or one video), likes and two levels of comments. Lists are newest first and
 * paged by a cursor: the id of the last item the app holds (empty for the first page). A note's
 * author may delete it; a comment's writer may delete the comment (with its replies).
 */
final class CommunityEndpoints {

    static final class Note {
        String id;
        Account author;
        String text;
        int contentType;
        String resourceUrl = "";
        String thumbnailUrl = "";
        int videoHigh;
        int videoWidth;
        String time;
    }

    static final class Like {
        String id;
        Note note;
        Account who;
        String time;
        /** Seen by the note's author in the list of likes received. */
        boolean read;
    }

    static final class Comment {
        String id;
        Note note;
        Account author;
        String content;
        /** Null for a first-level comment. */
        Comment parent;
        Account replyTo;
        String time;
        /** Seen by the note's author in the list of comments received. */
        boolean read;
    }

    /** Oldest first; lists are read backwards. */
    private final List<Note> notes = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();

    private CommunityEndpoints() {
    }

    static void register(BackendServer s) {
        CommunityEndpoints c = new CommunityEndpoints();
        s.on("circleManager/addCircleContent", call -> c.addNote(s, call));
        s.on("circleManager/getBeautyCircleList", call -> c.list(s, call));
        s.on("circleManager/getCircleDetail", call ->
                c.noteVo(c.note(call.need("circleId")), call.token == null ? null : s.accountsByToken.get(call.token)));
        s.on("circleManager/delCircleContent", call -> {
            Note n = c.note(call.need("id"));
            if (n.author != call.account()) {
                throw new ApiError("400", "只能删除自己的动态");
            }
            c.notes.remove(n);
            c.comments.removeIf(m -> m.note == n);
            c.likes.removeIf(l -> l.note == n);
            return true;
        });
        s.on("circleManager/likeEnable", call -> {
            Account me = call.account();
            Note n = c.note(call.need("circleId"));
            String likeId = call.str("likeId");
            JsonObject vo = new JsonObject();
            if (likeId != null && !likeId.isEmpty()) {
                if (!c.likes.removeIf(l -> l.id.equals(likeId) && l.who == me && l.note == n)) {
                    throw new ApiError("400", "点赞不存在");
                }
                return vo;
            }
            if (c.likeOf(n, me) != null) {
                throw new ApiError("400", "已经点过赞了");
            }
            Like l = new Like();
            l.id = s.newId();
            l.note = n;
            l.who = me;
            l.time = now();
            c.likes.add(l);
            vo.addProperty("likeId", l.id);
            return vo;
        });
        // One note's likes (circleId), or the likes others gave the notes of accountId (marked read).
        s.on("circleManager/getLikesDetailList", call -> {
            String circleId = call.str("circleId");
            Note only = circleId == null || circleId.isEmpty() ? null : c.note(circleId);
            String owner = only == null ? call.need("accountId") : null;
            String last = call.str("lastLikesId");
            boolean started = last == null || last.isEmpty();
            JsonArray list = new JsonArray();
            for (int i = c.likes.size() - 1; i >= 0 && list.size() < pageSize(call); i--) {
                Like l = c.likes.get(i);
                boolean mine = only != null ? l.note == only : l.note.author.accid.equals(owner) && l.who != l.note.author;
                if (!mine) {
                    continue;
                }
                if (!started) {
                    started = l.id.equals(last);
                    continue;
                }
                if (only == null) {
                    l.read = true;
                }
                JsonObject vo = new JsonObject();
                vo.addProperty("likesId", l.id);
                vo.addProperty("accountId", l.who.accid);
                vo.addProperty("nickName", l.who.nick);
                vo.addProperty("accountIcon", l.who.iconUrl);
                vo.addProperty("releaseTime", l.time);
                vo.addProperty("circleId", l.note.id);
                vo.addProperty("contentType", l.note.contentType);
                vo.addProperty("textContent", l.note.text);
                vo.addProperty("mainPictureUrl", first(l.note.thumbnailUrl));
                list.add(vo);
            }
            JsonObject data = new JsonObject();
            data.add("imCircleLikesVOList", list);
            return data;
        });
        // Comments others wrote on my notes or in reply to me, newest first (marked read).
        s.on("circleManager/getCommentDetailList", call -> {
            Account me = call.account();
            String last = call.str("commentId");
            boolean started = last == null || last.isEmpty();
            JsonArray list = new JsonArray();
            for (int i = c.comments.size() - 1; i >= 0 && list.size() < pageSize(call); i--) {
                Comment m = c.comments.get(i);
                if (!c.receivedBy(m, me)) {
                    continue;
                }
                if (!started) {
                    started = m.id.equals(last);
                    continue;
                }
                m.read = true;
                list.add(commentVo(m));
            }
            JsonObject data = new JsonObject();
            data.add("imCircleCommentVOList", list);
            return data;
        });
        s.on("circleManager/getLikesAndCommentOutline", call -> {
            Account me = call.account();
            JsonObject vo = new JsonObject();
            int likesUnread = 0;
            for (Like l : c.likes) {
                if (l.note.author == me && l.who != me && !l.read) {
                    likesUnread++;
                    vo.addProperty("likesNewestNickname", l.who.nick);
                }
            }
            int commentsUnread = 0;
            for (Comment m : c.comments) {
                if (c.receivedBy(m, me) && !m.read) {
                    commentsUnread++;
                    vo.addProperty("commentNewestNickname", m.author.nick);
                }
            }
            vo.addProperty("likesUnReadTotal", likesUnread);
            vo.addProperty("commentUnReadTotal", commentsUnread);
            return vo;
        });
        s.on("circleManager/addComment", call -> {
            Account me = call.account();
            Comment m = new Comment();
            m.note = c.note(call.need("circleId"));
            m.content = call.str("commentContent");
            if (m.content == null || m.content.trim().isEmpty()) {
                throw new ApiError("400", "评论内容不能为空");
            }
            String parentId = call.str("parentCommentId");
            if (parentId != null && !parentId.isEmpty()) {
                m.parent = c.comment(parentId);
                m.replyTo = s.accountsByAccid.get(call.str("replyAccountId"));
            }
            m.id = s.newId();
            m.author = me;
            m.time = now();
            c.comments.add(m);
            return new JsonObject();
        });
        s.on("circleManager/delComment", call -> {
            Comment m = c.comment(call.need("commentId"));
            if (m.author != call.account()) {
                throw new ApiError("400", "只能删除自己的评论");
            }
            c.comments.removeIf(x -> x == m || x.parent == m);
            return true;
        });
        // The brand customer-service accounts, paged by page number.
        s.on("commerce/getBrandSereviceList", call -> {
            List<JsonObject> all = new ArrayList<>();
            for (Account a : s.accountsByMobile.values()) {
                if (a.brandService) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("accountId", a.accid);
                    vo.addProperty("name", a.nick);
                    vo.addProperty("iconUrl", a.iconUrl);
                    all.add(vo);
                }
            }
            int size = pageSize(call);
            int from = Math.max(0, parseInt(call.str("currentPage")) - 1) * size;
            return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        });
        s.on("circleManager/getFirstLevelCommentList", call -> {
            Note n = c.note(call.need("circleId"));
            return c.commentPage(call, m -> m.note == n && m.parent == null, "currentPageId");
        });
        s.on("circleManager/getSecondLevelCommentList", call -> {
            Comment parent = c.comment(call.need("parentCommentId"));
            return c.commentPage(call, m -> m.parent == parent, "currentPageId");
        });
    }

    private Object addNote(BackendServer s, Call call) {
        Note n = new Note();
        n.author = call.account();
        n.text = call.str("textContent") == null ? "" : call.str("textContent");
        if (n.text.trim().isEmpty() && call.files.isEmpty()) {
            throw new ApiError("400", "请输入内容");
        }
        n.id = s.newId();
        List<String> urls = new ArrayList<>();
        for (BackendServer.Upload f : call.files) {
            urls.add(s.keep(f));
        }
        String first = call.files.isEmpty() ? "" : call.files.get(0).fileName;
        n.contentType = urls.isEmpty() ? 1 : first.matches(".*\\.(mp4|m4v|wmv)$") ? 3 : 2;
        n.resourceUrl = String.join(";", urls);
        n.thumbnailUrl = n.resourceUrl;
        n.videoHigh = parseInt(call.str("videoThumbnailHigh"));
        n.videoWidth = parseInt(call.str("videoThumbnailWidth"));
        n.time = now();
        notes.add(n);
        s.log("note " + n.id + " published by " + n.author.accid);
        return true;
    }

    /** All notes, or one author's (homepageId), after the cursor circleId. */
    private Object list(BackendServer s, Call call) {
        Account me = call.token == null ? null : s.accountsByToken.get(call.token);
        String homepageId = call.str("homepageId");
        String cursor = call.str("circleId");
        boolean started = cursor == null || cursor.isEmpty();
        JsonArray list = new JsonArray();
        for (int i = notes.size() - 1; i >= 0 && list.size() < pageSize(call); i--) {
            Note n = notes.get(i);
            if (!started) {
                started = n.id.equals(cursor);
                continue;
            }
            if (homepageId != null && !homepageId.isEmpty() && !homepageId.equals(n.author.accid)) {
                continue;
            }
            list.add(noteVo(n, me));
        }
        JsonObject data = new JsonObject();
        data.add("imBeautyCircleVOList", list);
        return data;
    }

    /** A note as the feed lists it, with the likes of me (null for a guest). */
    private JsonObject noteVo(Note n, Account me) {
        JsonObject vo = new JsonObject();
        vo.addProperty("circleId", n.id);
        vo.addProperty("accountId", n.author.accid);
        vo.addProperty("nickName", n.author.nick);
        vo.addProperty("accountIcon", n.author.iconUrl);
        vo.addProperty("textContent", n.text);
        vo.addProperty("contentType", n.contentType);
        vo.addProperty("resourceUrl", n.resourceUrl);
        vo.addProperty("thumbnailUrl", n.thumbnailUrl);
        vo.addProperty("mainPictureUrl", first(n.thumbnailUrl));
        vo.addProperty("videoThumbnailHigh", n.videoHigh);
        vo.addProperty("videoThumbnailWidth", n.videoWidth);
        vo.addProperty("releaseTime", n.time);
        vo.addProperty("likesCount", (int) likes.stream().filter(l -> l.note == n).count());
        Like mine = me == null ? null : likeOf(n, me);
        vo.addProperty("likesId", mine == null ? null : mine.id);
        vo.addProperty("commentCount", (int) comments.stream().filter(m -> m.note == n).count());
        return vo;
    }

    private Object commentPage(Call call, java.util.function.Predicate<Comment> which, String cursorKey) {
        String cursor = call.str(cursorKey);
        boolean started = cursor == null || cursor.isEmpty();
        JsonArray list = new JsonArray();
        for (Comment m : comments) {
            if (!which.test(m)) {
                continue;
            }
            if (!started) {
                started = m.id.equals(cursor);
                continue;
            }
            if (list.size() >= pageSize(call)) {
                break;
            }
            JsonObject vo = commentVo(m);
            if (m.parent == null) {
                JsonArray replies = new JsonArray();
                for (Comment r : comments) {
                    if (r.parent == m) {
                        replies.add(commentVo(r));
                    }
                }
                vo.add("list", replies);
                vo.addProperty("secondLevelCommentTotal", replies.size());
            }
            list.add(vo);
        }
        JsonObject data = new JsonObject();
        data.add("imCircleCommentVOList", list);
        return data;
    }

    private static JsonObject commentVo(Comment m) {
        JsonObject vo = new JsonObject();
        vo.addProperty("commentId", m.id);
        vo.addProperty("circleId", m.note.id);
        vo.addProperty("circleAccountId", m.note.author.accid);
        vo.addProperty("accountId", m.author.accid);
        vo.addProperty("nickName", m.author.nick);
        vo.addProperty("accountIcon", m.author.iconUrl);
        vo.addProperty("commentContent", m.content);
        vo.addProperty("commentLevel", m.parent == null ? 1 : 2);
        vo.addProperty("parentCommentId", m.parent == null ? null : m.parent.id);
        vo.addProperty("releaseTime", m.time);
        vo.addProperty("isAuthor", m.author == m.note.author ? "1" : "0");
        if (m.replyTo != null) {
            vo.addProperty("replyAccountNickName", m.replyTo.nick);
            vo.addProperty("isAuthorForReply", m.replyTo == m.note.author ? "1" : "0");
        }
        vo.addProperty("contentType", m.note.contentType);
        vo.addProperty("textContent", m.note.text);
        vo.addProperty("mainPictureUrl", first(m.note.thumbnailUrl));
        return vo;
    }

    private Note note(String id) {
        for (Note n : notes) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        throw new ApiError("400", "动态不存在");
    }

    private Comment comment(String id) {
        for (Comment m : comments) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw new ApiError("400", "评论不存在");
    }

    private Like likeOf(Note n, Account a) {
        for (Like l : likes) {
            if (l.note == n && l.who == a) {
                return l;
            }
        }
        return null;
    }

    /** A comment someone else wrote on a's note, or in reply to a. */
    private boolean receivedBy(Comment m, Account a) {
        return m.author != a && (m.parent == null ? m.note.author == a : m.replyTo == a || m.note.author == a);
    }

    private static int pageSize(Call call) {
        int size = parseInt(call.str("pageSize"));
        return size > 0 ? size : 10;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(String urls) {
        return urls.isEmpty() ? "" : urls.split(";")[0];
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
