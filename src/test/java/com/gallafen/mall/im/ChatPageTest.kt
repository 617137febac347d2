/*
 * Drives the chat page inside a Robolectric host activity. setUp logs "40001" in against an
 * ImServer and answers the title and send-check APIs. It then starts the host and builds the
 * router's page table if "chat" is not yet registered. Each test adds its own answers, makes
 * conversations and messages, opens a page by URL, and waits on views and on the calls the server
 * recorded. tearDown takes the host down before logging out and closing the server.
 */
package com.gallafen.mall.im

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hostconfig.AppConfig
import router.AppRouter
import router.BasePageRouter
import router.JymPageRouter
import androidx.core.os.bundleOf
import environment.AppContext
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.aim.AIMPubMsgContent
import com.alibaba.dingpaas.aim.AIMPubMsgSendMessage
import com.alibaba.fastjson.JSON
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.im.chat.ChatFragment
import com.gallafen.mall.im.chat.list.ChatListFragment
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The chat page, opened through the router in the host activity. */
@RunWith(RobolectricTestRunner::class)
class ChatPageTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh ImServer.
     */
    private val server = ImServer()
    private lateinit var hostController: ActivityController<BaseActivity>
    private val host: BaseActivity get() = hostController.get()
    /**
     * The logged-in user. Each test talks to its own peer id (40002, 40012, 40022 and so on).
     */
    private val me = "40001"

    @Before
    fun setUp() {
        imLoggedIn(server, me)
        // Default answers for every opened conversation: the title API supplies the header text
        // checked later, and the send check returns code 0. Tests change either one by answering
        // the same API again.
        server.answer("mtop.jym.imserver.presale.conversation.title.get") { mapOf("title" to "卖家小王", "subtitle" to "在线") }
        server.answer("mtop.com.jym.imserver.core.IMPaasMsg.canSendMsgByMiddle") { mapOf("code" to 0) }
        hostController = Robolectric.buildActivity(BaseActivity::class.java).setup()
        // The app's page table (set up at launch by InitGundamX's NavigationHelper.init).
        if (Navigation.getPageType("chat") == null) {
            AppRouter.instance.initRouter()
        }
    }

    @After
    fun tearDown() {
        // The chat page leaves the front: it stops holding push banners back.
        hostController.pause().stop().destroy()
        imLoggedOut(me)
        server.close()
    }

    /**
     * Navigation routes the URL by its path on the app's own host. The wait ends once the host's
     * top fragment is a ChatFragment, which open returns.
     */
    private fun open(path: String): ChatFragment {
        Navigation.jumpTo("https://${AppConfig.getHost()}$path", null)
        waitFor("chat page") { host.currentFragment is ChatFragment }
        return host.currentFragment as ChatFragment
    }

    /**
     * Content state alone is not enough. The messages live in a child ChatListFragment whose view
     * is created on its own, and rows() reads from that view.
     */
    private fun ChatFragment.waitShown(): ChatFragment {
        waitFor("conversation shown") { state == BaseDataFragment.STATE_CONTENT && listFragment()?.view != null }
        return this
    }

    private fun ChatFragment.listFragment(): ChatListFragment? =
        childFragmentManager.fragments.filterIsInstance<ChatListFragment>().firstOrNull()

    /**
     * Returns 0 while the list fragment, its view or its adapter is absent, so waits on a row
     * count can poll from the moment the page opens.
     */
    private fun ChatFragment.rows(): Int =
        listFragment()?.view?.findViewById<RecyclerView>(R.id.chat_list)?.adapter?.itemCount ?: 0

    /**
     * stateMessage holds the page's error text. The wait ends when it is set, and its text is
     * returned for comparison.
     */
    private fun ChatFragment.waitError(): String {
        waitFor("error text") { stateMessage != null }
        return stateMessage.toString()
    }

    /**
     * Reads the messages the IM module keeps for me in conversation cid and takes the "content"
     * field of each one's JSON data. That gives the texts in list order.
     */
    private fun cloudTexts(cid: String): List<String> =
        AIMPubModule.getModuleInstance(me).msgService.listLocalMessages(cid).map { JSON.parseObject(it.content.data).getString("content") }

    @Test
    fun opensByConversationIdWithTitleAndMessages() {
        val conv = cloudConversation(me, "40002", mapOf("uid" to me, "toUid" to "40002", "scene" to "tanhao_detail"))
        cloudText("40002", conv.cid, "你好，在吗")
        // Opened by conversation id, with the cid in the path.
        val page = open("/conversation/${conv.cid}").waitShown()

        waitFor("title") { page.requireView().findViewById<TextView>(IdRes.title).text.toString() == "卖家小王" }
        assertEquals("在线", page.requireView().findViewById<TextView>(IdRes.subtitle).text.toString())
        val titleFont = page.requireView().findViewById<TextView>(IdRes.title).typeface
        // The family name is read from the font's description through Robolectric's shadow.
        assertEquals("Roboto-Medium.ttf", org.robolectric.Shadows.shadowOf(titleFont).fontDescription.familyName)
        waitFor("message row") { page.rows() == 1 }
        // The title API must have been asked with this conversation's cid.
        assertEquals(conv.cid, server.last("mtop.jym.imserver.presale.conversation.title.get")!!.getString("cid"))
    }

    @Test
    fun opensByBizIdCreatingTheConversation() {
        // Opened by biz id: the page asks getConversation, which answers with peer 40012, status 0
        // and goods g-12.
        server.answer("mtop.com.jym.imserver.IMPaasConversation.getConversation") {
            mapOf("toUid" to "40012", "canSendMessageStatus" to 0, "goodsId" to "g-12", "goodsName" to "王者账号", "imKey" to "TH_12")
        }
        open("/conversation/thg/g-12").waitShown()

        val params = server.last("mtop.com.jym.imserver.IMPaasConversation.getConversation")!!
        assertEquals("g-12", params.getString("bizId"))
        // The request carries the goods id as bizId and the scene "private_chat".
        assertEquals("private_chat", params.getString("scene"))
        // single() fails on none or on several, so exactly one local conversation with 40012 must
        // exist. It must carry bizId, uid = me, and an ext_info that contains device_info.
        val made = AIMPubModule.getModuleInstance(me).convService.listLocalConversations().single { it.userids.contains("40012") }
        assertEquals("g-12", made.extension["bizId"])
        assertEquals(me, made.extension["uid"])
        assertTrue(made.extension["ext_info"]!!.contains("device_info"))
    }

    @Test
    fun refusedChatsShowTheirErrorText() {
        // The server says the goods cannot be chatted about: its text is shown.
        server.answer("mtop.com.jym.imserver.IMPaasConversation.getConversation") {
            // Status 9 with an errorMsg: the page shows that text in place of the chat.
            mapOf("toUid" to "40022", "canSendMessageStatus" to 9, "errorMsg" to "商品已下架")
        }
        assertEquals("商品已下架", open("/conversation/thg/g-22").waitError())

        // A conversation of this user whose owners are others fails the owner check.
        val conv = cloudConversation(me, "40023", mapOf("uid" to "x1", "toUid" to "x2", "scene" to "tanhao_detail"))
        // The conversation includes me, but its uid and toUid are x1 and x2: error code 10003.
        assertEquals("会话异常，请联系客服[10003]", open("/conversation/${conv.cid}").waitError())

        // A conversation the user is not in is not found.
        val others = cloudConversation("40024", "40025", mapOf("uid" to "40024", "toUid" to "40025"))
        // The conversation is between 40024 and 40025 and does not include me: error code 10002.
        assertEquals("会话异常，请联系客服[10002]", open("/conversation/${others.cid}").waitError())
    }

    @Test
    fun sendPermissionLimitsTheInputBar() {
        // A send check with code 7: its errorMsg must show in limit_message, and the input is
        // expected to be disabled.
        server.answer("mtop.com.jym.imserver.core.IMPaasMsg.canSendMsgByMiddle") { mapOf("code" to 7, "errorMsg" to "你已被禁言3天") }
        val conv = cloudConversation(me, "40032", mapOf("uid" to me, "toUid" to "40032", "scene" to "tanhao_detail"))
        val page = open("/conversation/${conv.cid}").waitShown()

        val limit = page.requireView().findViewById<TextView>(R.id.limit_message)
        waitFor("limit text") { limit.visibility == View.VISIBLE }
        assertEquals("你已被禁言3天", limit.text.toString())
        assertFalse(page.requireView().findViewById<EditText>(R.id.messageEdit).isEnabled)
    }

    @Test
    fun sendsTextAndRefusesAnEmptyOne() {
        val conv = cloudConversation(me, "40042", mapOf("uid" to me, "toUid" to "40042", "scene" to "tanhao_detail"))
        cloudText("40042", conv.cid, "在吗")
        val page = open("/conversation/${conv.cid}").waitShown()
        val edit = page.requireView().findViewById<EditText>(R.id.messageEdit)
        val send = page.requireView().findViewById<View>(R.id.btn_send)
        // The send check is answered on another thread, so typing only starts once the edit is
        // enabled.
        waitFor("input enabled") { edit.isEnabled }

        edit.setText("在的，老板")
        send.performClick()
        // Order matters: the peer's "在吗" comes first, then the sent text. After that, the row
        // count must reach 2 and the edit must be empty.
        waitFor("sent") { cloudTexts(conv.cid) == listOf("在吗", "在的，老板") }
        waitFor("row") { page.rows() == 2 }
        assertEquals("", edit.text.toString())

        // Only line breaks: the button is off, and a tap sends nothing.
        edit.setText("\n\n")
        // Text made only of line breaks must keep send disabled. The forced tap, followed by 300
        // ms of main looper time, must add no third message.
        assertFalse(send.isEnabled)
        send.performClick()
        idleMain(300)
        assertEquals(2, cloudTexts(conv.cid).size)
    }

    @Test
    fun aWhitelistedLinkIsSentAsALinkCard() {
        // The test server serves this HTML. Its og:title and og:image are what the link card must
        // carry.
        server.pages["/page/goods"] = """<html><head><title>t</title><meta property="og:title" content="好号推荐"/>
            <meta property="og:image" content="https://img.example/g.png"/></head><body></body></html>"""
        // The link check answers with a URL on the test server, so the page read for the card is
        // the HTML above. exts.tips is passed along to the card.
        server.answer("mtop.jym.imserver.impaas.biz.checkAndConvertUrlMessage") { mapOf("url" to "${server.base}/page/goods", "exts" to mapOf("tips" to "官方链接")) }
        val conv = cloudConversation(me, "40052", mapOf("uid" to me, "toUid" to "40052", "scene" to "tanhao_detail"))
        val page = open("/conversation/${conv.cid}").waitShown()
        val edit = page.requireView().findViewById<EditText>(R.id.messageEdit)
        waitFor("input enabled") { edit.isEnabled }

        edit.setText("https://m.example.com/goods/1")
        page.requireView().findViewById<View>(R.id.btn_send).performClick()
        waitFor("link card") { AIMPubModule.getModuleInstance(me).msgService.listLocalMessages(conv.cid).isNotEmpty() }
        // single() demands exactly one stored message: the card, not the typed text as well. Its
        // extension holds the page's title and image, the converted link and the tips.
        val sent = AIMPubModule.getModuleInstance(me).msgService.listLocalMessages(conv.cid).single()
        assertEquals("好号推荐", sent.extension["title"])
        assertEquals("https://img.example/g.png", sent.extension["imageUrl"])
        assertEquals("${server.base}/page/goods", sent.extension["link"])
        assertEquals("官方链接", sent.extension["tips"])
        waitFor("one row") { page.rows() == 1 }
    }

    @Test
    fun listsAPageOfMessagesAndLoadsTheOlderOnes() {
        val conv = cloudConversation(me, "40062", mapOf("uid" to me, "toUid" to "40062", "scene" to "tanhao_detail"))
        // 35 messages, m0 to m34. The first page shows 30 of them, leaving 5 older ones.
        repeat(35) { cloudText("40062", conv.cid, "m$it") }
        val page = open("/conversation/${conv.cid}").waitShown()
        waitFor("first page") { page.rows() == 30 }
        // the user drags the list to its top: the older page loads
        val list = page.listFragment()!!.requireView().findViewById<RecyclerView>(R.id.chat_list)
        // Scroll to position 0 and wait until the list cannot scroll further up. Then a 1 px
        // upward drag asks for the older page: the count goes from 30 to 35, and m0, the oldest,
        // becomes row 0.
        list.scrollToPosition(0)
        waitFor("the top") { !list.canScrollVertically(-1) }
        list.smoothScrollBy(0, -1)
        waitFor("older page") { page.rows() == 35 }
        val first = (list.adapter as com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter<*>).getItem(0) as com.r2.diablo.arch.component.hradapter.model.TypeEntry<*>
        assertEquals("m0", (first.entry as com.gallafen.mall.im.viewmodel.MessageVo<*>).messageInfo!!.getDataObject(cn.gardero.im.core.entity.message.data.MessageTextData::class.java)!!.content)
    }

    @Test
    fun messagesCountAsReadOnlyWhileTheChatIsOpen() {
        val conv = cloudConversation(me, "40072", mapOf("uid" to me, "toUid" to "40072", "scene" to "tanhao_detail"))
        cloudText("40072", conv.cid, "一")
        val convService = AIMPubModule.getModuleInstance(me).convService
        // One message from the peer is unread before the page opens.
        assertEquals(1, convService.getUnreadCount(conv.cid))

        val page = open("/conversation/${conv.cid}").waitShown()
        // Entering marks it read, yet the tip still reports the 1 message that was unread at
        // opening.
        waitFor("read on enter") { convService.getUnreadCount(conv.cid) == 0 }
        // The tip tells of the message unread at opening, until it is tapped.
        val tip = page.listFragment()!!.requireView().findViewById<TextView>(R.id.unread_tip)
        waitFor("unread tip") { tip.visibility == View.VISIBLE }
        assertEquals("1条新消息", tip.text.toString())
        tip.performClick()
        waitFor("tip gone") { tip.visibility == View.GONE }
        cloudText("40072", conv.cid, "二")
        // While the page is in front, the new message "二" leaves the unread count at 0.
        assertEquals(0, convService.getUnreadCount(conv.cid))

        // After onBackground the next message, "三", counts as unread, taking the count from 0 to
        // 1.
        page.onBackground()
        cloudText("40072", conv.cid, "三")
        assertEquals(1, convService.getUnreadCount(conv.cid))
    }

    @Test
    fun aFunctionCardButtonSendsItsRequest() {
        server.answer("mtop.jym.trade.confirm.do") { "ok" }
        val conv = cloudConversation(me, "40082", mapOf("uid" to me, "toUid" to "40082", "scene" to "tanhao_detail"))
        // A function card with one button, whose event asks for a DiabloMtop call of
        // mtop.jym.trade.confirm.do with bizParams orderId o-1.
        val card = mapOf(
            "cardId" to 30000, "cardTitle" to "确认收货", "cardContent" to """[{"content":"请确认"}]""",
            "buttonGroup" to listOf(mapOf("actionTitle" to "确认", "eventInfo" to mapOf(
                "action" to "DiabloMtop", "params" to mapOf("api" to "mtop.jym.trade.confirm.do", "bizParams" to mapOf("orderId" to "o-1"))))))
        // Sent from the peer's module, so the card arrives as a received message.
        peer("40082").msgService.sendMessage(AIMPubMsgSendMessage().apply {
            cid = conv.cid
            content = AIMPubMsgContent("custom_msg", JSON.toJSONString(card))
        }, null, null)
        val page = open("/conversation/${conv.cid}").waitShown()
        waitFor("card row") { page.rows() == 1 }
        val list = page.listFragment()!!.requireView().findViewById<RecyclerView>(R.id.chat_list)
        // Laid out at 1080×1920 so the card's row view exists before button_group is looked up.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val button = list.findViewById<View>(IdRes.button_group)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        waitFor("card request") { server.last("mtop.jym.trade.confirm.do") != null }
        // The tap must send the card's API with its bizParams (orderId o-1), plus the
        // conversation's cid as imConversationId.
        val params = server.last("mtop.jym.trade.confirm.do")!!
        assertEquals("o-1", params.getString("orderId"))
        assertEquals(conv.cid, params.getString("imConversationId"))
    }

    @Test
    fun publishChatsShowTheirTopBanner() {
        // Registers a banner type for this test. The creator builds view type 77, and the strategy
        // accepts only cardType "test_goods_card" and maps its data to a string.
        imModule().registerChatTopBanner(object : com.gallafen.mall.im.api.IMChatTopCardCreator<String> {
            override fun createChatTopCardViewHolder(parentViewGroup: android.view.ViewGroup) =
                Pair(77, com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator<
                    com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder<com.gallafen.mall.im.api.ChatTopBannerBean<String>>> { _, _ ->
                    com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder(TextView(parentViewGroup.context))
                })
        }, object : com.gallafen.mall.im.api.IChatTopBannerTypeStrategy<String> {
            override fun checkType(type: String?) = type == "test_goods_card"
            override fun mapToItem(messageInfo: com.gallafen.mall.im.api.ChatTopBannerTypeBean) = messageInfo.data?.toString()
            override fun itemType() = 77
        })
        server.answer("mtop.jym.imserver.presale.conversation.top.card.get") {
            // Two cards, one of an unregistered type. Only the registered card becomes a row, so
            // the banner holds 1 item.
            listOf(mapOf("cardType" to "test_goods_card", "data" to "g-9"), mapOf("cardType" to "unknown", "data" to "x"))
        }
        // A publish scene with goodsId g-9 in the extension. The top card API is expected to be
        // asked with that goodsId.
        val conv = cloudConversation(me, "40092", mapOf("uid" to me, "toUid" to "40092", "scene" to "tanhao_goods_publish", "goodsId" to "g-9"))
        val page = open("/conversation/${conv.cid}").waitShown()
        val banner = page.requireView().findViewById<com.gallafen.mall.im.chat.ChatTopBannerComponents>(R.id.chat_top_banner_components)
        waitFor("banner") { (banner.getChildAt(0) as RecyclerView).adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("g-9", server.last("mtop.jym.imserver.presale.conversation.top.card.get")!!.getString("goodsId"))
    }

    /**
     * Lays the list out at 1080×1920 on each call, so view holders exist for lookup.
     */
    private fun ChatFragment.chatList(): RecyclerView =
        listFragment()!!.requireView().findViewById<RecyclerView>(R.id.chat_list).apply {
            measure(0, 0)
            layout(0, 0, 1080, 1920)
        }

    @Test
    fun anImageTapOpensTheGalleryAtThatPicture() {
        val conv = cloudConversation(me, "40102", mapOf("uid" to me, "toUid" to "40102", "scene" to "tanhao_detail"))
        // Two pictures from the peer, p1 then p2, each 100×100.
        listOf("p1", "p2").forEach { name ->
            peer("40102").msgService.sendMessage(AIMPubMsgSendMessage().apply {
                cid = conv.cid
                content = AIMPubMsgContent("pic", JSON.toJSONString(mapOf("originalUrl" to "https://img.example/$name.png", "width" to 100, "height" to 100)))
            }, null, null)
        }
        val page = open("/conversation/${conv.cid}").waitShown()
        waitFor("image rows") { page.rows() == 2 }
        // Tapping row 1 (p2) must open the gallery at position 1, listing both URLs with p2
        // second.
        page.chatList().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(IdRes.messageImage).performClick()
        waitFor("gallery") { host.currentFragment is DefaultBrowsePicFragment }
        val args = host.currentFragment!!.arguments!!
        assertEquals(1, args.getInt("position"))
        assertEquals(2, args.getStringArrayList("urls")!!.size)
        assertTrue(args.getStringArrayList("urls")!![1].contains("p2.png"))
    }

    @Test
    fun picturesFromThePickerAreUploadedAndOneThatFailedIsResent() {
        val conv = cloudConversation(me, "40112", mapOf("uid" to me, "toUid" to "40112", "scene" to "tanhao_detail"))
        val page = open("/conversation/${conv.cid}").waitShown()
        val picture = page.requireView().findViewById<View>(R.id.img_picture)
        waitFor("picture button enabled") { picture.isEnabled }
        // Read-storage permission is granted on the shadow application before the picture button
        // is tapped.
        org.robolectric.Shadows.shadowOf(host.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        picture.performClick()
        idleMain()
        // The picker request is answered by hand with two files: a.png exists with 3 bytes, and
        // b.png does not exist yet.
        val request = org.robolectric.Shadows.shadowOf(host).nextStartedActivityForResult
        val dir = java.nio.file.Files.createTempDirectory("picked").toFile()
        val kept = java.io.File(dir, "a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val missing = java.io.File(dir, "b.png")
        val picked = android.content.ClipData.newRawUri(null, android.net.Uri.fromFile(kept))
        picked.addItem(android.content.ClipData.Item(android.net.Uri.fromFile(missing)))
        // Delivers RESULT_OK with the two URIs in the ClipData as the picker's result.
        org.robolectric.Shadows.shadowOf(host).receiveResult(request.intent, android.app.Activity.RESULT_OK, android.content.Intent().apply { clipData = picked })

        fun cloudPictures() = AIMPubModule.getModuleInstance(me).msgService.listLocalMessages(conv.cid).map { JSON.parseObject(it.content.data) }
        waitFor("two picture rows") { page.rows() == 2 }
        // Both pictures get a row, but only a.png is stored. It must have the kept path and an
        // originalUrl whose file is 3 bytes long.
        waitFor("one uploaded") { cloudPictures().size == 1 }
        val uploaded = cloudPictures().single()
        assertEquals(kept.path, uploaded.getString("path"))
        assertEquals(3L, java.io.File(android.net.Uri.parse(uploaded.getString("originalUrl")).path!!).length())
        fun warning(position: Int) = page.chatList().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(IdRes.fl_warning)
        // Row 1 (b.png) shows the failed mark; row 0 does not.
        waitFor("failed mark") { warning(1).visibility == View.VISIBLE }
        assertEquals(View.GONE, warning(0).visibility)

        // The file is back: a tap on the mark sends the picture again.
        missing.writeBytes(byteArrayOf(4, 5))
        // Now that b.png exists, tapping its mark sends it again. A second stored picture with
        // missing.path must appear, and the mark must go.
        warning(1).performClick()
        waitFor("resent") { cloudPictures().size == 2 }
        assertEquals(missing.path, cloudPictures()[1].getString("path"))
        waitFor("mark gone") { page.rows() == 2 && warning(1).visibility == View.GONE }
    }

    @Test
    fun backFromAPublishChatEndsAtHome() {
        AppContext.getInstance().storage.put("app_on_board_checked", true) // a returning user: no onboarding page
        JymPageRouter.INDEX_PAGE.jumpTo()
        waitFor("home") { host.currentFragment is IndexFragment }
        val home = host.currentFragment
        // Two web pages, the top one with closeAll: back closes both.
        BasePageRouter.getWebPage().jumpTo(bundleOf("url" to "https://${AppConfig.getHost()}/a"))
        BasePageRouter.getWebPage().jumpTo(bundleOf("url" to "https://${AppConfig.getHost()}/b", "closeAll" to true))
        // Because /b was opened with closeAll, one back press leaves home as the only fragment on
        // the stack.
        host.onBackPressed()
        waitFor("home again") { host.fragmentStack == listOf(home) }

        val conv = cloudConversation(me, "40132", mapOf("uid" to me, "toUid" to "40132", "scene" to "tanhao_goods_publish"))
        server.answer("mtop.jym.imserver.presale.conversation.top.card.get") { listOf<Any>() }
        // A publish chat opened with source=item_publish.
        open("/conversation/${conv.cid}?source=item_publish").waitShown()
        // Back opens goods management in the chat's place; back from it ends at home.
        host.onBackPressed()
        // The first back press makes the goods management web page the top fragment. The second
        // leaves only home, which must be visible.
        assertEquals("https://${AppConfig.getHost()}/rx/goods/manage.html", host.currentFragment?.arguments?.getString("url"))
        host.onBackPressed()
        waitFor("home at last") { host.fragmentStack == listOf(home) }
        assertTrue(home!!.isVisible)
    }

    @Test
    fun aSendCheckAskingForRealNameStartsItAndTellsOfTheRefusal() {
        // Send check code 1, with a real-name message.
        server.answer("mtop.com.jym.imserver.core.IMPaasMsg.canSendMsgByMiddle") { mapOf("code" to 1, "errorMsg" to "请先完成实名认证后再发送消息") }
        val conv = cloudConversation(me, "40142", mapOf("uid" to me, "toUid" to "40142", "scene" to "tanhao_detail"))
        open("/conversation/${conv.cid}").waitShown()
        // The passport's real-name service is asked (the test server refuses it): the user is told.
        waitFor("refusal toast") { ShadowToast.getTextOfLatestToast() == "实名认证失败" }
        // mtopCalls records every path asked. The passport's startApply must be among them.
        assertTrue(server.mtopCalls.any { it.path == "mtop.passport.security.realName.startApply" })
    }

    @Test
    fun reportingARiskCardRecordsItAndSendsTheReportEvent() {
        server.answer("mtop.com.jym.security.core.getDisputeOptions") { listOf(mapOf("content" to "骚扰辱骂"), mapOf("content" to "诈骗")) }
        server.answer("mtop.com.jym.security.core.addDisputeRecord") { true }
        server.answer("mtop.com.jym.imserver.user.biz.send.event") { true }
        // The bizId g-15 in the extension is what the dispute record must carry.
        val conv = cloudConversation(me, "40152", mapOf("uid" to me, "toUid" to "40152", "scene" to "tanhao_detail", "bizId" to "g-15"))
        peer("40152").msgService.sendMessage(AIMPubMsgSendMessage().apply {
            cid = conv.cid
            content = AIMPubMsgContent("custom_msg", JSON.toJSONString(mapOf("cardId" to 30000, "cardType" to "riskCard", "cardTitle" to "风险提示")))
        }, null, null)
        val page = open("/conversation/${conv.cid}").waitShown()
        waitFor("card row") { page.rows() == 1 }
        // report_title's text must hold exactly one ClickableSpan. It is clicked directly, as a
        // tap on that text would do.
        val report = page.chatList().findViewById<TextView>(IdRes.report_title)
        (report.text as android.text.Spanned).getSpans(0, report.text.length, android.text.style.ClickableSpan::class.java).single().onClick(report)

        waitFor("report page") { host.currentFragment is com.gallafen.mall.ui.dialog.report.ReportDialogFragment }
        val dialog = host.currentFragment!!.requireView()
        val reasons = dialog.findViewById<RecyclerView>(R.id.report_option_list)
        waitFor("reasons") { reasons.adapter!!.itemCount == 2 }
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1080, 1920)
        // Reason 1 is "诈骗". Asset loss is answered yes, then the report is confirmed.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.report_asset_loss_yes).performClick()
        dialog.findViewById<View>(R.id.report_confirm).performClick()

        waitFor("report event") { server.last("mtop.com.jym.imserver.user.biz.send.event") != null }
        // Values are read with getString, so booleans are compared as the text "true". Expected
        // record: bizId g-15, reportedUid 40152, content 诈骗, isAssetLoss true. Expected event:
        // JUBAO, the cid, isCheated true, reportRole buyer.
        val record = server.last("mtop.com.jym.security.core.addDisputeRecord")!!
        assertEquals(listOf("g-15", "40152", "诈骗", "true"), listOf("bizId", "reportedUid", "content", "isAssetLoss").map { record.getString(it) })
        val event = server.last("mtop.com.jym.imserver.user.biz.send.event")!!
        assertEquals(listOf("JUBAO", conv.cid, "true", "buyer"), listOf("triggerAction", "cid", "isCheated", "reportRole").map { event.getString(it) })
        // Money was lost: the report centre is offered.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // After confirming, the chat must be the top fragment again.
        assertTrue(host.currentFragment is ChatFragment)
    }

    @Test
    fun theVipHandOffPageOpensTheChatAfterItsSteps() {
        server.answer("mtop.com.jym.imserver.IMPaasConversation.getConversation") {
            mapOf("toUid" to "40162", "canSendMessageStatus" to 0, "imKey" to "TH_16")
        }
        // The app opens it over a page (MainHostActivity opens home first); closing the hand-off page
        // as the only page would finish the host activity before the chat could open in it.
        host.pushFragment(com.r2.diablo.arch.componnent.gundamx.core.BaseFragment(), null, null)
        // Opens the hand-off page for biz g-16 of type tanhaoVip.
        Navigation.jumpTo("https://${AppConfig.getHost()}/ChatMiddleLoadingFragment/?bundle_conversation_biz_id=g-16&bundle_conversation_biz_type=tanhaoVip", null)
        waitFor("hand-off page") { host.currentFragment is com.gallafen.mall.im.chat.ChatMiddleLoadingFragment }
        val status = host.currentFragment!!.requireView().findViewById<TextView>(IdRes.statusText)
        // The transfer text must appear before the hand-off goes on to the chat.
        waitFor("transfer text") { status.text.startsWith("正在转接专属客服") }
        waitFor("chat page") { host.currentFragment is ChatFragment }
        (host.currentFragment as ChatFragment).waitShown()
        // The hand-off must have asked getConversation with bizId g-16.
        assertEquals("g-16", server.last("mtop.com.jym.imserver.IMPaasConversation.getConversation")!!.getString("bizId"))
    }

    @Test
    fun theHandOffPageClosedMidwayDoesNothingMore() {
        host.pushFragment(com.r2.diablo.arch.componnent.gundamx.core.BaseFragment(), null, null)
        Navigation.jumpTo("https://${AppConfig.getHost()}/ChatMiddleLoadingFragment/?bundle_conversation_biz_id=g-18&bundle_conversation_biz_type=tanhaoVip", null)
        waitFor("hand-off page") { host.currentFragment is com.gallafen.mall.im.chat.ChatMiddleLoadingFragment }
        // The page is closed by the app, not by back, while its steps still run.
        host.popFragment(host.currentFragment)
        // 4000 ms of main looper time lets any remaining steps run. None of them may open the chat
        // or ask getConversation.
        idleMain(4000)
        assertFalse(host.currentFragment is ChatFragment)
        assertEquals(null, server.last("mtop.com.jym.imserver.IMPaasConversation.getConversation"))
    }

    @Test
    fun aGoodsChatAsksForTheGoodsCardAfterTheFirstMessage() {
        server.answer("mtop.com.jym.imserver.IMPaasConversation.getConversation") {
            mapOf("toUid" to "40182", "canSendMessageStatus" to 0, "goodsId" to "g-19", "goodsName" to "王者账号", "imKey" to "TH_19")
        }
        val page = open("/conversation/thg/g-19").waitShown()
        val edit = page.requireView().findViewById<EditText>(R.id.messageEdit)
        waitFor("input enabled") { edit.isEnabled }
        edit.setText("这个号还在吗")
        page.requireView().findViewById<View>(R.id.btn_send).performClick()
        // Sending the first message must ask goods.card.send with the goods id g-19 from
        // getConversation's answer.
        waitFor("goods card request") { server.last("mtop.tanhao.imserver.presale.goods.card.send") != null }
        assertEquals("g-19", server.last("mtop.tanhao.imserver.presale.goods.card.send")!!.getString("bizId"))
    }

    @Test
    fun pushBannersWaitWhileTheChatIsInFront() {
        // Runs the launch tasks named InitNotificationChannel and InitPushAdapter before the push
        // service is looked up.
        com.gallafen.mall.message.runLaunchTask("InitNotificationChannel")
        com.gallafen.mall.message.runLaunchTask("InitPushAdapter")
        val push = com.r2.diablo.arch.componnent.axis.ServiceLocator.getService(com.gallafen.push.api.IPushService::class.java)!!
        // A banner is the notify_window_root view under the activity's content view; null means no
        // banner is shown.
        fun banner(): View? = host.findViewById<View>(android.R.id.content).findViewById(com.vip.gcmall.R.id.notify_window_root)
        val conv = cloudConversation(me, "40172", mapOf("uid" to me, "toUid" to "40172", "scene" to "tanhao_detail"))
        open("/conversation/${conv.cid}").waitShown()

        push.pushLocalMessage(com.gallafen.mall.message.pushMessage("CHAT", 1, "卖家小李", "在吗", peer = "40172"))
        // After 250 ms of main looper time, no banner may have appeared while the chat is in
        // front.
        idleMain(250)
        assertEquals(null, banner())

        // Another page over the chat: the chat is in the background and banners show again.
        host.pushFragment(com.r2.diablo.arch.componnent.gundamx.core.BaseFragment(), null, null)
        push.pushLocalMessage(com.gallafen.mall.message.pushMessage("CHAT", 1, "卖家小张", "还在吗", peer = "40173"))
        idleMain(250)
        // With a page over the chat, the push for 40173 must show a banner titled 卖家小张.
        assertEquals("卖家小张", banner()!!.findViewById<TextView>(com.vip.gcmall.R.id.notify_title).text.toString())
    }
}
