package com.welmedor.app.imtest_logic.emoji;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

/**
 * Emoji in chat text. The emoji are Unicode characters, which the platform font draws, so the text
 * is shown as it is; the panel offers this set.
 */
public class MoonUtil {
    static final String[] EMOJI = {"😀", "😂", "😊", "😍", "😘", "😎", "😭", "😡", "👍", "👏", "🙏", "💪", "🌹", "🎉"};

    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        textView.setText(value);
    }

    public static void identifyRecentVHFaceExpressionAndTags(Context context, TextView textView, String value,
                                                            int align, float scale) {
        textView.setText(value);
    }

    /** Typed text needs no replacement: emoji are characters already. */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }
}
