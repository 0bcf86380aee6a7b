/*
 * Mirrors every PlayerView call into a Moxy command queue and forwards it to each attached view,
 * so the presenter can drive the player screen whether or not a view is bound. Each method wraps
 * its arguments in a command and passes it to viewCommands.beforeApply. It stops if no view is
 * attached; otherwise it calls the same method on all views and then afterApply. The command's
 * strategy decides what survives. One-execution commands wait only until delivery, while
 * add-to-end-single ones (logo, program, quality-settings visibility, scale, buffering) keep their
 * latest value and are reapplied whenever a view attaches.
 */
package tv.federal.ui.fullscreen.views;

import com.google.android.exoplayer2.SimpleExoPlayer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.data.models.StreamQuality;
import tv.federal.ui.fullscreen.models.ProgramModel;

public class PlayerView$$State extends MvpViewState<PlayerView> implements PlayerView {
  @Override
  public void onLaunchWebView(String url) {
    PlayerView$$State.OnLaunchWebViewCommand command = new PlayerView$$State.OnLaunchWebViewCommand(url);
    // beforeApply runs first so the command enters the queue even when hasNotView is true; the url
    // is then delivered once when a view next attaches.
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onLaunchWebView(url);
    }
    // For one-execution commands afterApply removes the entry, so the web view is not launched
    // again when a view reattaches.
    viewCommands.afterApply(command);
  }

  @Override
  public void onPauseWebView() {
    PlayerView$$State.OnPauseWebViewCommand command = new PlayerView$$State.OnPauseWebViewCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onPauseWebView();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onResumeWebView() {
    PlayerView$$State.OnResumeWebViewCommand command = new PlayerView$$State.OnResumeWebViewCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onResumeWebView();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onDestroyWebView() {
    PlayerView$$State.OnDestroyWebViewCommand command = new PlayerView$$State.OnDestroyWebViewCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onDestroyWebView();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void showValvoroLogo() {
    // One-execution: the logo call reaches a view once, and a view that attaches after live
    // delivery does not receive it.
    PlayerView$$State.ShowValvoroLogoCommand command = new PlayerView$$State.ShowValvoroLogoCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.showValvoroLogo();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void setChannelLogo(String logo) {
    PlayerView$$State.SetChannelLogoCommand command = new PlayerView$$State.SetChannelLogoCommand(logo);
    // Under AddToEndSingleStrategy beforeApply drops an earlier queued command of the same class
    // before appending this one, so calls with "a" then "b" leave a single entry for "b".
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.setChannelLogo(logo);
    }
    // afterApply leaves add-to-end-single commands queued, which is why the latest logo is applied
    // again to every view that attaches later.
    viewCommands.afterApply(command);
  }

  @Override
  public void setProgram(ProgramModel programModel) {
    // Same replacement rule as the logo: only the newest ProgramModel stays queued and is replayed
    // on attach.
    PlayerView$$State.SetProgramCommand command = new PlayerView$$State.SetProgramCommand(programModel);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.setProgram(programModel);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void setVolume(boolean isMuted) {
    // Though it sets state, this call is one-execution, so a newly attached view gets the mute
    // flag only if the call was made while no view was bound.
    PlayerView$$State.SetVolumeCommand command = new PlayerView$$State.SetVolumeCommand(isMuted);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.setVolume(isMuted);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowQualitySettings(boolean isShow) {
    // Visibility of the quality settings is kept as state: toggling true then false leaves one
    // queued entry holding false for the next view.
    PlayerView$$State.OnShowQualitySettingsCommand command = new PlayerView$$State.OnShowQualitySettingsCommand(isShow);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onShowQualitySettings(isShow);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void showQualitySettings(StreamQuality streamQuality) {
    // The StreamQuality argument is stored in the command as currentQuality and delivered once;
    // showing the settings is not replayed.
    PlayerView$$State.ShowQualitySettingsCommand command = new PlayerView$$State.ShowQualitySettingsCommand(streamQuality);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.showQualitySettings(streamQuality);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onSetScale(Float scale) {
    // scale is a boxed Float forwarded unchanged, null included; only the most recent scale is
    // kept for replay.
    PlayerView$$State.OnSetScaleCommand command = new PlayerView$$State.OnSetScaleCommand(scale);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onSetScale(scale);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void updateBuffering(int playbackState) {
    // Earlier buffering commands are removed on each call, so a reattached view receives only the
    // newest playbackState int.
    PlayerView$$State.UpdateBufferingCommand command = new PlayerView$$State.UpdateBufferingCommand(playbackState);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.updateBuffering(playbackState);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowProgressBar(boolean isShow) {
    PlayerView$$State.OnShowProgressBarCommand command = new PlayerView$$State.OnShowProgressBarCommand(isShow);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onShowProgressBar(isShow);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowError(String message) {
    // Both onShowError overloads share the tag "onShowError" but use different command classes, so
    // each error call is its own one-shot entry.
    PlayerView$$State.OnShowErrorCommand command = new PlayerView$$State.OnShowErrorCommand(message);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onShowError(message);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowError(final int resId) {
    PlayerView$$State.OnShowError1Command command = new PlayerView$$State.OnShowError1Command(resId);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onShowError(resId);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onBackDefault() {
    PlayerView$$State.OnBackDefaultCommand command = new PlayerView$$State.OnBackDefaultCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onBackDefault();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onAttachPlayerToView(SimpleExoPlayer exoPlayer) {
    // The command keeps a reference to the SimpleExoPlayer until delivery, so a player passed
    // while detached is handed to the next view that binds.
    PlayerView$$State.OnAttachPlayerToViewCommand command = new PlayerView$$State.OnAttachPlayerToViewCommand(exoPlayer);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (PlayerView v : views) {
      v.onAttachPlayerToView(exoPlayer);
    }
    viewCommands.afterApply(command);
  }

  public class OnLaunchWebViewCommand extends ViewCommand<PlayerView> {
    /**
     * Holds the url argument under the name stream; apply passes it back to onLaunchWebView
     * unchanged.
     */
    public final String stream;

    OnLaunchWebViewCommand(String stream) {
      super("onLaunchWebView", OneExecutionStateStrategy.class);
      this.stream = stream;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onLaunchWebView(stream);
    }
  }

  public class OnPauseWebViewCommand extends ViewCommand<PlayerView> {
    OnPauseWebViewCommand() {
      super("onPauseWebView", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onPauseWebView();
    }
  }

  public class OnResumeWebViewCommand extends ViewCommand<PlayerView> {
    OnResumeWebViewCommand() {
      super("onResumeWebView", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onResumeWebView();
    }
  }

  public class OnDestroyWebViewCommand extends ViewCommand<PlayerView> {
    OnDestroyWebViewCommand() {
      super("onDestroyWebView", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onDestroyWebView();
    }
  }

  public class ShowValvoroLogoCommand extends ViewCommand<PlayerView> {
    ShowValvoroLogoCommand() {
      super("showValvoroLogo", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.showValvoroLogo();
    }
  }

  public class SetChannelLogoCommand extends ViewCommand<PlayerView> {
    public final String logo;

    SetChannelLogoCommand(String logo) {
      // The strategy class given to super is what beforeApply and afterApply consult for this
      // command; it matches the annotation on PlayerView.setChannelLogo.
      super("setChannelLogo", AddToEndSingleStrategy.class);
      this.logo = logo;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.setChannelLogo(logo);
    }
  }

  public class SetProgramCommand extends ViewCommand<PlayerView> {
    public final ProgramModel programModel;

    SetProgramCommand(ProgramModel programModel) {
      super("setProgram", AddToEndSingleStrategy.class);
      this.programModel = programModel;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.setProgram(programModel);
    }
  }

  public class SetVolumeCommand extends ViewCommand<PlayerView> {
    public final boolean isMuted;

    SetVolumeCommand(boolean isMuted) {
      super("setVolume", OneExecutionStateStrategy.class);
      this.isMuted = isMuted;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.setVolume(isMuted);
    }
  }

  /**
   * Add-to-end-single, unlike ShowQualitySettingsCommand, so the visibility flag outlives a detach
   * while the quality choice does not.
   */
  public class OnShowQualitySettingsCommand extends ViewCommand<PlayerView> {
    public final boolean isShow;

    OnShowQualitySettingsCommand(boolean isShow) {
      super("onShowQualitySettings", AddToEndSingleStrategy.class);
      this.isShow = isShow;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onShowQualitySettings(isShow);
    }
  }

  public class ShowQualitySettingsCommand extends ViewCommand<PlayerView> {
    public final StreamQuality currentQuality;

    ShowQualitySettingsCommand(StreamQuality currentQuality) {
      super("showQualitySettings", OneExecutionStateStrategy.class);
      this.currentQuality = currentQuality;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.showQualitySettings(currentQuality);
    }
  }

  /**
   * Keeps the Float object as passed, so a null scale is replayed as null.
   */
  public class OnSetScaleCommand extends ViewCommand<PlayerView> {
    public final Float scale;

    OnSetScaleCommand(Float scale) {
      super("onSetScale", AddToEndSingleStrategy.class);
      this.scale = scale;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onSetScale(scale);
    }
  }

  /**
   * Stores the raw playbackState int; the view decides how each value is shown.
   */
  public class UpdateBufferingCommand extends ViewCommand<PlayerView> {
    public final int playbackState;

    UpdateBufferingCommand(int playbackState) {
      super("updateBuffering", AddToEndSingleStrategy.class);
      this.playbackState = playbackState;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.updateBuffering(playbackState);
    }
  }

  public class OnShowProgressBarCommand extends ViewCommand<PlayerView> {
    public final boolean isShow;

    OnShowProgressBarCommand(boolean isShow) {
      super("onShowProgressBar", OneExecutionStateStrategy.class);
      this.isShow = isShow;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onShowProgressBar(isShow);
    }
  }

  public class OnShowErrorCommand extends ViewCommand<PlayerView> {
    public final String message;

    OnShowErrorCommand(String message) {
      super("onShowError", OneExecutionStateStrategy.class);
      this.message = message;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onShowError(message);
    }
  }

  public class OnShowError1Command extends ViewCommand<PlayerView> {
    public final int resId;

    OnShowError1Command(int resId) {
      super("onShowError", OneExecutionStateStrategy.class);
      this.resId = resId;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onShowError(resId);
    }
  }

  public class OnBackDefaultCommand extends ViewCommand<PlayerView> {
    OnBackDefaultCommand() {
      super("onBackDefault", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onBackDefault();
    }
  }

  /**
   * Applying this command again passes the same player instance to the given view.
   */
  public class OnAttachPlayerToViewCommand extends ViewCommand<PlayerView> {
    public final SimpleExoPlayer exoPlayer;

    OnAttachPlayerToViewCommand(SimpleExoPlayer exoPlayer) {
      super("onAttachPlayerToView", OneExecutionStateStrategy.class);
      this.exoPlayer = exoPlayer;
    }

    @Override
    public void apply(PlayerView mvpView) {
      mvpView.onAttachPlayerToView(exoPlayer);
    }
  }
}
