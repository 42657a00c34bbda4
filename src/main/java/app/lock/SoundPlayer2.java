/*
 * Plays an asset file from the plugin context through a MediaPlayer, on a new background thread
 * for each call. Each call stops and releases any player left by an earlier call before opening
 * the next asset, so a new request replaces the sound that was playing.
 */
package app.lock;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bridera.pluginsdk.PluginContext2;

import java.io.IOException;

public class SoundPlayer2 {
    private MediaPlayer player;
    private PluginContext2 context;

    public SoundPlayer2(PluginContext2 context) {
        this.context = context;
    }

    public void playAsset(final String assetName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                        player = null;
                    }

                    // Offset and length are passed because an asset descriptor can point into a
                    // slice of a larger package file.
                    AssetFileDescriptor fd = context.getAssets().openFd(assetName);
                    player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    // Errors are only printed; the caller is not told that playback failed.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
