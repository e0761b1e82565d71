package unnamed;

/** Sound slots: load a sound into a slot, play, stop (-1 = all), a global enable
 *  and a per-slot flag set by play(slot, flag) with a non-zero flag. */
public abstract class SoundManager {
	boolean enabled = true;
	/**
	 * Not allocated here, so it must exist before isFlagSet or clearFlag is called. slot must be
	 * within its length.
	 */
	boolean[] flags;

	public abstract boolean isLoaded(int slot);

	public abstract void load(int slot, int resourceId, int loopCount, int priority);

	public abstract boolean isPlaying(int slot);

	public abstract void play(int slot, int flag);

	public abstract void stop(int slot);

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isFlagSet(int slot) {
		return flags[slot];
	}

	public void clearFlag(int slot) {
		flags[slot] = false;
	}
}
