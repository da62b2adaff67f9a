package com.welmedor.app.activity.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.media.model.GLImage;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** K2: writing a note hands its text to the feed for upload; the draft box; K1: the feed shows what was uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PublishNoteActivityTest extends AppTest {
    private MessageEvent posted;

    @Subscribe
    public void onEvent(MessageEvent event) {
        posted = event;
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private PublishNoteActivity write(String text) {
        PublishNoteActivity activity = Robolectric.buildActivity(PublishNoteActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        return activity;
    }

    @Test
    public void publishingHandsTheTextOnAndCloses() {
        PublishNoteActivity activity = write("今天的妆容");
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("msg_up_down_progress", posted.getMsg());
        assertEquals("今天的妆容", posted.getContent());
        assertEquals("[]", posted.getData());
        assertEquals(200001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** A picture published from the feed's write button is kept by the backend and served at the link the feed shows. */
    @Test
    public void publishedPictureIsServedAtTheFeedsLink() throws Exception {
        loggedIn("13800000091");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "look.jpg");
        Files.write(picture.toPath(), bytes);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        CommunityFragment feed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) feed = (CommunityFragment) f;
        }
        feed.requireView().findViewById(R.id.iv_edit).performClick();
        PublishNoteActivity publish = Robolectric.buildActivity(PublishNoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Notes.row(publish.findViewById(R.id.recyclerView), 0).findViewById(R.id.img_icon).performClick();
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView choice = (TextView) choices.getChildAt(i);
            if ("图片".equals(choice.getText().toString())) choice.performClick();
        }
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(new GLImage(picture.getPath())))));
        ((EditText) publish.findViewById(R.id.et_content)).setText("今天的妆容");
        publish.findViewById(R.id.tv_sure).performClick();

        NoteAdapter notes = (NoteAdapter) ((RecyclerView) feed.requireView().findViewById(R.id.recyclerView)).getAdapter();
        waitUntil(() -> !notes.getData().isEmpty());
        String link = notes.getData().get(0).getResourceUrl();
        assertTrue(link.startsWith(server.baseUrl()));
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void blankTextIsRefused() {
        PublishNoteActivity activity = write("   ");
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());
        assertNull(posted);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedDraftComesBackOnNextOpen() {
        PublishNoteActivity activity = write("写了一半");
        activity.findViewById(R.id.tv_back).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_save_draft).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(DraftInfoManager.getInstance().hasDraft());
        EditText reopened = Robolectric.buildActivity(PublishNoteActivity.class).setup().get().findViewById(R.id.et_content);
        assertEquals("写了一半", reopened.getText().toString());
    }
}
