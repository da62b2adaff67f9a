/*
 * Opens contact us from the Me tab and works with the staff list loaded from the server. A phone
 * tap dials the number. A long press on a staff member's code image saves it to the gallery when
 * storage is granted; otherwise it asks for storage first and saves nothing. row waits for the two
 * listed staff members before returning one.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** B4: contact us, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest extends AppTest {

    private static ContactUsActivity open() {
        return Screens.fromMe(Screens.main(), R.id.ll_contact, ContactUsActivity.class);
    }

    /**
     * Rows exist only once the server's two staff members are bound, so this waits for two
     * children before returning one by position.
     */
    private View row(ContactUsActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        return list.getChildAt(position);
    }

    @Test
    public void listsTheStaffDialsAndSavesTheCode() {
        ContactUsActivity screen = open();
        View second = row(screen, 1);
        assertEquals("李顾问", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("活动咨询", ((TextView) second.findViewById(R.id.tv_identity)).getText().toString());

        second.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer with tel:<number>; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        // With both storage permissions granted, the long press saves at once.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        second.findViewById(R.id.iv_code).performLongClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The saved image is written as an insert into MediaStore's external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void longPressWithoutStorageAsksFirstAndSavesNothing() {
        ContactUsActivity screen = open();
        // Without storage permission, the long press asks for write and read, in that order, and
        // shows no toast.
        row(screen, 0).findViewById(R.id.iv_code).performLongClick();
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Answering with write denied, even with read granted, gives the permission toast.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("读取权限未开启，请在应用设置权限中开启", ShadowToast.getTextOfLatestToast());
    }
}
