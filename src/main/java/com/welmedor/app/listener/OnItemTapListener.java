/*
 * Callback that receives the comment item data when an item is tapped.
 */
package com.welmedor.app.listener;

import com.welmedor.app.bean.ImCircleCommentVOListDTO;

public interface OnItemTapListener {
    void onItemTap(ImCircleCommentVOListDTO itemDataValue);
}
