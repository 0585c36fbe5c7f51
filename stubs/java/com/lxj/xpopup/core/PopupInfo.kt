// Stand-in for XPopup 2.x's PopupInfo: the options a Builder gives a popup.
package com.lxj.xpopup.core

class PopupInfo {
    var dismissOnBackPressed = true
    var dismissOnTouchOutside = true
}
