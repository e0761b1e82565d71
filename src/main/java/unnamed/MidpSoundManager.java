/*
 * Each slot holds one realized, prefetched MMAPI Player made from a MIDI resource. play rewinds
 * and starts it, and stop stops one slot, or every slot when given -1. A slot whose load failed
 * stays null, so calls on it do nothing.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** SoundManager over MMAPI: one MIDI Player per slot, made from the resource bytes.
 *  A machine without sound only loses the sound: media errors are dropped. */
public class MidpSoundManager extends SoundManager {
	GameForm canvas;
	Player[] players;

	public MidpSoundManager(GameForm canvas, int slots) {
		this.canvas = canvas;
		players = new Player[slots];
		flags = new boolean[slots];
	}

	public boolean isLoaded(int slot) {
		return players[slot] != null;
	}

	public void load(int slot, int resourceId, int loopCount, int priority) {
		try {
			Player p = Manager.createPlayer(new ByteArrayInputStream(ResourceManager.loadBytes(resourceId)), "audio/midi");
			// Realizing and prefetching at load time leaves start in play with the least work to
			// do.
			p.realize();
			p.prefetch();
			p.setLoopCount(loopCount);
			players[slot] = p;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying(int slot) {
		return players[slot] != null && players[slot].getState() == Player.STARTED;
	}

	public void play(int slot, int flag) {
		if (!enabled || players[slot] == null) {
			return;
		}
		// The flag is stored only when sound is enabled and the slot has a player; flags and
		// enabled belong to SoundManager.
		flags[slot] = flag != 0;
		try {
			players[slot].setMediaTime(0);
			players[slot].start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop(int slot) {
		if (slot == -1) {
			for (int i = 0; i < players.length; i++) {
				stop(i);
			}
		} else if (isPlaying(slot)) {
			try {
				players[slot].stop();
			} catch (Exception e) {
			}
		}
	}
}
