package com.cytavel.magiccube.v2.customer

import android.content.Context

/**
 * 自定义组件需要实现的接口
 * createView 为必须实现的方法
 */
interface IComponent<T> {


    /**
     * 创建 view
     * @return 你自定义的view
     */
    fun createView(context: Context): T

    /**
     * Every method except createView has an empty default body, so implementations override only
     * the callbacks they need.
     */
    fun prepare() {
    }

    /**
     * 绑定数据
     */
    fun bindData(data: Map<*, *>?, dataList: Map<*, *>?, size: Int) {
    }

    /**
     * 是否被窗口选中
     */
    fun setSelected(isSelected: Boolean) {
    }

    /**
     * view show 回调
     */
    fun onShow() {

    }

    /**
     * 组件销毁
     */
    fun onRelease() {
    }


}
