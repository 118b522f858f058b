package com.dalvovex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * This class provides class level logging capability
 * 
 *
 */
public class AdLog
{
	private static String preText;
	private static boolean enabled;
	private static final String key = "";
	private static Handler handler;
	
	
	static
	{
		enabled = false;
		preText = "";
	}	
	
	private static void record(final String tag, final String msg)
	{
	}
	
	private static void sendToHandler(final String tag, final String msg)
	{
		if (handler != null)
		{
			Message m = new Message();
			Bundle bundle = new Bundle();
			final String tagKey = AdDefines.decodeString("");
			bundle.putString(tagKey, tag);
			final String msgkey = AdEncryption.decodeString("");
			bundle.putString(msgkey, msg);
			m.setData(bundle);
			handler.sendMessage(m);
		}
	}
	
	/**
	 * Logs a debug message when logging is enabled.
	 * @param tag String
	 * @param msg String
	 */
	public static void d(final String tag, final String msg)
	{
		if (enabled)
		{
			Log.d(tag, preText + msg);
			record(tag, preText + msg);
			sendToHandler(tag, preText + msg);		
		}
	}
	
	/**
	 * Logs an error message when logging is enabled.
	 * @param tag String
	 * @param msg String
	 */
	public static void e(final String tag, final String msg)
	{
		if (enabled)
		{
			Log.e(tag, preText + msg);
			record(tag, preText + msg);
			sendToHandler(tag, preText + msg);
		}
	}
	
	/** 
	 *  Method to enable/disable sdk logging 
	 *  
	 */	
	public static void enableLog(final boolean option)
	{
		final String pre = AdDefines.decodeString("");
		Log.i("", pre + option);
		record("", AdEncryption.decodeString("") + option);
		enabled = option;
	}
	
	/**
	 * Logs an info message when logging is enabled.
	 * @param tag String
	 * @param msg String
	 */
	public static void i(final String tag, final String msg)
	{
		if (enabled)
		{
			Log.i(tag, preText + msg);
			record(tag, preText + msg);
			sendToHandler(tag, preText + msg);
		}
	}
	
	/**
	 * Method printStackTrace.
	 * @param tag String
	 * @param e Exception
	 */
	public static void printStackTrace(final String tag, final Exception e)
	{
		if (enabled)
		{
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			final String procmsg = errors.toString();
			Log.d(tag, procmsg);
			record(tag, procmsg);
			sendToHandler(tag, procmsg);
		}		
	}
	
	public static String readLog()
	{
		return "";
	}
	
	public static void setHandler(final Handler h)
	{
		handler = h;
	}

	public static void setPreText(final String txt)
	{
		preText = txt;		
	}	
	
	public static void timeTracK(final String msg)
	{
		if (enabled)
		{
			Date now = new Date();
			CharSequence formatted = DateFormat.format(AdDefines.decodeString(""), now.getTime());		
			final String tag = AdDefines.decodeString("");
			final String juncta = AdEncryption.decodeString("");
			Log.v(AdEncryption.decodeString(""), tag + msg + juncta + formatted);
			final String pre_rec = AdEncryption.decodeString("");
			final String  post_rec = AdDefines.decodeString("");
			record(tag, pre_rec + msg + post_rec + formatted);
			sendToHandler(AdEncryption.decodeString(""),  tag + msg + juncta + formatted);
		} 
	}
	
	/**
	 * Logs a verbose message when logging is enabled.
	 * @param tag String
	 * @param msg String
	 */
	public static void v(final String tag, final String msg)
	{
		if (enabled)
		{
			Log.v(tag, preText + msg);
			record(tag, preText + msg);
			sendToHandler(tag, preText + msg);
		}
	}		
		
	/**
	 * Logs a warning message when logging is enabled.
	 * @param tag String
	 * @param msg String
	 */
	public static void w(final String tag, final String msg)
	{
		if (enabled)
		{
			Log.w(tag, preText + msg);
			record(tag, preText + msg);
			sendToHandler(tag, preText + msg);
		}
	}		
}
