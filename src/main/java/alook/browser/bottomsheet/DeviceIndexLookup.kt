package alook.browser.bottomsheet

import kotlin.jvm.internal.Ref

class DeviceIndexLookup(private val foundIndex: Ref.IntRef, private val fragment: DlnaFragment) : () -> Unit {
    override fun invoke() = findSelectedIndex(foundIndex, fragment)

    private fun findSelectedIndex(foundIndex: Ref.IntRef, fragment: DlnaFragment) {
        val list = fragment.devices
        // foundIndex is set to -1 when no device's friendly name equals the last device name.
        foundIndex.element = list.indexOfFirst { item -> item.friendlyName == fragment.loadLastDeviceName() }
    }
}
