package tv.federal.ui.program.presenters;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import moxy.InjectViewState;

import tv.federal.R;
import tv.federal.data.models.CategoryModel;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Channels;
import tv.federal.data.responses.ProgramItemResponse;
import tv.federal.ui.base.presenters.BasePresenter;
import tv.federal.ui.channels.presenters.ChannelsPresenter;
import tv.federal.ui.program.models.IProgramItem;
import tv.federal.ui.program.models.ProgramChannelBigModel;
import tv.federal.ui.program.models.ProgramChannelLittleModel;
import tv.federal.ui.program.models.ProgramItemModel;
import tv.federal.ui.program.models.ProgramPlaceholder;
import tv.federal.ui.program.views.ProgramView;

/**
 * The day's telecasts of the chosen channel, for any day of the current week.
 */
@InjectViewState
public class ProgramPresenter extends BasePresenter<ProgramView> {

    /**
     * The days of the week, Monday first as the chips show them.
     */
    public enum DayOfWeek {
        MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY), WEDNESDAY(Calendar.WEDNESDAY), THURSDAY(Calendar.THURSDAY),
        FRIDAY(Calendar.FRIDAY), SATURDAY(Calendar.SATURDAY), SUNDAY(Calendar.SUNDAY);

        public final int calendarDay;

        DayOfWeek(int calendarDay) {
            this.calendarDay = calendarDay;
        }

        public static DayOfWeek of(Calendar calendar) {
            for (DayOfWeek day : values()) {
                if (day.calendarDay == calendar.get(Calendar.DAY_OF_WEEK)) return day;
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * How the day's telecasts give their start and end.
     */
    public static final String TELECAST_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final SimpleDateFormat telecastFormat = new SimpleDateFormat(TELECAST_TIME_PATTERN, Locale.getDefault());
    private final Channels channels;
    private final List<CategoryModel> categories;
    private List<Channel> categoryChannels = new ArrayList<>();
    private int selectedChannel = 0;
    private List<ProgramItemResponse> dayProgram;
    private boolean dayProgramFailed = false;
    private List<IProgramItem> programItems = new ArrayList<>();
    private Disposable dayProgramRequest;

    public ProgramPresenter(Channels channels) {
        this.channels = channels;
        this.categories = ChannelsPresenter.getCategories(channels);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        DayOfWeek today = DayOfWeek.of(Calendar.getInstance());
        getViewState().setTodayChip(today);
        getViewState().showCategories(categories);
        onCategoryClick(0);
        onDayClick(today);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dayProgramRequest != null) dayProgramRequest.dispose();
    }

    public void onCategoryClick(int position) {
        getViewState().selectCategory(position);
        categoryChannels = ChannelsPresenter.getCategoryChannels(channels.getChannels(), categories.get(position));
        selectedChannel = 0;
        showChannels(categories.get(position).getId() == ChannelsPresenter.FAVORITES_CATEGORY_ID);
        showProgram();
    }

    public void onChannelClick(int position) {
        if (position < 0) return;
        selectedChannel = position;
        showChannels(false);
        showProgram();
    }

    /**
     * Asks the server for that day of the current week.
     */
    public void onDayClick(DayOfWeek day) {
        getViewState().setDayOfWeek(day);
        Calendar date = Calendar.getInstance();
        date.setFirstDayOfWeek(Calendar.MONDAY);
        date.set(Calendar.DAY_OF_WEEK, day.calendarDay);
        long timezoneOffset = TimeZone.getDefault().getOffset(date.getTimeInMillis()) / 60000;

        dayProgram = null;
        dayProgramFailed = false;
        showProgram();
        if (dayProgramRequest != null) dayProgramRequest.dispose();
        dayProgramRequest = mCoreServices.getApiService().getApi()
                .getDayProgram(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime()), timezoneOffset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    dayProgram = list;
                    showProgram();
                }, throwable -> {
                    dayProgramFailed = true;
                    showProgram();
                });
    }

    /**
     * A telecast tap shows or hides its description.
     */
    public void onProgramItemClick(int position) {
        if (position >= 0 && programItems.get(position) instanceof ProgramItemModel) {
            ProgramItemModel item = (ProgramItemModel) programItems.get(position);
            item.setShowDesc(!item.getShowDesc());
            getViewState().updateProgramItem(position);
        }
    }

    public void onBroadcastClick() {
        getViewState().startPlayer(categoryChannels, selectedChannel, channels.getSettings().getStats(),
                channels.getSettings().getAds().getAdsType());
    }

    private void showChannels(boolean isFavorites) {
        List<ProgramChannelLittleModel> models = new ArrayList<>();
        for (Channel channel : categoryChannels) {
            ProgramChannelLittleModel model = new ProgramChannelLittleModel(channel);
            model.setSelected(models.size() == selectedChannel);
            models.add(model);
        }
        getViewState().setChannels(models, isFavorites);
    }

    private void showProgram() {
        programItems = new ArrayList<>();
        if (categoryChannels.isEmpty()) {
            getViewState().showProgram(programItems);
            return;
        }
        if (dayProgram == null && !dayProgramFailed) {
            programItems.add(() -> IProgramItem.ViewType.PROGRESS);
            getViewState().showProgram(programItems);
            return;
        }
        Channel channel = categoryChannels.get(selectedChannel);
        programItems.add(new ProgramChannelBigModel(new ProgramChannelLittleModel(channel)));
        if (dayProgramFailed) {
            programItems.add(new ProgramPlaceholder(R.string.program_error));
        } else {
            long now = System.currentTimeMillis();
            for (ProgramItemResponse telecast : dayProgram) {
                if (telecast.getChannelId() == channel.getId()) {
                    programItems.add(createItem(telecast, now));
                }
            }
            if (programItems.size() == 1) {
                programItems.add(new ProgramPlaceholder(R.string.program_empty));
            }
        }
        getViewState().showProgram(programItems);
    }

    /**
     * The telecast on air now shows how much of it has passed.
     */
    private ProgramItemModel createItem(ProgramItemResponse telecast, long now) {
        float progress = 0;
        boolean onAir = false;
        try {
            long start = telecastFormat.parse(telecast.getStart()).getTime();
            long end = telecastFormat.parse(telecast.getEnd()).getTime();
            onAir = start <= now && now < end;
            progress = onAir ? (now - start) * 100f / (end - start) : 0;
        } catch (ParseException ignored) {
        }
        return new ProgramItemModel(telecast, telecastFormat, false, onAir, progress);
    }
}
