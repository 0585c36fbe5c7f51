/*
 * Gives an activity and its subclasses a Resources object whose display metrics are rescaled by
 * AutoSizeResources. The wrapper is built lazily from createAutoSizeConfig, which is not open, so
 * every subclass uses the same config.
 */
package com.zd.corelibrary.base.autosize

import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity

/**
 * { @link #AutoSizeActivity} 就是这么强行适应所有界面
 *
 *
 * 只要继承就行
 */
open class AutoSizeActivity : AppCompatActivity() {

    private var autoSizeResources: AutoSizeResources? = null

    //创建界面适配配置
    fun createAutoSizeConfig(): AutoSizeConfig2? {
        // 此种方法适用于当前客户端界面的布局是按照固定宽度或者固定高度进行编写的。
        return AutoSizeConfig2(420f, true)
    }

    /**
     * Wraps the base resources on the first call and returns that same wrapper on every later
     * call.
     */
    override fun getResources(): Resources {
        if (null == autoSizeResources) {
            val autoSizeConfig = createAutoSizeConfig()
            if (null != autoSizeConfig)
                autoSizeResources = AutoSizeResources(super.getResources(), autoSizeConfig)
        }
        return if (null != autoSizeResources) autoSizeResources!! else super.getResources()
    }
}
