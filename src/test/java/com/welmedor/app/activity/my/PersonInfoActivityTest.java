/*
 * Robolectric tests of my own home page, opened from the Me tab's card. One test publishes a note
 * as another account and two as the signed-in one. It checks that only the two are listed, newest
 * first, toggles a like on and off, deletes the top note through the sheet and its confirmation,
 * and reopens the page. The other test checks that tapping a fresh account's avatar starts
 * nothing.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.adapter.PersoninfoAdaper;
import com.welmedor.app.widget.dialog.MyNoteOperateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B6: my home page (the Me tab's 个人主页) lists my own notes; likes toggle; a note can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest extends AppTest {

    private PersonInfoActivity open() {
        return Screens.fromMe(Screens.main(), R.id.tv_my_card, PersonInfoActivity.class);
    }

    private static RecyclerView list(PersonInfoActivity a) {
        return a.findViewById(R.id.ry_personinfo_list);
    }

    @Test
    public void listsMyNotesLikesAndDeletes() {
        loggedIn("13800000021");
        // Another account's note is published first, so a list size of 2 below proves that other
        // users' notes are left out.
        HomeNotes.publish("别人的笔记");
        loggedIn("13800000022");
        HomeNotes.publish("第一篇");
        HomeNotes.publish("第二篇");
        PersonInfoActivity home = open();
        PersoninfoAdaper adapter = (PersoninfoAdaper) list(home).getAdapter();
        waitUntil(() -> adapter.getData().size() == 2);
        // The later note 第二篇 is at index 0, so the list is ordered newest first.
        assertEquals("第二篇", adapter.getData().get(0).getTextContent());

        // The same liked view is kept for both clicks, so it must stay bound to this row while its
        // count updates.
        View liked = HomeNotes.row(list(home), 0).findViewById(R.id.ll_liked);
        liked.performClick();
        waitUntil(() -> ((TextView) liked.findViewById(R.id.tv_liked)).getText().toString().equals("1"));
        liked.performClick();
        // Unliking returns the label to 点赞 rather than showing 0.
        waitUntil(() -> ((TextView) liked.findViewById(R.id.tv_liked)).getText().toString().equals("点赞"));

        HomeNotes.row(list(home), 0).findViewById(R.id.iv_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof MyNoteOperateDialog);
        sheet.findViewById(R.id.tv_delete).performClick();
        // The delete option opens a second dialog for confirmation, and ShadowDialog's latest
        // dialog is now that one rather than the sheet.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_accept).performClick();
        waitUntil(() -> adapter.getData().size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Reopening loads the page again, so finding only 第一篇 proves the deletion was stored and
        // not just removed from the old adapter.
        PersonInfoActivity again = open();
        PersoninfoAdaper reloaded = (PersoninfoAdaper) list(again).getAdapter();
        waitUntil(() -> reloaded.getData().size() == 1);
        assertEquals("第一篇", reloaded.getData().get(0).getTextContent());
    }

    @Test
    public void emptyAvatarOpensNoViewer() {
        loggedIn("13800000023");
        PersonInfoActivity home = open();
        // The nickname containing the phone marks the profile as loaded, so the avatar click below
        // acts on the loaded, empty avatar.
        waitUntil(() -> ((TextView) home.findViewById(R.id.tv_nickName)).getText().toString().contains("13800000023"));
        home.findViewById(R.id.iv_avatar).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
