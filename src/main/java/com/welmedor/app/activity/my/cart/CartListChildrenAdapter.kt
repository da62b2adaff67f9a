/*
 * Binds one cart goods row: title, price, first picture, check icon and a quantity field. The
 * minus button is enabled only above minimumOrderQuantity, and the plus button only below 99999.
 * Typing a number writes it into the item, sends it with updateGoodsCount mode 0 and posts a
 * "msg_cart_count" event. The text watcher is attached only while the field has focus. Minus, plus
 * and check taps are exposed as child clicks; CartListAdapter handles the counting.
 */
package com.welmedor.app.activity.my.cart

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.ShCartVO
import com.welmedor.app.util.GlideUtil
import org.greenrobot.eventbus.EventBus

class CartListChildrenAdapter(data: MutableList<ShCartVO>?) :
    BaseQuickAdapter<ShCartVO, BaseViewHolder>(R.layout.item_cartlist_children, data) {

    override fun convert(helper: BaseViewHolder, item: ShCartVO) {
        helper.setText(R.id.tv_item_cartlist_children_name,item.itemTitle)
        helper.setText(R.id.tv_item_cartlist_children_money,item.promotionPrice.toString())
        // picUrl holds URLs separated by ";". Only the first is loaded, with default_img as the
        // placeholder.
        if(item.picUrl!=null&&item.picUrl!!.isNotEmpty()){
            val pics = ArrayList<String>()
            item.picUrl?.split(";")!!.forEach {
                pics.add(it)
            }
            GlideUtil.setImage(pics[0], helper.getView<ImageView>(R.id.img_item_cartlist_children), R.mipmap.default_img)
        }
        if (item.isCheck){
            helper.setImageDrawable(R.id.img_item_cartlist_children_check,ContextCompat.getDrawable(mContext,R.drawable.ic_payway_chosed))
        }else{
            helper.setImageDrawable(R.id.img_item_cartlist_children_check,ContextCompat.getDrawable(mContext,R.drawable.ic_payway_unchose))
        }
        // With a minimum of 1, a count of 1 disables minus and a count of 2 enables it. A null
        // count or minimum throws here.
        if(item.goodsCount!! <= item.minimumOrderQuantity!!){
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isEnabled=false
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isClickable=false
        }else{
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isEnabled=true
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isClickable=true
        }
        if(item.goodsCount!! >= 99999){
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isEnabled=false
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isClickable=false
        }else{
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isEnabled=true
            helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isClickable=true
        }
        val countEdit=helper.getView<EditText>(R.id.ed_item_cartlist_children_input)
        // Five characters keep typed values at or below 99999, the same cap as the plus button.
        countEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
        // No watcher from this bind is attached yet, so filling in the stored count does not send
        // an update.
        helper.setText(R.id.ed_item_cartlist_children_input,item.goodsCount.toString())
        countEdit.isFocusable = false
        // Making the view focusable in touch mode also makes it focusable again. The field
        // therefore gains focus on a tap, and that focus is what arms the watcher.
        countEdit.isFocusableInTouchMode = true
        val mTextWatcher= object :TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A cleared field is ignored, so the item keeps its last count and nothing is sent
                // until a digit is typed.
                if (s.toString().isEmpty()) return
                item.goodsCount = if (s.toString().isNotEmpty()) s.toString().toInt() else 0
                if (s.toString().isNotEmpty()){//减号的显灰效果
                    // Only minus depends on the minimum; plus is enabled in both branches. With a
                    // minimum of 3, typing 3 disables minus and typing 4 enables it.
                    if (s.toString().toInt()<=item.minimumOrderQuantity!!){
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isEnabled=false
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isClickable=false
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isEnabled=true
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isClickable=true
                    }else{
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isEnabled=true
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_sub).isClickable=true
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isEnabled=true
                        helper.getView<ImageButton>(R.id.imgbtn_item_cartlist_children_add).isClickable=true
                    }
                }
                // Mode 0 sends the typed value itself, once per change that leaves text in the
                // field. Typing "12" sends 1 and then 12.
                updateGoodsCount(item.id, item.liveItemId,0,item.goodsCount,mContext)
                EventBus.getDefault().post(MessageEvent("msg_cart_count"))
            }

        }
        // The same mTextWatcher instance is added on focus and removed on blur, so a field never
        // holds two copies from one bind.
        countEdit.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                countEdit.addTextChangedListener(mTextWatcher)
            } else {
                countEdit.removeTextChangedListener(mTextWatcher)
            }
        }
        // These ids reach the setOnItemChildClickListener in CartListAdapter, which changes the
        // count or reports the check.
        helper.addOnClickListener(R.id.imgbtn_item_cartlist_children_add)
        helper.addOnClickListener(R.id.imgbtn_item_cartlist_children_sub)
        helper.addOnClickListener(R.id.img_item_cartlist_children_check)
    }

}
