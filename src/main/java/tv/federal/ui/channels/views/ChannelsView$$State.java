/*
 * Moxy view state for the channels screen: each ChannelsView call becomes a command object, is
 * registered with viewCommands under its strategy, and is then passed to every attached view.
 * Registering first means a call made while no view is attached is not lost; it is replayed when a
 * view attaches. One-execution commands are dropped after delivery, while add-to-end-single
 * commands stay and replace any earlier one of the same class, so a re-attached view gets only the
 * latest categories, selection and label state.
 */
package tv.federal.ui.channels.views;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.data.models.CategoryModel;
import tv.federal.data.models.ChannelListItem;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.IChannel;

public class ChannelsView$$State extends MvpViewState<ChannelsView> implements ChannelsView
{
    @Override
    public void onShowChannels(List<ChannelListItem> items)
    {
        OnShowChannelsCommand onShowChannelsCommand = new OnShowChannelsCommand(items);
        // beforeApply lets the strategy queue or replace the command before any view sees it.
        viewCommands.beforeApply(onShowChannelsCommand);

        if (hasNotView()) {
            // Returning here skips afterApply, so a one-execution command stays queued until a
            // view attaches.
            return;
        }

        // Several views may be attached; each gets the same call.
        for(ChannelsView view : views)
        {
            view.onShowChannels(items);
        }

        // For the one-execution strategy this removes the command, so it is not replayed on
        // re-attach.
        viewCommands.afterApply(onShowChannelsCommand);
    }

    @Override
    public void startPlayer(List<? extends IChannel> items, int selectedChannelPosition, Stats stats, AdsType adsType)
    {
        // One-shot, so the player is started once per call and not again when a view re-attaches.
        StartPlayerCommand startPlayerCommand = new StartPlayerCommand(items, selectedChannelPosition, stats, adsType);
        viewCommands.beforeApply(startPlayerCommand);

        if (hasNotView()) {
            return;
        }

        for(ChannelsView view : views)
        {
            view.startPlayer(items, selectedChannelPosition, stats, adsType);
        }

        viewCommands.afterApply(startPlayerCommand);
    }

    @Override
    public void showCategories(List<CategoryModel> categoryModels)
    {
        // Kept in the queue, so a recreated screen shows the last category list without asking the
        // presenter again.
        ShowCategoriesCommand showCategoriesCommand = new ShowCategoriesCommand(categoryModels);
        viewCommands.beforeApply(showCategoriesCommand);

        if (hasNotView()) {
            return;
        }

        for(ChannelsView view : views)
        {
            view.showCategories(categoryModels);
        }

        viewCommands.afterApply(showCategoriesCommand);
    }

    @Override
    public void selectCategory(int pos)
    {
        // Only the newest selected position survives; earlier selection commands are replaced.
        SelectCategoryCommand selectCategoryCommand = new SelectCategoryCommand(pos);
        viewCommands.beforeApply(selectCategoryCommand);

        if (hasNotView()) {
            return;
        }

        for(ChannelsView view : views)
        {
            view.selectCategory(pos);
        }

        viewCommands.afterApply(selectCategoryCommand);
    }

    @Override
    public void setLabelTextVisibility(boolean isVisible)
    {
        // Visibility and text use separate command classes, so each keeps its own latest value.
        SetLabelTextVisibilityCommand setLabelTextVisibilityCommand = new SetLabelTextVisibilityCommand(isVisible);
        viewCommands.beforeApply(setLabelTextVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for(ChannelsView view : views)
        {
            view.setLabelTextVisibility(isVisible);
        }

        viewCommands.afterApply(setLabelTextVisibilityCommand);
    }

    @Override
    public void setLabelText(String text)
    {
        SetLabelTextCommand setLabelTextCommand = new SetLabelTextCommand(text);
        viewCommands.beforeApply(setLabelTextCommand);

        if (hasNotView()) {
            return;
        }

        for(ChannelsView view : views)
        {
            view.setLabelText(text);
        }

        viewCommands.afterApply(setLabelTextCommand);
    }

    public class OnShowChannelsCommand extends ViewCommand<ChannelsView>
    {
        public final List<ChannelListItem> items;

        public OnShowChannelsCommand(List<ChannelListItem> items)
        {
            // The string is the command tag; the strategy class decides how long the command stays
            // queued.
            super("onShowChannels", OneExecutionStateStrategy.class);

            this.items = items;
        }

        @Override
        public void apply(ChannelsView mvpView)
        {
            mvpView.onShowChannels(items);
        }
    }

    public class StartPlayerCommand extends ViewCommand<ChannelsView>
    {
        public final List<? extends IChannel> channels;
        public final int selectedChannelPosition;
        public final Stats stats;
        public final AdsType adsType;

        public StartPlayerCommand(List<? extends IChannel> channels, int selectedChannelPosition, Stats stats, AdsType adsType)
        {
            // One-execution like OnShowChannelsCommand: removed once applied to a view.
            super("startPlayer", OneExecutionStateStrategy.class);

            this.channels = channels;
            this.selectedChannelPosition = selectedChannelPosition;
            this.stats = stats;
            this.adsType = adsType;
        }

        @Override
        public void apply(ChannelsView mvpView)
        {
            mvpView.startPlayer(channels, selectedChannelPosition, stats, adsType);
        }
    }

    public class ShowCategoriesCommand extends ViewCommand<ChannelsView>
    {
        public final List<CategoryModel> categoryModels;

        public ShowCategoriesCommand(List<CategoryModel> categoryModels)
        {
            // Add-to-end-single: replaces any queued ShowCategoriesCommand and stays for replay.
            super("showCategories", AddToEndSingleStrategy.class);

            this.categoryModels = categoryModels;
        }

        @Override
        public void apply(ChannelsView mvpView)
        {
            mvpView.showCategories(categoryModels);
        }
    }

    public class SelectCategoryCommand extends ViewCommand<ChannelsView>
    {
        public final int selectedCategory;

        public SelectCategoryCommand(int selectedCategory)
        {
            super("selectCategory", AddToEndSingleStrategy.class);

            this.selectedCategory = selectedCategory;
        }

        @Override
        public void apply(ChannelsView mvpView)
        {
            mvpView.selectCategory(selectedCategory);
        }
    }

    public class SetLabelTextVisibilityCommand extends ViewCommand<ChannelsView>
    {
        public final boolean isVisible;

        public SetLabelTextVisibilityCommand(boolean isVisible)
        {
            super("setLabelTextVisibility", AddToEndSingleStrategy.class);

            this.isVisible = isVisible;
        }

        @Override
        public void apply(ChannelsView mvpView)
        {
            mvpView.setLabelTextVisibility(isVisible);
        }
    }

    public class SetLabelTextCommand extends ViewCommand<ChannelsView>
    {
        public final String labelText;

        public SetLabelTextCommand(String labelText)
        {
            super("setLabelText", AddToEndSingleStrategy.class);

            this.labelText = labelText;
        }

        @Override
        public void apply(ChannelsView mvpView)
        {
            mvpView.setLabelText(labelText);
        }
    }
}
