package com.welmedor.app.imtest_logic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.msg.SendMyCardActivity;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.bean.IMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** M8: the own-IM group chat's "more" panel sends pictures, videos and my card. */
@RunWith(RobolectricTestRunner.class)
public class TeamMessageActivityTest extends ImTestBase {
    private String group;
    private TeamMessageActivity chat;

    private void openChat() {
        String me = loggedIn("13900000001").getAccid();
        group = server.im.createGroup("闺蜜群", me);
        MainActivity main = startLoggedIn(group);
        TeamMessageActivity.start(main, group);
        chat = Robolectric.buildActivity(TeamMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps an action of the panel and returns what it asked to open. */
    private ShadowActivity.IntentForResult tap(String action) {
        find(chat.getWindow().getDecorView(), action).performClick();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The album hands back one picked file. */
    private void pick(ShadowActivity.IntentForResult album, Photo photo) {
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
    }

    private List<IMsg> shown() {
        return ((MsgAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    private msg_protocol lastOnServer(int count) {
        waitUntil(() -> server.im.socket.messages(Long.parseLong(group)).size() == count);
        List<msg_protocol> sent = server.im.socket.messages(Long.parseLong(group));
        return sent.get(count - 1);
    }

    @Test
    public void picturesAndVideosAreUploadedThenSent() throws Exception {
        openChat();
        File picture = File.createTempFile("face", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ShadowActivity.IntentForResult album = tap("图片");
        assertEquals("image/*", album.intent.getType());
        pick(album, new Photo(picture.getPath(), 0));
        assertEquals(3, shown().get(0).getMessageType());
        msg_protocol image = lastOnServer(1);
        assertEquals(3, image.getMessageType());
        assertEquals(image.getImageContent().getImageUrl(), shown().get(0).getImageContent().getImageUrl());

        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{4, 5, 6});
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        album = tap("视频");
        assertEquals("video/*", album.intent.getType());
        pick(album, new Photo(video.getPath(), 12_500));
        msg_protocol sent = lastOnServer(2);
        assertEquals(4, sent.getMessageType());
        assertEquals(12, sent.getVideoContent().getLength());
        assertEquals(sent.getVideoContent().getVideoUrl(), shown().get(1).getVideoContent().getVideoUrl());
    }

    /** My card shows in my own chat as well as reaching the group. */
    @Test
    public void myCardIsShownAndSent() {
        openChat();
        ShadowActivity.IntentForResult pickCard = tap("名片");
        SendMyCardActivity card = Robolectric.buildActivity(SendMyCardActivity.class, pickCard.intent).setup().get();
        TextView nick = card.findViewById(R.id.tv_nickName);
        waitUntil(() -> "用户0001".equals(nick.getText().toString()));
        card.findViewById(R.id.tv_send).performClick();
        shadowOf(chat).receiveResult(pickCard.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        assertEquals("用户0001", shown().get(0).getCardContent().getImNick());
        assertEquals("用户0001", lastOnServer(1).getCardContent().getImNick());
    }
}
