/*
 * Closes the input stream and file held in shared Ref holders and clears both holders, so a repeat
 * call closes nothing.
 */
package alook.browser.download

import java.io.InputStream
import java.io.RandomAccessFile

import kotlin.jvm.internal.Ref

internal class StreamCloser(
  private val inputStreamRef: Ref.ObjectRef<InputStream?>,
  private val fileRef: Ref.ObjectRef<RandomAccessFile?>
  ) {
  fun closeStreams() {
    inputStreamRef.element?.close()
    inputStreamRef.element = null
    fileRef.element?.close()
    fileRef.element = null
  }
}
