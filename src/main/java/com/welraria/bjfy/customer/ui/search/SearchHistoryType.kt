package com.welraria.bjfy.customer.ui.search

import com.google.gson.reflect.TypeToken
import com.welraria.bjfy.customer.net.bean.SearchBean

/**
 * 搜索历史记录 类型
 */
class SearchHistoryType : TypeToken<List<SearchBean>>()
