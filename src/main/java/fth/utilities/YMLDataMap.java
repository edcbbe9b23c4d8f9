/*
 * Loads a YAML file into a string-keyed map and reads values out as strings with fallbacks.
 * loadYMLFromFile opens the file as UTF-8 and passes the reader to parseDataMap. getSubMap pulls
 * nested maps out into new YMLDataMaps whose name is built from the parent's name and the key.
 * That name prefixes the console messages printed when the verbose console is on.
 */
package fth.utilities;

import fth.system.SystemSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YMLDataMap extends HashMap<String, Object> {
	
	private static final long serialVersionUID = 1L;
	
	private String dataMapName;
	
	@SuppressWarnings("unchecked")
	public YMLDataMap getSubMap(Object key) {
		// The value must be a HashMap or a subclass, or the cast throws ClassCastException; a
		// missing key and a null value both return null.
		HashMap<String, Object> rawDataMap = (HashMap<String, Object>)get(key);
		if (rawDataMap == null) {
			if (SystemSettings.getVerboseConsole()) {
				System.out.println((dataMapName == null ? "" : dataMapName + ": ") + key + " map was not found in save data, returning null!");
			}
			return null;
		}
		YMLDataMap dataOut = new YMLDataMap();
		// Entries are copied into a new map, so puts on the result don't reach the parent, but the
		// values themselves are shared.
		for (Object k : rawDataMap.keySet()) {
			dataOut.put((String)k, rawDataMap.get(k));
		}
		dataOut.setName(dataMapName + " " + key);
		return dataOut;
	}
	
	/**
	 * Always returns a string, which the caller converts; a missing key and a null value both give
	 * the default. For a String default, this overload is chosen over the inherited
	 * getOrDefault(Object, Object) because it is more specific.
	 */
	public String getOrDefault(Object key, String defaultValue) {
		if (this.get(key) == null) {
			if (SystemSettings.getVerboseConsole()) {
				System.out.println((dataMapName == null ? "" : dataMapName + ": ") + key + " was not found in save data, returning default value of " + defaultValue);			
			}
			return defaultValue;
		}
		return get(key).toString();
	}
	
	/**
	 * A stored Integer 10 comes back as "10"; a missing key with default 5 gives "5".
	 */
	public String getOrDefault(Object key, int defaultValue) {
		if (this.get(key) == null) {
			if (SystemSettings.getVerboseConsole()) {
				System.out.println((dataMapName == null ? "" : dataMapName + ": ") + key + " was not found in save data, returning default value of " + defaultValue);			
			}
			return Integer.toString(defaultValue);
		}
		return get(key).toString();
	}
	
	public String getOrDefault(Object key, float defaultValue) {
		if (this.get(key) == null) {
			if (SystemSettings.getVerboseConsole()) {
				System.out.println((dataMapName == null ? "" : dataMapName + ": ") + key + " was not found in save data, returning default value of " + defaultValue);			
			}
			return Float.toString(defaultValue);
		}
		return get(key).toString();
	}
	
	public String getOrDefault(Object key, double defaultValue) {
		if (this.get(key) == null) {
			if (SystemSettings.getVerboseConsole()) {
				System.out.println((dataMapName == null ? "" : dataMapName + ": ") + key + " was not found in save data, returning default value of " + defaultValue);			
			}
			return Double.toString(defaultValue);
		}
		return get(key).toString();
	}
	
	public String getOrDefault(Object key, boolean defaultValue) {
		if (this.get(key) == null) {
			if (SystemSettings.getVerboseConsole()) {
				System.out.println((dataMapName == null ? "" : dataMapName + ": ") + key + " was not found in save data, returning default value of " + defaultValue);			
			}
			return Boolean.toString(defaultValue);
		}
		return get(key).toString();
	}
	
	@SuppressWarnings("unchecked")
	public boolean containsMap(String key) {
		// The string "null" counts as absent, like a missing key or a null value.
		if (this.containsKey(key) && this.get(key) != null && this.get(key).equals("null") == false) {
			try {
				// The cast is checked at runtime against HashMap, so any other value type ends in
				// the catch and returns false.
				HashMap<String, Object> rawDataMap = (HashMap<String, Object>)this.get(key);
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	public void setName(String s) {
		dataMapName = s;
	}
	
	public static YMLDataMap loadYMLFromFile(String filePath) {
		try {
			// Read the file as UTF-8 and parse it into a data map
			Charset UTF_8 = Charset.forName("UTF-8");
			// The stream is closed even when parsing throws.
			InputStreamReader in = new InputStreamReader(new FileInputStream(new File(filePath)), UTF_8);
			try {
				// SnakeYAML parse errors are not IOExceptions, so they leave this method after the
				// finally block closes the reader.
				return parseDataMap(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, which is an IOException, so it ends
			// here and returns null.
			e.printStackTrace();
			System.err.println(filePath + " not found!");
			return null;
		}
	}
	
	public static YMLDataMap loadYMLFromFile(File filePath) {
		try {
			// Read the file as UTF-8 and parse it into a data map
			Charset UTF_8 = Charset.forName("UTF-8");
			InputStreamReader in = new InputStreamReader(new FileInputStream(filePath), UTF_8);
			try {
				return parseDataMap(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println(filePath + " not found!");
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	private static YMLDataMap parseDataMap(InputStreamReader in) {
		// SafeConstructor builds only standard YAML types such as maps, lists, strings and
		// numbers, not arbitrary Java classes; an empty document loads as null.
		Object loaded = new Yaml(new SafeConstructor()).load(in);
		if (loaded == null) {
			return null;
		}
		YMLDataMap dataMap = new YMLDataMap();
		// The top level must be a mapping; a list or a scalar fails the cast to Map.
		dataMap.putAll((Map<String, Object>)loaded);
		return dataMap;
	}
	
}
