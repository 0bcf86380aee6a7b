/*
 * Turns raw program timing into display values: the current title, a localized line for the next
 * program with the whole minutes until it starts, and the percent of the current program already
 * elapsed. All values are computed once in the constructor.
 */
package tv.federal.ui.player.models;

import androidx.annotation.NonNull;

import tv.federal.BaseApplication;
import tv.federal.R;

/**
 * Модель, обрабатывающая данные телепрограммы
 */

public class ProgramModel {

    /**
     * Текущая телепередача
     */
    public String current;
    
    /**
     * Следующая телепередача и время до её начала
     */
    public String next;

    /**
     * Текущий прогресс (в процентах) выполнения программы
     */
    public int currentProgress;

    public ProgramModel(@NonNull String current, @NonNull String nextName, long allTime, long leftTime) {

        this.current = current;

        // The cast applies to leftTime before the division, so both the plural count and the
        // format argument are whole minutes. For example, leftTime 300 gives 5 and 59 gives 0.
        this.next = BaseApplication.getAppComponent().getContext().getResources().getQuantityString(
                R.plurals.program_model_next,
                (int) leftTime / 60,
                leftTime / 60, nextName);

        // Float division keeps the fraction: allTime 3600 with leftTime 900 gives 0.75. When
        // allTime is 0 the result is NaN or infinite.
        float progress = (allTime - leftTime) / (float) allTime;

        // The int cast truncates toward zero, so 0.759 becomes 75 and 0.75 becomes 75.
        this.currentProgress = (int) (progress * 100);
    }

    public String getCurrent() {
        return current;
    }
    
    public String getNext() {
        return next;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }
}
