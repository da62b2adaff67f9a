/*
 * Sets up ViewPager2 pagers with fixed page sets, and adds density helpers, a call throttle and
 * order status codes. Each init function turns on swiping, installs an anonymous
 * FragmentStateAdapter with a constant item count, and returns the same pager so calls can be
 * chained. The adapter builds a new fragment whenever the pager asks for a position. throttle
 * wraps an object in a dynamic proxy that drops calls arriving too soon after the last one it let
 * through, and resolveDefaultReturnValue decides what a dropped call returns.
 */
package com.welmedor.app.util

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welmedor.app.activity.live.BlokFragment
import com.welmedor.app.activity.live.KickingFragment
import com.welmedor.app.activity.live.LiveInfoFragment
import com.welmedor.app.activity.live.LiveNullFragment
import com.welmedor.app.activity.my.order.AfterSalesFragment
import com.welmedor.app.activity.my.order.OrderFragment
import com.welmedor.app.bean.LiveBroadcastDetailVo
import com.welmedor.app.fragment.community.CommunityFragment
import com.welmedor.app.fragment.community.LiveFragment
import com.welmedor.app.fragment.msg.MySessionFragment
import com.welmedor.app.fragment.msg.SquareFragment
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Locale

fun ViewPager2.initChatSquar(fragment:Fragment): ViewPager2 {
    this.isUserInputEnabled=true
    this.adapter=object :FragmentStateAdapter(fragment){
        override fun getItemCount(): Int =2

        // Position 1 gives the square page, and any other position, in practice 0, gives the
        // session list.
        override fun createFragment(position: Int): Fragment =
            if(position==1){
                SquareFragment()
            }else{
                MySessionFragment()
            }
    }
    return this
}
fun ViewPager2.initBeautyCicle(fragment:Fragment): ViewPager2 {
    this.isUserInputEnabled=true
    // Keeps one neighbouring page alive, so with two pages both stay created once shown.
    this.offscreenPageLimit =1
    this.adapter=object :FragmentStateAdapter(fragment){
        override fun getItemCount(): Int =2

        override fun createFragment(position: Int): Fragment =
            if(position==1){
                LiveFragment()
            }else{
                CommunityFragment()
            }
    }
    return this
}
fun ViewPager2.initPopManager(fragment:Fragment,roomId:String): ViewPager2 {
    this.isUserInputEnabled=true
    this.offscreenPageLimit =1
    this.adapter=object :FragmentStateAdapter(fragment){
        override fun getItemCount(): Int =2

        override fun createFragment(position: Int): Fragment =
            if(position==1){
             BlokFragment(roomId)
            }else{
                KickingFragment(roomId)
            }
    }
    return this
}
fun ViewPager2.initLiveManager(activity: FragmentActivity,mLiveBroadcastDetailVo: LiveBroadcastDetailVo): ViewPager2 {
    this.isUserInputEnabled=true
    this.offscreenPageLimit =1
    this.adapter=object :FragmentStateAdapter(activity){
        override fun getItemCount(): Int =2

        override fun createFragment(position: Int): Fragment =
            when(position) {
                // Each page gets its own JSON copy of the same detail object, made at the moment
                // the page is created; the else branch is unreachable while the item count is 2.
                0-> LiveNullFragment.newInstance(GsonUtil.Object2Json2(mLiveBroadcastDetailVo))
                1-> LiveInfoFragment.newInstance(GsonUtil.Object2Json2(mLiveBroadcastDetailVo))
                else ->LiveInfoFragment.newInstance(GsonUtil.Object2Json2(mLiveBroadcastDetailVo))
            }
    }
    return this
}

/**
 * The lazy value is held once for the property and shared by every receiver of any type, so the
 * density is read on first access only; it falls back to 0 if the call chain yields null.
 */
val <T> T.dp: Float by lazy {
    Resources.getSystem()?.displayMetrics?.density ?: 0F
}
val <T> T.dpi: Int by lazy {
    Resources.getSystem()?.displayMetrics?.density?.toInt() ?: 0
}
fun ViewPager2.initOrderManager(activity:FragmentActivity): ViewPager2 {
    this.isUserInputEnabled=true
    // A limit of 5 on each side of any page covers all six pages, so visited pages keep their
    // fragments.
    this.offscreenPageLimit =5
    this.adapter=object :FragmentStateAdapter(activity){
        override fun getItemCount(): Int =6

        override fun createFragment(position: Int): Fragment =
            when(position) {
                // Position 0 passes an empty status, positions 1 to 4 pass the status constants
                // below, and position 5 switches to the after-sales list with REFUND.
                0-> OrderFragment.newInstance("")
                1-> OrderFragment.newInstance(UNPAID)
                2-> OrderFragment.newInstance(PAYED)
                3->OrderFragment.newInstance(UNRECEIVED)
                4->OrderFragment.newInstance(RECEIVED)
                5->AfterSalesFragment.newInstance(REFUND)
                else->OrderFragment.newInstance("")
            }
    }
    return this
}

//过滤连续触发点击
@Suppress("UNCHECKED_CAST")
fun <T: Any> throttle(target: T, during: Long = 2000L, combine: Boolean = true): T {
    return Proxy.newProxyInstance(target.javaClass.classLoader, target.javaClass.interfaces, object :
        InvocationHandler {
        // With combine true every method shares one timestamp stored under the null key; otherwise
        // each Method keeps its own. The proxy implements only the interfaces of the target's
        // class, so T must be one of them for the cast to hold.
        private val map = hashMapOf<Method?, Long>()
        override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
            val currentTime = System.currentTimeMillis()
            val lastExecuteTime = map[if (combine) null else method]
            // With during 2000, a call at 5000 finds no entry, so 5000 - 0 > 2000; it runs and
            // stores 5000. A call at 6000 gives 1000, is dropped and leaves 5000 stored, so the
            // next call runs only after 7000.
            return if (currentTime - (lastExecuteTime ?: 0) > during) {
                map[if (combine) null else method] = currentTime
                method.invoke(target, *(args ?: emptyArray()))
            } else {
                resolveDefaultReturnValue(method)
            }
        }
    }) as T
}

private fun resolveDefaultReturnValue(method: Method): Any? {
    // Compares the lowercased return type name with "void", which matches both the primitive void
    // and Void, and returns null for those; any other return type throws IllegalArgumentException
    // rather than inventing a value.
    return when(method.returnType.name.toLowerCase(Locale.US)) {
        Void::class.java.simpleName.toLowerCase(Locale.US) -> null
        else -> throw IllegalArgumentException("无法正确对返回值不为空的回调进行节流")
    }
}
const val UNPAID ="UNPAID"     //待付款
const val PAYED ="PAYED"
const val UNRECEIVED ="UNRECEIVED"  //待收货
const val RECEIVED ="RECEIVED"      //已完成
const val CLOSED ="CLOSED"        //已关闭
const val REFUND ="REFUND"              //退货中
const val REFUND_SUCCESS ="REFUND_SUCCESS"//退货成功
