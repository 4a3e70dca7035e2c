/*
 * Static helpers that convert between objects and JSON with Jackson 1, each call building its own
 * ObjectMapper. The stringify variants serialize every field, whatever its access modifier, into
 * indented JSON held in a string or written to a file. The parse variants ignore unknown
 * properties and accept unquoted field names, reading a string or file into a class, a
 * TypeReference or the runtime class of an example. Every method catches all exceptions and logs
 * them, then returns null or, for the file writer, returns normally. main runs sample parses.
 */
package com.alrevia.android.libs.jackson;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON帮助类.
 * 
 */
public abstract class JsonUtils {
	static final String TAG = JsonUtils.class.getSimpleName();
	
	public static String stringify(Object data) {
		// Stays null if serialization throws, and that null is what the caller gets back.
		String s = null;
		
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			// FIELD with ANY makes private fields visible, so objects without getters still
			// serialize.
			mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
			
			s = mapper.writeValueAsString(data);
			
		} catch (Exception e) {
			Log.e(TAG, "toJSONString", e);
		}
		
		return s;
	}

	public static void stringify(File resultFile, Object data) {
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
			
			// The method returns normally whether or not this write succeeds.
			mapper.writeValue(resultFile, data);
			
		} catch (Exception e) {
			Log.e(TAG, "toJSONString", e);
		}
	}

	public static <T> T parse(String json, Class<T> clazz) 
	{
		Object o = null;
		
		ObjectMapper mapper = new ObjectMapper();
		try 
		{
			// Keys with no matching field are skipped instead of failing the parse; for example,
			// an age key on a type without that field is dropped.
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			// 允许使用未带引号的字段名
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			
			o = mapper.readValue(json, clazz);
		
		} catch (Exception e) {
			Log.e(TAG, "parseJSON", e);
		}
		
		// Unchecked cast of the result; null when reading failed.
		return (T)o;
	}
	
	public static <T> T parse(File json, Class<T> clazz) 
	{
		Object o = null;
		
		ObjectMapper mapper = new ObjectMapper();
		try 
		{
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			// 允许使用未带引号的字段名
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			
			o = mapper.readValue(json, clazz);
		
		} catch (Exception e) {
			Log.e(TAG, "parseJSON", e);
		}
		
		return (T)o;
	}
	
	public static <T> T parse(String json, TypeReference<T> valueTypeRef) 
	{
		Object o = null;
		
		ObjectMapper mapper = new ObjectMapper();
		try 
		{
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			// 允许使用未带引号的字段名
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			
			// The TypeReference keeps generic element types, so a List<TestBean> gets TestBean
			// elements rather than maps.
			o = mapper.readValue(json, valueTypeRef);
		
		} catch (Exception e) {
			Log.e(TAG, "parseJSON", e);
		}
		
		return (T)o;
	}
	
	public static <T> T parse(String json, T example) {
		Object o = null;
		
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			// 允许使用未带引号的字段名
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			
			// Only the runtime class of the example is used; a null example throws inside the try,
			// so the error is logged and null is returned.
			o = mapper.readValue(json, example.getClass());
		
		} catch (Exception e) {
			Log.e(TAG, "parseJSON", e);
		}
		
		return (T)o;
	}
		
	public static void main(String[] args) {
		
		String json = "{\"name\":\"A\"}";
		TestBean bean = parse(json, TestBean.class);
		System.out.println("Bean:" + bean );
		
		json =  "{\"name\":\"A\",\"age\":2}";
		// With a raw HashMap target, name maps to "A" and age maps to the Integer 2.
		Map<String, Object> map = parse(json, HashMap.class);
		System.out.println("Map:");
		for(Map.Entry<String, Object> entry : map.entrySet()) {
			System.out.println( entry.getKey() + " " + entry.getValue());
		}
		
		json = "[\"A\",\"B\",\"C\"]";
		// A raw List target yields the strings A, B and C in order.
		List<String> stringList = parse(json, List.class);
		System.out.println("String List:");
		for(String s : stringList) {
			System.out.println(s);
		}
		
		
		json = "[{\"name\":\"A\"},{\"name\":\"B\"}]";
		List<TestBean> beanList = parse(json, new TypeReference<List<TestBean>>(){});
		
		System.out.println("Bean List:");
		for(TestBean b : beanList) {
			System.out.println(b);
		}
	}
	
	/**
	 * Sample target for main: its fields are package-private with no accessors, and int1 has no
	 * JSON counterpart, so it stays 0 when parsing succeeds.
	 */
	static class TestBean {
		String name;
		int int1;
	}
	
}
