package host;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * Stands in for the audio device: Robolectric's AudioTrack counts every written frame as played at once, so a
 * player would jump to the end. Here the head moves with the simulated clock (at most up to what was written) and
 * non-blocking writes take only what fits in the track's buffer, as on a device.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long head;
    private long lastMs = -1;

    /** Moves the simulated clock by ms and lets the main and every background looper (the player's) run what is due. */
    public static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper() && l.getThread().isAlive()) {
                shadowOf(l).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long played() {
        long written = super.getPlaybackHeadPosition();
        if (lastMs >= 0) {
            long now = SystemClock.elapsedRealtime();
            float speed = getPlaybackParams() == null ? 1f : getPlaybackParams().getSpeed();
            head += (long) ((now - lastMs) * (double) track.getSampleRate() * speed / 1000);
            lastMs = now;
        }
        return head = Math.min(head, written);
    }

    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) played();
    }

    @Implementation(minSdk = 29)
    protected int native_write_native_bytes(ByteBuffer audioData, int positionInBytes, int sizeInBytes, int format, boolean isBlocking) {
        if (!isBlocking) {
            int frameSize = track.getChannelCount() * AudioFormat.getBytesPerSample(track.getAudioFormat());
            long free = (track.getBufferSizeInFrames() - (super.getPlaybackHeadPosition() - played())) * frameSize;
            sizeInBytes = (int) Math.max(0, Math.min(sizeInBytes, free));
        }
        return super.native_write_native_bytes(audioData, positionInBytes, sizeInBytes, format, isBlocking);
    }

    @Implementation
    protected void play() {
        played();
        super.play();
        lastMs = SystemClock.elapsedRealtime();
    }

    @Implementation
    protected void pause() {
        played();
        lastMs = -1;
        Shadow.directlyOn(track, AudioTrack.class, "pause");
    }

    @Implementation
    protected void flush() {
        super.flush();
        head = 0;
    }
}
