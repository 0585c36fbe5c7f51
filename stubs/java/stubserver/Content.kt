// news-service, agreements, messages, feedback/uploads and third-part-service (invoices) of the stand-in backend.
package stubserver

import stubserver.Store.fmt
import stubserver.Store.now

/** Seed maps carry Gson doubles; integral ones go back to Int. */
fun clean(m: Map<String, Any?>): MutableMap<String, Any?> = m.mapValues { (_, v) -> if (v is Double && v % 1.0 == 0.0) v.toInt() else v }.toMutableMap()

private fun ago(m: Map<String, Any?>) = fmt(now() - ((m["daysAgo"] as? Double)?.toLong() ?: 0L) * 86_400_000L)
/** Content type of an article: 1 when it is a page address to load, 0 when it is the text itself. */
private fun urlType(c: Any?) = if (c.toString().startsWith("http")) 1 else 0
private fun timeTag(t: Long) = if (fmt(t, "yyyy-MM-dd") == Store.today()) "今天 " + fmt(t, "HH:mm") else fmt(t, "yyyy-MM-dd HH:mm")

/** User messages: the seed's broadcast ones (types 03/04) plus the user's own, newest first. */
private fun msgs(u: User?): List<Msg> = (Store.seed.messages.map {
    Msg(it["messageId"].toString(), it["messageType"].toString(), it["messageTitle"].toString(), it["messageContent"].toString(),
        Store.parse(ago(it)))
} + (u?.msgs ?: emptyList())).sortedByDescending { it.time }

private fun readSet(r: Req) = r.user?.read ?: Store.noticeRead.getOrPut("") { mutableSetOf() }

private val INVOICE_TYPES = mapOf("02" to "02", "05" to "03", "06" to "04")

internal fun contentRoutes() {
    val n = "news-service/"
    route(n + "clientBanner/getAppbanner", Auth.PUBLIC) { r -> Store.seed.banners.filter { it["businessType"] == (r.s("businessType") ?: "01") }.map(::clean) }
    route(n + "clientNotice/getMessageList", Auth.OPTIONAL) { r ->
        Store.seed.notices.map { mapOf("messageId" to it["messageId"], "readFlag" to if (it["messageId"] in readSet(r)) 1 else 0,
            "messageType" to (r.s("messageType") ?: "01"), "messageTitle" to it["messageTitle"], "publishTime" to ago(it)) }
    }
    route(n + "clientNotice/getMessageDetail", Auth.OPTIONAL) { r ->
        val m = Store.seed.notices.find { it["messageId"] == r.s("messageId") } ?: msgs(r.user).find { it.id == r.s("messageId") }?.let {
            readSet(r) += it.id
            mapOf("messageId" to it.id, "messageTitle" to it.title, "messageContent" to it.content, "daysAgo" to ((now() - it.time) / 86_400_000L).toDouble())
        } ?: throw Fail(ERR, "公告不存在")
        readSet(r) += m["messageId"].toString()
        listOf(mapOf("messageId" to m["messageId"], "messageType" to "01", "messageTitle" to m["messageTitle"], "messageContent" to m["messageContent"],
            "messageUrl" to "", "publishTime" to ago(m), "showType" to "01", "noticeBrif" to m["messageTitle"], "upStatus" to "1",
            "effectStatus" to "1", "operator" to "admin", "updateTime" to ago(m)))
    }
    route(n + "dict/appRefundCategory", Auth.PUBLIC) { _ -> dict("refundCategory", "app_refund_category") }
    route(n + "dict/feedBackBusinessType", Auth.PUBLIC) { _ -> dict("feedbackType", "feedback_business_type") }
    route(n + "news/getAppNewsList", Auth.PUBLIC) { r ->
        Store.seed.news.filter { r.s("newsType").isNullOrEmpty() || it["newsType"] == r.s("newsType") }.sortedBy { it["daysAgo"] as Double }.paged(r).map {
            mapOf("newsId" to it["newsId"], "newsTitle" to it["newsTitle"], "newsType" to it["newsType"], "iconUrl" to "",
                "newsBrif" to it["newsBrif"], "publishTime" to ago(it), "contentSource" to it["contentSource"])
        }
    }
    route(n + "news/getNewsDetail", Auth.PUBLIC) { r ->
        val it = Store.seed.news.find { m -> m["newsId"] == r.s("newsId") } ?: throw Fail(ERR, "资讯不存在")
        mapOf("newsId" to it["newsId"], "newsTitle" to it["newsTitle"], "newsContent" to it["newsContent"], "type" to urlType(it["newsContent"]),
            "publishTime" to ago(it), "contentSource" to it["contentSource"], "reprintSign" to "0")
    }
    route(n + "lostAndFound/getLostAndFoundList", Auth.PUBLIC) { r ->
        Store.seed.lostFound.paged(r).map { mapOf("id" to it["id"], "messageTitle" to it["messageTitle"], "iconUrl" to "", "releaseTime" to ago(it), "contentSource" to it["contentSource"]) }
    }
    route(n + "lostAndFound/getLostAndFoundDetail", Auth.PUBLIC) { r ->
        val it = Store.seed.lostFound.find { m -> m["id"] == r.s("id") } ?: throw Fail(ERR, "信息不存在")
        mapOf("id" to it["id"], "messageTitle" to it["messageTitle"], "messageInfo" to it["messageInfo"], "type" to urlType(it["messageInfo"]), "releaseTime" to ago(it),
            "reprintSign" to "0", "contentSource" to it["contentSource"])
    }
    route(n + "minio/getUrl", Auth.LOGIN) { r ->
        val k = r.int("imageNum") ?: 1
        if (k !in 1..9) throw Fail(ERR, "图片数量不正确")
        (1..k).map {
            val f = UpFile("${Store.hex(8)}.jpg", r.u.id); Store.files[f.name] = f
            mapOf("preSignedObjectUrl" to StubServer.baseUrl + "upload/" + f.name, "downloadUrl" to StubServer.baseUrl + "files/" + f.name)
        }
    }
    route(n + "minio/removeAppFile", Auth.LOGIN) { r ->
        val name = r.need("downloadUrl").substringAfterLast("/")
        if (Store.files[name]?.owner != r.u.id) throw Fail(ERR, "文件不存在")
        Store.files.remove(name); null
    }
    route("user-service/userInfo/feedBackUpload", Auth.LOGIN) { r ->
        val content = r.need("content").trim()
        if (content.length < 5) throw Fail(ERR, "请至少输入5个字")
        val imgs = r.list("images").map { it.toString() }
        if (imgs.any { Store.files[it.substringAfterLast("/")]?.bytes == null }) throw Fail(ERR, "图片未上传完成")
        Store.feedback += mapOf("userId" to r.u.id, "phone" to (r.s("phone") ?: r.u.phone), "businessType" to r.s("businessType"),
            "content" to content, "images" to imgs, "submitUser" to r.s("submitUser"), "time" to fmt(now()))
        Store.message(r.u, "03", "意见反馈已收到", "感谢您的反馈，我们会尽快处理")
        null
    }
    route("user-service/agreement/getAgreement", Auth.PUBLIC) { r ->
        val a = Store.seed.agreements.find { it["agreementType"] == (r.s("type") ?: "") } ?: throw Fail(ERR, "协议不存在")
        mapOf("agreementId" to "AG" + a["agreementType"], "appChannel" to "android", "agreementType" to a["agreementType"], "title" to a["title"],
            "content" to a["content"], "createTime" to fmt(Store.parse("2024-01-01", "yyyy-MM-dd")))
    }
    route("user-service/agreement/getAppAgreementList", Auth.PUBLIC) { _ ->
        Store.seed.agreements.filter { it["agreementType"] != "" }.map { mapOf("agreementType" to it["agreementType"], "title" to it["title"]) }
    }
    route("user-service/message/getLatestNews", Auth.OPTIONAL) { r ->
        msgs(r.user).groupBy { it.type }.toSortedMap().map { (t, l) ->
            val m = l.first()
            mapOf("messageId" to m.id, "messageType" to t, "messageTitle" to m.title, "messageContent" to m.content,
                "unReadNum" to l.count { it.id !in readSet(r) }, "createTime" to fmt(m.time), "timeTag" to timeTag(m.time))
        }
    }
    route("user-service/message/getMessageList", Auth.OPTIONAL) { r ->
        msgs(r.user).filter { it.type == r.s("messageType") }.paged(r).map { m ->
            mapOf("messageId" to m.id, "messageType" to m.type, "messageTitle" to m.title, "messageContent" to m.content, "timeTag" to timeTag(m.time),
                "createTime" to fmt(m.time), "orderId" to m.orderId, "orderType" to m.orderType, "tripId" to m.orderId?.let { it + "01" },
                "titleColor" to "D9000000", "isJump" to if (m.orderId != null || m.type == "03" || m.type == "04") "0" else "1")
        }
    }
    route("user-service/message/messageReadConfirm", Auth.OPTIONAL) { r ->
        readSet(r) += msgs(r.user).filter { r.s("messageType").isNullOrEmpty() || r.s("messageType") == "00" || it.type == r.s("messageType") }.map { it.id }
        null
    }

    val t = "third-part-service/invoiceHeader/"
    route(t + "queryInvoiceHeader", Auth.LOGIN) { r -> r.u.titles.sortedByDescending { it["isDefault"] == "01" } }
    route(t + "setInvoiceHeader", Auth.LOGIN) { r ->
        val u = r.u; val type = r.int("invoiceType") ?: 1; val head = r.need("invoiceTitle")
        if (type == 0 && !Regex("^[0-9A-Z]{15,20}$").matches(r.str("taxNo"))) throw Fail(ERR, "请输入正确的纳税人识别号")
        val m = if (r.s("status") == "01") u.titles.find { it["userInvoiceId"] == r.s("userInvoiceId") } ?: throw Fail(ERR, "抬头不存在")
        else mutableMapOf<String, Any?>("userInvoiceId" to Store.id("T"), "userId" to u.id, "createTime" to fmt(now())).also { u.titles += it }
        if (r.s("isDefault") == "01") u.titles.forEach { it["isDefault"] = "00" }
        m.putAll(mapOf("invoiceHeaderType" to type, "invoiceHeader" to head, "taxNo" to r.str("taxNo"), "phone" to r.str("phoneNo"),
            "businessAddress" to r.str("businessAddress"), "openBank" to r.str("openBank"), "accountNo" to r.str("accountNo"),
            "email" to (m["email"] ?: ""), "isDefault" to (r.s("isDefault") ?: "00")))
        null
    }
    route(t + "queryInvoiceList", Auth.LOGIN) { r ->
        val type = INVOICE_TYPES[r.s("type")] ?: throw Fail(ERR, "发票类型不正确")
        Store.orders.values.filter { it.user === r.u && it.type == type && it.payStatus == 1 && !it.invoiced }.sortedByDescending { it.createTime }.map { o ->
            mapOf("payOrderId" to o.id, "orderId" to o.id, "operatingUnitId" to "OU01", "operatingUnitName" to "市公交集团", "amount" to o.realAmount,
                "orderAmount" to o.amount.toString(), "classNo" to o.cls?.classNo, "orderTime" to fmt(o.createTime), "getInLineName" to Pay.lineName(o),
                "getInStatiName" to Pay.inName(o), "getInStationNo" to (o.inSt?.no ?: o.inNo), "getOutStationNo" to (o.outSt?.no ?: o.outNo),
                "getOutStatiName" to Pay.outName(o), "cardNo" to o.cardNo, "selected" to false)
        }
    }
    route(t + "makeInvoice", Auth.LOGIN) { r ->
        val u = r.u; val type = INVOICE_TYPES[r.s("type")] ?: throw Fail(ERR, "发票类型不正确")
        @Suppress("UNCHECKED_CAST")
        val os = r.list("orderList").map { e -> Store.order(r, (e as Map<String, Any?>)["orderId"]?.toString()) }
        if (os.isEmpty()) throw Fail(ERR, "请选择开票订单")
        if (os.any { it.type != type || it.payStatus != 1 || it.invoiced }) throw Fail(ERR, "所选订单不可开票")
        val head = r.need("invoiceTitle"); val email = r.need("emailAddress")
        if (!Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(email)) throw Fail(ERR, "请输入正确的邮箱")
        if (r.int("invoiceType") == 0 && r.str("taxNo").isEmpty()) throw Fail(ERR, "请输入企业税号")
        os.forEach { it.invoiced = true }
        Store.invoices += mutableMapOf("invoiceId" to Store.id("I"), "userId" to u.id, "invoiceType" to (r.s("invoiceType") ?: "1"), "invoiceTitle" to head,
            "taxNo" to r.str("taxNo"), "businessAddress" to r.str("businessAddress"), "phoneNo" to r.str("phoneNo"), "openBank" to r.str("openBank"),
            "accountNo" to r.str("accountNo"), "emailAddress" to email, "amount" to os.sumOf { it.realAmount }.toString(),
            "applyTime" to fmt(now()), "makeInvoiceTime" to fmt(now()), "invoiceStatus" to "2", "orders" to os.map { it.id })
        Store.message(u, "03", "电子发票已开具", "发票已发送至$email")
        null
    }
    route(t + "invoiceHistoryList", Auth.LOGIN) { r ->
        Store.invoices.filter { it["userId"] == r.u.id }.reversed().map { it.filterKeys { k -> k in listOf("invoiceId", "makeInvoiceTime", "amount", "invoiceStatus") } }
    }
    route(t + "invoiceHistoryDetail", Auth.LOGIN) { r -> invoice(r).filterKeys { it != "userId" && it != "orders" } }
    route(t + "invoiceReSend", Auth.LOGIN) { r ->
        val i = invoice(r)
        if (i["invoiceStatus"] == "3") throw Fail(ERR, "开票失败的发票不能重发")
        Store.message(r.u, "03", "电子发票已重发", "发票已重新发送至${i["emailAddress"]}")
        null
    }
}

private fun invoice(r: Req) = Store.invoices.find { it["invoiceId"] == r.s("invoiceId") && it["userId"] == r.u.id } ?: throw Fail(ERR, "发票不存在")

private fun dict(key: String, type: String) = Store.seed.dicts[key].orEmpty().mapIndexed { i, (v, label) ->
    mapOf("dictCode" to v, "dictSort" to i + 1, "dictLabel" to label, "dictValue" to v, "dictType" to type, "cssClass" to "", "listClass" to "",
        "isDefault" to if (i == 0) "Y" else "N", "status" to "0")
}
