/*
 * Supplies ViewPager2 with one fragment page per player channel, choosing the fragment class from
 * the channel's concrete type. The page count and each page's channel come from one list, which
 * setChannels replaces.
 */
package tv.federal.ui.player.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import tv.federal.ui.player.fragments.NativePlayerFragment
import tv.federal.ui.player.fragments.ValvoroPlayerFragment
import tv.federal.ui.player.fragments.WebviewPlayerFragment
import tv.federal.ui.player.models.IPlayerChannel
import tv.federal.ui.player.models.NativePlayerChannel
import tv.federal.ui.player.models.ValvoroPlayerChannel
import tv.federal.ui.player.models.WebviewPlayerChannel

class PlayerContainerAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(fragmentActivity) {

    /**
     * Held in page order; createFragment indexes it directly by position.
     */
    private val channels = ArrayList<IPlayerChannel>()


    override fun getItemCount(): Int {
        return channels.size
    }

    override fun createFragment(position: Int): Fragment {
        val channel = channels[position]

        // Only these three channel classes have a page; any other IPlayerChannel implementation
        // throws here when its page is created.
        return when (channel) {
            is NativePlayerChannel -> NativePlayerFragment.newInstance(channel)
            is ValvoroPlayerChannel -> ValvoroPlayerFragment.newInstance(channel)
            is WebviewPlayerChannel -> WebviewPlayerFragment.newInstance(channel)

            else -> throw IllegalArgumentException("Unknown channel type")
        }

    }

    /**
     * Clears and refills the list with the given channels in the given order; it copies the
     * references, so later changes to the caller's list are not seen.
     */
    fun setChannels(channels: List<IPlayerChannel>) {
        this.channels.clear()
        this.channels.addAll(channels)
    }

}
