/*
 * Programme entry built from a ProgramItemResponse. Its start string is parsed into a Date with
 * the supplied format, and the raw start and end strings are kept too.
 */
package tv.federal.ui.program.models

import java.text.SimpleDateFormat
import java.util.Date

import tv.federal.data.responses.ProgramItemResponse

class ProgramItemModel(
    programItemResponse: ProgramItemResponse,
    dateFormat: SimpleDateFormat,
    var showDesc: Boolean,
    var showProgress: Boolean,
    var progress: Float
) : IProgramItem {
    override fun getViewType() = IProgramItem.ViewType.TELECAST

    /**
     * An unparseable start string makes SimpleDateFormat.parse throw, and a null result fails with
     * error(), so construction fails either way.
     */
    val time: Date =
        dateFormat.parse(programItemResponse.start) ?: error("Time must not be null")
    val title = programItemResponse.title
    val desc = programItemResponse.description

    /**
     * Raw strings as received, unlike the parsed time above.
     */
    val startDate = programItemResponse.start
    val endDate = programItemResponse.end


}
