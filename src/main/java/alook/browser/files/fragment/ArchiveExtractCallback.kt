/*
 * Receives 7-Zip-JBinding extraction callbacks and writes each archive entry under destination.
 * For each entry, getStream reports progress on the UI thread, skips paths that resolve outside
 * destination, creates folders, and opens a file stream that setOperationResult later closes.
 * Failures are stored in the shared error ref; when the options flag is set, or on a wrong
 * password, they are also thrown, which stops extraction. The stored password is returned when the
 * library asks for one.
 */
package alook.browser.files.fragment

import alook.browser.AppGlobals

import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.io.FileOutputStream

import kotlin.jvm.internal.Ref

import net.sf.sevenzipjbinding.ExtractAskMode
import net.sf.sevenzipjbinding.ExtractOperationResult
import net.sf.sevenzipjbinding.IArchiveExtractCallback
import net.sf.sevenzipjbinding.ICryptoGetTextPassword
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.ISequentialOutStream
import net.sf.sevenzipjbinding.PropID

import org.jetbrains.anko.runOnUiThread

class ArchiveExtractCallback(private val options: Ref.BooleanRef,
                             private val error: Ref.ObjectRef<Exception?>,
                             private val archive: Ref.ObjectRef<IInArchive>,
                             private val destination: File,
                             private val progressHud: KProgressHUD,
                             private val totalFiles: Int,
                             private val password: String?)
    : IArchiveExtractCallback, ICryptoGetTextPassword {

    /**
     * Stream for the entry being extracted; it is closed and cleared when the library reports that
     * entry's result.
     */
    private var currentStream: FileOutputStream? = null

    override fun setCompleted(completeValue: Long) {}

    override fun getStream(index: Int, extractAskMode: ExtractAskMode?): ISequentialOutStream? {
        val filename = archive.element.getStringProperty(index, PropID.PATH)
        val isDirectory: Boolean = archive.element.getProperty(index, PropID.IS_FOLDER) == true

        val targetFile = File(destination, filename)
        // The label is the entry path, and the percentage is index over totalFiles, so index 4 of
        // 10 shows 40.
        AppGlobals.appContext.runOnUiThread(ProgressUpdateAction(progressHud, filename, index, totalFiles))
        // Returning null gives the entry no output stream, so a name like ../x that canonicalizes
        // outside destination is not written.
        if (!isWithinDestination(targetFile)) return null
        return if (isDirectory) {
            targetFile.mkdirs()
            null
        } else {
            // The parent folders are created first, so a nested entry such as a/b/c.txt can open
            // its stream.
            targetFile.parentFile.mkdirs()
            val stream = FileOutputStream(targetFile)
            currentStream = stream
            FileListFragment2.ArchiveOutStream(stream)
        }
    }

    private fun isWithinDestination(file: File): Boolean {
        val basePath = destination.canonicalFile.path
        val targetPath = file.canonicalFile.path
        // The separator is appended so that /data/out2 is not accepted as lying inside /data/out.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    override fun prepareOperation(arg0: ExtractAskMode?) {}

    override fun setOperationResult(operationResult: ExtractOperationResult?) {
        // The stream is closed before the result is checked, so its file handle is released on
        // failure too.
        currentStream?.close()
        currentStream = null
        if (operationResult == ExtractOperationResult.OK) return
        // With options false, any failure other than a wrong password is only recorded and
        // extraction goes on. With options true, or on WRONG_PASSWORD, the exception is recorded
        // and then thrown.
        if (!options.element && operationResult != ExtractOperationResult.WRONG_PASSWORD) {
            error.element = Exception(operationResult.toString())
        } else {
            val exception = FileListFragment2.WrongPasswordException(operationResult.toString())
            error.element = exception
            throw exception
        }
    }

    override fun setTotal(total: Long) {}

    override fun cryptoGetTextPassword(): String? = password
}
