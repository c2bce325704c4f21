/*
 * Two immutable schedule flags: whether canceled classes are hidden and whether workshops appear
 * in the classes tab. Both are primitives, so never null.
 */
package com.weldaza.fma.model;

public class GymSettings {
	private final boolean hideCanceledClasses;
	private final boolean showWorkshopsInClassesTab;

	public GymSettings(boolean hideCanceledClasses, boolean showWorkshopsInClassesTab) {
		this.hideCanceledClasses = hideCanceledClasses;
		this.showWorkshopsInClassesTab = showWorkshopsInClassesTab;
	}

	public boolean getHideCanceledClasses() { return hideCanceledClasses; }
	public boolean getShowWorkshopsInClassesTab() { return showWorkshopsInClassesTab; }
}
