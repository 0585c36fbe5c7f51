/*
 * Keeps a bounded, newest-first list that is written to MMKV under storageKey as JSON after each
 * change. Mutating overrides call ArrayList through super and then save. addFront enforces the
 * length limit and optional de-duplication. The constructor does not read storage, so callers must
 * call load to see saved entries. Several bulk operations are disabled.
 */
package com.welraria.bjfy.customer.util

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.History
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type
import java.util.function.Predicate
import java.util.function.UnaryOperator

/**
 * 限定长度的历史记录列表：新元素插入头部，每次修改后序列化保存到 MMKV。
 */
class HistoryList<E>(
  private val elementType: Type,
  private val storageKey: String,
  maxSize: Int,
  private val removeDuplicate: Boolean
) : ArrayList<E>(maxSize) {

  private val maxSize: Int = maxSize

  private val storage: MMKV = MMKV.defaultMMKV()

  init {
    // A limit of zero or less is rejected at construction.
    if (this.maxSize <= 0) {
      throw ArrayIndexOutOfBoundsException("limit can`t smaller than zero!")
    }
  }

  /**
   * The returned Boolean is MMKV's write result, not whether the element was present.
   */
  override fun remove(element: E): Boolean {
    super.remove(element)
    return save()
  }

  override fun removeAll(elements: Collection<E>): Boolean {
    super.removeAll(elements)
    return save()
  }

  override fun removeAt(index: Int): E {
    val element = super.removeAt(index)
    save()
    return element
  }

  /**
   * New elements go to the front, not the end.
   */
  override fun add(element: E): Boolean {
    addFront(element)
    return save()
  }

  /**
   * The index is ignored; the element is placed at the front like add(element).
   */
  override fun add(index: Int, element: E) {
    add(element)
  }

  /**
   * With more elements than maxSize, each is pushed to the front in turn. With maxSize 5 and a..g,
   * the list becomes g,f,e,d,c. Otherwise they are appended at the end by ArrayList, without
   * addFront's handling.
   */
  override fun addAll(elements: Collection<E>): Boolean {
    if (elements.size > maxSize) {
      for (element in elements) {
        addFront(element)
      }
    } else {
      super.addAll(elements)
    }
    return save()
  }

  override fun addAll(index: Int, elements: Collection<E>): Boolean {
    // The index is ignored. The threshold counts the current size too, so 3 new elements on a list
    // of 3 with a limit of 5 go through addFront.
    if (elements.size + this.size > maxSize) {
      for (e in elements) {
        addFront(e)
      }
    } else {
      super.addAll(elements)
    }
    return save()
  }

  // 插入到头部，超出长度时移除末尾元素
  fun addFront(o: E) {
    // An equal element already present, compared by equals, is removed so the new one moves to the
    // front.
    if (removeDuplicate && this.contains(o)) {
      super.remove(o)
    }
    if (this.size < maxSize) {
      super.add(0, o)
    } else if (this.size == maxSize) {
      this.removeLast()
      super.add(0, o)
    } else {
      this.removeLast()
      addFront(o)
    }
  }

  override val size: Int
    get() {
      return super.size
    }

  fun save(): Boolean {
    // An empty list is stored as an empty string, which load treats as nothing saved.
    return storage.encode(storageKey, if (isEmpty()) "" else GsonUtils.toJson(this))
  }

  /**
   * Null or empty storage leaves the in-memory list unchanged. Otherwise its contents are replaced
   * through super, without saving or trimming. elementType must describe the whole list.
   */
  fun load() {
    val string = storage.decodeString(storageKey)
    if (string.isNullOrEmpty()) {
      return
    }
    super.clear()
    super.addAll(GsonUtils.fromJson(string, elementType))
  }

  @Deprecated(
    "disabled",
    ReplaceWith("super.retainAll(elements)", "java.util.ArrayList")
  )
  /**
   * Disabled: returns false and leaves the list unchanged, like removeIf, replaceAll and
   * removeRange below.
   */
  override fun retainAll(elements: Collection<E>): Boolean {
    return false
  }

  override fun clear() {
    super.clear()
    save()
  }

  @Deprecated(
    "disabled",
    ReplaceWith("super.retainAll(elements)", "java.util.ArrayList")
  )
  override fun removeIf(filter: Predicate<in E>): Boolean {
    return false
  }

  @Deprecated(
    "disabled",
    ReplaceWith("super.retainAll(elements)", "java.util.ArrayList")
  )
  override fun replaceAll(operator: UnaryOperator<E>) {
  }

  @Deprecated(
    "disabled",
    ReplaceWith("super.retainAll(elements)", "java.util.ArrayList")
  )
  override fun removeRange(fromIndex: Int, toIndex: Int) {
  }

  companion object Factory {

    /**
     * Each call builds a fresh, unloaded list. Two factories share the Address type but use
     * separate storage keys.
     */
    fun addressSearchHistory(): HistoryList<Address> {
      val type = AddressSearchHistoryType().type
      return HistoryList(type, "address_search_history", 5, true)
    }

    fun planSearchHistory(): HistoryList<Address> {
      val type = PlanSearchHistoryType().type
      return HistoryList(type, "plan_search_history", 5, true)
    }

    fun planHistory(): HistoryList<History> {
      val type = PlanHistoryType().type
      return HistoryList(type, "plan_history", 5, true)
    }


    /**
     * The subclass keeps the full generic List type so Gson can build typed elements in load.
     */
    class AddressSearchHistoryType :
      TypeToken<List<Address>>()

    class PlanSearchHistoryType :
      TypeToken<List<Address>>()

    class PlanHistoryType : TypeToken<List<History>>()

  }

}
