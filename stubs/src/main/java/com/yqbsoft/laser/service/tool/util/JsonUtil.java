// Stand-in for the maker's JsonUtil (its library can't be had): Jackson binders by inclusion.
package com.yqbsoft.laser.service.tool.util;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

public class JsonUtil {

    private final ObjectMapper mapper;

    private JsonUtil(Include include) {
        mapper = new ObjectMapper().setSerializationInclusion(include);
    }

    public static JsonUtil buildNormalBinder() {
        return new JsonUtil(Include.ALWAYS);
    }

    public static JsonUtil buildNonNullBinder() {
        return new JsonUtil(Include.NON_NULL);
    }

    public static JsonUtil buildNonEmptyBinder() {
        return new JsonUtil(Include.NON_EMPTY);
    }

    public <T> T getJsonToObject(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    @SneakyThrows
    public String toJson(Object object) {
        return mapper.writeValueAsString(object);
    }
}
