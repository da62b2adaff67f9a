package com.welmedor.app.activity.msg;

import android.os.Bundle;
import android.widget.EditText;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 编辑名片: the card's avatar, nickname, company, position and signature, filled from the account
 * info. (The app's HttpCall has no request that saves a card.)
 */
public class EditCardActivity extends BaseActivity {
    /** Request code of an image pick. */
    public static final int CODE_PICK_IMAGE = 0x101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        initHeadView("编辑名片");
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            instance.getAccountInfoVO(new Observer<AccountInfoVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(AccountInfoVo vo) {
                    GlideUtil.setImage(vo.getIconUrl(), (CircleImageView) findViewById(R.id.iv_avatar), R.mipmap.default_img);
                    ((EditText) findViewById(R.id.et_nickName)).setText(vo.getImNick());
                    ((EditText) findViewById(R.id.et_company)).setText(vo.getImCompany());
                    ((EditText) findViewById(R.id.et_position)).setText(vo.getImPosition());
                    ((EditText) findViewById(R.id.et_desc)).setText(vo.getImSign());
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
