/*
 * Edits the user's card. onCreate fills the fields from the account info, and the screen closes if
 * that load fails. Picking an avatar first compresses the image, then uploads it; the returned URL
 * replaces iconUrl. save() sends iconUrl and the four text fields, and closes on success. iconUrl
 * is the state shared between the load, the upload and the save.
 */
package com.welmedor.app.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.model.GLImage;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.ImageCompressUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 编辑名片: the card's avatar, nickname, company, position and signature, filled from the account
 * info. A tap on the avatar picks a new one, which is uploaded at once; "保存" saves the card.
 */
public class EditCardActivity extends BaseActivity {
    /** Request code of an image pick. */
    public static final int CODE_PICK_IMAGE = 0x101;

    private CircleImageView iv_avatar;
    private EditText et_nickName, et_company, et_position, et_desc;
    /**
     * The avatar URL sent on save. The account load sets it, and only a finished upload replaces
     * it.
     */
    private String iconUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        // The header's right-hand "保存" button triggers save.
        initHeadView("编辑名片", "保存", v -> save());
        iv_avatar = findViewById(R.id.iv_avatar);
        et_nickName = findViewById(R.id.et_nickName);
        et_company = findViewById(R.id.et_company);
        et_position = findViewById(R.id.et_position);
        et_desc = findViewById(R.id.et_desc);
        // A single image, cropped. The result comes back to onActivityResult under
        // CODE_PICK_IMAGE.
        iv_avatar.setOnClickListener(v -> ImagePickerLauncher.selectImage(this, CODE_PICK_IMAGE,
                DefaultImagePickerOption.getInstance().setMultiMode(false).setSelectMax(1).setCrop(true), R.string.tu_pian));
        // If HttpCall returns null, nothing loads and the fields stay empty.
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            instance.getAccountInfoVO(new Observer<AccountInfoVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(AccountInfoVo vo) {
                    // Kept so that a save without a new avatar sends back the current one.
                    iconUrl = vo.getIconUrl();
                    GlideUtil.setImage(iconUrl, iv_avatar, R.mipmap.default_img);
                    et_nickName.setText(vo.getImNick());
                    et_company.setText(vo.getImCompany());
                    et_position.setText(vo.getImPosition());
                    et_desc.setText(vo.getImSign());
                }

                /** Without the card's current values a save would blank it, so the screen closes. */
                @Override
                public void onError(Throwable e) {
                    if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("名片加载失败");
                    finish();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick with data; a cancel leaves the avatar as it was.
        if (requestCode == CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<GLImage> images = (ArrayList<GLImage>) data.getSerializableExtra(ImagePickerLauncher.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                // Only the first picked image is used. It is compressed first, and the Kotlin
                // callback must return Unit.INSTANCE.
                new ImageCompressUtil().compress(images.get(0).getPath(), file -> {
                    uploadImage(file);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    private void uploadImage(File file) {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        String name;
        try {
            // The file name is URL-encoded for the form-data part. If the encoding fails, the part
            // is sent with an empty name.
            name = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = "";
        }
        // The progress indicator opened here is dismissed in both onNext and onError.
        processShow();
        instance.uploadImage(MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("image/*"), file)),
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String url) {
                        processDismiss();
                        // iconUrl changes only after the upload succeeds, so a save made while
                        // uploading still sends the previous avatar.
                        iconUrl = url;
                        GlideUtil.setImage(iconUrl, iv_avatar, R.mipmap.default_img);
                    }

                    @Override
                    public void onError(Throwable e) {
                        processDismiss();
                        // Unlike the other calls here, every upload error shows a toast,
                        // ApiException included.
                        XUtils.showToast("图片上传失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Saves the card under the account info's names; MyCardActivity and SendMyCardActivity reload it on resume. */
    private void save() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        // Keys match the account info fields that onCreate read, so an unchanged field is written
        // back as loaded.
        Map<String, Object> map = new HashMap<>();
        map.put("iconUrl", iconUrl);
        map.put("imNick", et_nickName.getText().toString());
        map.put("imCompany", et_company.getText().toString());
        map.put("imPosition", et_position.getText().toString());
        map.put("imSign", et_desc.getText().toString());
        instance.updateAccountInfo(map, new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                // A false result keeps the screen open with no message.
                if (success) {
                    XUtils.showSuccessToast("保存成功");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("保存失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
