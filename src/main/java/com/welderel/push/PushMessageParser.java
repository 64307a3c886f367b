/*
 * Decodes a push payload into a PushMessage. The timestamp string is read as a query for its
 * timestamp parameter, and the message is Base64-decoded. A leading flag byte then selects plain
 * or gzipped UTF-8 JSON, and the JSON becomes the PushMessage. Bad content, an unknown flag byte
 * and invalid JSON are all reported as ParseException, while I/O failures during ungzipping
 * propagate as IOException.
 */
package com.welderel.push;

import android.os.Bundle;

import com.galletix.utils.Base64;
import com.welderel.utils.DataStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageParser 
{
	private static MessageTimestamp parseTimestamp(String messageString)
	{
		MessageTimestamp timestamp = new MessageTimestamp();
		long ts = 0L;
		
		if(messageString != null)
		{
			Map<?, ?> params = DataStreams.parseQuery(messageString);
			String timeValue = (String) params.get("timestamp");
			if(timeValue != null)
			{
				try
				{
					ts = Long.parseLong(timeValue);
				}
				catch(Exception e)
				{
					ts = 0L;
				}
			}
		}
		
		// A missing, unparsable or zero timestamp all fall back to the current time; for example,
		// timestamp=1500 yields 1500, but timestamp=abc yields the current time.
		if(ts == 0L)
		{
			ts = System.currentTimeMillis();
		}
		
		timestamp.setTimestamp(ts);
		return timestamp;
	}
	
	public static PushMessage parseMessage(String timestamp, String message) throws IOException, ParseException
	{
		if(message == null)
		{
			throw new ParseException("Can't create message - no content", 0);
		}
		MessageTimestamp ts = parseTimestamp(timestamp);
		byte[] content = Base64.decode(message, 0);
		
		// At least two bytes are needed: the flag byte plus one byte of payload.
		if(content == null || content.length <= 1)
		{
			throw new ParseException("Invalid message format", 0);
		}
		String jsonString = null;
		// the first byte tells whether the payload is plain (0) or gzipped (1)
		switch (content[0])
		{
		case 0:
			jsonString = new String(content, 1, content.length - 1, "UTF8"); 
			break;
		case 1:
			GZIPInputStream ungzip = new GZIPInputStream(new ByteArrayInputStream(content, 1, content.length - 1));
			try 
			{
				ByteArrayOutputStream unzipData = new ByteArrayOutputStream();

		        DataStreams.copyStream(ungzip, unzipData, 512);
		        ungzip.close();
		        // Nulling the stream after the explicit close stops the finally block from closing
		        // it again; if copying throws first, the finally block closes it quietly.
		        ungzip = null;
		        
		        jsonString = new String(unzipData.toByteArray(), "UTF8");
		        
		        DataStreams.flushAndClose(unzipData);
			}
			finally 
			{
				if (ungzip != null)
					DataStreams.closeQuietly(ungzip);
			}
			break;
		default:
			throw new ParseException("Invalid message format", 1);
		}
		
		try
		{
			JSONObject json = new JSONObject(jsonString);
			// receivedAt is the moment of parsing, separate from the message timestamp parsed
			// above.
			return PushMessage.create(System.currentTimeMillis(), ts, json);
		}
		catch(JSONException e)
		{
			throw new ParseException("Invalid message format: " + e.getMessage(), 1);
		}
		
	}
	
	public static String getMessage(Bundle data) throws ParseException
	{
		return getBundleString(data, "message");
	}
	
	private static String getBundleString(Bundle data, String key) throws ParseException
	{
		String value = null;
		try
		{
			// A missing key yields null; only a ClassCastException is turned into a
			// ParseException.
			value = data.getString(key);
		}
		catch(ClassCastException e)
		{
			throw new ParseException("String expected", 0);
		}
		
		return value;
	}

	public static String getContent(Bundle data) throws ParseException
	{
		return getBundleString(data, "content");
	}
}
