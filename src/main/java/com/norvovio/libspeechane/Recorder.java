/*
 * Singleton over a native speech library loaded in the static block. Callers init it, which sizes
 * the Recording buffer and passes a context id and a "/models/" path to native init, then
 * startRecord with a grammar, read getHyp or getResult, and stop. internalStartRecording and
 * internalStopRecording drive the static Recording capture, whose reader thread hands each filled
 * buffer back through copyData to native code. Most wrappers catch both Exception and
 * UnsatisfiedLinkError, so a missing library shows up as an empty string or "AudioFailure" rather
 * than a crash.
 */
package com.norvovio.libspeechane;

import android.util.Log;

public class Recorder
{
	/**************************************
	 * CLASS MEMBER VARIABLES
	 */
	
	/**
	 * Instance of singleton
	 */
	private static Recorder recorder = null;
	private static String nativeTrace = "";
	
	/**
	 * If either library fails to load, the error is logged and the class still loads; later native
	 * calls then throw UnsatisfiedLinkError, which most wrappers catch.
	 */
	static
	{
		try
		{
			System.loadLibrary("crystax");
			System.loadLibrary("NativeSpeech");
		}
		catch( UnsatisfiedLinkError use )
		{
			Log.e("JNI","WARNING: Could not load NativeSpeech.so");
			use.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private Recorder()
	{
	}
	
	public static synchronized Recorder getInstance()
	{
		if ( recorder == null )
		{
			recorder = new Recorder();
		}
		return recorder;
	}
	
	public String init(String _ctx_id, String _cmd_sock_name)
	{
		String	rc = "";
		
		try
		{
			Recording.getInstance();
			Recording.init(this);
			// The second argument gets "/models/" appended, e.g. "/data/app" becomes
			// "/data/app/models/"; if anything throws, rc stays the empty string.
			rc = recorderInit(_ctx_id,_cmd_sock_name + "/models/");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(UnsatisfiedLinkError use)
		{
			use.printStackTrace();
		}
		
		return rc;
	}
	
	public String init(float _gain,String _ctx_id, String _cmd_sock_name)
	{
		String	rc = "";
		
		try
		{
			Recording.getInstance();
			// Stores the gain in Recording before sizing the buffer.
			Recording.init(this, _gain);
			rc = recorderInit(_ctx_id,_cmd_sock_name + "/models/");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(UnsatisfiedLinkError use)
		{
			use.printStackTrace();
		}
		
		return rc;
	}
	
	public void startRecord(String _grammar)
	{
		// Unlike the other wrappers this call is unguarded, so an UnsatisfiedLinkError reaches the
		// caller.
		recorderProcess(_grammar);
	}
	
	public void closeRecording()
	{
		try
		{
			recorderStopProcess();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(UnsatisfiedLinkError use)
		{
			use.printStackTrace();
		}
	}
	
	public void stopRecord()
	{
		try
		{
			recorderStopProcess();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(UnsatisfiedLinkError use)
		{
			use.printStackTrace();
		}
	}
	
	public String getHyp()
	{
		String	rc = "";
		
		try
		{
			rc = recorderGetHypothesis();
		}
		catch(Exception ex)
		{
			// "AudioFailure" is returned for both exception kinds, so callers cannot tell a
			// missing library from another failure.
			rc = "AudioFailure";
		}
		catch(UnsatisfiedLinkError use)
		{
			rc = "AudioFailure";
		}
		
		return rc;
	}
	
	public String getResult()
	{
		String	rc = "";
		
		try
		{
			rc = recorderGetResult();
		}
		catch(Exception ex)
		{
			rc = "AudioFailure";
		}
		catch(UnsatisfiedLinkError use)
		{
			rc = "AudioFailure";
		}
		
		
		return rc;
	}
	
	public static void addTrace(String _s)
	{
	}
	
	public String getNativeTrace()
	{
		// Returns the trace and clears it, so each text is read only once.
		String	s = nativeTrace;
		nativeTrace = "";

		return s;
	}
	
	/**************************************
	 * JNI CALLS
	 */

    private static native String recorderInit(String _ctx_id,String _cmd_sock_name);
    private static native void recorderProcess(String _grammar);

    /**
     * The only instance native method; the rest are static.
     */
    private native void recorderStopProcess();
    private static native String recorderGetHypothesis();
    private static native String recorderGetResult();
    private static native void recorderCopy(byte[] audio,int audio_length);
    
    /**
     * Errors are swallowed so the reader loop in Recording keeps going when one copy fails.
     */
    public void copyData(byte[] audio,int audio_length)
    {
    	try
    	{
    		recorderCopy (audio,audio_length);
    	}
    	catch(final Exception ex)
    	{}
    	catch(final UnsatisfiedLinkError ex)
    	{}
    }
    
    public static void internalStartRecording()
    {
    	Log.d("SpeechChallenge", "Java: call start recording");
    	// getInstance only makes sure the singleton exists; the Recording methods called here are
    	// static.
    	Recording.getInstance();
    	Recording.startRecording();
    }
    
    public static void internalStopRecording()
    {
    	Log.d("SpeechChallenge", "Java: call stop recording");
    	Recording.getInstance();
    	Recording.stopRecording();
    }
}
