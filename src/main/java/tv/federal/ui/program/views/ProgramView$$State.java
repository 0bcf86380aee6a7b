/*
 * Queues and forwards each ProgramView call through Moxy, so that the program screen can be
 * rebuilt after its view is recreated. Every method wraps its arguments in a matching command and
 * hands it to viewCommands.beforeApply. It stops if no view is attached; otherwise it invokes the
 * same method on each attached view and then calls afterApply. Every command except startPlayer
 * uses add-to-end-single handling, so the queue holds only the newest category list, selected
 * category, day, channel list and program list, and a recreated view replays that latest state.
 * startPlayer uses one-execution handling, so the player opens once rather than on every reattach.
 */
package tv.federal.ui.program.views;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.data.models.CategoryModel;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.program.models.IProgramItem;
import tv.federal.ui.program.models.ProgramChannelLittleModel;
import tv.federal.ui.program.presenters.ProgramPresenter;

public class ProgramView$$State extends MvpViewState<ProgramView> implements ProgramView {

    public class SelectCategoryCommand extends ViewCommand<ProgramView> {
        public final int selectedCategory;

        public SelectCategoryCommand(int selectedCategory) {
            // A new selectCategory call replaces the earlier queued one, so selecting 2 and then 5
            // leaves only 5 to replay.
            super("selectCategory", AddToEndSingleStrategy.class);
            this.selectedCategory = selectedCategory;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.selectCategory(selectedCategory);
        }
    }

    public class ShowCategoriesCommand extends ViewCommand<ProgramView> {
        public final List<CategoryModel> categoryModels;

        public ShowCategoriesCommand(List<CategoryModel> categoryModels) {
            super("showCategories", AddToEndSingleStrategy.class);
            this.categoryModels = categoryModels;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.showCategories(categoryModels);
        }
    }

    public class UpdateProgramItemCommand extends ViewCommand<ProgramView> {
        public final int position;

        public UpdateProgramItemCommand(int position) {
            // Only the latest update command is kept, so a replay refreshes just the last position
            // passed; updating rows 3 and then 7 leaves only 7 queued.
            super("updateProgramItem", AddToEndSingleStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.updateProgramItem(position);
        }
    }

    public class SetTodayChipCommand extends ViewCommand<ProgramView> {
        public final ProgramPresenter.DayOfWeek dayOfWeek;

        public SetTodayChipCommand(ProgramPresenter.DayOfWeek dayOfWeek) {
            // setTodayChip and setDayOfWeek use separate command classes, so each keeps its own
            // latest value in the queue even though both take a DayOfWeek.
            super("setTodayChip", AddToEndSingleStrategy.class);
            this.dayOfWeek = dayOfWeek;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.setTodayChip(dayOfWeek);
        }
    }

    public class SetDayOfWeekCommand extends ViewCommand<ProgramView> {
        public final ProgramPresenter.DayOfWeek dayOfWeek;

        public SetDayOfWeekCommand(ProgramPresenter.DayOfWeek dayOfWeek) {
            super("setDayOfWeek", AddToEndSingleStrategy.class);
            this.dayOfWeek = dayOfWeek;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.setDayOfWeek(dayOfWeek);
        }
    }

    public class ShowProgramCommand extends ViewCommand<ProgramView> {
        /**
         * The caller's list reference is stored without copying, so a replay shows whatever the
         * list holds at replay time.
         */
        public final List<IProgramItem> channelProgram;

        public ShowProgramCommand(List<IProgramItem> channelProgram) {
            super("showProgram", AddToEndSingleStrategy.class);
            this.channelProgram = channelProgram;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.showProgram(channelProgram);
        }
    }

    public class SetChannelsCommand extends ViewCommand<ProgramView> {
        public final List<ProgramChannelLittleModel> channels;
        /**
         * Both arguments are stored in one command, so the channel list and its favorites flag are
         * replayed together.
         */
        public final boolean isFavorites;

        public SetChannelsCommand(List<ProgramChannelLittleModel> channels, boolean isFavorites) {
            super("setChannels", AddToEndSingleStrategy.class);
            this.channels = channels;
            this.isFavorites = isFavorites;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.setChannels(channels, isFavorites);
        }
    }

    public class StartPlayerCommand extends ViewCommand<ProgramView> {
        /**
         * The wildcard lets callers pass a list of any IChannel subtype; selectedPosition is
         * replayed with that same list, so the index still points at the same entries.
         */
        public final List<? extends IChannel> channels;
        public final int selectedPosition;
        public final Stats stats;
        public final AdsType adsType;

        public StartPlayerCommand(List<? extends IChannel> channels, int selectedPosition, Stats stats, AdsType adsType) {
            // One-execution handling removes this command once a view has received it, so a
            // recreated program screen does not launch the player again.
            super("startPlayer", OneExecutionStateStrategy.class);
            this.channels = channels;
            this.selectedPosition = selectedPosition;
            this.stats = stats;
            this.adsType = adsType;
        }

        @Override
        public void apply(ProgramView mvpView) {
            mvpView.startPlayer(channels, selectedPosition, stats, adsType);
        }
    }

    @Override
    public void selectCategory(int selectedCategory) {
        SelectCategoryCommand selectCategoryCommand = new SelectCategoryCommand(selectedCategory);
        viewCommands.beforeApply(selectCategoryCommand);

        // The early return skips afterApply, leaving the command queued for the next view that
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.selectCategory(selectedCategory);
        }

        viewCommands.afterApply(selectCategoryCommand);
    }

    @Override
    public void showCategories(List<CategoryModel> categoryModels) {
        ShowCategoriesCommand showCategoriesCommand = new ShowCategoriesCommand(categoryModels);
        // The command is queued before delivery, replacing any earlier showCategories command, so
        // the categories are recorded even when no view is present.
        viewCommands.beforeApply(showCategoriesCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.showCategories(categoryModels);
        }

        viewCommands.afterApply(showCategoriesCommand);
    }

    @Override
    public void updateProgramItem(int position) {
        UpdateProgramItemCommand updateProgramItemCommand = new UpdateProgramItemCommand(position);
        viewCommands.beforeApply(updateProgramItemCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.updateProgramItem(position);
        }

        viewCommands.afterApply(updateProgramItemCommand);
    }

    @Override
    public void setTodayChip(ProgramPresenter.DayOfWeek dayOfWeek) {
        SetTodayChipCommand setTodayChipCommand = new SetTodayChipCommand(dayOfWeek);
        viewCommands.beforeApply(setTodayChipCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.setTodayChip(dayOfWeek);
        }

        viewCommands.afterApply(setTodayChipCommand);
    }

    @Override
    public void setDayOfWeek(ProgramPresenter.DayOfWeek dayOfWeek) {
        SetDayOfWeekCommand setDayOfWeekCommand = new SetDayOfWeekCommand(dayOfWeek);
        viewCommands.beforeApply(setDayOfWeekCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.setDayOfWeek(dayOfWeek);
        }

        viewCommands.afterApply(setDayOfWeekCommand);
    }

    @Override
    public void showProgram(List<IProgramItem> channelProgram) {
        ShowProgramCommand showProgramCommand = new ShowProgramCommand(channelProgram);
        viewCommands.beforeApply(showProgramCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.showProgram(channelProgram);
        }

        viewCommands.afterApply(showProgramCommand);
    }

    @Override
    public void setChannels(List<ProgramChannelLittleModel> channels, boolean isFavorites) {
        SetChannelsCommand setChannelsCommand = new SetChannelsCommand(channels, isFavorites);
        viewCommands.beforeApply(setChannelsCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.setChannels(channels, isFavorites);
        }

        viewCommands.afterApply(setChannelsCommand);
    }

    @Override
    public void startPlayer(List<? extends IChannel> channels, int selectedPosition, Stats stats, AdsType adsType) {
        StartPlayerCommand startPlayerCommand = new StartPlayerCommand(channels, selectedPosition, stats, adsType);
        // The command is queued first; if no view is attached it waits there and runs once when a
        // view attaches.
        viewCommands.beforeApply(startPlayerCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgramView view : views) {
            view.startPlayer(channels, selectedPosition, stats, adsType);
        }

        // afterApply lets the one-execution strategy drop the command now that the attached views
        // have received it.
        viewCommands.afterApply(startPlayerCommand);
    }
}
