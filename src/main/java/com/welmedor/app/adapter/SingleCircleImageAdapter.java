/*
 * Shows group member avatars, with the final position drawn as an add icon instead of that entry's
 * avatar. The data list therefore carries one trailing entry for that slot. Taps on the avatar go
 * to the adapter's child click listener, where the caller can tell the add slot by its position.
 */
package com.welmedor.app.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.GroupMember;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class SingleCircleImageAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {


    public SingleCircleImageAdapter(int layoutResId, List<GroupMember> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        Context context = helper.itemView.getContext();
        CircleImageView ivDe = helper.getView(R.id.iv_contacts_avatar);
        // the last item is the "add" button
        if (helper.getAdapterPosition() == mData.size() - 1) {
            // With 4 entries, positions 0 to 2 load avatars and position 3 shows the add icon. The
            // item at the last position is never read.
            GlideUtil.showDrawableImage(ivDe, R.mipmap.icon_add);
        } else {
            GlideUtil.setImage(item.getAvatar(), ivDe, R.mipmap.icon_default_avatar);
        }
        // Registered on every row, the add slot included.
        helper.addOnClickListener(R.id.iv_contacts_avatar);

    }

}
