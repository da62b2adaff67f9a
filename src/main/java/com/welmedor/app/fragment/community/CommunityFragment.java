/*
 * Shows the community feed of notes under a banner header, loads it page by page and handles what
 * users do with each note. startLoad registers the fragment with EventBus, builds the views and
 * adapter, and loads the banner and the first page; onDestroy unregisters it. Item, blank-area,
 * like, avatar, share and edit taps each pass addNotLoginInterceptor first. A publish result or an
 * upload event reloads from the first page, and a RESULT_OK return from the note detail page
 * removes the opened note. The circleId field is the paging cursor: refresh, loadMore and the
 * publish callback set it before getBeautyCircleList reads it.
 */
package com.welmedor.app.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.base.library.util.XLog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.activity.community.PublishNoteActivity;
import com.welmedor.app.activity.community.PublishNoteHelper;
import com.welmedor.app.activity.community.Share2ChatActivity;
import com.welmedor.app.activity.my.OtherHomeActivity;
import com.welmedor.app.activity.my.PersonInfoActivity;
import com.welmedor.app.adapter.NoteAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.BeautyCircleVo;
import com.welmedor.app.bean.LikeEnableVo;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.DraftInfoManager;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.BannerJumpUtil;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleProgressBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.netease.nim.uikit.business.session.extension.NoteAttachment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美业圈列表
 */
public class CommunityFragment extends BaseListFragment<BeautyCircleVo.BeautyCircle, NoteAdapter> implements View.OnClickListener {

    private RelativeLayout emptyView;
    private ImageView iv_edit;
    /**
     * Paging cursor; an empty string asks for the first page, and loadMore sets it to the last
     * loaded note's id.
     */
    private String circleId = "";
    private boolean isLogin;
    private ConvenientBanner banner;
    private LinearLayout ll_progress;
    private ProgressBar progressBar;
    private CircleProgressBar circleProgressBar;
    /**
     * Position of the note last opened in the detail page, read back in onActivityResult; -1 until
     * a row is opened.
     */
    private int curClickIndex = -1;
    /**
     * Static, so the flag is shared by every instance in the process and the upload listener is
     * registered only once.
     */
    private static boolean uploadListenerAdded;
    /**
     * A static anonymous listener holds no reference to a fragment instance; it only logs the
     * upload percentage and prints errors.
     */
    private static final ProgressListener UPLOAD_PROGRESS_LISTENER = new ProgressListener() {
        @Override
        public void onProgress(ProgressInfo progressInfo) {
            XLog.e("上传进度", progressInfo.getPercent() + "");
        }

        @Override
        public void onError(long id, Exception e) {
            e.printStackTrace();
        }
    };
    @Override
    protected void startLoad() {
        // Registered before the views exist, and unregistered again in onDestroy.
        EventBus.getDefault().register(this);

        initViews();

        // The banner loads alongside the first page of notes; refresh repeats both.
        BannerJumpUtil.INSTANCE.getBannerInfo(1, banner, (AppCompatActivity) mActivity);
        getBeautyCircleList(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs this handler on the thread that posted the event, and the handler builds and
     * shows a popup, so the event must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only the upload message is handled; its content text and a JSON list of strings are
        // passed to addCircleContent.
        if ("msg_up_down_progress".equals(messageEvent.getMsg())) {
            // The loading popup stays up for the whole upload and is dismissed in the completion
            // callback below.
            LoadingPopupView loadingPopup = new XPopup.Builder(mContext).asLoading("上传中，请勿离开");
            loadingPopup.show();
            String content = messageEvent.getContent();
            List<String> list = GsonUtil.toList(messageEvent.getData(), String.class);
            // When the upload finishes, a saved draft is cleared only if it was published, the
            // loader is dismissed, and the list reloads from the first page. The lambda has to
            // return a value, and null is returned because none is used.
            PublishNoteHelper.INSTANCE.addCircleContent(mContext, content, list, published -> {
                if (Boolean.TRUE.equals(published) && DraftInfoManager.getInstance().hasDraft()) {
                    DraftInfoManager.getInstance().clearDraft();
                }
                loadingPopup.dismiss();
                getBeautyCircleList(true);
                return null;
            });

        }
    }

    /**
     * Looks up the progress row and its bars; showProgressView reads these fields, so this must
     * run before it.
     */
    private void initDialogView() {
        progressBar = mView.findViewById(R.id.progressBar);
        ll_progress = mView.findViewById(R.id.ll_progress);
        circleProgressBar = mView.findViewById(R.id.circleProgressbar);
    }

    private void showProgressView(MessageEvent messageEvent) {
        // The percent is a fraction: exactly 1 clears any draft and hides the row, while 0.42, for
        // example, sets the bar to 42.
        if (messageEvent.getPercent() == 1) {

            if (DraftInfoManager.getInstance().hasDraft()) {
                DraftInfoManager.getInstance().clearDraft();
            }
            ll_progress.setVisibility(View.GONE);
        } else {
            ll_progress.setVisibility(View.VISIBLE);
            progressBar.setProgress((int) (messageEvent.getPercent() * 100));
        }
    }

    /**
     * 上传笔记成功后回调
     */
    private ActivityResultLauncher<Intent> startPublishPage = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // registerForActivityResult runs as a field initializer because AndroidX requires
                // registration before the fragment is created.
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only a result that has data and the code 200001 triggers a reload.
                    if (result.getData() != null) {
                        if (result.getResultCode() == 200001) {
                            // Posted 800 ms later on the thread delivering the result; circleId is
                            // reset first so that the request asks for the first page.
                            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    circleId = "";
                                    getBeautyCircleList(true);
                                }
                            },800);
                        }
                    }
                }
            });


    private void initViews() {
        iv_edit = mView.findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);
        // The banner lives in the inflated header, not in mView, so it is looked up on headView.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_banner_community, null, false);
        banner = headView.findViewById(R.id.banner_head);

        // The empty view's id comes from the uikit resource class, not the app's.
        emptyView = mView.findViewById(com.netease.nim.uikit.R.id.empty_view);
        adapter = new NoteAdapter(R.layout.item_note, list);
        adapter.setShowMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (addNotLoginInterceptor()) {
                    // Opens the detail page with request code 256 and remembers the row so that
                    // onActivityResult can remove it.
                    final BeautyCircleVo.BeautyCircle bean = list.get(position);
                    NoteDetailActivity.startActForResult(mActivity,256, bean.getCircleId());
                    curClickIndex = position;
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final BeautyCircleVo.BeautyCircle bean = list.get(position);
                // Liking, opening a profile and sharing each require the login check to pass
                // first.
                if (view.getId()==R.id.ll_liked){
                    if (addNotLoginInterceptor()) {
                        likeEnable(bean,view);
                    }
                } else if(view.getId() == R.id.iv_head){
                    if (addNotLoginInterceptor()) {
                        // The user's own account opens PersonInfoActivity; any other account opens
                        // OtherHomeActivity with that account id.
                        if (UserInfoManager.getInstance().isMyAccount(bean.getAccountId())) {
                            startActivity(new Intent(mContext, PersonInfoActivity.class));
                        } else {
                            OtherHomeActivity.start(mContext, bean.getAccountId());
                        }
                    }
                }else if (view.getId()==R.id.ll_item_note_share){
                    if (addNotLoginInterceptor()) {
                        // The share card is built from the note's main picture, text, circle id
                        // and content type, then handed to Share2ChatActivity.
                        NoteAttachment attachment=new NoteAttachment();
                        attachment.setAvatar(bean.getMainPictureUrl());
                        attachment.setContent(bean.getTextContent());

                        attachment.setId(bean.getCircleId());
                        attachment.setContentType(bean.getContentType());
                        Share2ChatActivity.start(mActivity,attachment);
                    }
                }
            }
        });
        // A tap on a blank part of an item acts like an item tap: same login check, same detail
        // page, same remembered position.
        adapter.setmOnNoteAdapterBlankClickListener(new NoteAdapter.OnNoteAdapterBlankClickListener() {
            @Override
            public void setCallBack(int position) {
                if (addNotLoginInterceptor()) {
                    final BeautyCircleVo.BeautyCircle bean = list.get(position);
                    NoteDetailActivity.startActForResult(mActivity,256, bean.getCircleId());
                    curClickIndex = position;
                }
            }
        });
        initRecyclerViews2(emptyView);

        // Registered once per process on the first initViews, no matter how many fragments are
        // created later.
        if (!uploadListenerAdded) {
            uploadListenerAdded = true;
            ProgressManager.getInstance().addRequestListener("https://api.app-backend.example/im/circleManager/addCircleContent", UPLOAD_PROGRESS_LISTENER);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used when opening the detail page; RESULT_OK drops the opened
        // note and redraws the whole list.
        if(requestCode == 256 && resultCode == Activity.RESULT_OK){
            list.remove(curClickIndex);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_community;
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    protected void loadMore() {
        // The last loaded note's circle id becomes the cursor for the next page.
        circleId = list.get(list.size() - 1).getCircleId();
        getBeautyCircleList(false);
    }

    @Override
    protected void refresh() {
        // Refresh resets the cursor, posts an EventBus message for other subscribers, and reloads
        // both the list and the banner.
        circleId = "";
        EventBus.getDefault().post(new MessageEvent("msg_beauty_cicle"));
        getBeautyCircleList(true);
        BannerJumpUtil.INSTANCE.getBannerInfo(1, banner, (AppCompatActivity) mActivity);
    }

    /**
     * 美业圈列表
     */
    private void getBeautyCircleList(boolean isRefresh) {
        HttpCall httpCall = HttpCall.getInstance(getmActivity());
        if (httpCall == null) {
            return;
        }
        Observer observer = new Observer<BeautyCircleVo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull BeautyCircleVo beautyCircleVo) {
                // After a first-page load the list scrolls back to the top, so the newest notes
                // are in view.
                showSuccessView2(isRefresh, beautyCircleVo.getImBeautyCircleVOList());
                if (isRefresh)
                    recyclerView.scrollToPosition(0);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                showErrorView2(isRefresh);
            }

            @Override
            public void onComplete() {

            }
        };

        // A new map is built on each call; the current cursor and the inherited page size are the
        // only parameters.
        Map<String, Object> map = new HashMap();
        map.put("circleId", circleId);
        map.put("pageSize", pageSize);
        httpCall.getBeautyCircleList(map, observer);
    }

    /**
     * 点赞接口
     *
     * @param bean
     * @param view
     */
    private void likeEnable(BeautyCircleVo.BeautyCircle bean, View view) {
        HttpCall httpCall = HttpCall.getInstance(getmActivity());
        if (httpCall == null) {
            return;
        }
        Observer observer = new Observer<LikeEnableVo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull LikeEnableVo likeEnableVo) {
                // The adapter updates the tapped like view from the server's response.
                adapter.setLikeView(likeEnableVo, bean, view);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // String.valueOf turns a null exception message into the text "null" for the log.
                XLog.e("likeEnable", String.valueOf(e.getMessage()));
                // HttpCall already shows a server refusal; only a network failure needs a toast.
                if (!(e instanceof HttpCall.ApiException)) {
                    XUtils.showFailureToast(netWorkError);
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // The likes id is sent only when the note already carries one, so the request for a note
        // without it has only two keys.
        Map<String, String> map = new HashMap();
        map.put("circleAccountId", bean.getAccountId());
        map.put("circleId", bean.getCircleId());
        if (bean.getLikesId() != null) {
            map.put("likeId", bean.getLikesId());
        }

        httpCall.likeEnable(map, observer);
    }

    @Override
    public void onClick(View v) {
        // Only the edit button is handled; it opens the publish page through startPublishPage, so
        // the result reaches the callback above.
        switch (v.getId()) {
            case R.id.iv_edit:
                if (addNotLoginInterceptor()) {
                    startPublishPage.launch(new Intent(getActivity(), PublishNoteActivity.class));
                }
                break;
        }
    }
}
