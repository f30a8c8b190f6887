/*
 * Drives one MediaPlayer for a local file and keeps the buttons and seek bar in step with it. The
 * constructor prepares the player synchronously and wires the listeners. If preparing fails,
 * prepared stays false, and start, seeking and progress updates do nothing. While playing, a
 * main-thread runnable copies the position into the bar every 500 ms and stops rescheduling once
 * playback pauses or ends. release must be the last call, as a released MediaPlayer cannot be
 * used.
 */
package app.jalmeto.com.poems.text;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import app.zengpu.com.utilskit.utils.LogUtils;

import java.io.IOException;

/**
 * Plays a downloaded recitation file with the reader's play and pause buttons and seek bar: the
 * bar follows the playback and a drag on it seeks.
 */
public class AudioPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private final SeekBar seekBar;
    private final Button playButton;
    private final Button pauseButton;
    /**
     * Bound to the main looper, so the runnable updates the seek bar on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                seekBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayer(Activity activity, String localFileUrl, SeekBar seekBar, Button playButton, Button pauseButton) {
        this.seekBar = seekBar;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        try {
            player.setDataSource(localFileUrl);
            // Blocks until the local file is ready to play.
            player.prepare();
            prepared = true;
            // The bar's range is the duration in milliseconds, so its progress values are playback
            // positions in ms.
            seekBar.setMax(player.getDuration());
        } catch (IOException | RuntimeException e) {
            LogUtils.error("AudioPlayer", "cannot play " + localFileUrl + ": " + e);
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlaying(false);
                AudioPlayer.this.seekBar.setProgress(0);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // Only user drags seek; the runnable's own setProgress calls arrive with fromUser
                // false and so cause no seek.
                if (fromUser && prepared) player.seekTo(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
    }

    public void start() {
        if (!prepared) return;
        player.start();
        showPlaying(true);
        // Posted without delay so the bar updates at once; each run then reschedules itself.
        handler.post(progress);
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
        // Runs even when nothing was playing, so the buttons always end in the stopped state.
        showPlaying(false);
    }

    public void stop() {
        pause();
        // Rewinds the player as well as the bar, so the next start plays from the beginning.
        if (prepared) player.seekTo(0);
        seekBar.setProgress(0);
    }

    public void release() {
        // Pending progress updates are removed first so none reaches the released player.
        handler.removeCallbacks(progress);
        // With prepared false, later start, pause and seek calls no longer touch the player.
        prepared = false;
        player.release();
    }

    private void showPlaying(boolean playing) {
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }
}
