/*
 * Plays audio files through one shared MediaPlayer, either a single file (play, playLast) or a
 * list of paths played in order (playList, resumePlayList). All state is static: the player, the
 * single-file path, the list and its index, the pause flag and one listener, so every caller
 * shares one playback. Each start calls stop() first, which releases and nulls the player;
 * playback then builds a new MediaPlayer, sets its data source from a file descriptor and calls
 * prepareAsync. Playback begins in onPrepared, which also notifies the listener. In list mode each
 * completion goes to jumpNextMedia, which reports the finished index and then plays the next path
 * or stops.
 */
package com.nordaza.beijing.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.util.CheckUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放语音
 */
public class AudioPlayer {
    /**
     * Status codes returned by getAudioStatus and accepted by setAudioStatus; RESUME is only an
     * input, since getAudioStatus never returns it.
     */
    public static final int AUDIO_STATUS_NULL    = 0;
    public static final int AUDIO_STATUS_PLAYING = 1;
    public static final int AUDIO_STATUS_PAUSE   = 2;
    public static final int AUDIO_STATUS_STOP    = 3;
    public static final int AUDIO_STATUS_RESUME  = 4;
    /**
     * Application context set by play, playList and playLast; copyAudio reads it to open assets,
     * so one of those must run first.
     */
    static Context context;
    public static MediaPlayer mPlayer = null;
    /**
     * Path used for single-file playback; play and playLast set it before playMedia() reads it,
     * and copyAudio points it at the copied file.
     */
    static String tmpMp3 = "";
    private static List<String> playList = new ArrayList<String>();
    /**
     * Index into playList of the current entry; jumpNextMedia advances it, and it is passed to the
     * listener on start and end.
     */
    private static int playListNum = 0;
    /**
     * True only between a successful pause() and the next resume(), stop() or new start, so
     * getAudioStatus can tell a paused player from a stopped one.
     */
    static boolean pause = false;
    private static AudioPlayerListeren audioPlayerListeren = null;

    /**
     * 添加播放的监听
     */
    public static void setAudioPlayListener(AudioPlayerListeren audioPlayerListeren) {
        AudioPlayer.audioPlayerListeren = audioPlayerListeren;
    }

    /**
     * 获取当前播放状态
     */
    public static int getAudioStatus() {

        // A player that is still preparing is neither playing nor paused, so it reports STOP until
        // onPrepared starts it.
        if (!CheckUtil.isEmpty(mPlayer)) {
            if (mPlayer.isPlaying()) {
                return AUDIO_STATUS_PLAYING;
            } else if (pause) {
                return AUDIO_STATUS_PAUSE;
            } else {
                return AUDIO_STATUS_STOP;
            }
        }

        return AUDIO_STATUS_NULL;
    }

    /**
     * 设置当前播放状态
     */
    public static int setAudioStatus(int status) {

        // NULL, STOP and unknown values all fall to stop(), which releases the player, so the
        // returned status is then AUDIO_STATUS_NULL.
        switch (status) {
            case AUDIO_STATUS_PAUSE:
                pause();
                break;
            case AUDIO_STATUS_RESUME:
            case AUDIO_STATUS_PLAYING:
                resume();
                break;
            default:
                stop();
                break;
        }

        return getAudioStatus();
    }

    /**
     * Copies an asset into the speech directory under SELF_FILE_HOME unless a file of that name is
     * already there, and leaves tmpMp3 naming the copy.
     */
    private static void copyAudio(String file) {
        String filepath = Library.SELF_FILE_HOME;
        File tempFile = new File(filepath, Config.SPEACH_LIB_DIR);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        // The first six characters of the asset path are dropped to form the file name, e.g.
        // "sound/a.mp3" becomes "a.mp3".
        tmpMp3 = tempFile.getAbsolutePath() + "/" + file.substring(6);
        Log.d(Config.SPEACH_LIB_DIR, "tmpMp3: " + tmpMp3);
        File mp3 = new File(tmpMp3);
        if (!mp3.exists()) {// 不存在，从assets复制
            AssetManager as = context.getAssets();
            try {
                InputStream in = as.open(file);
                OutputStream out = new FileOutputStream(tmpMp3);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();

            } catch (IOException e) {
                Log.d(Config.SPEACH_LIB_DIR, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public static void play(String path, BaseActivity _context){
        // The application context is kept instead of the activity, so the static field does not
        // hold on to an activity.
        context = _context.getApplicationContext();
        stop();
        tmpMp3 = path;
        playMedia();
    }

    public static String getTmpMp3() {
        return tmpMp3;
    }

    /**
     * 清除播放音频(主要用于停止播放)
     */
    public static void clearPlayList() {
        stop();
        if (!CheckUtil.isEmpty(playList)) {
            playList.clear();
        }
        playListNum = 0;
    }

    public static int getPlayListNum(){
        return playListNum;
    }

    /**
     * Plays entry num of the current list without calling stop() first; num must lie within the
     * list, or get throws IndexOutOfBoundsException.
     */
    public static void resumePlayList(int num){
        playListNum = num;
        playMedia(playList.get(playListNum));
    }

    /**
     * Replaces the list with the elements of list and starts at startNum, which must be a valid
     * index; a null or empty list still stops playback but keeps the old list.
     */
    public static void playList(int startNum, List<String> list, BaseActivity _context) {
        context = _context.getApplicationContext();
        stop();
        pause = false;
        if (!CheckUtil.isEmpty(list)) {
            playList.clear();
            playList.addAll(list);
            playListNum = startNum;
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            playMedia(playList.get(playListNum));
        }
    }

    /**
     * Same as the other overload, with the start fixed at index 0.
     */
    public static void playList(List<String> list, BaseActivity _context) {
        context = _context.getApplicationContext();
        stop();
        pause = false;
        if (!CheckUtil.isEmpty(list)) {
            playList.clear();
            playList.addAll(list);
            playListNum = 0;
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            playMedia(playList.get(playListNum));
        }
    }

    public static void playLast(BaseActivity _context) {
        context = _context.getApplicationContext();
        stop();
        // Plays the fixed temporary recording at FILE_HOME/temp/__tmp.wav.
        tmpMp3 = Library.FILE_HOME + "/temp/" + "__tmp.wav";
        playMedia();
    }

    /**
     * Single-file path: it reports start with audioPlayStart(true) and end with audioPlayEnd(-1),
     * where -1 marks that no list index applies.
     */
    private static void playMedia() {
        try {
            pause = false;
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d(Config.SPEACH_LIB_DIR, "Set Audio Stream Type");
            File mp3 = new File(tmpMp3);
            // A missing file is reported as an end at once; the FileInputStream below then throws
            // FileNotFoundException, which the IOException handler logs.
            if (!mp3.exists() && !CheckUtil.isEmpty(audioPlayerListeren)) {
                audioPlayerListeren.audioPlayEnd(-1);
            }

            FileInputStream inputStream = new FileInputStream(mp3);
            // The source is taken from the open descriptor, and the stream is closed as soon as
            // the call returns.
            mPlayer.setDataSource(inputStream.getFD());
            inputStream.close();
            Log.d("SpeechChallenge", "Set Data Source");
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("SpeechChallenge", "start to play");
                    mPlayer.start();
                    if (!CheckUtil.isEmpty(audioPlayerListeren)) {
                        audioPlayerListeren.audioPlayStart(true);
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!CheckUtil.isEmpty(audioPlayerListeren)) {
                        audioPlayerListeren.audioPlayEnd(-1);
                    }
                }
            });
            // prepareAsync returns at once and playback begins in onPrepared, so until then
            // getAudioStatus reports STOP.
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Formats the duration as minutes:seconds without zero padding: 125000 ms gives 125 s and
     * "2:5".
     */
    private String getMusicTime() {
        int musicTime = mPlayer.getDuration() / 1000;
        return musicTime / 60 + ":" + musicTime % 60;
    }

    /**
     * Runs when a list entry completes or cannot be opened. reset() returns the player to idle so
     * a new source can be set, the finished index is reported, and then the index advances. With
     * three entries, finishing index 2 sends audioPlayEnd(2) and sets the index to 3; since 3 is
     * not below the size, setAudioStatus falls through to stop().
     */
    private static boolean jumpNextMedia() {
        mPlayer.reset();
        if (!CheckUtil.isEmpty(audioPlayerListeren)) {
            audioPlayerListeren.audioPlayEnd(playListNum);
        }
        playListNum++;
        if (playList.size() > playListNum) {
            playMedia(playList.get(playListNum));
        } else {
            AudioPlayer.setAudioStatus(AudioPlayer.AUDIO_STATUS_NULL);
        }
        return true;
    }

    /**
     * List path: unlike playMedia(), a file that cannot be opened is skipped through
     * jumpNextMedia, and each completion also chains to jumpNextMedia so entries play in order.
     */
    private static void playMedia(String strPath) {//传入需要播放的音频文件地址
        try {
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d(Config.SPEACH_LIB_DIR, "Set Audio Stream Type" + strPath);
            File mp3 = new File(strPath);

            try {
                FileInputStream inputStream = new FileInputStream(mp3);
                try {
                    // The try/finally closes the stream even when setting the source fails.
                    mPlayer.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                jumpNextMedia();
                return;
            }

            Log.d("SpeechChallenge", "Set Data Source");
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("SpeechChallenge", "start to play");
                    mPlayer.start();
                    if (!CheckUtil.isEmpty(audioPlayerListeren)) {
                        // Start is reported with the list index, which selects the int overload of
                        // the listener.
                        audioPlayerListeren.audioPlayStart(playListNum);
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    jumpNextMedia();
                }
            });
            mPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.d("SpeechChallenge", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Releases the player and nulls it so the next start builds a new one; audioPlayStop(true)
     * fires on every call, even when there was no player. The list and its index are kept.
     */
    public static void stop() {
        pause = false;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                Log.d("SpeechChallenge", "playing.... Stop!");
            }
            mPlayer.release();
        }
        mPlayer = null;
        Log.d("SpeechChallenge", "mPlayer = null!");
        if (!CheckUtil.isEmpty(audioPlayerListeren)) {
            audioPlayerListeren.audioPlayStop(true);
        }
    }

    /**
     * Only a playing player is paused, so a call while preparing or stopped leaves the pause flag
     * false.
     */
    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            pause = true;
            Log.d("SpeechChallenge", "playing.... Pause!");
        }
    }

    /**
     * Restarts only a player paused through pause(); otherwise it only logs.
     */
    public static void resume() {
        Log.d("SpeechChallenge", "Before playing.... Resume!");
        if (mPlayer != null) {
            if (pause) {
                mPlayer.start();
                pause = false;
                Log.d("SpeechChallenge", "playing.... Resume!");
            } else {
                Log.d("SpeechChallenge", "Pause is false!");
            }
        } else {
            Log.d("SpeechChallenge", "(mPlayer == null!");
        }
    }

    /**
     * Playback callbacks: the boolean audioPlayStart is used for single files and the int one
     * passes the list index; audioPlayEnd gets -1 for single files and the entry index for lists.
     */
    public interface AudioPlayerListeren {
        boolean audioPlayStart(boolean isSingle);

        boolean audioPlayStart(int playListNum);

        boolean audioPlayEnd(int playListNum);

        boolean audioPlayStop(boolean isSingle);
    }

}
