/*
 * Lays out every child in one rectangle derived from the container size, the video resolution, a
 * stretch mode and a relative position. setVideoResolution and setPositions store these inputs and
 * request a new layout. onMeasure and onLayout both compute the rectangle through calculate, which
 * scales the video with getStretched and then places it with getCalculatedPosition. Until a
 * resolution is set, children are neither measured nor laid out.
 */
package ru.welsavia.channelone.tv1player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * It's a container that calculates children view position and sizes
 * from the video resolution, the stretch mode and the relative position.
 */
internal class NonLinearContainerView : ViewGroup {

    /**
     * These are the stretch modes taken by setVideoResolution, and any other value makes the video
     * fill the container exactly.
     */
    companion object {
        const val STRETCH_TO_CONTAINER = 0
        const val STRETCH_TO_HEIGHT = 1
        const val STRETCH_TO_WIDTH = 2
        const val STRETCH_TO_ASPECT_RATIO = 3
    }


    data class Size(val width: Float, val height: Float)

    data class Position(
            val left: Float,
            val top: Float,
            val width: Float,
            val height: Float
    )

    /**
     * Stays null until setVideoResolution is called, and while it is null calculate returns null.
     */
    private var videoResolution: Size? = null
    private var stretch = STRETCH_TO_ASPECT_RATIO
    /**
     * Holds fractions of the stretched video area, and the default covers all of it.
     */
    private var position: Position = Position(0f, 0f, 1f, 1f)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Only the video's aspect ratio matters here, because the container supplies the scale.
     */
    private fun getStretched(container: Size, video: Size, mode: Int): Size =
        when (mode) {
            STRETCH_TO_HEIGHT -> Size(
                container.height * (video.width / video.height),
                container.height
            )
            // Example: container 1920x1080 and video 640x480 give 1920x1440, which is taller than
            // the container.
            STRETCH_TO_WIDTH -> Size(
                container.width,
                container.width * (video.height / video.width)
            )
            STRETCH_TO_ASPECT_RATIO -> {
                // A container wider than the video fits the video to its height, any other to
                // its width. Example: container 1920x1080 and video 640x480 give 1440x1080.
                if (container.width / container.height > video.width / video.height)
                    Size(
                        container.height * (video.width / video.height),
                        container.height
                    )
                else
                    Size(
                        container.width,
                        container.width * (video.height / video.width)
                    )
            }
            else -> Size(container.width, container.height)
        }

    /**
     * Centres the stretched area in the container, then maps the relative position inside it.
     */
    private fun getCalculatedPosition(
        container: Size,
        stretched: Size,
        position: Position
    ): Position {
        // Offsets go negative when the stretched area exceeds the container. Example: container
        // 1920x1080 and stretched 1440x1080 give offsets 240 and 0, and position 0.5, 0, 0.5, 1
        // then yields left 960, top 0, width 720, height 1080.
        val offsetLeft = container.width / 2f - stretched.width / 2f
        val offsetTop = container.height / 2f - stretched.height / 2f

        return Position(
            left = offsetLeft + stretched.width * position.left,
            top = offsetTop + stretched.height * position.top,
            width = stretched.width * position.width,
            height = stretched.height * position.height
        )
    }

    /**
     * Stores the mode and the resolution together before requesting layout, so the next measure
     * pass sees both.
     */
    fun setVideoResolution(videoWidth: Int, videoHeight: Int, stretch: Int) {
        this.stretch = stretch
        videoResolution = Size(videoWidth.toFloat(), videoHeight.toFloat())
        requestLayout()
        invalidate()
    }

    /**
     * The values are fractions of the stretched video area, not pixels, so 0, 0, 1, 1 covers the
     * whole video.
     */
    fun setPositions(left: Float, top: Float, width: Float, height: Float) {
        position = Position(left = left, top = top, width = width, height = height)
        requestLayout()
        invalidate()
    }

    /**
     * Returning null here makes onMeasure and onLayout skip the children.
     */
    private fun calculate(width: Float, height: Float): Position? {
        val video = videoResolution ?: return null
        val root = Size(width, height)
        return getCalculatedPosition(root, getStretched(root, video, stretch), position)
    }

    /**
     * Uses this view's own width and height, so the child coordinates are relative to it.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t

        val position = calculate(width.toFloat(), height.toFloat())
        if (null != position) {
            (0 until childCount).forEach {
                // Right and bottom are summed as floats before truncation to whole pixels.
                getChildAt(it).layout(
                    position.left.toInt(),
                    position.top.toInt(),
                    (position.left + position.width).toInt(),
                    (position.top + position.height).toInt()
                )
            }
        }
    }

    /**
     * Reads only the spec sizes and ignores their modes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val containerWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()

        val containerHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()

        val position = calculate(containerWidth, containerHeight)
        if (null != position) {
            // Each child is forced to exactly the computed width and height, truncated to whole
            // pixels.
            measureChildren(
                MeasureSpec.makeMeasureSpec(
                    position.width.toInt(),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    position.height.toInt(),
                    MeasureSpec.EXACTLY
                )
            )
        }

        // setup our size
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
