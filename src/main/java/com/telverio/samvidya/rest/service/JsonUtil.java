package com.telverio.samvidya.rest.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between JSON text and objects with the same settings as the mapper of RestApi, so text
 * written here reads back like a server reply and the other way round. Conversions that fail give
 * null instead of throwing.
 */
public class JsonUtil {

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The object as JSON text, or null if it cannot be written.
     */
    public static String objectToJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A list as a JSON array.
     */
    public static String listObjectToJsonArray(List<?> list) {
        return objectToJson(list);
    }

    /**
     * Reads JSON text as an object of the given class. Null, empty or unreadable text gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T jsonToObject(String json, Class<?> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return (T) mapper.readValue(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a JSON array as an ArrayList of the given class. Null, empty or unreadable text gives
     * null.
     */
    public static <T> List<T> jsonArrayToListObject(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, cls));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The top-level entries of a JSON object. Nested objects and arrays stay JSONObject and
     * JSONArray, so their toString() gives back JSON text that jsonToObject can read.
     */
    public static Map<String, Object> jsonToMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
