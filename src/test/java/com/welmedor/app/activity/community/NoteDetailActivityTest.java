/*
 * Drives the note detail screen end to end. Each test signs an account in, puts a note on the
 * backend through Notes, opens the community tab of MainActivity, taps the note's feed row and
 * then acts on the opened NoteDetailActivity. open() relies on feed() to wait for the list, clicks
 * row 1 and checks that the started screen carries the expected circleId. list() reaches the
 * comments page (index 0) or the likes page (index 1) through the fragment manager, and comment()
 * drives the write dialog. Loads are asynchronous, so each assertion on an adapter, toast or
 * result is preceded by a waitUntil.
 */
package com.welmedor.app.activity.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.adapter.CommentAdapter;
import com.welmedor.app.adapter.LikeListAdapter;
import com.welmedor.app.bean.CircleLikesVo;
import com.welmedor.app.bean.UserVo;
import com.welmedor.app.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** K3: a note, its comments (write, reply sheet, delete) and its likes. */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest extends AppTest {

    /** The community tab's feed, once it lists the one note (under the banner row). */
    private static RecyclerView feed(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Two items means the banner row at 0 and the one published note at 1, so a caller must
        // have published exactly one note; with none or two, this wait never holds.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 2);
        return feed;
    }

    /** The note, tapped in the community tab's feed. */
    private NoteDetailActivity open(String circleId) {
        MainActivity main = Screens.main(1);
        // Notes.row lays the feed out before taking child 1, because an unlaid RecyclerView has no
        // child views to click.
        Notes.row(feed(main), 1).performClick();
        NoteDetailActivity note = Screens.opened(main, NoteDetailActivity.class);
        // Failing here means a different note was tapped, not that the screen failed to open.
        assertEquals(circleId, note.getIntent().getStringExtra(NoteDetailActivity.CIRCLE_ID));
        return note;
    }

    private static RecyclerView list(NoteDetailActivity activity, int tab) {
        // The index is the fragment's position in the manager's list, so this breaks if the detail
        // screen adds fragments in another order; getView is only non-null once the page has been
        // created.
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
    }

    private void comment(NoteDetailActivity activity, String text) {
        activity.findViewById(R.id.tv_write_comment).performClick();
        // The click opens the input dialog, so the latest dialog is that one; its send button
        // reads whatever text was set just before.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ed_discuss)).setText(text);
        input.findViewById(R.id.tv_send).performClick();
    }

    /**
     * Opened from the community tab, the note shows itself; its author deletes it there and the
     * screen closes with RESULT_OK, which the tab's request 256 drops the row on.
     */
    @Test
    public void tappedNoteIsShownAndItsAuthorDeletesIt() {
        loggedIn("13800000001");
        String circleId = Notes.publish("今天的妆容");
        MainActivity main = Screens.main(1);
        RecyclerView feed = feed(main);
        Notes.row(feed, 1).performClick();
        // The started intent is taken here, so the test builds the detail screen itself from the
        // same intent instead of going through Screens.opened.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(256, opened.requestCode);
        assertEquals(circleId, opened.intent.getStringExtra(NoteDetailActivity.CIRCLE_ID));

        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, opened.intent).setup().get();
        RecyclerView note = activity.findViewById(R.id.rv_note);
        // The note list holds only the note itself, one item, once its load has finished.
        waitUntil(() -> note.getAdapter().getItemCount() == 1);
        View row = Notes.row(note, 0);
        // The expected author name goes with the number 13800000001 signed in above.
        assertEquals("用户0001", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("今天的妆容", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Deleting finishes the screen only after the backend answers, hence the wait.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Handing the result back to MainActivity under the intercepted request makes the tab drop
        // the row, so the count falls from 2 to 1, leaving only the banner.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitUntil(() -> feed.getAdapter().getItemCount() == 1);
    }

    /** The likes tab lists a page of likes and, pulled past its end, the likes after them. */
    @Test
    public void likesTabLoadsTheFollowingPage() {
        String author = loggedIn("13800000001").getAccid();
        String circleId = Notes.publish("今天的妆容");
        // Each pass signs in a distinct number, 13900000000 through 13900000020, so the note gets
        // 21 likes from 21 accounts: a full first page of 20, plus one more for the next page.
        for (int i = 0; i < 21; i++) {
            loggedIn(String.format("139000000%02d", i));
            Notes.like(circleId, author);
        }
        NoteDetailActivity activity = open(circleId);
        activity.findViewById(R.id.tv_tab_like).performClick();
        LikeListAdapter likes = (LikeListAdapter) list(activity, 1).getAdapter();
        waitUntil(() -> likes.getData().size() == 20);
        Notes.loadMore(activity.getSupportFragmentManager().getFragments().get(1).requireView());
        // The wait uses >= so it cannot hang on an overshoot; the exact-size and distinct-nickname
        // checks below then show that the second page appended the 21st like without repeating
        // one.
        waitUntil(() -> likes.getData().size() >= 21);
        assertEquals(21, likes.getData().stream().map(CircleLikesVo.ImCircleLikesVOListDTO::getNickName).distinct().count());
        assertEquals(21, likes.getData().size());
    }

    @Test
    public void writtenCommentIsListed() {
        loggedIn("13800000001");
        NoteDetailActivity activity = open(Notes.publish("今天的妆容"));
        comment(activity, "好看");
        CommentAdapter comments = (CommentAdapter) list(activity, 0).getAdapter();
        waitUntil(() -> comments.getData().size() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好看", ((TextView) Notes.row(list(activity, 0), 0).findViewById(R.id.tv_comment)).getText().toString());
        // The commenter is the note's own author, so the comment is flagged "1".
        assertEquals("1", comments.getData().get(0).getIsAuthor());
    }

    @Test
    public void ownCommentCanBeDeletedOthersOnlyReported() {
        UserVo author = loggedIn("13800000001");
        String circleId = Notes.publish("今天的妆容");
        NoteDetailActivity mine = open(circleId);
        comment(mine, "好看");
        // The author's comment must be stored before the second account opens the note, or that
        // account would see an empty list.
        waitUntil(() -> list(mine, 0).getAdapter().getItemCount() == 1);

        loggedIn("13800000002");
        NoteDetailActivity other = open(circleId);
        waitUntil(() -> list(other, 0).getAdapter().getItemCount() == 1);
        Notes.row(list(other, 0), 0).performClick();
        // For another account's comment, the same view reads 举报.
        assertEquals("举报", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_accusation)).getText().toString());

        // Saving the author's login info switches the signed-in account back without a fresh
        // login, so the still-open author screen now offers 删除 on the same view.
        UserInfoManager.getInstance().saveLoginInfo(author);
        Notes.row(list(mine, 0), 0).performClick();
        TextView delete = ShadowDialog.getLatestDialog().findViewById(R.id.tv_accusation);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // The row leaves the list only after the backend confirms the delete.
        waitUntil(() -> list(mine, 0).getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
