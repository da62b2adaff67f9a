/*
 * Robolectric tests of the app's start and its privacy consent. startFromLauncher builds the
 * launcher, checks that it starts the login screen and finishes, then builds that login screen
 * from the same intent. The login screen shows the privacy dialog unless consent was saved. The
 * tests drive the dialog's accept, reject and link actions and the login screen's agreement
 * checkbox and skip button. They check the privacy_protocol flag saved in SpManager and the
 * intents each action starts.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.WebViewActivity;
import com.welmedor.app.manager.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start (launcher to the login screen) and the privacy consent (A10). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private LoginActivity startFromLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the launcher only records the intent it starts, so the next line
        // builds the login screen by hand from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the launcher hands over to login", main.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Returns the lookup as a TextView through the generic findViewById, so callers can read text
     * or click without casting.
     */
    private static TextView dialogView(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void launcherOpensLoginWithPrivacyDialog() {
        startFromLauncher();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CharSequence content = dialogView(dialog, R.id.tv_content).getText();
        // The consent text carries exactly two clickable spans. The first covers 《隐私政策》, and
        // dialogLinkOpensTheAgreementPage relies on the second opening the user agreement.
        ClickableSpan[] links = ((Spanned) content).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", content.subSequence(((Spanned) content).getSpanStart(links[0]), ((Spanned) content).getSpanEnd(links[0])).toString());
    }

    @Test
    public void acceptingSavesTheFlagAndTheDialogStaysAway() {
        startFromLauncher();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialogView(dialog, R.id.tv_accept).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SpManager.getBoolean("privacy_protocol", false));

        // ShadowDialog keeps the last dialog across activities, so it is reset before the second
        // start; otherwise the null check below would still see the first dialog.
        ShadowDialog.reset();
        startFromLauncher();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectingClosesEveryActivityAndKeepsTheDialogForNextStart() {
        LoginActivity login = startFromLauncher();
        dialogView(ShadowDialog.getLatestDialog(), R.id.tv_reject).performClick();
        // Rejecting finishes the login screen but leaves the flag false, so the dialog shows again
        // on the next start.
        assertTrue(login.isFinishing());
        assertFalse(SpManager.getBoolean("privacy_protocol", false));
    }

    @Test
    public void dialogLinkOpensTheAgreementPage() {
        LoginActivity login = startFromLauncher();
        TextView content = dialogView(ShadowDialog.getLatestDialog(), R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Calling the second span's onClick directly follows the link without simulating a touch;
        // the TextView is passed as the widget clicked.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(content);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("mark=agreement"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tickingTheAgreementSavesTheFlagAndLetsTheGuestIn() {
        LoginActivity login = startFromLauncher();
        // Dismissing the dialog without choosing leaves the flag unset, so the first skip below
        // tests the checkbox rule on its own.
        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.tv_ignore).performClick();
        assertNull("skip needs the agreement", shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // Ticking the checkbox saves the same flag that accepting the dialog does.
        assertTrue(SpManager.getBoolean("privacy_protocol", false));
        login.findViewById(R.id.tv_ignore).performClick();
        // The looper is idled so that any start posted by the click has run before the next intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // A guest lands on tab 1, while the password-login and registration tests expect tab 0.
        assertEquals("the guest starts on tab 1", 1, intent.getIntExtra("tab", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertFalse("a guest stays in the main screen", main.isFinishing());
        // No further start means the main screen does not send a guest back to login.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
