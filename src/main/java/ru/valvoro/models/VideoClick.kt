/*
 * Pairs a click kind with its target URI, both read from one XML element.
 */
package ru.valvoro.models

import android.net.Uri
import org.w3c.dom.Node
import ru.valvoro.extensions.text

class VideoClick(val type: ClickType,
                 val clickUrl: Uri) {
    companion object {
        /**
         * The element name picks the constant: "NonLinearClickThrough" loses "Click" and
         * lowercases to "nonlinearthrough"; an unmatched name makes valueOf throw
         * IllegalArgumentException.
         */
        fun createFromXml(node: Node): VideoClick =
            VideoClick(ClickType.valueOf(node.nodeName.replace("Click", "").lowercase()),
                Uri.parse(node.text()?.trim())
            )
    }

    enum class ClickType {
        through,
        tracking,
        custom,
        nonlinearthrough
    }
}
