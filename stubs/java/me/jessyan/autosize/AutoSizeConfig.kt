// Stand-in for AndroidAutoSize's AutoSizeConfig (not served): keeps its settings; no screen adaptation is done.
package me.jessyan.autosize

import me.jessyan.autosize.unit.UnitsManager

class AutoSizeConfig private constructor() {
    var isCustomFragment: Boolean = false
    val unitsManager = UnitsManager()

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance(): AutoSizeConfig = instance
    }
}
