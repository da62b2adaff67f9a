/*
 * Shows each sign-up field as a row with a required star, a title and an input box, and copies
 * typed text into the field's paramValue, which SignUpActiveActivity validates and sends. Rows are
 * recycled, so each bind first detaches the watcher left by the previous item and stores the new
 * watcher in the box's tag. The watcher is attached only while the box has focus, so the setText
 * done while binding is never written back to the item.
 */
package com.welmedor.app.activity.commerce

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ActivityParamVO

class SingUpConfigAdapter(data: MutableList<ActivityParamVO>?) : BaseQuickAdapter<ActivityParamVO, BaseViewHolder>(R.layout.item_signup_config, data) {
    override fun convert(helper: BaseViewHolder, item: ActivityParamVO) {
        // The star shows only for mustFlag 1, the same value the submit check treats as required.
        // Every other value hides it.
        when (item.mustFlag) {
            1 -> helper.setGone(R.id.tv_item_singup_config_star, true)
            -1 -> helper.setGone(R.id.tv_item_singup_config_star, false)
            else -> helper.setGone(R.id.tv_item_singup_config_star, false)
        }
        helper.setText(R.id.tv_item_singup_config_nameflg, item.paramTitle)

        val view = helper.getView<EditText>(R.id.et_item_singup_config__name)
        val valueWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every change is written back, so clearing a field clears the value on the item.
                item.paramValue = s.toString()
            }
        }
        view.hint = item.tipsContent
        (view.getTag(R.id.et_item_singup_config__name) as? TextWatcher)?.let { view.removeTextChangedListener(it) }
        view.setTag(R.id.et_item_singup_config__name, valueWatcher)
        // This runs while no watcher of this item is attached, so restoring the stored value does
        // not write to the item.
        view.setText(item.paramValue)
        // A box that already has focus gets no focus-change event, so the watcher is attached here
        // directly.
        if (view.hasFocus()) {
            view.addTextChangedListener(valueWatcher)
        }
        // Set again on every bind, so it always refers to the current item's watcher.
        view.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view.addTextChangedListener(valueWatcher)
            } else {
                view.removeTextChangedListener(valueWatcher)
            }
        }
    }

}
