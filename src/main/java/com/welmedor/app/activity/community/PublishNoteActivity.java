/*
 * Screen for composing a community post made of text up to 300 characters plus either up to nine
 * images or one video. initViews finds the views, restores any saved draft into resourceImgs and
 * then builds the grid adapter over that same list. The picker dialog opens a multi-image picker
 * or a video album, and onActivityResult appends images or swaps in one video, telling the adapter
 * which limit now applies. Publishing posts the text and the JSON path list on the EventBus and
 * finishes; leaving with input opens a bottom popup to save a draft, discard it or stay.
 */
package com.welmedor.app.activity.community;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.app.activity.VideoActivity;
import com.welmedor.app.adapter.ImagePickAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.DraftVo;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.manager.DraftInfoManager;
import com.welmedor.app.util.GlideEngine;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.app.util.ImageCompressUtil;
import com.welmedor.app.util.XUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.model.GLImage;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishNoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the multi-image picker; onActivityResult uses it to read GLImage results
     * from the returned intent.
     */
    private static final int CODE_PICK_IMAGE = 200;//选择多张图片
    private static final int CODE_PICK_VIDEO = 300;//选择视频
    /**
     * The image picker is offered this limit minus what is already chosen, e.g. with 4 images
     * picked it may add at most 5 more.
     */
    private static final int MAX_PICK_IMAGE_COUNT = 9;//图片最多9张
    /**
     * Used both as the album selection count and as the adapter limit; an adapter limit equal to
     * this value is how a tap on an item is taken as video playback.
     */
    private static final int MAX_PICK_VIDEO_COUNT = 1;//视频最多1个
    private TextView tv_back, tv_sure, tv_publish_note_nums;
    private EditText et_content;
    private RecyclerView recyclerView;
    private ImagePickAdapter imagePickAdapter;
    /**
     * Shared list of chosen paths read by the adapter, the preview screens, the draft and the
     * published event; the video branch clears it first, so a chosen video replaces any images.
     */
    private ArrayList<String> resourceImgs = new ArrayList<>();//原图
    private List<String> compressImgs = new ArrayList<>();//压缩后的图片
    private String content;//帖子内容
    private int spanCount = 3;//列数
    /**
     * Set on the first accepted publish tap, so a repeated tap before the screen closes only shows
     * a toast.
     */
    private boolean isSubmit;//是否点击了发送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_note);
        initViews();
        // Asks for storage read access only when it is not granted; a refusal reaches
        // onPermissionDenied, which just shows a toast and leaves the screen open.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onPermissionDenied(Permission permission) {
        XUtils.showFailureToast("读取权限未开启，请在应用设置权限中开启");
    }

    private void initViews() {
        tv_back = findViewById(R.id.tv_back);
        tv_publish_note_nums = findViewById(R.id.tv_publish_note_nums);
        tv_back.setOnClickListener(this);
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
        // Caps input at 300 characters, matching the "/300" counter the text watcher writes.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // Runs before the adapter is built so resourceImgs already holds the draft paths, and
        // after et_content and tv_sure are found, which it writes to.
        initDraft();
        imagePickAdapter = new ImagePickAdapter(R.layout.list_item_image_delete, resourceImgs);
        imagePickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_icon) {
                    // While the adapter shows its add tile, the last position is that tile rather
                    // than a path, so a tap there opens the image or video choice.
                    if (imagePickAdapter.isAdded && position == (adapter.getItemCount() - 1)) {
                        showSelectDialog();//最后一个时，是选择
                    } else {
                        // A limit of one means the list holds a video, so its single path is
                        // played instead of opening the image viewer.
                        if (imagePickAdapter.getMaxImgCount() == MAX_PICK_VIDEO_COUNT) {//查看视频
                            VideoActivity.start(mActivity, resourceImgs.get(0));
                        } else {
                            PhotoViewActivity.startImageList(mActivity, position, resourceImgs);//查看图片
                        }
                    }
                } else if (view.getId() == R.id.iv_delete) {
                    // Removes from the shared list and hands the same list back so the grid
                    // redraws without that item.
                    resourceImgs.remove(position);
                    imagePickAdapter.setImages(resourceImgs);
                }
            }
        });
        recyclerView.setAdapter(imagePickAdapter);
        setListener();
    }

    /**
     * 初始化草稿箱数据
     */
    private void initDraft() {
        // The text watcher is added later in setListener, so setText here does not change the
        // button; it is enabled by hand when the draft has text.
        if (DraftInfoManager.getInstance().hasDraft()) {
            content = DraftInfoManager.getInstance().getContent();
            resourceImgs.addAll(DraftInfoManager.getInstance().getFilePath());
            et_content.setText(content);
            if (!TextUtils.isEmpty(content)) {
                tv_sure.setBackground(getDrawable(R.drawable.bg_blue_r4));
                tv_sure.setEnabled(true);
            }
        }
    }

    /**
     * 显示选择图片还是视频
     */
    private void showSelectDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
        dialog.setTitle("请选择");
        dialog.addItem(getString(R.string.tu_pian), () -> {
            // Passes the remaining room, e.g. 9 minus 7 chosen leaves a pick of 2.
            ImagePickerLauncher.selectMultiImage(mActivity, CODE_PICK_IMAGE, MAX_PICK_IMAGE_COUNT - resourceImgs.size());
        });
        dialog.addItem(getString(R.string.shi_pin), () -> {
            chooseVideoFromAlbum();
        });
        dialog.show();
    }

    /**
     * 选择视频：原生界面
     */
    private void chooseVideo() {
        // Asks any gallery app for a local video; no matching app gives a toast and a
        // SecurityException is only printed.
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        getAlbum.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        try {
            startActivityForResult(getAlbum, CODE_PICK_VIDEO);
        } catch (ActivityNotFoundException ex) {
            XUtils.showFailureToast("没有找到图库程序");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择视频：第三方界面
     */
    protected void chooseVideoFromAlbum() {
        // Opens the album filtered to videos with a count of one; the result returns under
        // CODE_PICK_VIDEO.
        EasyPhotos.createAlbum(mActivity, true, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.welmedor.app.fileprovider")//FileProvider的authority
                .setCount(MAX_PICK_VIDEO_COUNT)//选择视频的数量
                .filter("video")
                .start(CODE_PICK_VIDEO);
    }

    private void setListener() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys out and disables publish; any text, even spaces, enables it,
                // while onClick still rejects blank text.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_sure.setBackground(getDrawable(R.drawable.bg_blue2_r4));//按钮背景色置灰
                    tv_sure.setEnabled(false);
                } else {
                    tv_sure.setBackground(getDrawable(R.drawable.bg_blue_r4));
                    tv_sure.setEnabled(true);
                }
                // Counts characters after the change, e.g. typing "hello" shows "5/300".
                tv_publish_note_nums.setText(s.toString().length() + "/" + "300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            // The picker returns its chosen items as a serializable list under this key; a missing
            // or empty list leaves the selection unchanged.
            ArrayList<GLImage> result = (ArrayList<GLImage>) data.getSerializableExtra("extra_result_items");
            if (result == null || result.isEmpty()) {
                return;
            }
            for (int i = 0; i < result.size(); i++) {
                String path = result.get(i).getPath();
                resourceImgs.add(path);
            }
            // Restores the image limit, since an earlier video choice set it to one.
            imagePickAdapter.setMaxImgCount(MAX_PICK_IMAGE_COUNT);
            imagePickAdapter.setImages(resourceImgs);
        } else if (requestCode == CODE_PICK_VIDEO) {
            if (data == null) {
                return;
            }
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            Photo video = resultPhotos.get(0);
            long duration = video.duration;
            String videoPath = video.path;
            // 100 * 1024 * 1024 is 104857600 bytes; a larger file gives a toast and keeps the
            // current selection.
            if (new File(videoPath).length() > 100 * 1024 * 1024) {//视频限制大小为100M
                XUtils.showFailureToast(R.string.choose_video_file_size_too_large);
                return;
            }
            // Clears first so the single video replaces whatever was chosen before.
            resourceImgs.clear();
            resourceImgs.add(videoPath);
            imagePickAdapter.setMaxImgCount(MAX_PICK_VIDEO_COUNT);
            imagePickAdapter.setImages(resourceImgs);
        }
    }

    /**
     * 获取视频的一帧图片
     */
    private Bitmap getVideoThumb(String videoPath) {
        // Reads one frame of the file at videoPath as a Bitmap.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        return media.getFrameAtTime();
    }

    /**
     * 批量图片压缩
     */
    private void compressMultiAndSubmit() {
        // Clears old results first; each callback adds one compressed path, and the list reaching
        // the size of resourceImgs marks all compressions as done.
        compressImgs.clear();
        new ImageCompressUtil().compressMulti(resourceImgs, new ImageCompressUtil.OnCompressSuccessListener() {
            @Override
            public void onCompressSuccess(File imageFile) {
                compressImgs.add(imageFile.getPath());
                if (compressImgs.size() == resourceImgs.size()) {
                    //所有图片压缩完成

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                XUtils.hindKeyBoard(this);
                content = et_content.getText().toString();
                // Blank text (after trim) with no media closes at once, e.g. only spaces and no
                // images; anything else asks whether to save a draft.
                if (TextUtils.isEmpty(content.trim()) && resourceImgs.size() == 0) {
                    finish();
                } else {
                    showSelectDialog(tv_back);
                }
                break;
            case R.id.tv_sure:
                XUtils.hindKeyBoard(this);
                content = et_content.getText().toString();
                // Publishing needs non-blank text; chosen media alone is not enough.
                if (TextUtils.isEmpty(content.trim())) {
                    XUtils.showFailureToast("请输入帖子内容");
                    return;
                }
                if (isSubmit) {
                    XUtils.showFailureToast("请勿频繁操作，正在发送中");
                    return;
                }
                isSubmit = true;
                // The event carries the text and paths off this screen before it finishes, and the
                // caller receives result code 200001.
                sendProgressMsg();
                setResult(200001, new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示上传进度
     */
    private void sendProgressMsg() {
        MessageEvent messageEvent = new MessageEvent("msg_up_down_progress");
        messageEvent.setContent(content);
        // Paths travel as one JSON string in the event data.
        messageEvent.setData(GsonUtil.Object2Json2(resourceImgs));
        EventBus.getDefault().post(messageEvent);
    }

    private void showSelectDialog(View view) {
        //加载弹出框的布局
        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_publish_note, null);
        //宽度铺满，高度自适应
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //如果要获取返回键反应，需要调用下面2句代码
        popupWindow.setFocusable(true);
        // Focusable lets the popup take the back key and outside touches dismiss it.
        popupWindow.setOutsideTouchable(true);

        // Every way of dismissing, including outside touches, restores full window opacity set to
        // 0.7 below.
        popupWindow.setOnDismissListener(() -> XUtils.changeWindowAlpha(1f, mActivity));

        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        TextView tv_give_up = popupView.findViewById(R.id.tv_give_up);
        TextView tv_save_draft = popupView.findViewById(R.id.tv_save_draft);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tv_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveDraft finishes the screen itself; the popup is then dismissed.
                saveDraft();//保存到草稿箱
                popupWindow.dismiss();
            }
        });

        tv_give_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Discarding also removes any stored draft, so the next visit opens empty.
                if (DraftInfoManager.getInstance().hasDraft()) {
                    DraftInfoManager.getInstance().clearDraft();
                }
                finish();
            }
        });

        //设置透明度
        XUtils.changeWindowAlpha(0.7f, mActivity);

        // Shown at the bottom of the window that holds view, after the background is dimmed.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 将数据保存到草稿箱
     */
    private void saveDraft() {
        // Stores the current text and passes resourceImgs itself as the file list, then closes the
        // screen.
        DraftVo draftVo = new DraftVo();
        content = et_content.getText().toString();
        draftVo.setContent(content);
        draftVo.setFilePath(resourceImgs);
        DraftInfoManager.getInstance().saveDraftInfo(draftVo);
        finish();
    }

    /**
     * 监听返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the popup and consumes the key, even with nothing entered, unlike
        // tv_back, which closes an empty screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showSelectDialog(tv_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
