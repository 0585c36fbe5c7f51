// Stand-in for AndroidAutoSize's Subunits: the secondary unit adapted besides dp and sp.
package me.jessyan.autosize.unit

enum class Subunits {
    NONE, MM
}
