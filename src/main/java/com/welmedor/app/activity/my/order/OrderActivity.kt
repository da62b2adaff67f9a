/*
 * Shows the user's orders as pages in a ViewPager2 bound to a DslTabLayout, with red count badges
 * on some tabs filled from a server call. onCreate registers with EventBus, sets up the pager
 * through initOrderManager and installs ViewPager2Delegate so tabs and pages follow each other.
 * Each tab selection change calls orderStatusCount, which maps each key of the returned count map
 * to a tab index and redraws that tab's badge. A "msg_update_order_number" bus message also
 * triggers a refresh, and onDestroy unregisters from the bus.
 */
package com.welmedor.app.activity.my.order

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.dpi
import com.welmedor.app.util.initOrderManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        // EventBus rejects a second registration of the same subscriber, so the check avoids that;
        // registration is what lets onMessageEvent receive posts.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initHeadView("我的订单")
        findViewById<ViewPager2>(R.id.vp2_order).initOrderManager(this)
        findViewById<DslTabLayout>(R.id.tab_order).configTabLayoutConfig {
            setOnSelectIndexChange { fromIndexList, selectIndexList, reselect, fromUser ->
                tabLayout._viewPagerDelegate?.onSetCurrentItem(selectIndexList.first(), selectIndexList.first())
                orderStatusCount()
            }
        }
        // Links pager and tab layout in both directions and sets the delegate used in the
        // selection listener above.
        ViewPager2Delegate.install(vp2_order, tab_order)
    }

    fun orderStatusCount() {
        // Sends an empty parameter map; the response is read as status key to order count.
        HttpCall.getInstance(this)?.orderStatusCount(HashMap<String, Int>(),
            object : Observer<Map<String, Int>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(bean: Map<String, Int>) {
                    // Keys map to tabs as REFUND to 5, UNPAID to 1, PAYED to 2 and UNRECEIVED to
                    // 3. A count of 0 hides the badge with empty text and a transparent fill. Any
                    // other count is drawn as text on red at the top right, so a value of 3 shows
                    // "3".
                    bean.forEach {
                        when (it.key) {
                            "REFUND" -> {
                                if (it.value == 0) {
                                    tab_order.updateTabBadge(5) {
                                        badgeText = ""
                                        badgeSolidColor = Color.TRANSPARENT
                                        badgeOffsetX = dpi * 1
                                        badgeOffsetY = dpi * 4
                                    }
                                } else {
                                    tab_order.updateTabBadge(5) {
                                        badgeText = "${it.value}"
                                        badgeSolidColor = Color.RED
                                        badgeGravity = Gravity.RIGHT or Gravity.TOP
                                        // This tab's badge sits 17 times dpi from the corner
                                        // horizontally, while the other tabs use 8 times dpi.
                                        badgeOffsetX = dpi * 17
                                        badgeOffsetY = dpi * 17
                                    }
                                }
                            }
                            "UNPAID" -> {
                                // Unlike the other zero cases, this one keeps the same gravity and
                                // offsets as the shown badge.
                                if (it.value == 0) {
                                    tab_order.updateTabBadge(1) {
                                        badgeText = ""
                                        badgeSolidColor = Color.TRANSPARENT
                                        badgeGravity = Gravity.RIGHT or Gravity.TOP
                                        badgeOffsetX = dpi * 8
                                        badgeOffsetY = dpi * 17
                                    }
                                } else {
                                    tab_order.updateTabBadge(1) {
                                        badgeText = "${it.value}"
                                        badgeSolidColor = Color.RED
                                        badgeGravity = Gravity.RIGHT or Gravity.TOP
                                        badgeOffsetX = dpi * 8
                                        badgeOffsetY = dpi * 17
                                    }
                                }
                            }
                            "PAYED" -> {
                                if (it.value == 0) {
                                    tab_order.updateTabBadge(2) {
                                        badgeText = ""
                                        badgeSolidColor = Color.TRANSPARENT
                                        badgeOffsetX = dpi * 1
                                        badgeOffsetY = dpi * 4
                                    }
                                } else {
                                    tab_order.updateTabBadge(2) {
                                        badgeText = "${it.value}"
                                        badgeSolidColor = Color.RED
                                        badgeGravity = Gravity.RIGHT or Gravity.TOP
                                        badgeOffsetX = dpi * 8
                                        badgeOffsetY = dpi * 17
                                    }
                                }
                            }
                            "UNRECEIVED" -> {
                                if (it.value == 0) {
                                    tab_order.updateTabBadge(3) {
                                        badgeText = ""
                                        badgeSolidColor = Color.TRANSPARENT
                                        badgeOffsetX = dpi * 1
                                        badgeOffsetY = dpi * 4
                                    }
                                } else {
                                    tab_order.updateTabBadge(3) {
                                        badgeText = "${it.value}"
                                        badgeSolidColor = Color.RED
                                        badgeGravity = Gravity.RIGHT or Gravity.TOP
                                        badgeOffsetX = dpi * 8
                                        badgeOffsetY = dpi * 17
                                    }
                                }
                            }
                            else -> {
                                // Runs once for each key not listed above and clears tabs 0 and 4.
                                // Those two tabs never get a count here, and if no such key
                                // arrives they keep their previous badge.
                                tab_order.updateTabBadge(0) {
                                    badgeText = ""
                                    badgeSolidColor = Color.TRANSPARENT
                                    badgeOffsetX = dpi * 1
                                    badgeOffsetY = dpi * 4
                                }
                                tab_order.updateTabBadge(4) {
                                    badgeText = ""
                                    badgeSolidColor = Color.TRANSPARENT
                                    badgeOffsetX = dpi * 1
                                    badgeOffsetY = dpi * 4
                                }
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors are only logged, so every badge keeps its last state.
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    /**
     * POSTING delivers on the thread that posted, so a post from a background thread starts the
     * refresh on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent) {

        // The string test comes first, so addNotLoginInterceptor() is called only for this
        // message, and counts refresh only when it returns true.
        if ("msg_update_order_number" == event.msg && addNotLoginInterceptor()) {
            orderStatusCount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the bus stops holding and calling this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
