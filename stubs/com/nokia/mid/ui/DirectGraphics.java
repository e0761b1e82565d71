package com.nokia.mid.ui;

/**
 * STAND-IN for Nokia UI API's DirectGraphics (not served by any registry).
 * Only the members the game calls.
 */
public interface DirectGraphics {
	int getAlphaComponent();

	void setARGBColor(int argbColor);
}
