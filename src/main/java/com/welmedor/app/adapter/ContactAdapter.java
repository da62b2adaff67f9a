/*
 * Binds a customer record to a contact row with name, identity, mobile number and a QR code image.
 * A long press on the code and a tap on the phone number are handed to the host through the
 * adapter's child listeners.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.CustomerVo;
import com.welmedor.app.util.GlideUtil;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<CustomerVo, BaseViewHolder> {


    public ContactAdapter(@LayoutRes int layoutResId, @Nullable List<CustomerVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerVo item) {
        Context context = helper.itemView.getContext();
        // 显示信息
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_identity, item.getIdentity());
        helper.setText(R.id.tv_phone, item.getMobile());

        ImageView iv_qr_code = helper.getView(R.id.iv_code);
        // default_img is the fallback resource passed to the loader along with the QR code URL.
        GlideUtil.setImage(item.getQrCode(), iv_qr_code, R.mipmap.default_img);

        // The two views feed separate callbacks: addOnLongClickListener goes to the child
        // long-click listener, and addOnClickListener goes to the child click listener.
        helper.addOnLongClickListener(R.id.iv_code);
        helper.addOnClickListener(R.id.tv_phone);

    }
}
