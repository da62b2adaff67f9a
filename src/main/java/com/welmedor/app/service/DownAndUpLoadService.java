/*
 * Background job service for a combined download and upload task. start() puts the text content
 * and the image path list into an Intent, queues it under a fixed job ID and closes the calling
 * activity. onHandleWork then reads those extras into fields on the job thread. sendProgressMsg
 * posts a progress percentage over EventBus.
 */
package com.welmedor.app.service;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.welmedor.app.bean.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownAndUpLoadService extends JobIntentService {

    /**
     * JobIntentService needs the same job ID every time work is queued for this class.
     */
    private static final int JOB_ID = 1000;

    public static final String CONTENT = "content";
    public static final String IMGS = "imgs";

    private ArrayList<String> resourceImgs;
    private String content;

    private String curUrl;

    public static void start(Activity activity, String content, ArrayList<String> resourceImgs) {
        Intent intent = new Intent(activity, DownAndUpLoadService.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(IMGS, resourceImgs);
        enqueueWork(activity, DownAndUpLoadService.class, JOB_ID, intent);
        // The activity is finished as soon as the work is queued, and the queued work is then
        // handled by the service, not the activity.
        activity.finish();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Each queued job overwrites these fields. If an extra is absent, the field becomes null.
        content = intent.getStringExtra(CONTENT);
        resourceImgs = intent.getStringArrayListExtra(IMGS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }


    private void sendProgressMsg(float percent) {
        MessageEvent msg = new MessageEvent("msg_up_down_progress");
        // The percentage is carried on an event tagged "msg_up_down_progress", and subscribers
        // read it from that event.
        msg.setPercent(percent);
        EventBus.getDefault().post(msg);
    }

}
