/*
 * Wraps one MIDI Player that load builds from a classpath resource; play loops it and stopMusic
 * stops it and frees its resources, so load must run first.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {

	private Player player;

	public final void load(String file) {
		InputStream stream = getClass().getResourceAsStream(file);
		try {
			player = Manager.createPlayer(stream, "audio/midi");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void play() {
		try {
			player.realize();
			player.prefetch();
			// A loop count of -1 repeats the track indefinitely.
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stopMusic() {
		try {
			player.stop();
			player.deallocate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
