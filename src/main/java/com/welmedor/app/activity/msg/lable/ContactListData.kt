package com.welmedor.app.activity.msg.lable

import com.welmedor.app.bean.ContactParentVO
import com.welmedor.app.bean.GroupMember
import java.util.Locale

/**
 * Groups contacts into letter sections, A to Z then "#", in list order within a section. The letter
 * is the member's firstLetter, else the first character of its name when that is a Latin letter,
 * else "#".
 */
fun creatContactListData(list: List<GroupMember>): MutableList<ContactParentVO> {
    val sections = sortedMapOf<String, MutableList<GroupMember>>(compareBy { if (it == "#") "[" else it })
    for (member in list) {
        val letter = letterOf(member)
        sections.getOrPut(letter) { mutableListOf() }.add(member)
    }
    return sections.map { (letter, members) ->
        ContactParentVO().apply {
            categoryName = letter
            contactVo = members
        }
    }.toMutableList()
}

private fun letterOf(member: GroupMember): String {
    val given = member.firstLetter?.trim()?.uppercase(Locale.ROOT)
    if (!given.isNullOrEmpty() && given[0] in 'A'..'Z') {
        return given.substring(0, 1)
    }
    val first = member.teamNick?.trim()?.firstOrNull()?.uppercaseChar()
    return if (first != null && first in 'A'..'Z') first.toString() else "#"
}
