/*
 * Holds one set of scroll-bar appearance settings: colors, which bars show, sizes, gaps, arrow
 * glyphs, step sizes and alignment flags. The set belongs to a fixed ScrollText owner.
 */
package unnamed;

public class StateSnapshot {
	public int trackBorderColor;
	public int trackColor;
	public int thumbBorderColor;
	public int thumbColor;
	public boolean horizontalBar;
	public boolean verticalBar;
	public int arrowColor; 
	public int arrowOffColor;
	public int arrowLayout;
	public int horizontalBarHeight;
	public int verticalBarWidth; 
	public int horizontalBarGap;
	public int verticalBarGap;
	public int horizontalArrowGap;
	public int verticalArrowGap;
	public byte leftArrow;
	public byte rightArrow; 
	public byte upArrow;
	public byte downArrow;
	public int scrollStepX;
	public int scrollStepY;
	public int alignFlags;

	/**
	 * Set once in the constructor and never changed; copyFrom leaves it alone.
	 */
	final ScrollText owner;

	public StateSnapshot(ScrollText ref) {
		this.owner = ref;
	}

	/**
	 * Copies all 22 public settings from source, so two snapshots with different owners can share
	 * one look. Each field is a primitive, so no state stays linked afterwards.
	 */
	public void copyFrom(StateSnapshot source) {
		this.trackBorderColor = source.trackBorderColor;
		this.trackColor = source.trackColor;
		this.thumbBorderColor = source.thumbBorderColor;
		this.thumbColor = source.thumbColor;
		this.horizontalBar = source.horizontalBar;
		this.verticalBar = source.verticalBar;
		this.arrowColor = source.arrowColor;
		this.arrowOffColor = source.arrowOffColor;
		this.arrowLayout = source.arrowLayout;
		this.horizontalBarHeight = source.horizontalBarHeight;
		this.verticalBarWidth = source.verticalBarWidth;
		this.horizontalBarGap = source.horizontalBarGap;
		this.verticalBarGap = source.verticalBarGap;
		this.horizontalArrowGap = source.horizontalArrowGap;
		this.verticalArrowGap = source.verticalArrowGap;
		this.leftArrow = source.leftArrow;
		this.rightArrow = source.rightArrow;
		this.upArrow = source.upArrow;
		this.downArrow = source.downArrow;
		this.scrollStepX = source.scrollStepX;
		this.scrollStepY = source.scrollStepY;
		this.alignFlags = source.alignFlags;
	}
}
