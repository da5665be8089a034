/*
 * A function object that matches any engine sharing the given engine's uuid, which
 * setDefaultEngine uses to remove every copy before re-inserting an engine.
 */
package alook.browser.search

import alook.browser.model.OpenSearchEngine

internal class EngineIdPredicate(private val engine: OpenSearchEngine) : (OpenSearchEngine) -> Boolean {
    override fun invoke(other: OpenSearchEngine): Boolean {
        return other.uuid == engine.uuid
    }
}
