package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.TemplateMIDlet;

/** Asks the host to open the upsell URL; if the host says the MIDlet must end first, exits like the menu's Exit. */
public class MoreGamesTask implements Runnable {
	GameScreen2 screen;

	public MoreGamesTask(GameScreen2 screen) {
		this.screen = screen;
	}

	public void run() {
		try {
			// platformRequest returns true when the MIDlet must end before the host can serve the
			// request.
			if (TemplateMIDlet.getInstance().platformRequest(TemplateMIDlet.upsellUrl)) {
				MainCanvas.getInstance().destroy();
			}
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
