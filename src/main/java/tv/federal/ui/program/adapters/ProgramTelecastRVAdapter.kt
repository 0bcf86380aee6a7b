/*
 * Shows a mixed program list in a RecyclerView. Each IProgramItem reports a ViewType whose ordinal
 * is used as the view type number, and onCreateViewHolder maps that number back to one holder
 * class per type. Binding casts the item at a position to the model class its holder expects.
 * Clicks report only the adapter position to the constructor callbacks, which can then fetch the
 * item with getItem.
 */
package tv.federal.ui.program.adapters

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import tv.federal.R
import tv.federal.ui.base.adapters.BaseAdapter
import tv.federal.ui.program.cells.ProgramItemCell
import tv.federal.ui.program.models.IProgramItem
import tv.federal.ui.program.models.IProgramItem.ViewType
import tv.federal.ui.program.models.ProgramChannelBigModel
import tv.federal.ui.program.models.ProgramChannelLittleModel
import tv.federal.ui.program.models.ProgramItemModel
import tv.federal.ui.program.models.ProgramPlaceholder

/**
 * Each callback gets adapterPosition read at click time; it is RecyclerView.NO_POSITION (-1) while
 * the row has no known position.
 */
class ProgramTelecastRVAdapter(
    private val onChannelClick: (Int) -> Unit,
    private val onProgramItemClick: (Int) -> Unit,
    private val onBroadcastItemClick: (Int) -> Unit
) :
    BaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter-owned list; only update changes its contents.
     */
    private val programItems: MutableList<IProgramItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The number comes from getItemViewType, e.g. an item whose viewType is CHANNEL gives
        // CHANNEL.ordinal, which indexes back to CHANNEL; the when is exhaustive, so a new
        // constant needs a branch.
        val telecastRVViewType = ViewType.values()[viewType]
        return when (telecastRVViewType) {
            ViewType.TELECAST -> {
                val programItemCell = ProgramItemCell(parent.context)
                ProgramItemViewHolder(programItemCell)
            }
            ViewType.CHANNEL -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.rv_channel_item,
                        parent,
                        false
                    )

                ChannelLittleViewHolder(
                    view
                )
            }
            ViewType.CHANNEL_BIG -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.rv_telecast_channel_item,
                        parent,
                        false
                    )

                ChannelBigViewHolder(view)
            }
            ViewType.PROGRESS -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.rv_program_progress_item, parent, false
                    )
                ProgressViewHolder(view)
            }
            ViewType.PLACEHOLDER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.rv_program_placeholder_item, parent, false
                    )
                PlaceholderViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ProgressViewHolder matches no branch and keeps its inflated state; an item whose class
        // disagrees with its viewType fails the cast with ClassCastException.
        when (holder) {
            is ProgramItemViewHolder -> holder.bind(programItems[position] as ProgramItemModel)
            is ChannelBigViewHolder -> holder.bind(programItems[position] as ProgramChannelBigModel)
            is ChannelLittleViewHolder -> holder.bind(programItems[position] as ProgramChannelLittleModel)
            is PlaceholderViewHolder -> holder.bind(programItems[position] as ProgramPlaceholder)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return programItems[position].viewType.ordinal
    }

    override fun getItemCount(): Int = programItems.size


    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after another update; every row is then rebound.
     */
    fun update(programItems: List<IProgramItem>) {
        this.programItems.clear()
        this.programItems.addAll(programItems)
        notifyDataSetChanged()
    }

    /**
     * Only asks RecyclerView to rebind that row from the item already stored, so the change must
     * already be in that object.
     */
    fun updateItem(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, such as -1.
     */
    fun getItem(position: Int): IProgramItem = programItems[position]

    inner class ProgramItemViewHolder(private val cell: ProgramItemCell) :
        RecyclerView.ViewHolder(cell) {
        fun bind(programItem: ProgramItemModel) {
            cell.bind(programItem)
            // The listener is replaced on every bind, and the position is read when the click
            // happens.
            this.cell.setOnClickListener {
                onProgramItemClick.invoke(adapterPosition)
            }
        }
    }

    inner class ChannelLittleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivLogo: ImageView = view.findViewById(R.id.ivLogo)!!

        /**
         * Set once per holder, since the handler reads adapterPosition on each click instead of
         * capturing a model.
         */
        init {
            ivLogo.setOnClickListener {
                onChannelClick.invoke(adapterPosition)
            }
        }

        fun bind(channelModel: ProgramChannelLittleModel) {
            ivLogo.contentDescription = channelModel.name
            // Holders are reused, so this is set on every bind to keep a recycled logo from
            // showing another channel's selection.
            ivLogo.isSelected = channelModel.isSelected
            Glide.with(ivLogo).load(channelModel.logo).into(ivLogo)
        }
    }

    inner class ChannelBigViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivChannelLogo: ImageView = view.findViewById(R.id.ivChannelLogo)!!
        private val tvChannelName: TextView = view.findViewById(R.id.tvChannelName)!!
        private val tvBroadcast: TextView = view.findViewById(R.id.tvBroadcastItem)!!

        fun bind(channelModel: ProgramChannelBigModel) {
            Glide.with(ivChannelLogo).load(channelModel.logo).into(ivChannelLogo)
            tvChannelName.text = channelModel.name
            // Only the broadcast label takes clicks in this row.
            tvBroadcast.setOnClickListener {
                onBroadcastItemClick.invoke(adapterPosition)
            }
        }
    }

    inner class ProgressViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        init {
            val progress: ProgressBar = view.findViewById(R.id.pbProgress)!!
            // SRC_IN keeps the spinner's shape but paints it in colorPrimary; this runs in init
            // because this holder is never bound.
            progress.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(view.context, R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    inner class PlaceholderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val tvPlaceholder = view.findViewById<TextView>(R.id.tvError)!!
        init {
            // The italic style is fixed per holder, so bind only swaps the text.
            tvPlaceholder.setTypeface(null, Typeface.ITALIC)
        }
        fun bind(programPlaceholder: ProgramPlaceholder) {
            tvPlaceholder.setText(programPlaceholder.text)
        }
    }

}
