package playback;

import android.content.Context;
import android.media.MediaPlayer;

import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;

import java.util.List;

/**
 * Play state of the older audio-book player (AudioPlayService): the book, its chapters and the
 * chapter playing, the MediaPlayer, and the play/pause/finish reports to the server.
 */
public class PlaybackManager {

    public static PlaybackManager instance;

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    public AudioBook audioBook;
    public List<AudioChapter> chapterList;
    public int currentIndex = 0;
    /** 0 idle, 1 playing, 2 paused. */
    public int playState = 0;
    /** How onPrepared moves the index: 1 start, 2 previous, 3 next, 4 back to the first, 5 repeat. */
    public int playAction = 0;
    /** 0 plays the list in order, anything else repeats the chapter. */
    public int playMode = 0;
    public float speed = 1.0f;
    public int timerMode = 0;
    public long timerRemaining = 0;
    /** Cleared while a track switch prepares, so repeated taps start no second prepare. */
    public boolean controlEnabled = true;
    public MediaPlayer mediaPlayer;

    public AudioBook getCurrentAudioBook() {
        return audioBook;
    }

    public void setAudioBook(AudioBook audioBook) {
        this.audioBook = audioBook;
    }

    public List<AudioChapter> getChapterList() {
        return chapterList;
    }

    public void setAudioChapters(List<AudioChapter> chapterList) {
        this.chapterList = chapterList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getPlayAction() {
        return playAction;
    }

    public void setPlayAction(int playAction) {
        this.playAction = playAction;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public float getSpeed() {
        return speed;
    }

    public int getTimerMode() {
        return timerMode;
    }

    public long getTimerRemaining() {
        return timerRemaining;
    }

    public boolean isControlEnabled() {
        return controlEnabled;
    }

    public void setControlEnabled(boolean controlEnabled) {
        this.controlEnabled = controlEnabled;
    }

    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Sent when a chapter starts or resumes; position in seconds. */
    public void reportPlayStarted(Context context, String chapterId, int position) {
        ApiRequest.recordAudioBookPlay(context, chapterId, position, new Ignored());
    }

    public void reportPlayPaused(Context context, String chapterId, int position) {
        ApiRequest.recordAudioBookStop(context, chapterId, position, new Ignored());
    }

    /** Sent once about 80% of the chapter has been listened to. */
    public void reportChapterFinished(Context context, String chapterId) {
        ApiRequest.recordAudioBookEffective(context, chapterId, new Ignored());
    }

    /** The reports' replies change nothing here. */
    public static class Ignored extends BaseObserver<Object> {
        @Override
        public void onSuccess(Object data) {
        }

        @Override
        public void onFailure(Throwable e, int code, String msg) {
        }
    }
}
