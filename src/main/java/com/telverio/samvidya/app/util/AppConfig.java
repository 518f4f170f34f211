/*
 * Static constants for the app's identity and server endpoints. A static block fills the chat host
 * and three service base URLs from ENVIRONMENT when the class first loads.
 */
package com.telverio.samvidya.app.util;

public class AppConfig {

    public static String APP_CODE = "177838";
    //// All environment related config is here
    public static String ENVIRONMENT = "LIVE";
    /**
     * Only the LOCAL branch below reads this value, prefixing it with http and port 8080.
     */
    public static String LOCALIP = "192.168.10.33";

    /**
     * These start with a slash and hold no host, so they form a full URL only after a base is put
     * in front of them.
     */
    public static String AUTH_URL = "/auth/";
    public static String FILE_DOWNLOAD_URL = "/file/dmpd";
    public static String FOLDER_SYNC_URL = "/sf/getall";

    public static String APP_NAME = "Campus";
    public static String APP_WEB_URL = "https://portal.example";
    public static String CHAT_SERVICEURL="";
    public static String CHAT_HOSTNAME="";
    public static String serviceUrl="";
    public static String SERVICE_URL="";
    public static String SERVICE_URL1="";
    static {

        // The block runs once, so reassigning ENVIRONMENT later leaves the URLs unchanged. A value
        // other than LIVE, DEMO or LOCAL leaves all five as empty strings.
        if ( ("LIVE").equals(ENVIRONMENT)) {
            CHAT_SERVICEURL="www.chat-service.example";
            CHAT_HOSTNAME = "www.chat-service.example";
            serviceUrl = "https://www.service.example";
            SERVICE_URL = "https://www.service.example/samweb/rest";
            SERVICE_URL1 = "https://www.service.example/samweb";
        }
        else if("DEMO".equals(ENVIRONMENT)){
            CHAT_SERVICEURL="www.demo-service.example";
            CHAT_HOSTNAME = "www.demo-service.example";
            serviceUrl = "http://www.demo-service.example";
            SERVICE_URL = "http://www.demo-service.example/samweb/rest";
            SERVICE_URL1 = "http://www.demo-service.example/samweb";
        }
        else if("LOCAL".equals(ENVIRONMENT)) {
            CHAT_SERVICEURL = LOCALIP;
            CHAT_HOSTNAME = LOCALIP;
            serviceUrl = "http://"+LOCALIP+":8080";
            SERVICE_URL = "http://"+LOCALIP+":8080/samweb/rest";
            SERVICE_URL1 = "http://"+LOCALIP+":8080/samweb";
        }
    }
}
