/*
 * Turns imported extension configs into unsaved JsExtension objects and opens JSExtensionActivity
 * on them, and builds the settings pages that edit and save active and passive extensions. The
 * import paths call JSExtensionActivity.setExtension before starting the activity. Each page
 * builder adds items to a SettingsFragment and turns the activity's right button into Save. On
 * click it validates the fields, and it upserts the extension in a Realm transaction when
 * something changed or in dialog mode, then calls doneHandler and leaves the page. The passive
 * page shares its selected indexes between the option listeners and the save handler through
 * Ref.IntRef holders, and readExtensionFile decides whether showExtensionFilePreview shows
 * anything.
 */
package alook.browser.settings

import alook.browser.UiUtils.getAppString
import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.model.JsExtension
import alook.browser.readFileText
import alook.browser.base64Decode
import alook.browser.parseJsonObject
import alook.browser.setHidden
import alook.browser.showFailHudRes
import alook.browser.showSuccessHud
import alook.browser.setting.EditTextItem
import alook.browser.setting.OptionsItem
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.setting.TextSettingItem
import alook.browser.utils.getOptInt
import alook.browser.utils.getOptString
import alook.browser.widget.alertWithTitle
import alook.browser.UiUtils

import java.io.File
import java.lang.ref.WeakReference

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.startActivity
import org.json.JSONObject

object ExtensionEditor {

    /**
     * Builds an unsaved extension from an imported config. A non-empty "regex" selects passive
     * mode 1, otherwise active mode 0. "code" is base64-decoded, and a missing field or a null
     * decode result leaves an empty script. Example: {"name":"A","regex":"x","match":1} gives mode
     * 1, type 1, pattern "x", order 0.
     */
    fun importExtension(activity: BaseActivity, configObj: JSONObject) {
        val js = JsExtension()
        val regex = configObj.getOptString("regex")

        // 0 active 1 passive
        js.updateMode(if (regex.isNullOrEmpty()) 0 else 1)
        js.updateTitle(configObj.getOptString("name") ?: getAppString(R.string.untitle))
        val code = configObj.getOptString("code")
        js.updateScript(if (code == null) "" else code.base64Decode() ?: "")

        // Match type, pattern and run-at are copied only in passive mode, each defaulting to 0 or
        // "" when absent.
        if (js.readMode() == 1) {
            js.updateType(configObj.getOptInt("match") ?: 0)
            js.updatePattern(regex ?: "")
            js.updateOrder(configObj.getOptInt("runat") ?: 0)
        }

        // The extension is set first, so it is already in place when the activity is launched.
        JSExtensionActivity.setExtension(js)
        activity.startActivity<JSExtensionActivity>()
    }

    /**
     * Builds a passive extension around code supplied separately, with type fixed at 1 and the
     * pattern taken from "url", defaulting to "*".
     */
    fun importScriptWithCode(activity: BaseActivity, configObj: JSONObject, code: String) {
        val js = JsExtension()
        js.updateMode(1)
        js.updateTitle(configObj.getOptString("name") ?: getAppString(R.string.untitle))
        js.updatePattern(configObj.getOptString("url") ?: "*")
        // With no "runat", an "id" of 16 gives order 1 and anything else gives 0, e.g. {"id":16}
        // yields order 1.
        js.updateOrder(configObj.getOptInt("runat") ?: if (configObj.getOptInt("id") == 16) 1 else 0)
        js.updateType(1)
        js.updateScript(code)

        JSExtensionActivity.setExtension(js)
        activity.startActivity<JSExtensionActivity>()
    }

    // 读取扩展配置文件
    fun readExtensionFile(file: File): JSONObject? {
        // 检查扩展文件的扩展名
        val extension = file.extension
        // The comparison is exact and case-sensitive, so "x.ALOOK" is rejected.
        if (extension != "alook") {
            return null
        }

        // 读取扩展文件内容
        val fileContent = file.readFileText
        if (fileContent.isNullOrEmpty()) {
            return null
        }

        // 解析扩展配置文件
        val jsObj = fileContent.parseJsonObject()
        val code = jsObj?.getOptString("code")
        // The parsed object is returned only when it has a non-empty "code"; a null parse or
        // missing code gives null.
        return if (code.isNullOrEmpty()) {
            null
        } else {
            jsObj
        }
    }

    // 配置脚本
    fun createActiveExtensionPage(activity: SettingBaseActivity,
                                  extension: JsExtension?,
                                  isDialog: Boolean,
                                  doneHandler: ((String) -> Unit)?): SettingsFragment {
        // 没有名字时使用默认标题
        val pageName = if (extension?.readTitle().isNullOrEmpty())
            // Reached only when readTitle() is non-empty, which needs a non-null extension.
            getAppString(R.string.active_extension) else extension!!.readTitle()
        val settingsPage = SettingsFragment.newInstance(pageName)

        // 名字
        val nameItem = EditTextItem(R.string.name, extension?.readTitle(), R.string.name)
        settingsPage.addItem(nameItem)
        // javascript 代码
        settingsPage.addHeader()
        val jsCodeItem = TextSettingItem(R.string.javascript_code, extension?.readScript(),
            R.string.javascript_code)
        settingsPage.addItem(jsCodeItem)

        // Closing the page goes through this weak reference, and does nothing once the activity
        // has been collected.
        val weakActivity = WeakReference(activity)
        // In dialog mode no destroy callback is set and the page is not pushed; the caller shows
        // the returned fragment.
        if (!isDialog) {
            settingsPage.setOnDestroyCallback(DoneButtonSetup(weakActivity))
        }

        // The right-side buttons become a single Save button whose listener captures this page's
        // items and the given extension.
        activity.rightAddBtn.setHidden(true)
        activity.rightActionButton.setHidden(false)
        activity.rightActionButton.setText(R.string.save)
        activity.rightActionButton.setOnClickListener {
            val name = nameItem.value.toString()
            val javaScript = jsCodeItem.value.toString()

            // Name is checked before code, so with both empty only the name error shows; 0 means
            // valid, which the check below relies on.
            val errorResId = when {
                name.isEmpty() -> R.string.name_can_t_be_empty
                javaScript.isEmpty() -> R.string.javascript_code_can_t_be_empty
                else -> 0
            }
            if (errorResId > 0) {
                activity.showFailHudRes(errorResId)
                return@setOnClickListener
            }

            // Reuses the given extension or a new one, sets title and script, touches it and
            // upserts it in one transaction, then shows success and passes the saved title to
            // doneHandler.
            val saveCode = {
                val editor = extension ?: JsExtension()

                AppGlobals.defaultRealm.executeTransaction { tr ->
                    // 设置名称和代码
                    editor.updateTitle(name)
                    editor.updateScript(javaScript)

                    editor.touch()
                    tr.copyToRealmOrUpdate(editor)
                }

                activity.showSuccessHud(R.string.saved)
                doneHandler?.invoke(editor.readTitle())
            }

            // 完全一样（包括名字）不执行 保存代码
            if (isDialog || (extension?.readTitle() != name || extension?.readScript() != javaScript)) {
                // Dialog mode always saves. With no extension, readTitle() is null and never
                // equals a non-empty name, so a new one is always saved.
                saveCode()
            }
            // A dialog finishes the whole activity while a pushed page goes back; this runs even
            // when nothing was saved.
            if (isDialog) {
                // 对话框模式，直接关闭activity即可
                weakActivity.get()?.finish()
            } else {
                // 否则返回上一页
                weakActivity.get()?.onBackPressed()
            }
        }

        if (!isDialog) {
            activity.pushFragment(settingsPage)
        }
        return settingsPage
    }

    // 日常执行脚本
    fun createPassiveExtensionPage(activity: SettingBaseActivity,
                                   extension: JsExtension?,
                                   isDialog: Boolean,
                                   doneHandler: ((String) -> Unit)?): SettingsFragment {
        // 没有名字时使用默认标题
        val pageName = if (extension?.readTitle().isNullOrEmpty())
            getAppString(R.string.passive_extension) else extension!!.readTitle()
        val settingsPage = SettingsFragment.newInstance(pageName)

        // 名字
        val nameItem = EditTextItem(R.string.name, extension?.readTitle(), R.string.name)
        settingsPage.addItem(nameItem)

        // 匹配规则
        val matchOptions = listOf(UiUtils.getAppString(R.string.host),
            UiUtils.getAppString(R.string.url))
        // Both index holders start from the stored values clamped to the option ranges (a stored
        // type 5 shows index 1) and are read again when Save is pressed.
        val typeListener = Ref.IntRef()
        typeListener.element = (extension?.readType() ?: 0).coerceIn(0, matchOptions.size - 1)
        val type = matchOptions[typeListener.element]
        val refreshPage = SelectItemLambda(typeListener, matchOptions)
        val hostItem = OptionsItem(R.string.match_type, type, matchOptions, optionListener = refreshPage)
        settingsPage.addItem(hostItem)

        // 匹配内容
        val regex = extension?.readPattern() ?: "*"
        val regexItem = EditTextItem(R.string.match_value, regex, R.string.support_regex)
        settingsPage.addItem(regexItem)
        settingsPage.addFooter(R.string.match_value_footer)

        // run_at 选择
        settingsPage.addHeader()
        // Index 0 is DOMContentLoaded and index 1 the very-beginning option; the footer below
        // matches the starting choice.
        val runAtOptions = listOf("DOMContentLoaded", UiUtils.getAppString(R.string.very_beginning))
        val runAtListener = Ref.IntRef()
        runAtListener.element = (extension?.readOrder() ?: 0).coerceIn(0, runAtOptions.size - 1)
        // Set below to the index of the last item once the run-at footer is added, and shared with
        // refreshListener.
        val rowIndex = Ref.IntRef()
        val runAt = runAtOptions[runAtListener.element]

        val refreshListener = ChangeIndexLambda(runAtOptions, runAtListener, settingsPage, rowIndex)
        val runOrderItem = OptionsItem(R.string.run_at, runAt, runAtOptions,
            optionListener = refreshListener)
        settingsPage.addItem(runOrderItem)
        settingsPage.addFooter(if (runAtListener.element == 0) R.string.domcontentloaded_hint
        else R.string.very_beginning_hint)
        // 记录最后一行的索引
        rowIndex.element = (settingsPage.items.size - 1)

        // 脚本 代码
        settingsPage.addHeader()
        val jsCodeItem = TextSettingItem(R.string.javascript_code, extension?.readScript(),
            R.string.javascript_code)
        settingsPage.addItem(jsCodeItem)

        val weakActivity = WeakReference(activity)
        if (!isDialog) {
            settingsPage.setOnDestroyCallback(DoneButtonConfigAction(weakActivity))
        }

        activity.rightAddBtn.setHidden(true)
        activity.rightActionButton.setHidden(false)
        activity.rightActionButton.setText(R.string.save)
        activity.rightActionButton.setOnClickListener {
            val title = nameItem.value.toString()
            val regex2 = regexItem.value.toString()
            val javaScript = jsCodeItem.value.toString()

            // Checks run as name, code, match value, then pattern validation; only the first
            // failure is shown and nothing is saved.
            if (title.isEmpty()) {
                activity.showFailHudRes(R.string.name_can_t_be_empty)
                return@setOnClickListener
            }

            if (javaScript.isEmpty()) {
                activity.showFailHudRes(R.string.javascript_code_can_t_be_empty)
                return@setOnClickListener
            }

            if (regex2.isEmpty()) {
                activity.showFailHudRes(R.string.match_value_can_t_be_empty)
                return@setOnClickListener
            }

            // A non-empty result is shown in an alert and blocks saving.
            val errorMsg = JsExtension.validatePattern(regex2)
            if (!errorMsg.isNullOrEmpty()) {
                activity.alertWithTitle(errorMsg, UiUtils.getAppString(R.string.invalid_regex), OkOnlyDialog)
                return@setOnClickListener
            }

            // The transaction forces mode 1, takes type and order from the current selections, and
            // clears the pattern list on every save.
            val saveCode = {
                val editor = extension ?: JsExtension()

                AppGlobals.defaultRealm.executeTransaction { tr ->
                    editor.updateTitle(title)
                    editor.updateScript(javaScript)
                    editor.updateMode(1)
                    editor.updateType(typeListener.element)
                    editor.updatePattern(regex2)
                    editor.updateOrder(runAtListener.element)
                    editor.clearPatternList()

                    editor.touch()
                    tr.copyToRealmOrUpdate(editor)
                }

                activity.showSuccessHud(R.string.saved)
                doneHandler?.invoke(editor.readTitle())
            }

            // 完全一样（包括名字）不执行 保存代码
            val sameTitle = extension?.readTitle() ?: ""
            // With no extension the baselines are empty strings and -1; -1 never equals a starting
            // selection of 0 or 1, so a new extension is always saved.
            val sameCode = extension?.readScript() ?: ""
            val sameType = extension?.readType() ?: -1
            val sameRegex = extension?.readPattern() ?: ""
            val sameOrder = extension?.readOrder() ?: -1

            // Dialog mode always saves; otherwise any differing field triggers a save, and both
            // modes then go back rather than finishing the activity.
            if (isDialog || sameTitle != title || sameCode != javaScript
                || sameType != typeListener.element || sameRegex != regex2
                || sameOrder != runAtListener.element) {
                saveCode()
            }
            // 返回上一页
            weakActivity.get()?.onBackPressed()
        }

        if (!isDialog) {
            activity.pushFragment(settingsPage)
        }
        return settingsPage
    }

    // 预览脚本
    fun showExtensionFilePreview(activity: BaseActivity, file: File, previewBlock: () -> Unit): Boolean {
        // Returns false without showing anything when readExtensionFile rejects the file;
        // otherwise shows an alert titled with the file name.
        val jsObj = readExtensionFile(file) ?: return false

        activity.alertWithTitle("", file.name, ExtensionOptionsDialog(activity, jsObj, previewBlock))
        return true
    }

}
