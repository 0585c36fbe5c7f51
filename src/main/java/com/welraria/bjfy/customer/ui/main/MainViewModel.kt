package com.welraria.bjfy.customer.ui.main

import com.welraria.bjfy.customer.base.BaseViewModel

/**
 * 主页 Viewmodel
 */
class MainViewModel : BaseViewModel(){

}
