/*
 * Stores files fetched over HTTP in the app's data directory splash.PATH, checks whether such a
 * file is still fresh, and plays a stored audio or video file. DownloadFromUrl reads the whole
 * response into memory before writing it to disk. is_file measures a file's age against Drip.t,
 * which splash.onCreate sets, and compares it with splash.EXPIRATION_TIME, which the splash
 * download task sets from the online config. PlayFile and DeleteFile resolve names against the
 * same directory.
 */
package com.garlalix.gdroidxupdater;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Window;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class downloadMan
{
	
	
	//delete file
	public void DeleteFile(final String fileName)
	{
		// The name is resolved against the data directory; delete's boolean result is ignored, so
		// a missing file produces no error.
		File file = new File(splash.PATH + "/"   + fileName);
		file.delete();
	}
	
	
	//download file from server
	  public void DownloadFromUrl(String FileURL , String fileName)
      {
          try
          {
	            URL url = new URL(FileURL); 
	            // Only this File's path string is used below, appended to PATH, so fileName is
	            // expected to be a bare name such as banner.png.
	            File file = new File(fileName);
	       
	            long startTime = System.currentTimeMillis();
	            Log.d("Yoolloo", "download begining");
	            Log.d("Yoolloo", "download url:" + url);
	            Log.d("Yoolloo", "downloaded file name:" + (fileName));
	            /* Open a connection to that URL. */
	            URLConnection ucon = url.openConnection();
           
	            /*
	             * Define InputStreams to read from the URLConnection.
	             */
	            InputStream is = ucon.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is);
	       
	            /*
	             * Read bytes to the Buffer until there is nothing more to read(-1).
	             */
	            ByteArrayBuffer baf = new ByteArrayBuffer(50);
	            // Bytes are read one at a time through the buffered stream into a growable buffer
	            // that starts at 50 bytes, so the whole body is in memory before anything is
	            // written; if the read fails, the output file is never opened.
	            int current = 0;
	            while ((current = bis.read()) != -1)
	            {
	                    baf.append((byte) current);
	            }
	            bis.close();
       
	       
	            /* Write the bytes read to the file. */
	            FileOutputStream fos = new FileOutputStream(splash.PATH + file);
	            // try/finally closes the output stream even when write throws; that IOException
	            // then reaches the outer catch.
	            try
	            {
	            	fos.write(baf.toByteArray());
	            }
	            finally
	            {
	            	fos.close();
	            }
	            // Elapsed time is integer-divided to whole seconds, so a 900 ms download logs 0
	            // sec.
	            Log.d("Yoolloo", "download ready in"
	                            + ((System.currentTimeMillis() - startTime) / 1000)
	                            + " sec");
                
          } catch (IOException e)
          {
                  // Every IOException, from opening the connection to writing the file, is only
                  // logged, and callers get no return value to tell success from failure.
                  Log.d("Yoolloo", "Error: " + e);
          }
       
      }

	
	
	public boolean is_file(final String fileName) {
		File file = new File(splash.PATH + fileName);
		// lastModified gives 0 for a missing file, which makes diff huge, but exists() decides the
		// result in that case anyway. With EXPIRATION_TIME at 1,800,000 ms, a file written
		// 1,200,000 ms before Drip.t counts as present and fresh, while one written 2,400,000 ms
		// before does not.
		long diff = Drip.t.getTime() - file.lastModified();
		
		boolean is_date = diff > splash.EXPIRATION_TIME;
		
		return file.exists() & !(is_date);
	}
	

	
	  /**
	   * The player is chosen by extension: .mp3 goes to a new MediaPlayer, and .mp4 goes to the
	   * given VideoView after the window is switched to a translucent pixel format; any other name
	   * does nothing.
	   */
	  public void PlayFile(String fileName , Context cont , Window wind , VideoView vid_holder)
      {
          if (fileName.endsWith(".mp3") == true)
          {
                  MediaPlayer mMediaPlayer = new MediaPlayer();
                  mMediaPlayer.reset();
                  try
                  {
                          mMediaPlayer.setDataSource(splash.PATH+fileName);
                          // prepare() is synchronous, so it blocks the calling thread until the
                          // file is ready; the failures caught below are only printed.
                          mMediaPlayer.prepare();
                          mMediaPlayer.start();
                          
                          
                  }
                  catch (IllegalArgumentException e)
                  {
                          e.printStackTrace();
                  } catch (IllegalStateException e)
                  {
                          e.printStackTrace();
                  }
                  catch (IOException e)
                  {
                          e.printStackTrace();
                  }

          }
          else if (fileName.endsWith(".mp4") == true)
          {
                  wind.setFormat(PixelFormat.TRANSLUCENT);
                  vid_holder.setVideoPath(splash.PATH+fileName);
                  vid_holder.requestFocus();
                  vid_holder.start();
          }
      }

}
