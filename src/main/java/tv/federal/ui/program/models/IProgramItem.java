/*
 * Tags each program-list entry with one of five row kinds.
 */
package tv.federal.ui.program.models;

public interface IProgramItem {
	enum ViewType {
		TELECAST,
		CHANNEL,
		CHANNEL_BIG,
		PLACEHOLDER,
		PROGRESS
	}

	ViewType getViewType();
}
