/*
 * Sends a line through the live room's bottom input and checks what reaches the NIM chat room. A
 * typed line is stored as the app's custom attachment carrying the text, and a line of spaces adds
 * nothing to the room's history.
 */
package com.welmedor.app.widget.dialog;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.live.LiveInfoFragment;
import com.welmedor.app.activity.msg.extension.CustomerChatRoomAttachment;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** L3: a line typed in the input of the commerce tab's live goes into its chat room as the app's custom message. */
@RunWith(RobolectricTestRunner.class)
public class CustomBottomInputTest extends AppTest {
    private LiveBaseActivity live;
    private LiveInfoFragment room;

    /** Opens the live from the launcher and its input. */
    private void input() {
        // Logs in first so that the live, opened from the main screen, has a signed-in user whose
        // input can send.
        loggedIn("13800000041");
        live = Screens.openLive(Screens.main());
        room = Screens.room(live);
        // Tapping the room's send field opens the bottom input popup, whose views are then looked
        // up on the activity.
        room.requireView().findViewById(R.id.ed_live_sendmsg).performClick();
    }

    private List<ChatRoomMessage> history() {
        // Reads the chat room's stored messages, using the room id the fake server holds for the
        // demo live.
        return NIMClient.getService(ChatRoomService.class).history(LiveEndpoints.of(server).live(LiveEndpoints.DEMO_LIVE).chatRoomId);
    }

    @Test
    public void typedLineIsSentToTheRoom() {
        input();
        live.<EditText>findViewById(R.id.ed_pop_bottom_input).setText("大家好");
        live.<TextView>findViewById(R.id.tv_pop_bottom_input_send).performClick();
        RecyclerView messages = room.requireView().findViewById(R.id.ry_live_message);
        // Waits for the room's message list to show three rows before reading the room's history.
        waitUntil(() -> messages.getAdapter().getItemCount() == 3);
        List<ChatRoomMessage> history = history();
        // The line travels as a CustomerChatRoomAttachment rather than plain text, so its text is
        // read through the attachment.
        assertEquals("大家好", ((CustomerChatRoomAttachment) history.get(history.size() - 1).getAttachment()).getTextContent());
    }

    @Test
    public void blankLineSendsNothing() {
        input();
        // The history size is taken before sending, so the check below does not depend on how many
        // messages the room already holds.
        int before = history().size();
        live.<EditText>findViewById(R.id.ed_pop_bottom_input).setText("   ");
        live.<TextView>findViewById(R.id.tv_pop_bottom_input_send).performClick();
        // This is compared straight after the click, so a line of spaces must be rejected before
        // anything is sent.
        assertEquals(before, history().size());
    }
}
