/*
 * Decrypts a tree of files from a source directory into a target directory on a background thread,
 * then tells a listener when the work ended without a checked exception. doInBackground hands its
 * first two File arguments to copyDirectory. copyDirectory recurses through subdirectories, skips
 * some file types, and streams each other file through an AES/CBC cipher in decrypt mode into the
 * matching target path. The outcome travels as the string "TRUE" or "FALSE" to onPostExecute on
 * the UI thread. The IV for every file comes from the shared static ivBytes as it stands when that
 * file is opened.
 */
package com.quavevik.component;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DRMAsyncTask extends AsyncTask<File, String, String> {
	public interface OnDRMListener { 
		public void onDRMComplete(); 
	}
	/**
	 * Shared by every instance and read again for each file decrypted, so a change here affects
	 * every task, including one already running.
	 */
	public static byte[] ivBytes = new byte[16];
	private int drmPercent = 100;
	private ProgressDialog pDialog;
	private OnDRMListener onDRMListener;
	
	public DRMAsyncTask(OnDRMListener onDRMListener) {
		this.onDRMListener = onDRMListener;
	}
	
	/**
	 * Recurses on directories and decrypts plain files. Output is created only at the leaf, and a
	 * partial output is deleted if the copy throws.
	 */
	public void copyDirectory(File sourceLocation , File targetLocation) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) { 	
				targetLocation.mkdir();
			}
			String[] children = sourceLocation.list();
			// Children are visited from the end of the array to the start.
			for (int i=children.length-1; i>=0; i--) { 		
				File ch = new File(sourceLocation, children[i]);
				File ch2 = new File(targetLocation, children[i]);
              
				// For "intro.mp3" this yields ".mp3". For "logo.png", which matches only the
				// second test, it yields the last three characters, "png". A name matching
				// neither, such as a subdirectory, keeps the empty string and falls to the final
				// branch.
				String ext = "";
				if(children[i].contains(".mp3") || children[i].contains(".jpg") || 
					children[i].contains(".svg") || children[i].contains(".json") ||
					children[i].contains(".wav") || children[i].contains(".zip")){
					ext = children[i].substring(children[i].lastIndexOf("."), children[i].length());
				}else if(children[i].contains("png") || children[i].contains("jpg")){
					ext = children[i].substring(children[i].length()-3);
				}
				
				Log.i("extension", ext);
				// Only names whose extension is .wav or .zip, or contains .json, are skipped.
				// Every other branch, including the fallback, recurses the same way.
				if (ext.equals(".mp3")) {                // mp3 file
                	copyDirectory(ch, ch2);
                 } else if (ext.equals(".jpg")) {       // jpg file
                  	copyDirectory(ch, ch2);
                 } else if (ext.equals(".wav")) {       // wav file is skipped
                 } else if (ext.equals(".zip")) {       // zip compress file is skipped
                 } else if(ext.contains(".json")) {     // json file is skipped
                 } else if(ext.contains("jpg")){
                	copyDirectory(ch, ch2);
                 } else if(ext.contains(".svg")){
                  	copyDirectory(ch, ch2);
                 } else if(ext.contains("png")){
                  	copyDirectory(ch, ch2);
                 } else if(ext.contains(".txt")){
                	copyDirectory(ch, ch2);
                 } else {
                  	copyDirectory(ch, ch2);
                 }
			}
		} else if (sourceLocation.exists() && !targetLocation.exists()){            
			// A missing target reports length 0, so this passes for any non-empty source. An empty
			// source file is never copied.
			if (sourceLocation.length() > targetLocation.length()){
				File parent = targetLocation.getParentFile(); 
				// This IOException reaches doInBackground and turns the result into "FALSE".
				if(parent != null && !parent.exists() && !parent.mkdirs()) { 
					throw new IOException("Cannot create dir " + parent.getAbsolutePath());
				}
				int index = targetLocation.getAbsolutePath().lastIndexOf("/");
				String name = targetLocation.getAbsolutePath().substring(index+1,targetLocation.getAbsolutePath().length());
				String ext = name.substring(name.lastIndexOf(".") + 1, name.length());
            
				int size = (int) sourceLocation.length();
				final InputStream in = new FileInputStream(sourceLocation);
				// Stays false unless the whole stream was written and closed. The outer finally
				// then deletes the partial target.
				boolean done = false;
				try {
					final OutputStream out = new FileOutputStream(targetLocation);
					try {
						final IvParameterSpec ivSpecification = new IvParameterSpec(ivBytes);
						final SecretKeySpec keySpecification = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes(), "AES");
						final Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
						c.init(Cipher.DECRYPT_MODE, keySpecification, ivSpecification); 
						// Decryption happens as this stream is read, 4096 bytes at a time, and
						// each chunk is written straight to the target.
						CipherInputStream cin = new CipherInputStream(in, c);
						// Transfer bytes from in to out
						int length = 0;
						byte[] buf = new byte[4096];
						int highlightsSize = 0;
						while ((length = cin.read(buf)) != -1) {
							highlightsSize += length;
							out.write(buf, 0, length);
						}  
						out.flush(); 
						cin.close();
					} finally {
						out.close(); 
					}
					done = true;
				} finally {
					in.close();  
					if (!done) {
						targetLocation.delete();
					}
				}
			}
		}  
	}

	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(File... params) {
		try {
			// params[0] is the source and params[1] the target. Fewer than two arguments throws
			// ArrayIndexOutOfBoundsException, which none of these catches handle.
			copyDirectory(params[0],params[1]);
			return "TRUE";
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		// Reached after any of the listed checked failures. The listener is then not called.
		return "FALSE";
	}

	@Override
	protected void onPostExecute(String result) {
		// Only success notifies the listener, so it must be non-null whenever the copy succeeds.
		if(result.equals("TRUE")) {
			onDRMListener.onDRMComplete(); 
		}
		super.onPostExecute(result);
	}

}
