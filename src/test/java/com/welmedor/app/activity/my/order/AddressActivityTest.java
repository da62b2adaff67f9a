/*
 * Exercises the delivery address screens reached from the Me tab. It adds an address through the
 * edit form and its region picker, sees it listed, deletes it from its edit screen, and checks
 * that a form with missing fields is refused. texts and firstButton walk a view tree, so the tests
 * can find strings and the picker's button without knowing the layout; other tests in the package
 * reuse texts. What the server stored is read back through ShopEndpoints.
 */
package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** S10: the delivery addresses (the Me tab's 收货地址: list, add through the region picker, edit). */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends AppTest {

    /**
     * Returns the text of every TextView under v in depth-first child order, or an empty list when
     * there is none.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first Button in a depth-first walk, or null if there is none. On the picker
     * dialog the first one found confirms the preselected region, as the assertion on the area
     * text then checks.
     */
    static Button firstButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = firstButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Addresses are grouped in lists inside ShopEndpoints; the first list is taken, and an empty
     * list means nothing is saved yet.
     */
    private List<JsonObject> saved() {
        return ShopEndpoints.of(server).addresses.values().stream().findFirst().orElse(new ArrayList<>());
    }

    /**
     * Each call builds a fresh launcher and opens the list from its Me tab, so a second call
     * reloads the list from the server.
     */
    private static AddressActivity list() {
        return Screens.fromMe(Screens.main(), R.id.ll_address, AddressActivity.class);
    }

    private static AddressEditActivity add(AddressActivity list) {
        return Screens.click(list, list.findViewById(R.id.btn_address_add), AddressEditActivity.class);
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addedAddressIsListed() {
        loggedIn("13800000001");
        AddressEditActivity edit = add(list());
        fill(edit, R.id.ed_add_edit_address_name, "张三");
        fill(edit, R.id.ed_add_edit_address_tel, "13800000001");
        edit.findViewById(R.id.ed_add_edit_address_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        firstButton(picker.getWindow().getDecorView()).performClick();
        // The form shows the region names separated by spaces, while the server receives the area
        // code 110101, as checked after saving.
        assertEquals("北京市 北京市 东城区", ((TextView) edit.findViewById(R.id.ed_add_edit_address_area)).getText().toString());
        fill(edit, R.id.ed_add_edit_address_detail, "长安街1号");
        fill(edit, R.id.ed_add_edit_address_code, "100000");
        edit.findViewById(R.id.btn_add_edit_address_commit).performClick();
        // Saving is asynchronous, and the edit screen finishes only once the server has stored the
        // address.
        waitUntil(edit::isFinishing);
        assertEquals("110101", saved().get(0).get("area").getAsString());

        AddressActivity again = list();
        // In the list the region and street are joined without spaces, and name and phone share
        // one text separated by a space.
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("北京市北京市东城区长安街1号"));
        assertTrue(texts(again.getWindow().getDecorView()).contains("张三 13800000001"));

        // editing it offers 删除 in the head, which deletes it
        AddressEditActivity change = Screens.click(again, again.findViewById(R.id.img_item_address_edit), AddressEditActivity.class);
        TextView delete = change.findViewById(R.id.tv_sure);
        assertEquals("删除", delete.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitUntil(change::isFinishing);
        // Deleting from the edit screen empties the server's list.
        assertTrue(saved().isEmpty());
    }

    @Test
    public void missingFieldsShowTheirHintAndSendNothing() {
        loggedIn("13800000002");
        AddressEditActivity edit = add(list());
        edit.findViewById(R.id.btn_add_edit_address_commit).performClick();
        // Committing an empty form opens a confirm popup whose content names the first missing
        // field, the receiver's name.
        assertEquals("请填写收件人姓名", ((TextView) edit.findViewById(R.id.tv_pop_confirm_content)).getText().toString());
        fill(edit, R.id.ed_add_edit_address_name, "李四");
        fill(edit, R.id.ed_add_edit_address_tel, "13800000002");
        // The popup is dismissed before committing again. This time name and phone are set, so the
        // missing region is what the screen reports.
        edit.findViewById(R.id.btn_pop_common_confirm).performClick();
        edit.findViewById(R.id.btn_add_edit_address_commit).performClick();
        assertTrue(texts(edit.getWindow().getDecorView()).contains("请选择所在地区"));
        assertTrue(saved().isEmpty());
        // The form stays open and nothing reaches the server.
        assertFalse(edit.isFinishing());
    }
}
