/*
 * Tracks whether a pager page is really on screen by combining the user-visible hint, the show and
 * hide callbacks and whether the view exists. It reports each change once through
 * onVisibleChangedWithViewPager. Two private flags carry the state. viewIsCreated is set in
 * onViewCreated and cleared in onDestroyView, and every path that fires the callback requires it.
 * A hint that changes before the view exists is therefore not reported.
 */
package com.cytavel.userbundle.widget

import android.os.Bundle
import android.view.View

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.logger.Logger2

/**
 * <p>Description  : ViewPager构造的fragment 基类，有处理可见性精确到Fragment在可见与不可见之间切换的回调处理能力，额外增加一个hasViewCreated()方法来判断View是否创建而已，其他与BaseFragment完全一致
 * 相对于BaseFragment，重点维护了一个额外的可见性  </p>
 */
abstract class BasePagerFragment : BaseFragment() {

    /**
     * This is the last visibility passed to the callback. Every path checks it before firing, so
     * the callback runs only on a real change and never twice with the same value.
     */
    private var isVisibleWithViewPager = false
    private var viewIsCreated = false

    //可见性回调
    /**
     * 大多数情况下只需要重写这个函数, 这些回调是由ViewPager+Fragment组合 在可见与不可见之间切换的时候才会回调
     */
    protected open fun onVisibleChangedWithViewPager(isVisible: Boolean) {
        Logger2.debug("BasePagerFragment", "onVisibleChangedWithViewPager >> ${javaClass.simpleName} $isVisible")
    }

    /**
     * 页面id，子类可重写，默认返回null
     */
    protected open fun innerPusherPageId(): String? = null

    /**
     * viewpager场景下的isVisible
     */
    protected fun isVisibleWithViewPager() = isVisibleWithViewPager

    /**
     * hasViewCreated() -> true ,可以通过这个方法来判断view是否已经创建
     */
    protected fun hasViewCreated() = viewIsCreated

    /**
     * 针对onFragmentHide来处理更正
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        if (userVisibleHint && isVisibleWithViewPager && viewIsCreated) {
            // A nested fragment whose parent's hint is false keeps its state, so a show or hide of
            // the inner fragment is not reported.
            if (parentFragment != null && !parentFragment!!.userVisibleHint) {
                return
            }
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(false)
        }
    }

    /**
     * 针对onFragmentShow来处理更正
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        if (userVisibleHint && !isVisibleWithViewPager && viewIsCreated) {
            if (parentFragment != null && !parentFragment!!.userVisibleHint) {
                return
            }
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Unlike show and hide, this path does not check the parent's hint. For example, a page
        // becomes current after its view exists: the hint is true and the flag is false, so the
        // flag is set and callback(true) runs.
        if (isVisibleToUser && !isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(true)
        }
        if (!isVisibleToUser && isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(false)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No callback fires here, even if the hint is already true. The first report waits for the
        // next show or hint change.
        viewIsCreated = true
        Logger2.debug("BasePagerFragment", "onViewCreated >> ${javaClass.simpleName} $isVisible $isVisibleWithViewPager")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag blocks callbacks until a new view is created. isVisibleWithViewPager
        // keeps its old value.
        viewIsCreated = false
    }

}
