/*
 * Program-list entry that holds only an int value and always reports the PLACEHOLDER row kind.
 */
package tv.federal.ui.program.models;

public final class ProgramPlaceholder implements IProgramItem {
	public final int text;

	public ProgramPlaceholder(int text) {
		this.text = text;
	}

	public final int getText() {
		return text;
	}

	@Override
	public ViewType getViewType() {
		return ViewType.PLACEHOLDER;
	}
}
