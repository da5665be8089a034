package alook.browser

import alook.browser.model.DownloadModel
import java.io.File

/** A system download that finished: its record takes the file and is marked done. */
fun markDownloadCompleted(model: DownloadModel, file: File) {
    saveDownloadFile(model, file)
    AppGlobals.defaultRealm.executeTransaction { model.done = true }
}
