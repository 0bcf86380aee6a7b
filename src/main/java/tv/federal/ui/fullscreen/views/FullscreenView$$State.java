/*
 * Records every FullscreenView call as a command object in the Moxy view state and forwards it to
 * each attached view, so the presenter can drive the screen even while no view is bound. Each
 * method builds its command and passes it to viewCommands.beforeApply, which queues it by its
 * strategy. If no view is attached the method returns early; otherwise it invokes all views in
 * turn and then calls afterApply. Every command here uses OneExecutionStateStrategy. A call made
 * with no view therefore waits in the queue and runs once on the next attach, while a call
 * delivered live is dropped from the queue and not replayed.
 */
package tv.federal.ui.fullscreen.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Stats;

public class FullscreenView$$State extends MvpViewState<FullscreenView> implements FullscreenView {
  @Override
  public void onOpenPlayer(Channel channel, Stats stats) {
    OnOpenPlayerCommand command = new OnOpenPlayerCommand(channel, stats);
    // beforeApply must run before the view check so the command is queued even when no view is
    // attached; the early return below then skips afterApply, leaving it pending for the next
    // attach.
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (FullscreenView v : views) {
      v.onOpenPlayer(channel, stats);
    }
    // Under the one-execution strategy afterApply removes the command again, so reattaching a view
    // does not open the player a second time.
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowAd() {
    OnShowAdCommand command = new OnShowAdCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (FullscreenView v : views) {
      v.onShowAd();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowProgressBar(boolean isShow) {
    // Calls onShowProgressBar, inherited from BaseView, which FullscreenView itself does not
    // declare, and routes it through the same queue.
    FullscreenView$$State.OnShowProgressBarCommand command = new FullscreenView$$State.OnShowProgressBarCommand(isShow);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (FullscreenView v : views) {
      v.onShowProgressBar(isShow);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowError(String message) {
    // Both onShowError overloads use the tag "onShowError" but separate command classes, so a text
    // error and a resource error are queued as distinct one-shot entries.
    FullscreenView$$State.OnShowErrorCommand command = new FullscreenView$$State.OnShowErrorCommand(message);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (FullscreenView v : views) {
      v.onShowError(message);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onShowError(final int resId) {
    FullscreenView$$State.OnShowError1Command command = new FullscreenView$$State.OnShowError1Command(resId);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (FullscreenView v : views) {
      v.onShowError(resId);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void onBackDefault() {
    FullscreenView$$State.OnBackDefaultCommand command = new FullscreenView$$State.OnBackDefaultCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (FullscreenView v : views) {
      v.onBackDefault();
    }
    viewCommands.afterApply(command);
  }

  /**
   * Captures channel and stats at call time so apply can replay the same objects later, for
   * example on the next attach when the call was made while detached.
   */
  public class OnOpenPlayerCommand extends ViewCommand<FullscreenView> {
    public final Channel channel;

    public final Stats stats;

    OnOpenPlayerCommand(Channel channel, Stats stats) {
      super("onOpenPlayer", OneExecutionStateStrategy.class);
      this.channel = channel;
      this.stats = stats;
    }

    @Override
    public void apply(FullscreenView mvpView) {
      mvpView.onOpenPlayer(channel, stats);
    }
  }

  public class OnShowAdCommand extends ViewCommand<FullscreenView> {
    OnShowAdCommand() {
      super("onShowAd", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(FullscreenView mvpView) {
      mvpView.onShowAd();
    }
  }

  /**
   * The isShow flag is stored as given; with one-execution a later attach sees only calls still
   * waiting in the queue, not the last shown state.
   */
  public class OnShowProgressBarCommand extends ViewCommand<FullscreenView> {
    public final boolean isShow;

    OnShowProgressBarCommand(boolean isShow) {
      super("onShowProgressBar", OneExecutionStateStrategy.class);
      this.isShow = isShow;
    }

    @Override
    public void apply(FullscreenView mvpView) {
      mvpView.onShowProgressBar(isShow);
    }
  }

  public class OnShowErrorCommand extends ViewCommand<FullscreenView> {
    public final String message;

    OnShowErrorCommand(String message) {
      super("onShowError", OneExecutionStateStrategy.class);
      this.message = message;
    }

    @Override
    public void apply(FullscreenView mvpView) {
      mvpView.onShowError(message);
    }
  }

  /**
   * The 1 suffix only separates the int overload's command class from OnShowErrorCommand; both
   * carry the same tag.
   */
  public class OnShowError1Command extends ViewCommand<FullscreenView> {
    public final int resId;

    OnShowError1Command(int resId) {
      super("onShowError", OneExecutionStateStrategy.class);
      this.resId = resId;
    }

    @Override
    public void apply(FullscreenView mvpView) {
      mvpView.onShowError(resId);
    }
  }

  /**
   * Carries no arguments; apply simply repeats the back action on the view it is given.
   */
  public class OnBackDefaultCommand extends ViewCommand<FullscreenView> {
    OnBackDefaultCommand() {
      super("onBackDefault", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(FullscreenView mvpView) {
      mvpView.onBackDefault();
    }
  }
}
