/*
 * Plays audio files through one shared static MediaPlayer, either a single file or a list that
 * loops, and reports progress to one registered listener. Every play entry point first calls
 * stop(), which releases the player and sets it to null. A playMedia variant then creates a fresh
 * player, sets its data source from an open file descriptor and prepares it asynchronously;
 * playback begins in the prepared callback. In list mode the completion callback advances
 * playListNum through jumpNextMedia and wraps to 0, so the list repeats until stopped. The pause
 * flag is set only by pause(), and it is what lets getAudioStatus tell a paused player from a
 * stopped one.
 */
package com.nordaza.code.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {
    /**
     * Status codes returned by getAudioStatus and accepted by setAudioStatus; RESUME is only an
     * input and is never returned, because a resumed player reports PLAYING.
     */
    public static final int AUDIO_STATUS_NULL = 0;// 播放空闲
    public static final int AUDIO_STATUS_PLAYING = 1;// 播放中
    public static final int AUDIO_STATUS_PAUSE = 2;// 播放暂停
    public static final int AUDIO_STATUS_STOP = 3;// 播放停止
    public static final int AUDIO_STATUS_RESUME = 4;// 恢复播放

    /**
     * Application context taken from the latest play call; copyAudio reads assets through it, so a
     * play call must have set it first.
     */
    static Context context;
    /**
     * Set to null by stop() and created again on demand by the play paths, so it is null whenever
     * nothing has been loaded since the last stop.
     */
    public static MediaPlayer mPlayer = null;
    /**
     * Path read by the single-file playMedia(); play and playLast overwrite it, and copyAudio
     * points it at the copied file.
     */
    static String tmpMp3 = "";
    private static List<String> playList = new ArrayList<String>();
    /**
     * Index in playList of the entry now loaded, passed to the listener when that entry starts and
     * ends.
     */
    private static int playListNum = 0;
    /**
     * Counts consecutive list entries whose file could not be opened; it goes back to 0 on the
     * first success, and reaching the list size stops the skipping.
     */
    private static int failedCount = 0;
    /**
     * True only between a successful pause() and the next resume, stop or play call.
     */
    static boolean pause = false;

    private static AudioPlayerListeren audioPlayerListeren = null;

    public static void setAudioPlayListener(AudioPlayerListeren playListener) {
        audioPlayerListeren = playListener;
    }

    /**
     * Callbacks from the player. The int variants carry the list index in list mode, or -1 when
     * single-file playback ends or its file is missing. The boolean variants are called with true
     * on single-file start and on every stop. Return values are ignored here.
     */
    public interface AudioPlayerListeren {
        boolean audioPlayStart(int listNum);

        boolean audioPlayEnd(int listNum);

        boolean audioPlayStart(boolean status);

        boolean audioPlayStop(boolean status);
    }

    /**
     * The status is derived from the player rather than stored: a null player gives NULL and a
     * playing one gives PLAYING. Otherwise the pause flag separates PAUSE from STOP, so a
     * prepared-but-not-started or finished player reads as STOP.
     */
    public static int getAudioStatus() {
        if (!CheckUtil.isEmpty(mPlayer)) {
            if (mPlayer.isPlaying()) {
                return AUDIO_STATUS_PLAYING;
            } else {
                if (pause) {
                    return AUDIO_STATUS_PAUSE;
                } else {
                    return AUDIO_STATUS_STOP;
                }
            }
        }
        return AUDIO_STATUS_NULL;
    }

    /**
     * Any value other than PLAYING, RESUME or PAUSE stops playback. PLAYING only resumes a paused
     * player and never loads a new one.
     */
    public static int setAudioStatus(int audioplayerStatus) {
        switch (audioplayerStatus) {
            case AUDIO_STATUS_PLAYING:
            case AUDIO_STATUS_RESUME:
                resume();
                break;
            case AUDIO_STATUS_PAUSE:
                pause();
                break;
            default://AUDIO_STATUS_STOP AUDIO_STATUS_NULL
                stop();
                break;
        }
        return getAudioStatus();
    }


    /**
     * Copies an asset into the speech directory under the library home, creating the directory if
     * needed, and points tmpMp3 at the copy. The target name is the asset path minus its first six
     * characters, so a shorter path throws StringIndexOutOfBoundsException before anything is
     * copied. An existing file of that name is reused without being copied again.
     */
    private static void copyAudio(String path) {
        //创建sd卡目录
        KutingshuoLibrary kutingshuoLibrary = KutingshuoLibrary.getInstance();
        String filepath = kutingshuoLibrary.getSelfHome();
        File tempFile = new File(filepath, Config.SPEACH_LIB_DIR);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        tmpMp3 = tempFile.getAbsolutePath() + "/" + path.substring(6);
        Log.d(Config.SPEACH_LIB_DIR, "tmpMp3: " + tmpMp3);
        File file = new File(tmpMp3);
        if (!file.exists()) {
            AssetManager assetManager = context.getAssets();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(path);
                out = new FileOutputStream(tmpMp3);
                byte[] buffer = new byte[1024];
                int read = -1;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (-1 != (read = in.read(buffer))) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.d(Config.SPEACH_LIB_DIR, e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stop() runs first so the new file starts on a freshly created player, and tmpMp3 must be set
     * before playMedia reads it.
     */
    public static void play(String path, BaseActivity activity) {
        context = activity.getApplicationContext();
        stop();//停止音频和资源
        tmpMp3 = path;//拷贝的地址
        playMedia();
    }

    public static String getTmpMp3() {
        return tmpMp3;
    }


    /**
     * Stops playback, empties the list and resets the index to 0.
     */
    public static void clearPlayList() {
        stop();
        if (!CheckUtil.isEmpty(playList)) {
            playList.clear();
        }
        playListNum = 0;
    }

    public static int getPlayListNum() {
        return playListNum;
    }

    /**
     * Restarts the current list at listNum. The index is not range-checked, so a value outside
     * playList throws IndexOutOfBoundsException from get.
     */
    public static void resumePlayList(int listNum) {
        stop();
        playListNum = listNum;
        playMedia(playList.get(playListNum));
    }

    /**
     * Replaces the list with the entries of mp3List and starts at listNum. When CheckUtil.isEmpty
     * rejects mp3List, playback is only stopped and the previous list stays.
     */
    public static void playList(int listNum, List<String> mp3List, BaseActivity activity) {
        context = activity.getApplicationContext();
        stop();
        pause = false;
        if (!CheckUtil.isEmpty(mp3List)) {
            playList.clear();
            playList.addAll(mp3List);
            playListNum = listNum;
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            playMedia(playList.get(playListNum));
        }
    }

    /**
     * Same as the indexed variant but always starts at entry 0.
     */
    public static void playList(List<String> mp3List, BaseActivity activity) {
        context = activity.getApplicationContext();
        stop();
        pause = false;
        if (!CheckUtil.isEmpty(mp3List)) {
            playList.clear();
            playList.addAll(mp3List);
            playListNum = 0;
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            playMedia(playList.get(playListNum));
        }
    }

    /**
     * Replays the fixed file temp/__tmp.wav under the library's file home through the single-file
     * path. If that file is absent, the listener gets audioPlayEnd(-1) and nothing plays.
     */
    public static void playLast(BaseActivity activity) {
        context = activity.getApplicationContext();
        stop();
        tmpMp3 = KutingshuoLibrary.getInstance().getFileHomePath() + "/temp/__tmp.wav";//拷贝的地址
        playMedia();
    }

    /**
     * Single-file playback of tmpMp3. Android allows the descriptor to be closed once
     * setDataSource returns, so the finally block closes the stream before preparing. All
     * exceptions are logged and swallowed, so the listener is not told about such failures.
     */
    private static void playMedia() {
        try {
            pause = false;
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d(Config.SPEACH_LIB_DIR, "Set Audio Stream Type");
            File file = new File(tmpMp3);
            if (!file.exists()) {
                if (!CheckUtil.isEmpty(audioPlayerListeren)) {
                    audioPlayerListeren.audioPlayEnd(-1);
                }
            } else {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    mPlayer.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
                Log.d("SpeechChallenge", "Set Data Source");
                // start() is called only here, because prepareAsync returns before the player is
                // ready, and starting earlier would throw IllegalStateException.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        Log.d("SpeechChallenge", "start to play");
                        mPlayer.start();
                        if (!CheckUtil.isEmpty(audioPlayerListeren)) {
                            audioPlayerListeren.audioPlayStart(true);
                        }
                    }
                });

                // Single-file completion reports -1 as the index and leaves the player unreleased
                // until the next stop().
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (!CheckUtil.isEmpty(audioPlayerListeren)) {
                            audioPlayerListeren.audioPlayEnd(-1);
                        }
                    }
                });
                mPlayer.prepareAsync();
            }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats the duration as minutes:seconds without zero padding. For example, 125000 ms gives
     * 125 s, then 2 and 5, returned as "2:5". The player must already be prepared for getDuration
     * to be meaningful.
     */
    private String getMusicTime() {
        int playedtime = mPlayer.getDuration() / 1000;//总时长，转换为秒的单位
        int minute = playedtime / 60;
        int second = playedtime % 60;
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(minute).append(":").append(second);
        return stringBuilder.toString();//返回的是时间转换过来的字符串时间
    }

    //播放下一个列表
    private static boolean jumpNextMedia() {
        // reset() returns the player to idle so it can take a new data source. The listener then
        // learns which index ended, and the index advances, wrapping to 0 after the last entry:
        // with three entries the order is 0, 1, 2, 0 and so on. It always returns true.
        mPlayer.reset();
        if (!CheckUtil.isEmpty(audioPlayerListeren)) {
            audioPlayerListeren.audioPlayEnd(playListNum);
        }
        playListNum++;
        if (playList.size() > playListNum) {
            playMedia(playList.get(playListNum));
        } else {
            //从第0个开始重新播放
            playListNum = 0;
            playMedia(playList.get(playListNum));
        }
        return true;
    }

    /**
     * List-mode counterpart of playMedia(): the setup is the same, but it reports the list index
     * on start and chains to the next entry on completion, so the list keeps playing until stop()
     * releases the player.
     */
    private static void playMedia(String strPath) {
        try {
            if (CheckUtil.isEmpty(mPlayer)) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d(Config.SPEACH_LIB_DIR, "Set Audio Stream Type" + strPath);
            File file = new File(strPath);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                mPlayer.setDataSource(inputStream.getFD());
                failedCount = 0;
                inputStream.close();
            } catch (IOException e) {
                // A file that cannot be opened is skipped by moving on to the next entry; once every
                // entry has failed in a row, playback stops.
                e.printStackTrace();
                IOUtils.closeQuietly(inputStream);
                // This bounds the recursion through jumpNextMedia. If all 3 files of a 3-entry
                // list are missing, the third failure resets the counter and returns without
                // preparing anything, and each skipped entry is still reported through
                // audioPlayEnd.
                if (++failedCount >= playList.size()) {
                    failedCount = 0;
                    return;
                }
                jumpNextMedia();
                return;
            } finally {
                IOUtils.closeQuietly(inputStream);
            }

            Log.d("SpeechChallenge", "Set Data Source");
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    Log.d("SpeechChallenge", "start to play");
                    mPlayer.start();
                    if (!CheckUtil.isEmpty(audioPlayerListeren)) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止播放
    public static void stop() {
        // The method always ends with mPlayer null and the listener notified, even when nothing
        // was playing. Because every play entry point calls it first, listeners also get
        // audioPlayStop(true) at the start of each new playback. A prepared or paused player is
        // released as well, since release does not depend on isPlaying.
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

    // 暂停播放
    public static void pause() {
        // Only a playing player is paused; otherwise the flag stays false, and getAudioStatus
        // keeps reporting STOP or NULL.
        if ((mPlayer != null) && mPlayer.isPlaying()) {
            mPlayer.pause();
            pause = true;
            Log.d("SpeechChallenge", "playing.... Pause!");
        }
    }

    // 恢复播放
    public static void resume() {
        // Restarts only after pause(). A stopped or merely prepared player is left alone, because
        // the flag is false then.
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

}
