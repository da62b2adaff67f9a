package com.welmedor.app.activity.community;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welmedor.app.R;
import com.welmedor.app.bean.BeautyCircleVo;
import com.welmedor.app.http.HttpCall;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Test support: notes put on the backend stand-in by the signed-in user, and list rows laid out for clicks. */
final class Notes {
    private Notes() {
    }

    /** Publishes a text note as the signed-in user and returns its circleId. */
    static String publish(String text) {
        HttpCall http = HttpCall.getInstance(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("textContent", text);
        AtomicReference<Object> done = new AtomicReference<>();
        http.addCircleContent(params, new ArrayList<>(), observer(done));
        await(done);
        Map<String, Object> query = new HashMap<>();
        query.put("circleId", "");
        query.put("pageSize", 1);
        AtomicReference<Object> list = new AtomicReference<>();
        http.getBeautyCircleList(query, observer(list));
        await(list);
        return ((BeautyCircleVo) list.get()).getImBeautyCircleVOList().get(0).getCircleId();
    }

    /** The signed-in user likes a note. */
    static void like(String circleId, String authorId) {
        Map<String, String> params = new HashMap<>();
        params.put("circleId", circleId);
        params.put("circleAccountId", authorId);
        AtomicReference<Object> done = new AtomicReference<>();
        HttpCall.getInstance(RuntimeEnvironment.getApplication()).likeEnable(params, observer(done));
        await(done);
    }

    /** The signed-in user writes a first-level comment on a note. */
    static void comment(String circleId, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("circleId", circleId);
        params.put("commentContent", text);
        AtomicReference<Object> done = new AtomicReference<>();
        HttpCall.getInstance(RuntimeEnvironment.getApplication()).addComment(params, observer(done));
        await(done);
    }

    /** Pulls a list page past its end, as a user's scroll does, so it asks for its next page. */
    static void loadMore(View page) {
        ((SmartRefreshLayout) page.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lays the list out so its rows exist, and returns row i. */
    static View row(RecyclerView recyclerView, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.getChildAt(i);
    }

    private static void await(AtomicReference<Object> result) {
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
        }
        if (result.get() instanceof Throwable) fail(String.valueOf(result.get()));
    }

    private static <T> Observer<T> observer(AtomicReference<Object> result) {
        return new Observer<T>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(T t) {
                result.set(t);
            }

            public void onError(Throwable e) {
                result.set(e);
            }

            public void onComplete() {
            }
        };
    }
}
