/*
 * Loads an asset sound into one SoundPool shared by every instance, which plays at most four
 * streams at once under game audio attributes. The constructor wraps a failure to open the asset
 * in a RuntimeException; play uses one volume for both channels, at normal rate and without
 * looping.
 */
package welritor.dev.EngineCore;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.IOException;

/**
 * A short sound from the assets.
 */
public class Sound {

    private static final SoundPool pool = new SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build();
    private final int soundId;

    public Sound(String path) {
        try (AssetFileDescriptor fd = Engine.getAsset().openFd(path)) {
            soundId = pool.load(fd, 1);
        } catch (IOException e) {
            throw new RuntimeException("Error loading " + path, e);
        }
    }

    public void play(float volume) {
        pool.play(soundId, volume, volume, 1, 0, 1f);
    }
}
