/*
 * Holds the shared pieces for recording speech: an OkHttp client, a single-thread executor and the
 * minimum AudioRecord buffer size for 16 kHz mono 16-bit PCM. isRecording starts false.
 */
package com.renvinor.app.speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class SpeechToTextManager {

    public final Context context;
    public final OkHttpClient httpClient;
    public boolean isRecording = false;
    public int bufferSize;
    public final ExecutorService executor;

    public SpeechToTextManager(Context context) {
        this.context = context;
        this.httpClient = new OkHttpClient();
        // getMinBufferSize returns a negative error code instead of a size when the device does
        // not support this rate and format, so bufferSize can be negative.
        this.bufferSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.executor = Executors.newSingleThreadExecutor();
    }
}
