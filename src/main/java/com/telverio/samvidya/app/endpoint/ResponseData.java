package com.telverio.samvidya.app.endpoint;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A server reply kept as it came: every field of the JSON object is stored under its name, with
 * values of type T, and written back unchanged, so the reply can be turned into JSON again and
 * read as RequestBase.
 */
public class ResponseData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, T> fields = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, T> getFields() {
        return fields;
    }

    @JsonAnySetter
    public void setField(String name, T value) {
        fields.put(name, value);
    }
}
