package start;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's voice codec, as shadows of Robolectric's media recorder and player (registered in
 * robolectric.properties). Voice files are AMR-NB at 12.2 kbit/s: a header, then one frame of 32
 * bytes per 20 ms.
 */
public class DeviceMedia {
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    private static final int FRAME_MS = 20;
    private static final int FRAME_BYTES = 32;
    /** The header of a frame of mode 12.2 kbit/s. */
    private static final byte FRAME_HEADER = 0x3C;

    /**
     * A recording lasts from start to stop on the device's clock, which moves only when the host
     * moves it; stop writes it (silence) to the output file. As on the device, prepare opens the
     * output file (an IOException when it cannot be written), and only a prepared recorder starts.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long startedAt;

        @Implementation
        @Override
        protected void prepare() {
            try {
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                Recorder.<RuntimeException>rethrow(e);
            }
            super.prepare();
        }

        /** Throws the checked exception that MediaRecorder.prepare declares, which this shadow's does not. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void rethrow(Throwable e) throws T {
            throw (T) e;
        }

        @Implementation
        @Override
        protected void start() {
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("start called in state " + getState());
            }
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            byte[] frame = new byte[FRAME_BYTES];
            frame[0] = FRAME_HEADER;
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(AMR_HEADER);
                for (long ms = FRAME_MS; ms <= SystemClock.uptimeMillis() - startedAt; ms += FRAME_MS) {
                    out.write(frame);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A file's length is read from its size, as the device's decoder reads it; a missing file
     * cannot be opened. A player with no file gives the length 0, where the device's player gives
     * no length and reports the wrong state as an error event, not as an exception.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            File file = new File(path);
            if (!file.isFile()) {
                throw new FileNotFoundException(path);
            }
            addMediaInfo(DataSource.toDataSource(path),
                    new MediaInfo((int) ((file.length() - AMR_HEADER.length) / FRAME_BYTES * FRAME_MS), 0));
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected int getDuration() {
            return getDataSource() == null ? 0 : super.getDuration();
        }
    }
}
