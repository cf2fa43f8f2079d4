/*
 * Shows an audio player's book cover and name, current chapter, play position and transport
 * buttons, reading state from the PlaybackManager singleton. Button presses and seek-bar drags
 * become local broadcasts, and seeks and skips also move the shared MediaPlayer directly. A
 * handler loop runs updateProgress every 500 ms. EventBus map events named Audio-something refresh
 * the chapter name and play icon. onCreateView starts both the loop and the subscription, and
 * onDestroyView stops them.
 */
package albumui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

import app.util2.DurationFormatter;
import playback.PlaybackManager;

/**
 * Player page of AudioBookPlayActivity: cover, chapter, progress and the controls, which it sends
 * to AudioPlayService as local broadcasts; the service's Map events update it.
 */
public class AudioPlayFragment extends Fragment implements View.OnClickListener {
    public ImageView coverImage;
    public TextView bookNameText;
    public TextView chapterNameText;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    public ImageView playButton;

    public AudioBook audioBook;
    public List<AudioChapter> audioChapterList;
    /**
     * Set while the user drags the seek bar. updateProgress does nothing meanwhile, so the 500 ms
     * tick does not pull the thumb back under the finger.
     */
    public boolean seeking = false;

    public Handler progressHandler = new Handler();
    /**
     * Reposts itself after each run, so it keeps going until onDestroyView removes it from
     * progressHandler.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, 500);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_book_play_controller, container, false);
        coverImage = view.findViewById(R.id.iv_cover);
        bookNameText = view.findViewById(R.id.tv_audio_book_name);
        chapterNameText = view.findViewById(R.id.tv_chapter_name);
        currentTimeText = view.findViewById(R.id.tv_play_duration);
        totalTimeText = view.findViewById(R.id.tv_total_duration);
        seekBar = view.findViewById(R.id.seek_bar);
        playButton = view.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.iv_prev).setOnClickListener(this);
        view.findViewById(R.id.iv_next).setOnClickListener(this);
        view.findViewById(R.id.iv_backward).setOnClickListener(this);
        view.findViewById(R.id.iv_forward).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags update the time text here; updateProgress sets that text itself when
                // it moves the bar.
                if (fromUser) {
                    currentTimeText.setText(DurationFormatter.format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                send("com.lanterel.gancao.ACTION_START_TRACKING_TOUCH");
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared first so the next tick follows the player again. The bar's range is the
                // player's duration, so its progress is a position in milliseconds passed straight
                // to seekTo; the seek is skipped when the manager's state is 0.
                seeking = false;
                if (PlaybackManager.getInstance().getPlayState() != 0) {
                    PlaybackManager.getInstance().getMediaPlayer().seekTo(bar.getProgress());
                }
                send("com.lanterel.gancao.ACTION_STOP_TRACKING_TOUCH");
            }
        });

        // Read before bindBook and updatePlayState, which both use these fields. Without arguments
        // audioBook stays null, and bindBook leaves the name and cover as inflated.
        if (getArguments() != null) {
            audioBook = (AudioBook) getArguments().getSerializable("audioBook");
            audioChapterList = getArguments().getParcelableArrayList("audioChapterList");
        }
        bindBook();
        updatePlayState();
        // Registered here and unregistered in onDestroyView, so a recreated view registers again
        // without a double registration.
        EventBus.getDefault().register(this);
        progressHandler.post(progressRunnable);
        return view;
    }

    public final void bindBook() {
        if (audioBook == null) {
            return;
        }
        bookNameText.setText(audioBook.getCompositionName());
        List<AlbumImg> imgs = new Gson().fromJson(audioBook.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
        }.getType());
        Glide.with(this)
                .load("https://images.example/" + (imgs == null || imgs.isEmpty() ? "" : imgs.get(0).getOriginal()))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(coverImage);
    }

    /** The chapter name and the play icon follow the player; the list is the manager's once it plays. */
    public final void updatePlayState() {
        PlaybackManager manager = PlaybackManager.getInstance();
        List<AudioChapter> chapters = manager.getChapterList() != null ? manager.getChapterList() : audioChapterList;
        // The index is checked against the size, so a list shorter than the manager's index leaves
        // the previous chapter name in place.
        if (chapters != null && manager.getCurrentIndex() < chapters.size()) {
            chapterNameText.setText(chapters.get(manager.getCurrentIndex()).getChapterName());
        }
        // State 1 shows the pause drawable; every other state shows the play drawable.
        playButton.setImageResource(manager.getPlayState() == 1 ? R.drawable.ic_audio_book_play_pause : R.drawable.ic_audio_book_play_play);
    }

    public final void updateProgress() {
        // No update while dragging, while the manager's state is 0, or before the manager has a
        // media player.
        if (seeking || PlaybackManager.getInstance().getPlayState() == 0 || PlaybackManager.getInstance().mediaPlayer == null) {
            return;
        }
        MediaPlayer player = PlaybackManager.getInstance().getMediaPlayer();
        // Max and progress both come from the player on each tick, so the bar's scale follows the
        // current track's length, for example when a chapter with another duration starts.
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(player.getCurrentPosition());
        currentTimeText.setText(DurationFormatter.format(player.getCurrentPosition()));
        totalTimeText.setText(DurationFormatter.format(player.getDuration()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(Map<String, Object> values) {
        // Events without an event key are ignored, as are events whose name does not start with
        // Audio.
        if (values.containsKey("event") && ((String) values.get("event")).startsWith("Audio")) {
            updatePlayState();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            // Play acts by the current state: 1 sends pause, 2 sends resume, and any other state
            // sends nothing.
            if (PlaybackManager.getInstance().getPlayState() == 1) {
                send("com.lanterel.gancao.ACTION_PAUSE");
            } else if (PlaybackManager.getInstance().getPlayState() == 2) {
                send("com.lanterel.gancao.ACTION_RESUME");
            }
        } else if (id == R.id.iv_prev) {
            send("com.lanterel.gancao.ACTION_PREVIOUS");
        } else if (id == R.id.iv_next) {
            send("com.lanterel.gancao.ACTION_NEXT");
        } else if (id == R.id.iv_backward || id == R.id.iv_forward) {
            if (PlaybackManager.getInstance().getPlayState() == 0) {
                return;
            }
            // 15 seconds back or forward; the service then restarts its listened-time window.
            MediaPlayer player = PlaybackManager.getInstance().getMediaPlayer();
            int step = id == R.id.iv_forward ? 15000 : -15000;
            // The target is clamped to the track. At 10000 ms a backward skip gives max(0, -5000)
            // = 0, and at 50000 ms of 60000 a forward skip gives min(60000, 65000) = 60000.
            player.seekTo(Math.max(0, Math.min(player.getDuration(), player.getCurrentPosition() + step)));
            send(id == R.id.iv_forward ? "com.lanterel.gancao.ACTION_SKIP_FORWARD" : "com.lanterel.gancao.ACTION_SKIP_BACKWARD");
        }
    }

    public final void send(String action) {
        // LocalBroadcastManager delivers only to receivers inside this app, and requireContext
        // throws if the fragment is not attached.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(action));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the tick here keeps it from touching views of a destroyed layout.
        progressHandler.removeCallbacks(progressRunnable);
        EventBus.getDefault().unregister(this);
    }
}
