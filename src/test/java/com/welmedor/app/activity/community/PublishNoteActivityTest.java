package com.welmedor.app.activity.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.adapter.NoteAdapter;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.fragment.community.CommunityFragment;
import com.welmedor.app.manager.DraftInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/** K2: writing a note hands its text to the feed for upload; the draft box; K1: the feed shows what was uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PublishNoteActivityTest extends AppTest {
    private MessageEvent posted;

    /** The page's note (the feed's IM and refresh events aside). */
    @Subscribe
    public void onEvent(MessageEvent event) {
        if ("msg_up_down_progress".equals(event.getMsg())) posted = event;
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** The launcher's community tab, logged in. */
    private MainActivity feed() {
        loggedIn("13800000091");
        return Screens.main(1);
    }

    /** The page the feed's write button opens. */
    private static PublishNoteActivity open(MainActivity main) {
        fragment(main).requireView().findViewById(R.id.iv_edit).performClick();
        return Screens.opened(main, PublishNoteActivity.class);
    }

    private static PublishNoteActivity write(MainActivity main, String text) {
        PublishNoteActivity activity = open(main);
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        return activity;
    }

    /** A note written from the feed's write button is handed on, and the page closes. */
    @Test
    public void publishingHandsTheTextOnAndCloses() {
        PublishNoteActivity activity = write(feed(), "今天的妆容");
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("msg_up_down_progress", posted.getMsg());
        assertEquals("今天的妆容", posted.getContent());
        assertEquals("[]", posted.getData());
        assertEquals(200001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The note written from the feed's write button, its pictures or video picked in the album, and published. */
    private void publish(MainActivity main, String choice, String text, Uri... items) {
        publish(open(main), choice, text, items);
    }

    private void publish(PublishNoteActivity publish, String choice, String text, Uri... items) {
        pick(publish, choice, items);
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish.findViewById(R.id.tv_sure).performClick();
    }

    /** Picks the items in the album that the page's add cell and the choice open. */
    private static void pick(PublishNoteActivity publish, String choice, Uri... items) {
        Notes.row(publish.findViewById(R.id.recyclerView), 0).findViewById(R.id.img_icon).performClick();
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView item = (TextView) choices.getChildAt(i);
            if (choice.equals(item.getText().toString())) item.performClick();
        }
        Screens.pick(publish, items);
    }

    private static CommunityFragment fragment(MainActivity main) {
        return Screens.fragment(main.getSupportFragmentManager(), CommunityFragment.class);
    }

    /** Two pictures, then a video (after one the system can't open, which changes nothing), published from the feed are kept by the backend and served at the links the feed shows. */
    @Test
    public void publishedPicturesAndVideoAreServedAtTheFeedsLinks() throws Exception {
        byte[] look = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        byte[] lips = {(byte) 0xFF, (byte) 0xD8, 4, 5, (byte) 0xFF, (byte) 0xD9};
        MainActivity main = feed();
        NoteAdapter notes = (NoteAdapter) ((RecyclerView) fragment(main).requireView().findViewById(R.id.recyclerView)).getAdapter();
        publish(main, "图片", "今天的妆容", Screens.item("look.jpg", look), Screens.item("lips.jpg", lips));
        waitUntil(() -> notes.getData().size() == 1);
        String[] links = notes.getData().get(0).getResourceUrl().split(";");
        assertEquals(2, links.length);
        assertArrayEquals(look, served(links[0]));
        assertArrayEquals(lips, served(links[1]));

        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        PublishNoteActivity page = open(main);
        pick(page, "视频", Uri.fromFile(new File(page.getCacheDir(), "gone.mp4")));
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        publish(page, "视频", "上妆视频", Screens.item("clip.mp4", clip));
        waitUntil(() -> notes.getData().size() == 2);
        assertEquals("上妆视频", notes.getData().get(0).getTextContent());
        assertArrayEquals(clip, served(notes.getData().get(0).getResourceUrl()));
    }

    /** Blank text from the feed's write button is refused. */
    @Test
    public void blankTextIsRefused() {
        PublishNoteActivity activity = write(feed(), "   ");
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());
        assertNull(posted);
        assertFalse(activity.isFinishing());
    }

    /** A draft saved on leaving comes back when the feed's write button opens the page again. */
    @Test
    public void savedDraftComesBackOnNextOpen() {
        MainActivity main = feed();
        PublishNoteActivity activity = write(main, "写了一半");
        activity.findViewById(R.id.tv_back).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_save_draft).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(DraftInfoManager.getInstance().hasDraft());
        EditText reopened = open(main).findViewById(R.id.et_content);
        assertEquals("写了一半", reopened.getText().toString());
    }
}
