/*
 * Test helpers shared by the home-page tests. publish posts a text-only note through the app's
 * HTTP client as whoever is signed in, blocking until it succeeds or failing the test. row forces
 * a RecyclerView to lay out at a fixed phone-sized frame so that its view holders exist for
 * clicks. The class has static methods only and holds no state between calls.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.http.HttpCall;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Test support: text notes published by the signed-in user, and list rows laid out for clicks. */
final class HomeNotes {
    private HomeNotes() {
    }

    static void publish(String text) {
        Map<String, String> params = new HashMap<>();
        params.put("textContent", text);
        // Holds either the Boolean result or the Throwable, so one reference both signals
        // completion and carries the outcome.
        AtomicReference<Object> done = new AtomicReference<>();
        HttpCall.getInstance(RuntimeEnvironment.getApplication()).addCircleContent(params, new ArrayList<>(), new Observer<Boolean>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(Boolean ok) {
                done.set(ok);
            }

            public void onError(Throwable e) {
                done.set(e);
            }

            public void onComplete() {
            }
        });
        // Each pass of the loop idles the main looper so callbacks posted to it can run, and the
        // loop gives up after ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (done.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
        }
        // Any error the observer received fails the test with its text, so a failed publish cannot
        // pass silently.
        if (done.get() instanceof Throwable) fail(String.valueOf(done.get()));
    }

    /** Lays the list out so its rows exist, and returns the row of adapter position i. */
    static View row(RecyclerView recyclerView, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at an exact 1080x1920 frame binds only the rows that fit.
        // Position i must therefore fall on that first screen, or findViewHolderForAdapterPosition
        // returns null and the next line throws.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }
}
