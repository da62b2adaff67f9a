/*
 * Holds a relative path and the numeric type codes for rich-text introduction pages, and joins
 * them with an id into a full request address.
 */
package com.welmedor.app.util

object RichTextInfoUtil {

    const val url = "im/cms/introduction?"

    const val GOODS_DETAIL= "1"

    const val MEMBER_DETAIL= "2"

    const val ACTIVITY_DETAIL= "3"

    const val NETRED_DETAIL= "4"

    const val SHOP_DETAIL= "5"

    const val BRAND_DETAIL = "6"

    const val RESEARCH_DETAIL = "7"

    const val FACTORY_DETAIL = "8"

    const val SERVICE_DETAIL = "9"

    /**
     * @param type 富文本类型，取值见上方 *_DETAIL 常量
     */
    fun getIntroductionRitchText(type:String,id:String?): String {
        // The values are joined as they are, so a null id is written as the text null, e.g. type 1
        // with id 42 ends in ?richTextCode=1&id=42.
        return "https://api.service.example/" + RichTextInfoUtil.url+"richTextCode=${type}&id=${id}"
      }

}
