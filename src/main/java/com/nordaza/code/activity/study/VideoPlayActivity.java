/*
 * Plays one video in a VideoView, taking the path and title from the intent and falling back to
 * p1.mp4 under the library's file home path. A background thread started by threadMethod polls
 * every 500 ms while isPlaying is set. Through runOnUiThread it pushes position and duration to
 * the seek bar and time labels, and it fades out the title and bottom bars about four seconds
 * after oldTime. Taps on those bars fade them back in once the fade-out has finished. On
 * completion, resetPlay rewinds, shows the bars at once and starts a fresh polling thread.
 */
package com.nordaza.code.activity.study;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.util.CheckUtil;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    //页面布局
    private TextView play_audio_time_text = null;
    private TextView play_audio_full_time_text = null;
    private TextView video_play_name = null;
    private SeekBar play_audio_seekbar = null;
    private VideoView play_video_sview = null;
    private ImageView play_video_img_bt = null;
    //传递进来的数据
    private String unitName = "Unit Video";
    private String unitPath = "";
    //布局对象
    private RelativeLayout video_title_layout = null;
    private RelativeLayout video_bottom_layout = null;
    private RelativeLayout video_showtools_layout = null;
    private LinearLayout video_back_layout = null;
    //时间
    private long oldTime = 0;
    /**
     * oldTime marks when the bars were last shown or touched, and newTime is the poll thread's
     * latest clock reading; their difference drives the auto-hide.
     */
    private long newTime = 0;
    //布尔类型
    private boolean isShowTween = false;//是否显示动画
    //动画
    private AlphaAnimation alphaAnimation = null;
    //其他数据
    private boolean isPlaying = false;//是否播放中
    /**
     * Last polled position in milliseconds, shared with the UI runnables that draw it.
     */
    private int currentProcess = 0;
    /**
     * Volatile so the running thread sees a new thread or null stored here; its loop exits once
     * this field no longer refers to it.
     */
    private volatile Thread pollThread = null;
    /**
     * Duration in milliseconds, also used as the seek bar maximum; 0 or 1 means not read yet, so
     * the poll loop keeps asking the VideoView.
     */
    private int maxDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_videoplay_activity);
        video_play_name = (TextView) findViewById(R.id.video_play_name);
        play_video_img_bt = (ImageView) findViewById(R.id.play_video_img_bt);
        play_video_img_bt.setOnClickListener(this);
        play_audio_time_text = (TextView) findViewById(R.id.play_audio_time_text);
        play_audio_full_time_text = (TextView) findViewById(R.id.play_audio_full_time_text);
        play_audio_seekbar = (SeekBar) findViewById(R.id.play_audio_seekbar);
        play_video_sview = (VideoView) findViewById(R.id.play_video_sview);
        play_audio_seekbar.setOnSeekBarChangeListener(new SeekBarChEvent());
        //布局对象
        video_title_layout = (RelativeLayout) findViewById(R.id.video_title_layout);
        video_title_layout.setOnClickListener(this);
        video_bottom_layout = (RelativeLayout) findViewById(R.id.video_bottom_layout);
        video_bottom_layout.setOnClickListener(this);
        video_back_layout = (LinearLayout) findViewById(R.id.video_back_layout);
        video_back_layout.setOnClickListener(this);
        video_showtools_layout = (RelativeLayout) findViewById(R.id.video_showtools_layout);
        video_showtools_layout.setOnClickListener(this);
        //数据传递
        unitName = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_NAME);
        if (CheckUtil.isEmpty(unitName)) {
            video_play_name.setText("Video");
        } else {
            video_play_name.setText(unitName);
        }
        unitPath = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_VIDEO);
        if (CheckUtil.isEmpty(unitPath)) unitPath = KutingshuoLibrary.getInstance().getFileHomePath() + "p1.mp4";
        playVideo();
    }

    //动画
    private void showStartTween() {
        // Fades both bars in over 2 s and resets oldTime, so the hide countdown starts again from
        // now.
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setStartOffset(0);
        video_title_layout.setAnimation(alphaAnimation);
        video_bottom_layout.setAnimation(alphaAnimation);
        alphaAnimation.start();
        oldTime = System.currentTimeMillis();
    }

    private void dismissTween() {
        // Fades the bars out over 1 s. isShowTween turns true only when the fade ends, so taps
        // during the fade do not bring the bars back.
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setStartOffset(0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowTween = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        video_title_layout.setAnimation(alphaAnimation);
        video_bottom_layout.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    private void dismissTools() {
        // Runs on the poll thread. The 500 ms window matches the 500 ms poll interval, so normally
        // one tick falls inside it. Example: with oldTime 10000 and ticks at 14100 and 14600, only
        // 14100 (a difference of 4100) triggers the fade, which is posted to the UI thread.
        if ((newTime - oldTime) >= 4000 && (newTime - oldTime) <= 4500) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CheckUtil.isEmpty(alphaAnimation)) {
                        alphaAnimation.cancel();
                    }
                    dismissTween();
                }
            });
        }
    }

    /**
     * Shows the bars at once with zero duration and cancels any fade in progress; used after
     * playback completes.
     */
    private void showEndTween() {
        if (!CheckUtil.isEmpty(alphaAnimation)) {
            alphaAnimation.cancel();
        }
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(0);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setStartOffset(0);
        video_title_layout.setAnimation(alphaAnimation);
        video_bottom_layout.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    //播放视频
    private void playVideo() {
        // start followed by seekTo(0) plays from the beginning; polling begins at once and waits
        // for a real duration.
        showStartTween();
        play_video_sview.setVideoPath(unitPath);
        play_video_sview.start();
        play_video_sview.seekTo(0);
        threadMethod();
        play_video_sview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The bar and time label are pinned to the full duration before resetPlay rewinds
                // and restarts polling; clearing isPlaying ends the old loop.
                isPlaying = false;
                play_audio_seekbar.setProgress(play_audio_seekbar.getMax());
                play_audio_time_text.setText(getMusicTime(maxDuration));
                play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
                resetPlay();
            }
        });
        play_video_sview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error rewinds and ends polling; returning false leaves the error unhandled,
                // so VideoView applies its default handling.
                play_video_sview.seekTo(0);
                isPlaying = false;
                return false;
            }
        });
    }

    /**
     * Each call replaces pollThread, so an older thread sees pollThread != this at its next check
     * and exits.
     */
    private void threadMethod() {
        pollThread = new Thread() {
            @Override
            public void run() {
                try {
                    // isPlaying is set inside the new thread, so the false written just before
                    // threadMethod in resetPlay does not stop this loop.
                    isPlaying = true;
                    while (isPlaying && pollThread == this) {
                        newTime = System.currentTimeMillis();
                        dismissTools();
                        currentProcess = play_video_sview.getCurrentPosition();
                        // getDuration returns -1 until the video is prepared, so the duration is
                        // read again on each tick until it exceeds 1.
                        if (maxDuration <= 1) {
                            maxDuration = play_video_sview.getDuration();
                            play_audio_seekbar.setMax(maxDuration);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    play_audio_full_time_text.setText(getMusicTime(maxDuration));
                                }
                            });
                        }
                        // A position of 0 is skipped, so the labels keep their last values until
                        // playback moves past the start.
                        if (currentProcess >= 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    play_audio_seekbar.setProgress(currentProcess);
                                    play_audio_time_text.setText(getMusicTime(currentProcess));
                                }
                            });
                        }
                        // An interrupt or any other exception ends the thread after printing the
                        // stack trace.
                        sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pollThread.start();
    }

    private class SeekBarChEvent implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging restarts the hide countdown. The seek happens only on release and uses the
            // bar progress directly as milliseconds, because the bar's maximum is the duration.
            oldTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (play_video_sview != null) {
                play_video_sview.seekTo(play_audio_seekbar.getProgress());
            }
        }
    }

    /**
     * Clears position, duration and the faded-out flag; maxDuration 0 makes the new poll thread
     * read the duration again.
     */
    private void resetPlay() {
        showEndTween();
        play_video_sview.seekTo(0);
        isPlaying = false;
        currentProcess = 0;
        maxDuration = 0;
        isShowTween = false;
        threadMethod();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback and the poll loop stop only when the video is playing; a paused video is left
        // as it is.
        if (play_video_sview.isPlaying()) {
            isPlaying = false;
            play_video_sview.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ends the polling thread however the screen is left, paused or not.
        pollThread = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击标题栏时重新显示工具栏
            case R.id.video_title_layout:
                if (isShowTween) {
                    showStartTween();
                    isShowTween = false;
                }
                break;
            //返回视频选择界面
            case R.id.video_back_layout:
                // Clearing isPlaying ends the poll loop before the screen closes.
                isPlaying = false;
                if (play_video_sview.isPlaying()) {
                    play_video_sview.stopPlayback();
                }
                finish();
                break;
            case R.id.video_bottom_layout:
                if (isShowTween) {
                    showStartTween();
                    isShowTween = false;
                }
                break;
            case R.id.play_video_img_bt:
                // Resets the hide countdown, then toggles playback; the icon shows the action the
                // next tap will perform.
                oldTime = System.currentTimeMillis();
                if (isShowTween) {
                    showStartTween();
                    isShowTween = false;
                }
                if (play_video_sview.isPlaying()) {
                    play_video_sview.pause();
                    play_video_img_bt.setImageResource(R.mipmap.icon_video_play);
                } else {
                    play_video_sview.start();
                    play_video_img_bt.setImageResource(R.mipmap.icon_video_stop);
                }
                break;
            //控制工具点击事件，则不隐藏
            case R.id.video_showtools_layout:
                if (isShowTween) {
                    showStartTween();
                    isShowTween = false;
                }
                break;
        }
    }

    //标题栏返回按钮
    @Override
    protected void initHeader() {
        showLeftButton(R.string.string_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
