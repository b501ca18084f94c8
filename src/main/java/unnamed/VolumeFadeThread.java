package unnamed;

import app.manager.player.MusicPlayerService;

/**
 * Thread for fading volume out or in.
 * 
 * 
 */
public class VolumeFadeThread extends Thread {

	final MusicPlayerService service;

	private final boolean out;

	/**
	 * 
	 * @param out
	 *            - If true will fade out, else will fade in.
	 */
	public VolumeFadeThread(MusicPlayerService service, boolean out) {
		this.service = service;
		this.out = out;
	}

	@Override
	public void run() {

		float f = !out ? 0.0f : 1.0f;
		int j = 0;

		// Busy-waits, stepping the volume by 0.10 whenever more than 100 ms have passed since the
		// service's last update.
		for (int i = 0; i < 100000000; i++) {

			long now = System.currentTimeMillis();

			if (now - MusicPlayerService.getLastUpdate(service) > 100) {

				j++;

				if (out) {
					f-= 0.10f;
				} else {
					f+= 0.10f;
				}


				try {

					// Steps 1 to 9 set the volume, e.g. 0.1 to 0.9 when fading in; step 10 sets
					// full volume or pauses, then the thread ends.
					if (j < 10) {
						MusicPlayerService.getMediaPlayer(service).setVolume(f, f);
					} else {
						

							if (!out) {
							MusicPlayerService.getMediaPlayer(service).setVolume(
								1.0f, 1.0f);

							}

							if (out) {

							MusicPlayerService.getMediaPlayer(service).pause();
							MusicPlayerService.updatePlayState(service);

							}

							return;
					}

				} catch (Exception ex) {

					// ignore the error and keep fading

				}

				MusicPlayerService.setLastUpdate(service, now);

			}
		}

	}
}
