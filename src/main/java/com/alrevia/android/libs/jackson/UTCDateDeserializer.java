/*
 * Jackson deserializer for .NET-style date strings. It returns a Timestamp for the form that has a
 * four-digit offset, a java.sql.Date for the form without one, and null for any other token or
 * text.
 */
package com.alrevia.android.libs.jackson;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * 日期的.Net格式"/Date(1227108874503+0800)/"反序列化
 */
public class UTCDateDeserializer extends JsonDeserializer<Date> {
	
	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		JsonToken type = jp.getCurrentToken();
		
		if (type == JsonToken.VALUE_STRING) {	
			String s = jp.getText().trim();
			String millis = null;
	
			if (Pattern.compile("/Date\\(\\d+\\+\\d{4}\\)/").matcher(s).matches()) {
				// Splitting "/Date(1227108874503+0800)/" on the opening, the plus sign and the
				// closing gives an empty first piece, then the millisecond count at index 1 and
				// the offset digits at index 2.
				millis = s.split("/Date\\(|\\+|\\)/")[1];
				String strDate = utcToDateTime(Long.parseLong(millis), s.split("/Date\\(|\\+|\\)/")[2]);
				// utcToDateTime prints in the JVM's default time zone, and Timestamp.valueOf
				// parses that same layout back, so milliseconds are dropped.
				return Timestamp.valueOf(strDate);
			}
				
			// A minus sign or any other character outside the digits matches neither pattern, and
			// the method returns null.
			if (Pattern.compile("/Date\\(\\d+\\)/").matcher(s).matches()) {
				millis = s.split("/Date\\(|\\)/")[1];
				String strDate = utcToDate(Long.parseLong(millis));
				// Only the calendar day in the default zone survives; a digit run too long for a
				// long makes parseLong throw NumberFormatException out of this method.
				return java.sql.Date.valueOf(strDate);
			}
		}
		
		return null;
	}
	
	public static String utcToDateTime(long date, String timeZone) {
		Date dateTemp = new Date(date);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return format.format(dateTemp);
	}
	
	public static String utcToDate(long date) {
		Date dateTemp = new Date(date);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return format.format(dateTemp);
	}
}
