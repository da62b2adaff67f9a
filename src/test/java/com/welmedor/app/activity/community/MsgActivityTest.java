/*
 * Builds interactions between two accounts and checks how MsgActivity summarises them. The author
 * publishes notes, a second user likes or comments on them, and then the author's login is saved
 * back before the screen opens. One test follows the comment row into CommentListActivity and
 * sends a reply through the input dialog. Another pages through 21 likes in LikeListActivity. The
 * last checks the empty texts when nobody has interacted.
 */
package com.welmedor.app.activity.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.adapter.LikeAdapter;
import com.welmedor.app.bean.UserVo;
import com.welmedor.app.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** K4: likes and comments others gave my notes, and replying to a comment. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest extends AppTest {

    private static String text(MsgActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void interactionsAreSummedUpAndACommentCanBeAnswered() {
        UserVo author = loggedIn("13800000001");
        String circleId = Notes.publish("今天的妆容");
        // Logging in as 13800000002 makes the like and the comment come from that user, whose nick
        // is the name the summary must show.
        loggedIn("13800000002");
        String fan = server.account("13800000002").nick;
        Notes.like(circleId, author.getAccid());
        Notes.comment(circleId, "好看");

        // Saving the author's login switches the app back to the author, so MsgActivity reads the
        // interactions on the author's notes.
        UserInfoManager.getInstance().saveLoginInfo(author);
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        // The summary fills in after loading, so the test waits until the like line takes its
        // final wording.
        waitUntil(() -> text(msg, R.id.tv_like).endsWith("赞了你的内容"));
        assertEquals(fan + "赞了你的内容", text(msg, R.id.tv_like));
        assertEquals(fan + "评论了你的作品", text(msg, R.id.tv_comment));
        // One comment was made, so the comment counter reads 1.
        assertEquals("1", text(msg, R.id.tv_comment_num));

        msg.findViewById(R.id.ll_comment).performClick();
        Intent next = shadowOf(msg).getNextStartedActivity();
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, next).setup().get();
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = Notes.row(list, 0);
        assertEquals("好看", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Tapping reply shows a dialog, taken as the latest one, whose ed_discuss field and
        // tv_send button send the answer.
        row.findViewById(R.id.tv_reply).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ed_discuss)).setText("谢谢");
        input.findViewById(R.id.tv_send).performClick();
        // The reply is sent in the background, so the success toast is polled for.
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The likes my notes got open from the likes row, page by page. */
    @Test
    public void likesRowListsTheLikesPageByPage() {
        UserVo author = loggedIn("13800000001");
        List<String> notes = new ArrayList<>();
        // 21 notes give one like more than the first page holds. The list waits for 20, loads more
        // and then expects exactly 21, that is 20 on page one plus 1 on page two.
        for (int i = 0; i < 21; i++) {
            notes.add(Notes.publish("笔记" + i));
        }
        loggedIn("13800000002");
        for (String circleId : notes) {
            Notes.like(circleId, author.getAccid());
        }
        // Switches back to the author before opening the screen, as in the test above.
        UserInfoManager.getInstance().saveLoginInfo(author);
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        msg.findViewById(R.id.ll_liked).performClick();
        LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class, shadowOf(msg).getNextStartedActivity()).setup().get();
        LikeAdapter adapter = (LikeAdapter) ((RecyclerView) likes.findViewById(R.id.recyclerView)).getAdapter();
        waitUntil(() -> adapter.getData().size() == 20);
        Notes.loadMore(likes.getWindow().getDecorView());
        // Waiting for at least 21 ends as soon as the second page arrives, and the equality after
        // it catches a page appended twice.
        waitUntil(() -> adapter.getData().size() >= 21);
        assertEquals(21, adapter.getData().size());
    }

    @Test
    public void withoutInteractionsNothingIsCounted() {
        loggedIn("13800000001");
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        waitUntil(() -> text(msg, R.id.tv_like).equals("暂无数据"));
        assertEquals("暂无数据", text(msg, R.id.tv_comment));
        // With no likes the counter is hidden as INVISIBLE, not GONE, so it still takes up its
        // space.
        assertEquals(View.INVISIBLE, msg.findViewById(R.id.tv_like_num).getVisibility());
    }
}
