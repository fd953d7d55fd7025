/*
 * Captures mono 16 kHz signed 16-bit PCM from the voice-recognition source into a static
 * AudioRecord and streams it on a dedicated thread to Recorder.copyData. All state is static; the
 * getInstance object holds none of it. startRecording stops any existing recorder, sizes the
 * buffer to the device minimum, then starts capture and the reader thread; stopRecording clears
 * the isRecording flag, stops the recorder, waits up to a second for the reader and releases. The
 * gain is stored here and read back through getGain.
 */
package com.norvovio.libspeechane;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.nordaza.code.util.CheckUtil;

public class Recording
{
	/**************************************
	 * CLASS MEMBER VARIABLES
	 */
	// Signed 16-bit PCM audio is returned
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	
	private static final int RECORDER_SAMPLERATE = 16000;

	private static AudioRecord recorder = null;
	private static int bufferSize = 0;
	private static Thread recordingThread = null;
	/**
	 * Volatile so the reader thread sees the false written by stopRecording on another thread and
	 * leaves its loop.
	 */
	private static volatile boolean isRecording = false;
	private static AudioRecord.OnRecordPositionUpdateListener updateListener;

	private static Recording recording = null;
	private static float recorderGain = 1.0f;
	
	private Recording()
	{}

	public static synchronized Recording getInstance()
	{
		if ( recording == null )
		{
			recording = new Recording();
		}
		return recording;
	}
	
	/**
	 * startRecording computes the same size again, so this mainly fills bufferSize ahead of the
	 * first start.
	 */
	public static void init(Recorder _rec)
	{
		// Use the minimum buffer size the device reports
		bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
				AudioFormat.CHANNEL_IN_MONO, RECORDER_AUDIO_ENCODING);
  	}
	
	public static void init(Recorder _rec, float _gain)
	{
		setGain(_gain);
		init(_rec);
	}
	
	public static float getGain()
	{
		return recorderGain;
	}
	
	public static void setGain(float _gain)
	{
		recorderGain = _gain;
	}
	
	/**
	 * Joins two bytes little-endian: 0x34 and 0x12 give 0x1234, i.e. 4660; masking with 0xFF stops
	 * a negative byte's sign bits from spilling, and 0xFF, 0xFF gives 0xFFFF, cast to -1.
	 */
	private static short getShort(int argB1, int argB2)
	{
    	return (short)((argB1 & 0xFF) + ((argB2 & 0xFF) << 8));
    }
	
	public static void startRecording()
	{
		try
		{
			// Stops an existing recorder first, so only one AudioRecord and one reader thread are
			// live.
			if ( !CheckUtil.isEmpty(recorder) )
			{
				stopRecording();
			}
			
			bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
					AudioFormat.CHANNEL_IN_MONO, RECORDER_AUDIO_ENCODING);

			// ERROR_BAD_VALUE means the device rejects 16 kHz mono 16-bit input.
			if(bufferSize != AudioRecord.ERROR_BAD_VALUE)
			{
				recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
										   RECORDER_SAMPLERATE,
										   AudioFormat.CHANNEL_IN_MONO,
										   RECORDER_AUDIO_ENCODING,
										   bufferSize);
				// A recorder that failed to initialise is released and cleared so the next start
				// begins clean.
				if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
				{
					recorder.startRecording();

					// Set before the thread starts so its loop condition is already true.
					isRecording = true;
					// Start a new thread and begin recording
					recordingThread = new Thread(new Runnable()
					{
					    public void run()
					    {
					    	Recording.writeAudioData();
					    }
					}, "AudioRecorder Thread");

					recordingThread.start();
				}
				else
				{
					recorder.release();
					recorder = null;
				}
			}
			else
			{
				isRecording = false;
				if ( !CheckUtil.isEmpty(recorder) )
				{
					stopRecording();
				}
			}
		}
		catch(final Exception ex)
		{
			ex.printStackTrace();
			recorder = null;
		}
		catch(final UnsatisfiedLinkError ex)
		{
			ex.printStackTrace();
			recorder = null;
		}
	}

	private static void writeAudioData()
	{
		try
		{
			// Example: a minimum of 1280 bytes holds 640 samples, 40 ms of audio at 16 kHz, per
			// full read.
			byte[] data = new byte[bufferSize];

			int numOfReadBytes = 0;
			while (isRecording == true)
			{
				numOfReadBytes = recorder.read(data, 0, bufferSize);
				// Zero or negative results (error codes) are skipped and the loop reads again.
				if ( numOfReadBytes > 0 )
				{
					// Hand the captured buffer to the native engine
					Recorder.getInstance().copyData(data,numOfReadBytes);
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception, such as the recorder having been cleared, ends the loop with the flag
			// reset.
			isRecording = false;
			ex.printStackTrace();
		}
	}

	/**
	 * Synchronized, so concurrent stop calls cannot release the same recorder twice.
	 */
	public static synchronized void stopRecording()
	{
		try
		{
			if ( !CheckUtil.isEmpty(recorder) )
			{
				Log.d("SpeechChallenge","stopRecording");
				isRecording = false;
				recorder.stop();
				// The engine may end a take from the reader thread itself, which cannot wait for
				// itself; a reader blocked on this lock is waited for a second at most.
				if ( recordingThread != null && recordingThread != Thread.currentThread() )
				{
					try
					{
						recordingThread.join(1000);
					}
					catch (InterruptedException ie)
					{
						Thread.currentThread().interrupt();
					}
					recordingThread = null;
				}
				// Released only after the join, so a reader that stops in time is no longer
				// reading from it.
				recorder.release();
				recorder = null;
			}
		}
		catch(final Exception ex)
		{
			ex.printStackTrace();
			recorder = null;
			isRecording = false;
		}
	}
}
