/*
 * Parses a VAST-style creative XML node into one of two models, then reports which kinds of media
 * the result carries. createFromXml looks for a Linear child first and builds a Linear creative
 * from its media files, tracking events, clicks, duration and skip offset. Failing that, it looks
 * for NonLinearAds and builds a NonLinear creative from its resources, clicks and size attributes.
 * Callers then use hasVideo, hasMraid and hasVpaid through the abstract base. Neither model is
 * mutated after construction.
 */
package ru.valvoro.models

import android.net.Uri
import org.w3c.dom.Node
import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.text
import ru.valvoro.extensions.xpath

abstract class Creative {

    abstract fun hasMraid(): Boolean
    abstract fun hasVpaid(): Boolean
    abstract fun hasVideo(): Boolean

    companion object {
        /**
         * Linear wins when both Linear and NonLinearAds are present, and the result is null when
         * neither is found.
         */
        fun createFromXml(parentNode: Node): Creative? {
            val linearNode = parentNode.atXPath("Linear")
            val nonLinearNode = parentNode.atXPath("NonLinearAds")

            if (linearNode != null) {
                var trackingEvents: MutableList<TrackingEvent> = mutableListOf()
                var mediaFiles: MutableList<MediaFile> = mutableListOf()
                for (node in linearNode.xpath("MediaFiles/MediaFile")) {
                    mediaFiles.add(MediaFile.createFromXml(node))
                }
                var videoClicks: MutableList<VideoClick> = mutableListOf()

                val durationString = linearNode.atXPath("Duration")?.text()
                // A missing or unparseable Duration becomes 0.0, which also makes every percentage
                // skip offset below come out as 0.
                val duration = durationString?.timeInterval() ?: 0.0

                for (node in linearNode.xpath("TrackingEvents/Tracking")) {
                    // Tracking nodes that TrackingEvent.createFromXml turns into null are skipped,
                    // and parsing goes on without them.
                    var e = TrackingEvent.createFromXml(node) ?: continue
                    trackingEvents.add(e)
                }

                // Every child element of VideoClicks is taken, whatever its tag name.
                for (node in linearNode.xpath("VideoClicks/*")) {
                    videoClicks.add(VideoClick.createFromXml(node))
                }


                // An absent skipoffset attribute becomes the empty string, so it falls into the
                // non-percentage branch.
                val skipOffsetText: String = linearNode.attributes.getNamedItem("skipoffset")?.text() ?: ""

                // A percentage skip offset is relative to the creative duration
                val skipOffset: Double? = if (skipOffsetText.contains("%")) {
                    // For example, "25%" with a duration of 30.0 gives 25 / 100 * 30 = 7.5
                    // seconds.
                    skipOffsetText.replace("%", "").toDouble() / 100 * duration
                } else {
                    // Plain time values go through timeInterval, whose nullable result is stored
                    // as is.
                    skipOffsetText.timeInterval()
                }

                val adParameters = linearNode.atXPath("AdParameters")?.text() ?: ""

                return Linear(
                    trackingEvents = trackingEvents,
                    mediaFiles = mediaFiles,
                    videoClicks = videoClicks,
                    duration = duration,
                    skipOffset = skipOffset,
                    adParameters = adParameters
                )

            } else if (nonLinearNode != null) {
                // Only one NonLinear node is read from NonLinearAds.
                val nonLinear = nonLinearNode.atXPath("NonLinear")

                val resources: MutableList<Resource> = mutableListOf()
                // When NonLinear is missing, resources, clicks and click tracking stay empty and
                // the attribute-based values below use their fallbacks.
                if (nonLinear != null) {
                    for (node in nonLinear.xpath("StaticResource")) {
                        var value = node.text() ?: ""
                        val creativeType = node.attributes.getNamedItem("creativeType")?.text()
                        // The creativeType attribute, possibly null, decides the resource's
                        // FileType.
                        resources.add(Resource(value, FileType.parse(creativeType)))
                    }
                    for (node in nonLinear.xpath("IFrameResource")) {
                        // IFrame resources are tagged HTML whatever their attributes say.
                        resources.add(Resource(node.text() ?: "", FileType.HTML))
                    }
                }

                val videoClicks: MutableList<VideoClick> = mutableListOf()
                if (nonLinear != null) {

                    for (node in nonLinear.xpath("NonLinearClickThrough")) {
                        videoClicks.add(VideoClick.createFromXml(node))
                    }
                }

                val videoClicksTracking: MutableList<Uri> = mutableListOf()
                if (nonLinear != null) {
                    for (node in nonLinear.xpath("NonLinearClickTracking")) {
                        // Text is trimmed so surrounding whitespace in the XML does not end up in
                        // the Uri.
                        videoClicksTracking.add(Uri.parse(node.text()?.trim()))
                    }
                }

                val trackingEvents: MutableList<TrackingEvent> = mutableListOf()
                // Tracking events are read from NonLinearAds rather than from the NonLinear child,
                // so they are collected even when NonLinear is absent.
                for (node in nonLinearNode.xpath("TrackingEvents/Tracking")) {
                    val e = TrackingEvent.createFromXml(node) ?: continue
                    trackingEvents.add(e)
                }

                val minSuggestedString = nonLinear?.attributes?.getNamedItem("minSuggestedDuration")?.text() ?: ""
                // A missing or unparseable value defaults to 10, and toInt truncates fractions, so
                // 12.9 seconds becomes 12.
                val minSuggestedDuration = minSuggestedString.timeInterval()?.toInt() ?: 10
                val widthString = nonLinear?.attributes?.getNamedItem("width")?.text() ?: ""
                val width = widthString.toIntSafety()
                val heightString = nonLinear?.attributes?.getNamedItem("height")?.text() ?: ""
                val height = heightString.toIntSafety()
                val scalableString = nonLinear?.attributes?.getNamedItem("scalable")?.text() ?: ""
                val scalable = scalableString.toBool()
                // Empty when either the NonLinear node or its AdParameters child is missing.
                val adParameters: String = nonLinear?.let { node ->
                    val adParametersText = node.atXPath("AdParameters")?.text()
                    adParametersText ?: ""
                } ?: ""

                return NonLinear(
                    width = width,
                    height = height,
                    scalable = scalable,
                    trackingEvents = trackingEvents,
                    resources = resources,
                    videoClicks = videoClicks,
                    videoClicksTracking = videoClicksTracking,
                    adParameters = adParameters,
                    minSuggestedDuration = minSuggestedDuration
                )
            }
            return null
        }

    }

    /**
     * Linear answers each has* check by scanning its media files for a matching FileType: VIDEO
     * for hasVideo, HTML for hasMraid and JS for hasVpaid. One creative can report several at
     * once, and all three are false when there are no media files.
     */
    class Linear(
        val trackingEvents: List<TrackingEvent>,
        val mediaFiles: List<MediaFile>,
        val videoClicks: List<VideoClick>,
        val duration: Double,
        val adParameters: String,
        val skipOffset: Double?,
    ) : Creative() {

        override fun hasVideo(): Boolean {
            return mediaFiles.any { it.fileType == FileType.VIDEO}
        }

        override fun hasMraid(): Boolean {
            return mediaFiles.any { it.fileType == FileType.HTML}
        }

        override fun hasVpaid(): Boolean {
            return mediaFiles.any { it.fileType == FileType.JS}
        }
    }

    /**
     * NonLinear returns fixed answers: no video, no MRAID, and VPAID always true, whatever its
     * resources contain.
     */
    class NonLinear(
        val width: Int,
        val height: Int,
        val scalable: Boolean,
        val trackingEvents: List<TrackingEvent>,
        val resources: List<Resource>,
        val videoClicks: List<VideoClick>,
        val videoClicksTracking: List<Uri>,
        val adParameters: String,
        val minSuggestedDuration: Int
    ) : Creative() {

        override fun hasVideo(): Boolean {
            return false
        }


        override fun hasMraid(): Boolean {
            return false
        }

        override fun hasVpaid(): Boolean {
            return true
        }
    }
}
