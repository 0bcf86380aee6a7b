// Stand-in for the tv1player SDK (a player): the player's events; a host overrides those it uses.
package ru.welsavia.channelone.tv1player.player;

import com.google.android.pexoplayer2.metadata.Metadata;

public interface ValvoroTVPlayerListener {
    void onInitValvoroTVPlayer(ValvoroTvPlayerApi valvoroTvPlayerApi);

    default void onErrorValvoroTVPlayer(String message, VideoPlayer.ErrorCode errorCode, boolean fatal) {
    }

    default void onPlaylistNext() {
    }

    default void onAdvertValvoroTVPlayer(boolean isPlaying) {
    }

    default void onPausedAdvertValvoroTVPlayer() {
    }

    default void onNextClick() {
    }

    default void onPreviousClick() {
    }

    default void onPauseClick() {
    }

    default void onPlayClick() {
    }

    default void onStopClick() {
    }

    default void onQualityClick() {
    }

    default void onMute(boolean isMuted) {
    }

    default void onSkipPrevious() {
    }

    default void onSkipNext() {
    }

    default void onSeek(int position) {
    }

    default void onMetadataUpdate(Metadata metadata, String value) {
    }
}
