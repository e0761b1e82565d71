/*
 * Lets a screen ask for another screen by index; StateManager activates it.
 */
package unnamed;

public interface ScreenListener {
	void onNotify(int stateIndex, boolean flag);
}
