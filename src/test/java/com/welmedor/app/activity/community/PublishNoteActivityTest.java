package com.welmedor.app.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.bean.MessageEvent;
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
import org.robolectric.shadows.ShadowToast;

/** K2: writing a note hands its text to the feed for upload; the draft box. */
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
