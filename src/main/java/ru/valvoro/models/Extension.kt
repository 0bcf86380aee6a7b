/*
 * Turns an XML extension node into a typed Extension subclass chosen by the node's type attribute.
 * createFromXml trims the type, matches it exactly against a fixed set of names and then parses
 * the node's trimmed text according to that branch. Time values fall back to 0.0 when they cannot
 * be parsed, and text values are decoded for HTML entities and then URL escapes. Unknown types and
 * nodes without text produce null.
 */
package ru.valvoro.models

import android.net.Uri
import org.w3c.dom.Node
import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.decodeHtmlEntities
import ru.valvoro.extensions.decodeUrlSymbols
import ru.valvoro.extensions.text

sealed class Extension {
    companion object {
        fun createFromXml(node: Node): Extension? {
            // Matching is case-sensitive: "AdTitle" and "CustomTracking" start with a capital
            // while the other names do not, so "adTitle" would fall through to null.
            val type = node.atXPath("@type")?.text()?.trim()
            return when (type) {
                "startTime" -> {
                    // Missing text drops the whole extension rather than building one with a
                    // default value, and every branch below follows this rule.
                    val value = node.text()?.trim() ?: return null
                    // An unparseable time yields a StartTime of 0.0 rather than null, and the two
                    // skip-time branches below behave the same way.
                    StartTime(value.timeInterval() ?: 0.0)
                }
                "addClick" -> {
                    val value = node.text()?.trim() ?: return null
                    AddClick(Uri.parse(value))
                }
                "skipAd" -> {
                    val value = node.text()?.trim() ?: return null
                    SkipAd(Uri.parse(value))
                }
                "isClickable" -> {
                    val value = node.text()?.trim() ?: return null
                    IsClickable(value.toBool())
                }
                "fiveSecondPoint" -> {
                    val value = node.text()?.trim() ?: return null
                    FiveSecondPoint(Uri.parse(value))
                }
                "linkTxt" -> {
                    val value = node.text()?.trim() ?: return null
                    // HTML entities are decoded before URL escapes, the same order used for
                    // AdTitle.
                    LinkTxt(value.decodeHtmlEntities().decodeUrlSymbols())
                }
                "AdTitle" -> {
                    val value = node.text()?.trim() ?: return null
                    AdTitle(value.decodeHtmlEntities().decodeUrlSymbols())
                }
                "closeAct" -> {
                    val value = node.text()?.trim() ?: return null
                    CloseAct(value.toBool())
                }
                "exclusive" -> {
                    val value = node.text()?.trim() ?: return null
                    Exclusive(value.toBool())
                }
                "CustomTracking" -> {
                    val value = node.text()?.trim() ?: return null
                    CustomTracking(Uri.parse(value))
                }
                "skipTime2" -> {
                    val value = node.text()?.trim() ?: return null
                    SkipTime2(value.timeInterval() ?: 0.0)
                }
                "skipTime" -> {
                    val value = node.text()?.trim() ?: return null
                    SkipTime(value.timeInterval() ?: 0.0)
                }
                else -> null // unknown extension types are ignored
            }
        }
    }

    class StartTime(val value: Double) : Extension()
    class SkipTime(val value: Double) : Extension()
    class SkipTime2(val value: Double) : Extension()
    class LinkTxt(val value: String) : Extension()
    class IsClickable(val value: Boolean) : Extension()
    /**
     * The null default is never used by createFromXml, which always passes a parsed Uri.
     */
    class SkipAd(val value: Uri? = null) : Extension()
    class AddClick(val value: Uri) : Extension()
    class FiveSecondPoint(val value: Uri) : Extension()
    class Exclusive(val value: Boolean) : Extension()
    class CloseAct(val value: Boolean) : Extension()
    class AdTitle(val value: String) : Extension()
    class CustomTracking(val value: Uri) : Extension()
    /**
     * None of the TVIS subclasses from here down is produced by createFromXml.
     */
    class TVISNextRequestAt(val value: Long) : Extension()
    class TVISDisplayAt(val value: Long) : Extension()
    class TVISIFrameLeftInPlayerPercents(val value: Double) : Extension()
    class TVISIFrameTopInPlayerPercents(val value: Double) : Extension()
    class TVISIFrameWidthInPlayerPercents(val value: Double) : Extension()
    class TVISIFrameHeightInPlayerPercents(val value: Double) : Extension()
    class TVISIFrameExpandedLeftInPlayerPercents(val value: Double) : Extension()
    class TVISIFrameExpandedTopInPlayerPercents(val value: Double) : Extension()
    class TVISIFrameExpandedWidthInPlayerPercents(val value: Double) : Extension()
    class TVISIFrameExpandedHeightInPlayerPercents(val value: Double) : Extension()
}
