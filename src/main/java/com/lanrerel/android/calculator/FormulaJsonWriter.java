package com.lanrerel.android.calculator;

import com.google.gson.Gson;

/**
 * Reads the app's JSON data (the truth tables of Logical) with Gson.
 */
public class FormulaJsonWriter {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
