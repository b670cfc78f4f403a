/*
 * Plays the bundled ding sound once, creating a fresh MediaPlayer per call and freeing it when
 * playback ends.
 */
package com.renvinor.app.helper;

import android.media.MediaPlayer;

import com.renvinor.app.R;
import com.renvinor.app.util.Log;

public abstract class Sound
{
    public static void recargaSuccess(){
        try{
            MediaPlayer mplayer = MediaPlayer.create(App.activity(), R.raw.ding);
            mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing here ties the player's lifetime to playback, so repeated calls
                    // don't leave players allocated.
                    mp.release();
                }
            });
            mplayer.start();
        }catch (Exception e){
            // Any failure, including a player that could not be created, is logged and swallowed,
            // so callers never see an exception.
            Log.printStackTrace(e);
        }
    }

}
