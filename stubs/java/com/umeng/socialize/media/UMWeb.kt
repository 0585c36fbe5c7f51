// Stand-in for Umeng share's UMWeb: a web page to share, with its thumbnail, title and description.
package com.umeng.socialize.media

class UMWeb(@JvmField val url: String?) {
    @JvmField var thumb: UMImage? = null
    @JvmField var title: String? = null
    @JvmField var description: String? = null

    fun setThumb(image: UMImage?) {
        thumb = image
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setDescription(description: String?) {
        this.description = description
    }
}
