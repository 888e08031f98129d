package cn.dranoro.yuanyu.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The short click that a switch press gives.
 */
public class AudioPlayer {

    public static void playerAlertAudio(Context context) {
        // Volume 80 on the 0 to 100 scale, on the system stream, with a beep lasting 100 ms.
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
    }
}
