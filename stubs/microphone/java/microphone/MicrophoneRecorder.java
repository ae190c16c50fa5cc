/*
 * After the shadow's normal start bookkeeping, the output file is overwritten with a fixed
 * recording instead of captured sound; a copy failure makes start() throw IllegalStateException.
 */
package microphone;

// Stand-in for the microphone (a device) under Robolectric, registered in src/test/resources/robolectric.properties
// for the tests and the start (AppStart). MediaRecorder keeps Robolectric's own shadow; start() writes a short real
// recording, stubs/microphone/voice.m4a (one second of AAC audio, 16 kHz mono), at the path the app set with
// setOutputFile, and tells Robolectric's MediaPlayer its length so that the app can play it back.

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Implements(MediaRecorder.class)
public class MicrophoneRecorder extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void start() {
		super.start();
		try {
			Files.copy(Paths.get("stubs/microphone/voice.m4a"), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the recording", e);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}
}
