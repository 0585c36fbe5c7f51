// Stand-in for AndroidAutoSize's UnitsManager: keeps which units are adapted.
package me.jessyan.autosize.unit

class UnitsManager {
    /**
     * These are public fields here, while the library keeps them private behind isSupportDP,
     * isSupportSP and getSupportSubunits.
     */
    @JvmField var supportDP = true
    @JvmField var supportSP = true
    @JvmField var supportSubunits = Subunits.NONE

    fun setSupportDP(support: Boolean): UnitsManager = apply { supportDP = support }

    fun setSupportSP(support: Boolean): UnitsManager = apply { supportSP = support }

    fun setSupportSubunits(subunits: Subunits): UnitsManager = apply { supportSubunits = subunits }
}
