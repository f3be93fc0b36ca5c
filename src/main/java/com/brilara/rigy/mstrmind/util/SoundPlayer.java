/*
 * Plays short sound resources through one shared SoundPool that allows two sounds at once.
 * initPool must run before playSound, because soundPool is static and null until then. Each
 * playSound starts a thread that loads the resource again and installs a listener that plays
 * whichever sample finishes loading, once.
 */
package com.brilara.rigy.mstrmind.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
    private static SoundPool soundPool;
    private static SoundPlayer instance = null;

    private SoundPlayer(){}

    public static SoundPlayer getInstance(){
        if (instance==null) instance = new SoundPlayer();
        return instance;
    }

    public void initPool(Context context){
        soundPool = new SoundPool(2 /*maxSimultaneousSounds*/, AudioManager.STREAM_MUSIC, 100 /*unused*/);
    }

    public void playSound(final Context context, final int soundId){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                if (context == null) return;
                soundPool.load(context, soundId, 1);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status){
                        soundPool.play(sampleId, 100.0f, 100.0f, 0, 0, 1.0f);
                    }
                });
            }
        });
        thread.start();
    }
}
