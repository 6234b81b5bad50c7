/*
 * Sends form-encoded HTTP POST requests through one shared client and returns the response body as
 * a single string. getAns posts one name/value pair and postAns posts eight. Both build the pair
 * list with a private helper, copy the same pairs into the client's HttpParams, execute the
 * request and, on HTTP 200, read the body with convertStreamToString. Any other status or an
 * IOException returns a fixed sentinel message instead, which callers such as splash compare
 * against to detect failure. The client, the current request and the last body are static, so each
 * new serverCom replaces them for every user of the class.
 */
package com.garlalix.gdroidxupdater;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class serverCom
{
	
	/**
	 * These fields are static and shared: constructing another serverCom swaps in a fresh client,
	 * and each call's setParams replaces the parameter set for all later requests.
	 */
	public static DefaultHttpClient http_client;
	public static HttpPost poster;
	/**
	 * Holds the body of the most recent successful request; a failed request leaves the previous
	 * value in place, starting from "0".
	 */
	public static String ans;
	public static byte[] bans;
	public static Bitmap bians;
	public String fic;

	public serverCom()
	{
		http_client = new DefaultHttpClient();
		poster = new HttpPost();
		ans="0";
		bans = ans.getBytes();
		bians=null;
		fic="";
	}

	
	/**
	 * Wraps one pair in a URL-encoded form entity, so the name q with the value a b is sent as the
	 * body q=a+b. The list is created with capacity 2 but receives one pair.
	 */
	private static UrlEncodedFormEntity initFormEnt(final String tag1 , final String val) throws UnsupportedEncodingException
	{
	 	  final List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (2);
	 	  nameValuePairs.add(new BasicNameValuePair(tag1,val));
	 	  
	 	  return new UrlEncodedFormEntity(nameValuePairs);
	 	  
	}
	
	/**
	 * Works like initFormEnt but for eight pairs, which keep their argument order in the body;
	 * nothing is deduplicated, so a repeated name is sent more than once.
	 */
	private static UrlEncodedFormEntity initPostFormEnt(final String tag1 , final String val1 , final String tag2 , final String val2
			,final String tag3 , final String val3 ,final String tag4 , final String val4,final String tag5 , final String val5,
			final String tag6 , final String val6,final String tag7 , final String val7,final String tag8 , final String val8) throws UnsupportedEncodingException
	{
	 	  final List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (10);
	 	  nameValuePairs.add(new BasicNameValuePair(tag1,val1));
	 	  nameValuePairs.add(new BasicNameValuePair(tag2,val2));
	 	  nameValuePairs.add(new BasicNameValuePair(tag3,val3));
	 	  nameValuePairs.add(new BasicNameValuePair(tag4,val4));
	 	  nameValuePairs.add(new BasicNameValuePair(tag5,val5));
	 	  nameValuePairs.add(new BasicNameValuePair(tag6,val6));
	 	  nameValuePairs.add(new BasicNameValuePair(tag7,val7));
	 	  nameValuePairs.add(new BasicNameValuePair(tag8,val8));
	
	 	  return new UrlEncodedFormEntity(nameValuePairs);
	 	  
	}
	
	 /**
	  * Returns either the response body with line breaks removed or the sentinel message. Every
	  * IOException raised inside the try is caught here, so callers see failure only through that
	  * sentinel.
	  */
	 public String getAns(final String Url,final String filter_atr,final String filter_val)throws IOException
	 {
         String answer;
         
        // A new request object is built on each call and also stored in the static poster field.
        poster=new HttpPost(Url);
        
        // Setting up parameters for the http request.
        final HttpParams params = new BasicHttpParams();
        
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        // Defining input parameter
        params.setParameter(filter_atr, filter_val);
        
        // setParams replaces the client's whole parameter object, so the pair set above applies
        // only until the next call of either method.
        http_client.setParams(params);
 
        
        try
        {
        	 
        	UrlEncodedFormEntity reqEnt=initFormEnt(filter_atr , filter_val);
            poster.setEntity(reqEnt);
  
            final HttpResponse response = http_client.execute(poster);
                     
            // Only status 200 counts as success; any other code, for example 404 or 500, leads to
            // the sentinel.
            if(response.getStatusLine().getStatusCode() == HttpStatus. SC_OK)
            {
            	   final HttpEntity ent= response.getEntity();
                   final InputStream is = ent.getContent();
                   
                    
                   final BufferedInputStream bis=new BufferedInputStream(is);
                   // convertStreamToString closes the stream itself; the two closes that follow
                   // repeat that step.
                   ans=convertStreamToString(bis);
                   
                   
                   
                   is.close();
                   bis.close();
                   
                    answer = ans;
             
            }
            else
            {
                // the unread answer would keep the connection that the next request needs
                if (response.getEntity() != null)
                    response.getEntity().consumeContent();
                // This exact text is the failure signal: splash compares returned answers with it
                // character for character, so changing it here requires the same change there.
                answer = "No RSS feed seems to be available in the URL which was entered, please try again.";
            }
             
         }
         catch (IOException e)
         {
             e.printStackTrace();
             answer = "No RSS feed seems to be available in the URL which was entered, please try again.";
         }
       
    return answer;
	 }
	 
	 /**
	  * Same flow as getAns with eight name/value pairs, each copied into both the client's
	  * parameters and the form body in the given order; it returns the body on HTTP 200 and the
	  * sentinel otherwise.
	  */
	 public String postAns(final String Url,final String filter_atr1,final String filter_val1,final String filter_atr2,final String filter_val2,
			 final String filter_atr3,final String filter_val3 ,final String filter_atr4,final String filter_val4,
			 final String filter_atr5,final String filter_val5,final String filter_atr6,final String filter_val6,
			 final String filter_atr7,final String filter_val7,final String filter_atr8,final String filter_val8 )throws IOException
	 {
         String answer;
         
        poster=new HttpPost(Url);
        
        // Setting up parameters for the http request.
        final HttpParams params = new BasicHttpParams();
        
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        // Defining input parameter
        params.setParameter(filter_atr1, filter_val1);
        params.setParameter(filter_atr2, filter_val2);
        params.setParameter(filter_atr3, filter_val3);
        params.setParameter(filter_atr4, filter_val4);
        params.setParameter(filter_atr5, filter_val5);
        params.setParameter(filter_atr6, filter_val6);
        params.setParameter(filter_atr7, filter_val7);
        params.setParameter(filter_atr8, filter_val8);
        
        http_client.setParams(params);
 
        
        try
        {
        	 
        	// The helper can throw UnsupportedEncodingException, a subclass of IOException, so the
        	// catch below turns that into the sentinel as well.
        	UrlEncodedFormEntity reqEnt=initPostFormEnt(filter_atr1 , filter_val1,filter_atr2 , filter_val2,filter_atr3 , filter_val3,filter_atr4 , filter_val4,filter_atr5 , filter_val5,
        			filter_atr6 , filter_val6,filter_atr7 , filter_val7,filter_atr8 , filter_val8);
            poster.setEntity(reqEnt);
  
            final HttpResponse response = http_client.execute(poster);
                     
            if(response.getStatusLine().getStatusCode() == HttpStatus. SC_OK)
            {
            	   final HttpEntity ent= response.getEntity();
                   final InputStream is = ent.getContent();
                   
                    
                   final BufferedInputStream bis=new BufferedInputStream(is);
                   ans=convertStreamToString(bis);
                   
                   
                   
                   is.close();
                   bis.close();
                   
                    answer = ans;
             
            }
            else
            {
                // the unread answer would keep the connection that the next request needs
                if (response.getEntity() != null)
                    response.getEntity().consumeContent();
                answer = "No RSS feed seems to be available in the URL which was entered, please try again.";
            }
             
         }
         catch (IOException e)
         {
             e.printStackTrace();
             answer = "No RSS feed seems to be available in the URL which was entered, please try again.";
         }
       
         return answer;
	 }
	
	
	
/**
 * Decodes with the platform default charset, and readLine strips every line terminator, so a body
 * of a, newline, b comes back as "ab".
 */
private static String convertStreamToString(final InputStream is) throws IOException
{
	
    /*
     * Read the stream line by line into a StringBuilder
     * (line breaks are dropped) and close the stream afterwards.
     */
    final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    final StringBuilder sb = new StringBuilder();

    String line = null;
    
    try
    {
        while ((line = reader.readLine()) != null)
        {
           
                sb.append(line);
        }
    }
    catch (IOException e)
    {
            e.printStackTrace();
            // A read failure is printed and rethrown after the finally block has closed the
            // stream; getAns catches it and returns the sentinel.
            throw e;
    }
    finally
    {
            try
            {
                    // A failure to close is only printed, so it cannot replace text that was
                    // already read.
                    is.close();
            }
            catch (IOException e)
            {
                    e.printStackTrace();
            }
    }
    
    return sb.toString();
}
}
