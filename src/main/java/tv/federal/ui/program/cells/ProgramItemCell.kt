/*
 * Draws one programme row on the canvas itself, without child views: the start time on the left,
 * and to its right the title, an optional progress bar and an optional description. bind turns a
 * ProgramItemModel into cached StaticLayouts and flags, then asks for a new layout pass. onMeasure
 * adds up those layout heights and fixed gaps into an exact height, and onDraw places each piece
 * with canvas translations that use the same gaps. Text and bar widths come from the display width
 * minus fixed horizontal spacing, not from the view's measured width, so bind can run before
 * measurement.
 */
package tv.federal.ui.program.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat
import java.util.Locale

import tv.federal.R
import tv.federal.ui.program.models.ProgramItemModel
import tv.federal.utils.Utils

class ProgramItemCell : View {
    private val startPadding = Utils.convertDpToPx(context, 8)
    private val endPadding = Utils.convertDpToPx(context, 8)
    private val topPadding = Utils.convertDpToPx(context, 6)
    private val bottomPadding = Utils.convertDpToPx(context, 6)
    private val progressBarHeight = Utils.convertDpToPx(context, 3)
    private val descTopMargin = Utils.convertDpToPx(context, 4)
    private val progressTopMargin = Utils.convertDpToPx(context, 7)
    private val progressBottomMargin = Utils.convertDpToPx(context, 3)
    private val timeToTitleMargin = Utils.convertDpToPx(context, 12)
    private val programTimePattern = "HH:mm"
    /**
     * Gives a 24-hour "HH:mm" string in the default locale; the time layout's width is measured
     * from that string.
     */
    private val timeFormatter = SimpleDateFormat(programTimePattern, Locale.getDefault())
    private val normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    private val italicTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)


    private val rvPadding = Utils.convertDpToPx(context, 8)
    /**
     * Also subtracted in every width helper below.
     */
    private val kostylMargin = Utils.convertDpToPx(context, 8)


    /**
     * Kept between binds so that the create methods can skip rebuilding when the text has not
     * changed.
     */
    private var timeLayout: StaticLayout? = null
    private var titleLayout: StaticLayout? = null
    private var descLayout: StaticLayout? = null
    private val timePaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = Utils.convertSpToPx(context, 16)
        color = Color.BLACK
        typeface = Typeface.DEFAULT_BOLD
    }
    private val titlePaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = Utils.convertSpToPx(context, 16)
        color = Color.BLACK
        typeface = Typeface.SANS_SERIF
    }
    /**
     * Its typeface is switched by createDescLayout, so the description layout takes whichever
     * typeface was set last.
     */
    private val descPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = Utils.convertSpToPx(context, 14)
        color = Color.BLACK
    }

    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
        style = Paint.Style.FILL
    }
    private val progressBackgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.grey_300)
        style = Paint.Style.FILL
    }

    /**
     * Copied from the model at the end of bind; onMeasure and onDraw read these to decide which
     * parts to size and draw.
     */
    private var showDesc: Boolean = false
    private var showProgress: Boolean = false

    /**
     * Clamped to 1..100, so 0 is stored as 1 and 150 as 100; onDraw treats the value as a
     * percentage.
     */
    private var progress: Float = 0f
        set(value) {
            field = when {
                value < 1f -> 1f
                value > 100f -> 100f
                else -> value
            }
        }


    constructor(context: Context) : super(context)


    /**
     * Builds the layouts before setting the flags. The title and description widths are reduced by
     * the measured time width, so a longer time string leaves less room for the text.
     * requestLayout is needed because the height depends on the new layouts.
     */
    fun bind(programItem: ProgramItemModel) {
        val programTime = timeFormatter.format(programItem.time)
        createTimeLayout(programTime)

        val timeWidth = timePaint.measureText(programTime).toInt()


        createTitleLayout(programItem.title, getMaxTitleWidth(timeWidth))
        // When the description is hidden, the old descLayout is left in place; onMeasure and
        // onDraw ignore it because showDesc is false.
        if (programItem.showDesc) {
            createDescLayout(programItem.desc, getMaxDescWidth(timeWidth))
        }
        progress = programItem.progress

        showDesc = programItem.showDesc
        showProgress = programItem.showProgress

        requestLayout()
    }

    /**
     * Width is taken from the parent's spec. Height is forced to exactly the sum of padding,
     * title, and the optional description and progress blocks, in the same order onDraw stacks
     * them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var viewHeight = topPadding.toInt() + bottomPadding.toInt() + (titleLayout?.height ?: 0)

        if (showDesc) {
            viewHeight += descTopMargin.toInt() + (descLayout?.height ?: 0)
        }

        if (showProgress) {
            viewHeight += progressTopMargin.toInt() + progressBottomMargin.toInt() + progressBarHeight.toInt()
        }


        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
        )
    }

    /**
     * Each block is drawn between save and restore, so every translate starts again from the
     * view's top-left corner.
     */
    override fun onDraw(canvas: Canvas) {


        canvas.save()

        canvas.translate(startPadding, topPadding)
        timeLayout?.draw(canvas)
        canvas.restore()

        canvas.save()
        // Title, progress bar and description all start at this x offset: start padding + time
        // width + timeToTitleMargin.
        val savedTimeWidth: Int = timeLayout?.width ?: 0
        canvas.translate(startPadding + savedTimeWidth + timeToTitleMargin, topPadding)
        titleLayout?.draw(canvas)
        canvas.restore()

        if (showProgress) {
            canvas.save()

            val progressBarWidth = getProgressWidth(savedTimeWidth)

            // Example: progress 50 with a bar 300 px wide fills 150 px. The grey background then
            // covers the remaining 150 px from that point.
            val savedProgressWidth = progress / 100 * progressBarWidth.toFloat()

            canvas.translate(startPadding + savedTimeWidth + timeToTitleMargin, topPadding + (titleLayout?.height ?: 0) + progressTopMargin.toInt())
            canvas.drawRect(
                0f,
                0f,
                savedProgressWidth,
                progressBarHeight,
                progressPaint
            )

            // At 100 the filled part already covers the whole bar, so no background is drawn.
            if (progress < 100) {
                canvas.translate(savedProgressWidth, 0f)
                canvas.drawRect(
                    0f,
                    0f,
                    (progressBarWidth.toFloat() - savedProgressWidth),
                    progressBarHeight,
                    progressBackgroundPaint
                )
            }
            canvas.restore()
        }

        if (showDesc && descLayout != null) {
            canvas.save()
            // The description goes below the title, and also below the progress bar and its
            // margins when that bar is shown.
            val descTopStartMargin = if (showProgress) (titleLayout?.height ?: 0) + progressTopMargin.toInt() + progressBottomMargin.toInt() + progressBarHeight.toInt() else (titleLayout?.height ?: 0)
            canvas.translate(startPadding + savedTimeWidth + timeToTitleMargin, topPadding + descTopStartMargin + descTopMargin)
            descLayout?.draw(canvas)
            canvas.restore()
        }
    }

    fun createTimeLayout(programTime: String) {
        // Reuses the existing layout if the formatted time has not changed.
        if (programTime == timeLayout?.text) {
            return
        }
        timeLayout = StaticLayout(
            programTime,
            timePaint,
            timePaint.measureText(programTime).toInt(),
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
    }

    /**
     * The layout width is the title's full measured width, with END ellipsizing limited to
     * maxWidth.
     */
    fun createTitleLayout(
        title: String,
        maxWidth: Int
    ) {
        if (title == titleLayout?.text) {
            return
        }
        titleLayout = StaticLayout(
            title,
            0,
            title.length,
            titlePaint,
            titlePaint.measureText(title).toInt(),
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            false,
            TextUtils.TruncateAt.END,
            maxWidth
        )
    }

    /**
     * An empty description is replaced by an italic placeholder string; otherwise the normal
     * typeface is used.
     */
    fun createDescLayout(
        desc: String,
        maxWidth: Int
    ) {
        if (desc == descLayout?.text) {
            return
        }
        val text = if (desc.isEmpty()) {
            descPaint.typeface = italicTypeface
            context.getString(R.string.fragment_telecast_item_desc_placeholder)
        } else {
            descPaint.typeface = normalTypeface
            desc
        }
        val textWidth = descPaint.measureText(text).toInt()
        // The width is the smaller of the text width and maxWidth, so a long description wraps
        // onto more lines instead of running past maxWidth.
        val descLayoutWidth = if (textWidth > maxWidth) maxWidth else textWidth

        descLayout = StaticLayout(
            text,
            descPaint,
            descLayoutWidth,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            false
        )
    }

    /**
     * Example: with a 1080 px display, each 8 dp value at 16 px, 12 dp at 24 px and a 90 px time,
     * the result is 1080-16-16-90-24-32-16 = 886 px.
     */
    fun getMaxTitleWidth(timeWidth: Int): Int {
        return context.resources.displayMetrics.widthPixels - startPadding.toInt() - endPadding.toInt() - timeWidth - timeToTitleMargin.toInt() - rvPadding.toInt() * 2 - kostylMargin.toInt()
    }

    /**
     * Same formula as getMaxTitleWidth, so the description and title share a right edge.
     */
    fun getMaxDescWidth(timeWidth: Int): Int {
        return context.resources.displayMetrics.widthPixels - startPadding.toInt() - endPadding.toInt() - timeWidth - timeToTitleMargin.toInt() - rvPadding.toInt() * 2 - kostylMargin.toInt()
    }

    /**
     * The same total written with the subtractions grouped; it matches the text widths so the bar
     * lines up with them.
     */
    fun getProgressWidth(timeWidth: Int): Int {

        return context.resources.displayMetrics.widthPixels - (startPadding.toInt() + endPadding.toInt() + timeWidth + timeToTitleMargin.toInt() + (rvPadding.toInt() * 2) + kostylMargin.toInt())


    }
}
