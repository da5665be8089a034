package alook.browser

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The object stored in this file by writeSerializable, or null when the file is missing or holds
 * no readable object.
 */
fun File.readSerializable(): Any? {
    if (!isFile) return null
    return try {
        ObjectInputStream(inputStream().buffered()).use { it.readObject() }
    } catch (e: Exception) {
        null
    }
}

/**
 * Writes the object with Java serialization, making the parent folder when needed; a failure
 * leaves no partial file behind.
 */
fun File.writeSerializable(obj: Any) {
    try {
        parentFile?.mkdirs()
        ObjectOutputStream(outputStream().buffered()).use { it.writeObject(obj) }
    } catch (e: Exception) {
        delete()
    }
}
