/*
 * Gives subclass fragments Moxy's presenter handling through MvpAppCompatFragment.
 */
package tv.federal.ui.base.fragments;

import moxy.MvpAppCompatFragment;

public abstract class BaseFragment extends MvpAppCompatFragment {
}
