/*
 * Base for every player page fragment. It wires the zoom and favourite buttons to the subclass's
 * presenter, and tells that presenter when the page resumes and pauses, which is where the player
 * presenters start and stop playback.
 */
package tv.federal.ui.player.fragments;

import android.view.View;

import tv.federal.R;
import tv.federal.ui.base.fragments.BaseFragment;
import tv.federal.ui.player.activities.PlayerContainerActivity;
import tv.federal.ui.player.presenters.PlayerPagePresenter;

/**
 * A channel page of the player: the zoom and favourite buttons, and the way back to the player.
 */
public abstract class PlayerPageFragment extends BaseFragment {

    private View btnFavorite;

    protected abstract PlayerPagePresenter<?> getPresenter();

    /**
     * Takes the root that holds the controller buttons, so subclasses call it once those views
     * exist; until then btnFavorite stays null.
     */
    protected void bindButtons(View root) {
        root.findViewById(R.id.btn_zoom_up).setOnClickListener(v -> getPresenter().onZoomUpClick());
        root.findViewById(R.id.btn_zoom_down).setOnClickListener(v -> getPresenter().onZoomDownClick());
        btnFavorite = root.findViewById(R.id.btn_favorite);
        btnFavorite.setVisibility(View.VISIBLE);
        btnFavorite.setOnClickListener(v -> getPresenter().onFavoriteClick());
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPagePause();
    }

    public void setFavorite(boolean isFavorite) {
        // The null check covers a favourite state that arrives before bindButtons has run.
        if (btnFavorite != null) btnFavorite.setActivated(isFavorite);
    }

    protected PlayerContainerActivity getPlayer() {
        return (PlayerContainerActivity) requireActivity();
    }
}
