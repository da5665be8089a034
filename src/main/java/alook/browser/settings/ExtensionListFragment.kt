/*
 * Lists the stored JS extensions in a recycler view, with a centred hint over it when the list is
 * empty, and lets each row be toggled, edited, shared or deleted. onCreateView loads jsExtensions
 * before it builds the views, and the adapter reads that list by position. Every later change goes
 * through refreshList, which clears JsExtension's cache, queries again, sets the hint's visibility
 * and notifies the adapter. Sharing first asks for optional description, version and author in a
 * dialog. ExtensionExportCallback then writes a JSON file to the temp dir and passes it to the
 * activity to share.
 */
package alook.browser.settings

import alook.browser.UiUtils.getAppString
import alook.browser.UiUtils.timestampString
import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.base64Encode
import alook.browser.getTmpDir
import alook.browser.model.JsExtension
import alook.browser.sanitizeFileName
import alook.browser.setGradientRoundedBackground
import alook.browser.setHidden
import alook.browser.setLongClickTipMenu
import alook.browser.setTextSizeSp
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.uniqueFile
import alook.browser.utils.ThemeColors
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.showMultiInputDialog
import alook.browser.UiUtils
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ExtensionListFragment : SettingsFragment() {
  companion object {
    fun create(title: String): ExtensionListFragment {
      return ExtensionListFragment().also { it.title = title }
    }
  }

  /**
   * The adapter reads this list directly by index, so it must be assigned before the adapter is
   * attached, and it must be replaced only through refreshList so the adapter is notified.
   */
  lateinit var jsExtensions: List<JsExtension>
  /**
   * Assigned only when onCreateView builds the frame, so refreshList must not run before the view
   * exists.
   */
  private lateinit var emptyView: TextView
  internal fun deleteExtension(extension: JsExtension) {
    // isValid is false once the Realm object has been deleted, so a second delete from the swipe
    // button and the menu does nothing.
    if (extension.isValid) {
      // The uuid is read before the deletion because a deleted Realm object's fields can no longer
      // be read.
      val uuid = extension.readUuid()
      AppGlobals.defaultRealm.executeTransaction { extension.deleteFromRealm() }
      // Turns the uuid back to enabled so that its disabled state does not outlive the extension.
      AppSettings.setJsExtensionEnabled(uuid, true)
      refreshList()
    }
  }

  fun refreshList() {
    // The cache is cleared before the query so that the list reflects edits and deletions made
    // since the last load.
    JsExtension.clearCache()
    jsExtensions = JsExtension.queryAllExtensions()
    emptyView.setHidden(!jsExtensions.isEmpty())
    recyclerView.adapter?.notifyDataSetChanged()
  }

  fun showExtensionInfo(js: JsExtension) {
    val activity = activity ?: return
    // The three nulls give three blank inputs, matched by position to the description, version and
    // author labels, and the callback receives the texts in that same order.
    activity.showMultiInputDialog(listOf(null, null, null), js.readTitle(), listOf(
        R.string.description, R.string.version, R.string.author
    ), false, getAppString(R.string.the_following_information_is_optional), R.string.share, commitCallback = ExtensionExportCallback(js, this))
  }

  /**
   * Builds the share JSON from the extension. name and base64 code are always included, info,
   * version and author only when they are non-empty, and mode 1 adds match, regex and runat from
   * the type, pattern and order.
   */
  class ExtensionExportCallback(private val extension: JsExtension, private val fragment: ExtensionListFragment) :
      (List<String>) -> Unit {
    override fun invoke(it: List<String>) {
      val json = HashMap<String, Any?>()
      json["name"] = extension.readTitle()
      json["code"] = extension.readScript().base64Encode
      if (it[0].isNotEmpty()) {
        json["info"] = it[0]
      }
      if (it[1].isNotEmpty()) {
        json["version"] = it[1]
      }
      if (it[2].isNotEmpty()) {
        json["author"] = it[2]
      }
      if (extension.readMode() == 1) {
        json["match"] = extension.readType()
        json["regex"] = extension.readPattern()
        json["runat"] = extension.readOrder()
      }
      val content = JSONObject(json).toString()
      // The title is cut at its first colon and trimmed before sanitising, so "Dark mode: all
      // sites" gives "Dark mode", and the file becomes that name, "_", a timestamp and ".alook". A
      // name that ends up empty becomes "alook".
      var name = extension.readTitle().split(":")[0].trim().sanitizeFileName()
      if (name.isEmpty()) {
        name = "alook"
      }
      val file = getTmpDir().uniqueFile(name + "_" + timestampString() + ".alook")
      file.writeText(content)
      // The file is shared only while the fragment is attached to a BaseActivity; otherwise it is
      // written but not shared.
      fragment.activity?.let {
        if (it is BaseActivity) {
          it.shareFile(file)
        }
      }
    }
  }

  /**
   * An inner class, so it binds rows from the fragment's current jsExtensions and calls the
   * fragment's actions.
   */
  inner class ExtensionAdapter : RecyclerView.Adapter<SwipeItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder {
      return SwipeItemViewHolder.create(parent, true, false, R.string.share, hasSwitch = true)
    }

    override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {
      val extension = jsExtensions[position]
      val uuid = extension.readUuid()
      holder.textTextView.text = extension.readTitle()
      // Default-mode extensions show the "active" label, the highlight colour and no switch, while
      // the others show their pattern and the bottom-bar colour.
      holder.detailTextView.text = if (extension.isDefaultMode) UiUtils.getAppString(R.string.active) else extension.readPattern()
      holder.itemView.backgroundColor = ThemeColors.cardOutline
      holder.imageView.setHidden(true)
      holder.iconTextView.text = "JS"
      holder.iconTextView.setTextSizeSp(15f)
      holder.iconTextView.setGradientRoundedBackground(if (extension.isDefaultMode) ThemeColors.highlightColor else ThemeColors.bottomBarColor, 10)
      holder.switchView?.setHidden(extension.isDefaultMode)
      // The old listener is removed before isChecked is set, so that a recycled holder does not
      // write this state to the uuid of its previous row.
      holder.switchView?.setOnCheckedChangeListener(null)
      // The switch is on unless the uuid is in disabledJsExtensions.
      holder.switchView?.isChecked = !AppSettings.disabledJsExtensions.contains(uuid)
      holder.switchView?.setOnCheckedChangeListener { _, isChecked ->
        AppSettings.setJsExtensionEnabled(uuid, isChecked)
      }
      // Default mode opens the active editor with a list refresher, and any other mode opens the
      // passive editor. Both cast the host activity to SettingBaseActivity.
      holder.rootView.setOnClickListener {
        if (extension.isDefaultMode) {
          ExtensionEditor.createActiveExtensionPage(activity as SettingBaseActivity, extension, false, ExtensionListRefresher(this@ExtensionListFragment))
        } else {
          ExtensionEditor.createPassiveExtensionPage(activity as SettingBaseActivity, extension, false, TextConfirmLambda(this@ExtensionListFragment))
        }
      }
      // Menu index 0 is share and 1 is delete, matching the order of the label list.
      holder.rootView.setLongClickTipMenu(listOf(R.string.share, R.string.delete)) {
        when (it) {
          0 -> {
            showExtensionInfo(extension)
          }
          1 -> {
            deleteExtension(extension)
          }
        }
      }
      holder.deleteBtn.setOnClickListener {
        deleteExtension(extension)
      }
      holder.actionButton?.setOnClickListener {
        showExtensionInfo(extension)
      }
    }

    override fun getItemCount(): Int {
      return jsExtensions.size
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The list is loaded before the views are built, so the hint's initial visibility and the
    // adapter's count agree.
    jsExtensions = JsExtension.queryAllExtensions()
    return container?.context?.frameLayout {
      backgroundColor = ThemeColors.backgroundSecondary
      recyclerView {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Keeps this view in recyclerView, the field whose adapter refreshList notifies.
        recyclerView = this
        adapter = ExtensionAdapter()
      }.lparams(matchParent, matchParent)
      textView(R.string.empty_js_extension_hint) {
        textColor = ThemeColors.tintColor
        gravity = Gravity.CENTER
        setPadding(UiUtils.sideMargin, 0, UiUtils.sideMargin, 0)
        setHidden(!jsExtensions.isEmpty())
        emptyView = this
      }.lparams(wrapContent, wrapContent) {
        gravity = Gravity.CENTER
      }
    } ?: super.onCreateView(inflater, container, savedInstanceState)
  }
}
