package app.playback;

import android.os.Handler;
import android.view.View;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a list adapter's listeners on the two shared players, and its refresh tick, on only while
 * its list is on the window, so the players do not hold a closed screen's adapter. The adapter
 * hands its RecyclerView over from onAttachedToRecyclerView and onDetachedFromRecyclerView.
 */
public class PlayerWatch implements View.OnAttachStateChangeListener {

    private final Player mainPlayer;
    private final Player.Listener mainListener;
    private final Player trialPlayer;
    private final Player.Listener trialListener;
    private final Handler handler;
    private final Runnable tick;

    public PlayerWatch(Player mainPlayer, Player.Listener mainListener, Player trialPlayer, Player.Listener trialListener,
                       Handler handler, Runnable tick) {
        this.mainPlayer = mainPlayer;
        this.mainListener = mainListener;
        this.trialPlayer = trialPlayer;
        this.trialListener = trialListener;
        this.handler = handler;
        this.tick = tick;
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnAttachStateChangeListener(this);
        if (recyclerView.isAttachedToWindow()) {
            onViewAttachedToWindow(recyclerView);
        }
    }

    public void detach(RecyclerView recyclerView) {
        recyclerView.removeOnAttachStateChangeListener(this);
        onViewDetachedFromWindow(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        mainPlayer.addListener(mainListener);
        trialPlayer.addListener(trialListener);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 300);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mainPlayer.removeListener(mainListener);
        trialPlayer.removeListener(trialListener);
        handler.removeCallbacks(tick);
    }
}
