/*
 * Serves keys from config.properties in the app's Android assets, loading the file once into a
 * shared static Properties and reusing it for later lookups. The first successful getProperty call
 * needs a Context to reach the assets; after that the context may be null. Any failure surfaces as
 * an Exception whose message carries the class and method prefix.
 */
package com.telverio.samvidya.rest.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadProperties {
		
		private static final String CONFIG_FILE = "config.properties";
		
		private static volatile Properties prop;
		
	    protected final static ReadProperties instance = new ReadProperties();
	    
	    
	    private ReadProperties() { }
	    
	    private ReadProperties(Context context) {
			try {
				AssetManager assetManager = context.getAssets();
				InputStream inputStream = assetManager.open(CONFIG_FILE);
				prop.load(inputStream);
			} catch (IOException e) {
				Log.e("AssetsPropertyReader", e.toString());
			}
		}
	    	    
	    
	    /**
	     * Rejects the call when there is neither a loaded file nor a context, loads on first use,
	     * then reads the key; a missing key yields null, not an exception.
	     */
	    public static String getProperty(Context context, String key) throws Exception{
	    	try {
	    		if(context == null && prop == null) {
	    			throw new Exception("Property File not loaded. Please pass the context.");
	    		}
	    		
	    		// prop is volatile and checked without a lock, so two threads may both load the
	    		// file; each builds its own Properties and the last assignment wins.
	    		if(prop == null) {
	    			InputStream inputStream = null;
	    			try {
	    				AssetManager assetManager = context.getAssets();
	    				inputStream = assetManager.open(CONFIG_FILE);
	    				
	    				// Assigned only after the asset opens and loads. If either fails, prop
	    				// stays null, the lookup below throws, and a later call retries.
	    				Properties loaded = new Properties();
	    				loaded.load(inputStream);
	    				prop = loaded;
	    			} catch (IOException e) {
	    				Log.e("AssetsPropertyReader", e.toString());
	    			} finally {
	    				// Closes the stream whether or not loading succeeded; a failed close is
	    				// only logged.
	    				if (inputStream != null) {
	    					try {
	    						inputStream.close();
	    					} catch (IOException e) {
	    						Log.e("AssetsPropertyReader", e.toString());
	    					}
	    				}
	    			}
	    		}
	    		
	    		return prop.getProperty(key);
			} catch (Exception e) {
				// Every exception, including the NullPointerException from a failed load, is
				// rethrown with its message behind this prefix and without the original as cause.
				throw new Exception("ReadProperties Class : getProperty() = " + e.getMessage());
			}
	    }
}
