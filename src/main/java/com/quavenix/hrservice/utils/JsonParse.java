/*
 * Parses a JSON string into a new instance of clazz with a fresh Gson; callers cast the result.
 */
package com.quavenix.hrservice.utils;

import com.google.gson.Gson;

public class JsonParse {

    public static Object jsonToObject(String json, Class<?> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
