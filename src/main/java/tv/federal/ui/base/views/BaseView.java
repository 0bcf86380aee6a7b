/*
 * Error, progress and back commands for every screen. The two onShowError forms take either a
 * ready message or a string resource id.
 */
package tv.federal.ui.base.views;

import moxy.MvpView;

/**
 * Commands every screen understands. They do nothing unless the view implements them, since not
 * every view state forwards them.
 */
public interface BaseView extends MvpView {

    default void onShowError(String message) {
    }

    default void onShowError(int resId) {
    }

    default void onShowProgressBar(boolean isShow) {
    }

    default void onBackDefault() {
    }
}
