package com.fenreza.android.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.models.realm.Message
import com.fenreza.android.services.MessagingService
import com.fenreza.android.FenrezaApp
import com.fenreza.android.ui.inputs.CancelFlowInputView
import com.fenreza.android.ui.inputs.CheckboxInputView
import com.fenreza.android.ui.inputs.DateInputView
import com.fenreza.android.ui.inputs.DecimalInputView
import com.fenreza.android.ui.inputs.EmailInputView
import com.fenreza.android.ui.inputs.IntegerInputView
import com.fenreza.android.ui.inputs.OptionsInputView
import com.fenreza.android.ui.inputs.PasswordInputView
import com.fenreza.android.ui.inputs.TextInputView
import com.fenreza.android.ui.inputs.WaitingInputView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.vicpin.krealmextensions.queryFirst
import org.json.JSONArray
import org.json.JSONObject
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Company chatbots against the stand-in servers: a signed-up user, a company sending bot messages
 * with info.input through the API stand-in's admin endpoint, ChatActivity showing the input, the
 * answer going back to the company over XMPP.
 */
@RunWith(RobolectricTestRunner::class)
class ChatbotInputsTest {
    private val company = "andescoffee"
    private lateinit var phone: String
    private lateinit var chat: ChatActivity
    private var thread = "t" + System.nanoTime()

    /** Signs a user in, starts MessagingService and opens the company chat once a bot asks for [input]. */
    private fun openWithInput(input: String, close: Boolean = false): ChatActivity {
        phone = StandIns.signIn()
        StandIns.waitFor("companies online") { JSONObject(StandIns.call("GET", "/admin/status").second).optBoolean("ready").takeIf { it } }
        Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        val id = ask(input, close)
        val stored = StandIns.waitFor("bot message stored") { Message().queryFirst { equalTo("id", id) } }
        chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", stored.chatId)).setup().get()
        return chat
    }

    /** The company's bot sends a message asking for [input] (JSON); returns its id. */
    private fun ask(input: String, close: Boolean = false): String {
        val id = "bot" + System.nanoTime()
        val info = JSONObject().put("chatbot_id", "coffee-order").apply { if (close) put("close_chat", true) else put("input", JSONObject(input)) }
        val (code, _) = StandIns.call("POST", "/admin/companies/$company/send",
            JSONObject().put("to", phone).put("id", id).put("body", "Bot asks").put("thread", thread).put("info", info).toString())
        assertEquals(200, code)
        return id
    }

    private inline fun <reified T : View> shown(): T = StandIns.waitFor("input ${T::class.simpleName} shown") {
        chat.findViewById<ViewGroup>(R.id.customInputContainer).takeIf { it.visibility == View.VISIBLE }
            ?.let { c -> (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<T>().firstOrNull() }
    }

    private fun answer(view: View, text: String) {
        view.findViewById<EditText>(R.id.txtInput).setText(text)
        StandIns.waitFor("send shown") { true }
        view.findViewById<View>(R.id.butSend).performClick()
    }

    /** What the company received in this thread (messages with a body). */
    private fun inbox(): List<JSONObject> = JSONArray(StandIns.call("GET", "/admin/companies/$company/messages").second).let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.filter { it.optString("thread") == thread && it.optString("body").isNotEmpty() }
    }

    /** The company's copy of the answer whose output has [type]: body and output. */
    private fun sent(type: String): Pair<String, JSONObject> = StandIns.waitFor("company gets the $type answer") {
        inbox().firstOrNull { JSONObject(it.optString("info", "{}")).optJSONObject("output")?.optString("type") == type }
    }.let { it.getString("body") to JSONObject(it.getString("info")).getJSONObject("output") }

    private fun item(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun textLikeInputsAreAnsweredAndSentBack() {
        openWithInput("""{"type":"text","data":[{"placeholder":"name"}]}""")
        answer(shown<TextInputView>(), "Ana")
        assertEquals("Ana" to "text", sent("text").let { it.first to it.second.getString("type") })
        assertTrue(JSONObject(inbox().first { it.getString("body") == "Ana" }.getString("info")).getString("chatbot_id") == "coffee-order")
        // the last message is now the user's own answer: the waiting input shows until the bot speaks
        shown<WaitingInputView>()

        ask("""{"type":"email","data":[{}]}""")
        val email = shown<EmailInputView>()
        answer(email, "not-an-address")
        assertTrue("an invalid address stays in the input", email.isAttachedToWindow)
        answer(email, "ana@example.com")
        assertEquals("ana@example.com", sent("email").first)

        ask("""{"type":"number","data":[{"integer":true}]}""")
        answer(shown<IntegerInputView>(), "42")
        assertEquals("42", sent("number").first)
        ask("""{"type":"number","data":[{"integer":false}]}""")
        answer(shown<DecimalInputView>(), "4.5")
        StandIns.waitFor("decimal sent") { inbox().firstOrNull { it.getString("body") == "4.5" } }

        ask("""{"type":"date","data":[{"format":"dd-MM-yyyy"}]}""")
        val date = shown<DateInputView>()
        date.findViewById<EditText>(R.id.txtInput).setText("35132020")
        assertEquals(chat.getString(R.string.msg_invalid_date), ShadowToast.getTextOfLatestToast())
        date.findViewById<EditText>(R.id.txtInput).setText("")
        answer(date, "15032020")
        assertEquals("15-03-2020", sent("date").first)
    }

    @Test
    fun passwordMustMatchAndGoesCipheredWithTheBotKey() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val pub = Base64.getEncoder().encodeToString(keys.public.encoded)
        openWithInput("""{"type":"password","data":[{"size":4,"subtype":"number","confirm_message":"Again","fail_message":"No match","pub":"$pub"}]}""")
        val view = shown<PasswordInputView>()
        val field = view.findViewById<EditText>(R.id.txtInput)
        field.setText("1234")
        assertEquals("Again", ShadowToast.getTextOfLatestToast())
        field.setText("5678")
        assertEquals("No match", ShadowToast.getTextOfLatestToast())
        field.setText("5678")
        view.findViewById<View>(R.id.butSend).performClick()
        val (body, output) = sent("password")
        assertTrue(!body.contains("5678"))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val ciphered = output.getJSONArray("data").getJSONObject(0).getString("ciphered")
        assertEquals("5678", String(cipher.doFinal(Base64.getDecoder().decode(ciphered))))
    }

    @Test
    fun checkboxAndOptionsSendTheChosenItems() {
        openWithInput("""{"type":"checkbox","data":[{"label":"Milk"},{"label":"Sugar"},{"label":"Ice"}]}""")
        val box = shown<CheckboxInputView>()
        val chips = box.findViewById<ChipGroup>(R.id.optionsGroup)
        (chips.getChildAt(0) as Chip).isChecked = true
        (chips.getChildAt(2) as Chip).isChecked = true
        box.findViewById<View>(R.id.butSend).performClick()
        assertEquals(2, sent("checkbox").second.getJSONArray("data").length())

        ask("""{"type":"radio","display":"vertical","data":[{"label":"Small"},{"label":"Large"}]}""")
        item(shown<OptionsInputView>().findViewById(R.id.optionsList), 1).performClick()
        val (body, output) = sent("radio")
        assertEquals("Large", body)
        assertEquals("Large", output.getJSONArray("data").getJSONObject(0).getString("label"))
    }

    @Test
    fun waitingCancelsOnlyAfterYesAndTheCancelledThreadIsIgnored() {
        openWithInput("""{"type":"input_response","data":[{}]}""")
        shown<WaitingInputView>().findViewById<View>(R.id.butCancel).performClick()
        shown<CancelFlowInputView>().findViewById<View>(R.id.butNo).performClick()
        // no: the last message's input comes back
        shown<WaitingInputView>().findViewById<View>(R.id.butCancel).performClick()
        shown<CancelFlowInputView>().findViewById<View>(R.id.butYes).performClick()
        val cancelled = chat.getString(R.string.msg_bot_cancelled)
        val (body, control) = sent("control")
        assertEquals(cancelled, body)
        assertEquals("cancel", control.getJSONArray("data").getJSONObject(0).getString("action"))
        assertTrue(FenrezaApp.ignoredBotsId.contains(thread))

        // the bot's later messages in that thread are not stored; another thread's are
        val late = ask("""{"type":"text","data":[{}]}""")
        thread = "t" + System.nanoTime()
        val next = ask("""{"type":"text","data":[{}]}""")
        StandIns.waitFor("next thread stored") { Message().queryFirst { equalTo("id", next) } }
        assertNull(Message().queryFirst { equalTo("id", late) })
    }

    @Test
    fun botListStartsABotAndCloseChatEndsTheForm() {
        openWithInput("""{"type":"text","data":[{}]}""")
        shown<TextInputView>()
        assertEquals(View.GONE, chat.findViewById<View>(R.id.composeLayout).visibility)
        ask("{}", close = true)
        StandIns.waitFor("widgets back") { chat.findViewById<View>(R.id.composeLayout).takeIf { it.visibility == View.VISIBLE } }
        val list = chat.findViewById<RecyclerView>(R.id.botsList)
        assertEquals(View.VISIBLE, list.visibility)
        // the user's country (co) has two bots
        assertEquals(2, list.adapter!!.itemCount)
        chat.findViewById<View>(R.id.butFAQS).performClick()
        chat.findViewById<View>(R.id.butCancelBot).performClick()
        assertTrue(list.visibility != View.VISIBLE)

        chat.findViewById<View>(R.id.butFAQS).performClick()
        item(list, 0).performClick()
        val start = StandIns.waitFor("bot start stored") { Message().queryFirst { equalTo("contentType", 7) } }
        assertEquals("Place an order", start.body)
        assertTrue(start.threadId != thread)
        StandIns.waitFor("company gets the bot start") {
            JSONArray(StandIns.call("GET", "/admin/companies/$company/messages").second).toString().takeIf { it.contains(start.threadId) }
        }
    }
}
