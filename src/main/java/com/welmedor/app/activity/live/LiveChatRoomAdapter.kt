/*
 * Binds chat room messages to one row layout that holds three alternative areas: a notification
 * line, an announcement line and a message line. Only messages whose attachment is a
 * CustomerChatRoomAttachment are bound. textType "1" or "2" turns the row into a join notice; any
 * other value shows the message and, when introduce is not empty, an announcement. A non-empty
 * admin adds a styled prefix: smaller white text on a rounded red background, followed by the name
 * in red.
 */
package com.welmedor.app.activity.live

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.activity.msg.extension.CustomerChatRoomAttachment
import com.welmedor.app.util.RadiusBackgroundSpan
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage

class LiveChatRoomAdapter(data: List<ChatRoomMessage>) :
    BaseQuickAdapter<ChatRoomMessage, BaseViewHolder>(R.layout.item_live_chatroom, data) {

    override fun convert(helper: BaseViewHolder, item: ChatRoomMessage) {
        // Any other attachment, or none, binds nothing, so a reused holder keeps the visibility
        // and text of the item it showed before.
        if (item.attachment is CustomerChatRoomAttachment) {
            val attachment = (item.attachment as CustomerChatRoomAttachment)
            // "1" and "2" give the same notice; every other value falls to the message branch.
            when (attachment.textType) {
                "1", "2" -> {
                    //展示通知
                    helper.setGone(R.id.ll_item_live_chatroom_msg, false)
                    helper.setGone(R.id.tv_item_live_chatroom_announcement, false)
                    helper.setGone(R.id.tv_item_live_chatroom_notification, true)

                    // With no admin value the notice is plain text with no spans.
                    if (attachment.admin.isNullOrEmpty()) {
                        helper.setText(R.id.tv_item_live_chatroom_notification, attachment.name + " 来了")
                    } else {
                        val ss =
                            SpannableString("管理员" + attachment.name + " 来了")
                        // The prefix 管理员 is three characters, so 0 to 3 covers exactly it; for the
                        // name "Li" the text is the prefix plus "Li 来了", with the prefix at 0–3
                        // and the name at 3–5.
                        ss.setSpan(
                            RelativeSizeSpan(0.8f),
                            0,
                            3,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            ), 0, 3,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        // Ends at the prefix length, the same 3 as the hard-coded spans, but uses
                        // SPAN_COMPOSING instead of SPAN_INCLUSIVE_INCLUSIVE.
                        ss.setSpan(
                            RadiusBackgroundSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red1
                                ), 25
                            ),
                            0,
                            "管理员".length,
                            Spanned.SPAN_COMPOSING
                        )

                        // Colors only the name, from the end of the prefix to the end of the name;
                        // the trailing " 来了" has no span and keeps the TextView's own color.
                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red1
                                )
                            ), "管理员".length,
                            ("管理员" + attachment.name).length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        helper.setText(
                            R.id.tv_item_live_chatroom_notification,
                            ss
                        )
                    }
                }

                else -> {
                    //展示消息
                    helper.setGone(R.id.tv_item_live_chatroom_notification, false)
                    //介绍
                    if (attachment.introduce.length > 0) {
                        // A non-empty introduce shows the announcement and hides the message line;
                        // otherwise the message line is shown and the announcement hidden.
                        helper.setGone(R.id.tv_item_live_chatroom_announcement, true)
                        helper.setGone(R.id.ll_item_live_chatroom_msg, false)
                        helper.setText(R.id.tv_item_live_chatroom_announcement, attachment.introduce)
                    } else {
                        helper.setGone(R.id.tv_item_live_chatroom_announcement, false)
                        helper.setGone(R.id.ll_item_live_chatroom_msg, true)
                    }

                    // Both branches below set tv_item_live_chatroom_nick, even when the message
                    // line that holds it was just hidden.
                    if (!attachment.admin.isNullOrEmpty()) {
                        val ss =
                            SpannableString("管理员" + attachment.name + ": " + attachment.textContent)
                        // For name "Li" and text "hi" the string is nine characters: prefix 0–3
                        // small and white on red, name 3–5 red, and ": hi" 5–9 white.
                        ss.setSpan(
                            RelativeSizeSpan(0.8f),
                            0,
                            3,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            ), 0, 3,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        ss.setSpan(
                            RadiusBackgroundSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red1
                                ), 25
                            ),
                            0,
                            "管理员".length,
                            Spanned.SPAN_COMPOSING
                        )
                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red1
                                )
                            ), "管理员".length,
                            ("管理员" + attachment.name).length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        // Starts where the name ends, so the ": " separator and the message text
                        // are both white.
                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            ), ("管理员" + attachment.name).length,
                            ("管理员" + attachment.name + ": " + attachment.textContent).length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        helper.setText(R.id.tv_item_live_chatroom_nick, ss)
                    } else {
                        // Without an admin there is no prefix and the whole line is one white
                        // span.
                        val ss =
                            SpannableString(attachment.name + ": " + attachment.textContent)
                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            ), 0,
                            (attachment.name + ": " + attachment.textContent).length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        helper.setText(R.id.tv_item_live_chatroom_nick, ss)
                    }
                }
            }


        }


    }
}
