package com.telverio.samvidya.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: its memory. Named tables of the app's own POJOs; each *Routes class
 * defines the tables it keeps. load() empties them and fills them from the seed file, a JSON object
 * whose keys are table names and whose values are arrays of those POJOs.
 */
public class Store {

    private final ObjectMapper mapper;
    private final Map<String, Class<?>> types = new LinkedHashMap<>();
    private final Map<String, List<Object>> tables = new LinkedHashMap<>();
    private long lastId;

    Store(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public void define(String table, Class<?> type) {
        types.put(table, type);
        tables.put(table, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> table(String name) {
        List<Object> t = tables.get(name);
        if (t == null) {
            throw new IllegalArgumentException("no table " + name);
        }
        return (List<T>) t;
    }

    public <T> T find(String table, Predicate<T> test) {
        for (T t : this.<T>table(table)) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    public <T> List<T> all(String table, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T t : this.<T>table(table)) {
            if (test.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A new id in the backend's shape: 24 hex digits. */
    public synchronized String newId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.format("%024x", lastId);
    }

    /** A deep copy, so that what goes out (or comes in) is never the stored object itself. */
    @SuppressWarnings("unchecked")
    public <T> T copy(T o) {
        // through a tree: Jackson 2.9 hands back an object of the target type as it is
        return o == null ? null : (T) mapper.convertValue(mapper.valueToTree(o), o.getClass());
    }

    /** The user with this login id, e-mail address or mobile number, or null. */
    public UserPojo user(String login) {
        if (login == null) {
            return null;
        }
        return find("users", (UserPojo u) -> login.equalsIgnoreCase(u.getLoginId())
                || login.equalsIgnoreCase(u.getEmail()) || login.equals(u.getMobile()));
    }

    void load(String seedPath) {
        for (List<Object> t : tables.values()) {
            t.clear();
        }
        try {
            JsonNode seed = mapper.readTree(new File(seedPath));
            for (Iterator<Map.Entry<String, JsonNode>> it = seed.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                Class<?> type = types.get(e.getKey());
                if (type == null) {
                    continue;
                }
                for (JsonNode item : e.getValue()) {
                    tables.get(e.getKey()).add(mapper.treeToValue(item, type));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
