/*
 * Static helpers that use the application instance from CobeApp.getInstance() whenever no Context
 * is passed, so that instance must exist before they run. All the toast variants end in the same
 * short toast, and the success and failure versions differ only by name. The gallery overloads
 * turn an ImageView or View into a Bitmap, hand it to MediaStore and report the outcome by toast.
 * The input checks are whole-string regex matches that return false for null.
 */
package com.welmedor.app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmedor.app.CobeApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide helpers: toasts, input checks, keyboard, clipboard and images. Methods without a
 * Context use the application's.
 */
public class XUtils {
    /** The asset read by getAssetRes, one word a line. */
    private static final String SENSITIVE_WORDS = "sensitive_words.txt";

    public static void showToast(String msg) {
        // The application context lets a toast show without an activity, but Toast still has to be
        // called from a thread with a Looper, normally the main thread.
        Toast.makeText(CobeApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        // The id is resolved through getString, so an unknown id throws
        // Resources.NotFoundException.
        showToast(getString(resId));
    }

    public static void showSuccessToast(String msg) {
        showToast(msg);
    }

    public static void showFailureToast(String msg) {
        showToast(msg);
    }

    public static void showFailureToast(int resId) {
        showToast(getString(resId));
    }

    public static String getString(int resId) {
        return CobeApp.getInstance().getString(resId);
    }

    public static int dp2px(int dp) {
        // Delegates to the float version so both overloads round the same way.
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, cast to 28 px.
        return (int) (dp * CobeApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobile(String mobile) {
        // matches requires the whole string to fit, so "13812345678" passes while "+8613812345678"
        // or a number with spaces fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** A 6-digit SMS code. */
    public static boolean isCode(String code) {
        // In Java regex, \d matches only ASCII digits by default, so full-width digits fail.
        return code != null && code.matches("\\d{6}");
    }

    /** 6 to 16 letters, digits or underscores. */
    public static boolean isPwd(String pwd) {
        // Here \w means [a-zA-Z_0-9], so symbols and Chinese characters fail, and so do lengths of
        // 5 or 17.
        return pwd != null && pwd.matches("\\w{6,16}");
    }

    public static void hindKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, which still belongs to this
        // activity's window.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(EditText editText) {
        // Focus is requested first because the input method opens for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as implicit, and the system may ignore it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(boolean show, Activity activity) {
        if (!show) {
            hindKeyBoard(activity);
            return;
        }
        View view = activity.getCurrentFocus();
        // When showing, only a focused EditText gets the keyboard; any other focus, or none, does
        // nothing.
        if (view instanceof EditText) showKeyBoard((EditText) view);
    }

    public static void copyToClipboard(String label, String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with a plain-text clip under the given label.
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static void clipboardCopyText(Context context, String text) {
        // The label is always "text".
        copyToClipboard("text", text, context);
    }

    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a context that is not an activity start the dialer; ACTION_DIAL only fills
        // in the number and does not place the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Bitmap convertViewToBitmap(View view) {
        // Each side is raised to at least 1 because createBitmap rejects 0, so a view not yet laid
        // out yields a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveImageToGallery(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // A BitmapDrawable's own bitmap is saved at its full size. Any other drawable falls back
        // to drawing the view, which captures it at the view's size with its scaling and
        // background.
        saveImageToGallery(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : convertViewToBitmap(imageView));
    }

    public static void saveImageToGallery(View view) {
        saveImageToGallery(convertViewToBitmap(view));
    }

    public static void saveImageToGallery(Bitmap bitmap) {
        saveImageToGallery(bitmap, CobeApp.getInstance());
    }

    public static void saveImageToGallery(Bitmap bitmap, Context context) {
        // The time-based name serves as both the title and the description.
        String name = "IMG_" + System.currentTimeMillis();
        // insertImage returns the new item's URI as a string, or null on failure, and that result
        // picks the toast.
        if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name) != null) {
            showSuccessToast("已保存到相册");
        } else {
            showFailureToast("保存失败");
        }
    }

    /** Dims (alpha below 1) or restores (1) the activity's window, e.g. behind a popup. */
    public static void changeWindowAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The alpha applies to the whole window, so 0.5 half-dims it and 1 restores it. The
        // changed attributes only take effect once they are set back.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static String getVersion() {
        Context context = CobeApp.getInstance();
        try {
            // The checked NameNotFoundException is turned into an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The sensitive words shipped in the assets, one a line; empty when the file is missing. */
    public static List<String> getAssetRes(Context context) {
        List<String> words = new ArrayList<>();
        // The asset is read as UTF-8, and try-with-resources closes it on every path.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SENSITIVE_WORDS), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are trimmed and blank ones dropped, so "  abc " is stored as "abc".
                if (!line.trim().isEmpty()) words.add(line.trim());
            }
        } catch (IOException e) {
            // A read error returns the words gathered so far, and a missing asset gives an empty
            // list.
            return words;
        }
        return words;
    }
}
