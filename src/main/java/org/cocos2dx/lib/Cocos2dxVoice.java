/*
 * Records mono AMR-NB audio from the microphone into a path chosen by the caller, reports a
 * finished recording's length in whole seconds, and plays back audio files. startRecord first
 * stops any playback or recording still in progress and remembers the path; stopRecord ends the
 * recording and measures that same file with a temporary player. playRecord keeps its own player
 * until the next play or record call replaces it.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * 此类用来实现语音消息的录制，指定路径后可以将播放数据写入指定路径。可以查询语音文件的时长，可以播放语音文件
 *
 */

public class Cocos2dxVoice {
    private static final String TAG = Cocos2dxVoice.class.getSimpleName();

    private final Context mContext;

    private MediaRecorder mRecorder = null;  //录制
    private MediaPlayer mPlayer = null;      //播放

    /**
     * Set by startRecord and read by stopRecord to find the file to measure.
     */
    private String mFilePath = "";


    public Cocos2dxVoice(Context context){
        this.mContext = context;
    }

    public void startRecord(String path){
        // bail out if the permission hasn't been granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.checkSelfPermission( Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "no permission for RECORD_AUDIO");
            return;
        }

        //stop all playing voice.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        //stop all recording voice.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }

        mFilePath = path;

        mRecorder = new MediaRecorder();
        try {
            mRecorder.setOutputFile(mFilePath);
            //MediaRecorder.AudioSource.MIC , 录音
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The audio source is set before the output format, and the format before the encoder,
            // as MediaRecorder requires.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioChannels(1);  // MONO
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Cocos2dxVoice startRecord prepare() failed!" + e.getMessage());
            // Releasing and nulling the recorder on failure makes a later stopRecord skip the stop
            // call.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        Log.d("ACETEST", "### record start:  " + mFilePath + "   " + Cocos2dxHelper.getCocos2dxWritablePath());
    }

    public double stopRecord(){
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when called right after start; catching it lets release still run.
                mRecorder.stop();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }

        // This temporary player only reads the file's duration and is released before returning;
        // when no path has been recorded, it is left unprepared.
        MediaPlayer player = new MediaPlayer();
        try {
            if(mFilePath.length() > 0){
                player.setDataSource(mFilePath);
                player.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDuration returns milliseconds, and the integer division drops the remainder, so 2700
        // ms yields 2.0.
        double duration = player.getDuration() / 1000;
        Log.d("ACETEST", "### duration: " + duration + "  " + mFilePath);
        player.release();

        return duration;
    }

    public void playRecord(String path){
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Any earlier playback is stopped and released above, so only one player plays at a time.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            // When preparing fails, the new player stays assigned but never starts, and the next
            // call releases it.
            Log.e(TAG, "Cocos2dxVoice playRecord failed!" + e.getMessage());
        }
    }
}
