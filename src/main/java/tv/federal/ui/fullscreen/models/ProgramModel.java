/*
 * Holds one channel's program info for display: the current title, a localized "next program" line
 * chosen by plural quantity, and a progress percentage derived from the program's duration and the
 * time left until the next one starts.
 */
package tv.federal.ui.fullscreen.models;

import tv.federal.BaseApplication;
import tv.federal.R;

public class ProgramModel {

    private String current;
    private String next;
    private int currentProgress;

    public ProgramModel(String current, String nextName, long duration, long nextProgramStart) {
        this.current = current;
        // The cast binds before the division, so the quantity is the int value of nextProgramStart
        // divided by 60. The long result of the same division fills the format along with
        // nextName.
        this.next = BaseApplication.getAppComponent().getContext().getResources().getQuantityString(R.plurals.program_model_next,
                (int) nextProgramStart / 60, nextProgramStart / 60, nextName);
        // Progress is the elapsed share of duration; for example, duration 3600 and
        // nextProgramStart 900 give (2700 / 3600) * 100 = 75.
        this.currentProgress = (int)(((float) (duration - nextProgramStart) / duration) * 100);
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
