/*
 * Lazily creates one shared instance and reads property files from the classpath.
 */
package jni.util;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil{
	
	private static final String LOGTAG = "PropertiesUtil";
    private static PropertiesUtil instance=null;
    
    public static PropertiesUtil getInstance(){
    	if(instance==null){
    		instance=new PropertiesUtil();
    	}
    	return instance;
    }
    
    /**
     * 获得配置对象
     * @param name 配置文件名
     * @return Properties
     */
    public Properties getProperties(String name)
    {
    	Properties properties = new Properties();
    	// A name without a leading slash resolves relative to this class's package; a missing or
    	// unreadable resource only logs and yields an empty Properties.
    	try(InputStream inputStream = this.getClass().getResourceAsStream(name)){
    		if (inputStream == null) throw new FileNotFoundException(name);
    		properties.load(inputStream);
    	}catch(FileNotFoundException e){
    		Log.e(LOGTAG, "getProperties 文件未找到:"+e.getMessage());
    	}
    	catch(IOException e){
    		Log.e(LOGTAG, "getProperties IOException:"+e.getMessage());
    	}
    	
    	return properties;
    }
    
    /**
     * 获得值字符串
     * @param key 键
     * @param defaultvalue 默认值
     * @return String
     */
    public String getValue(String key, String defaultvalue){
    	// Stays empty only if loading throws something not caught inside getProperties.
    	String value = "";
    	try{
    		// The file is reloaded on every call, and when it cannot be found the empty Properties
    		// makes getProperty return defaultvalue.
    		Properties properties = getProperties("client.properties");
    		value = properties.getProperty(key, defaultvalue);
    	}catch(Exception e){
    		Log.e(LOGTAG, "getValue Exception:"+e.getMessage());
    	}
    	
    	return value;
    }

}
