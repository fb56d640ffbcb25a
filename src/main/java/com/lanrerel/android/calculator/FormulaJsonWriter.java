/*
 * Wraps one Gson instance, reused for every call, to write any object as JSON to a Writer and to
 * read JSON text back into an instance of a given class.
 */
package com.lanrerel.android.calculator;

import com.google.gson.Gson;

import java.io.Writer;

/**
 * Reads and writes formula files and tables as JSON through Gson: DeleteFormula exports a
 * FormulaData, QuickFormula imports one, Logical reads its truth tables.
 */
public class FormulaJsonWriter {

    private final Gson gson = new Gson();

    public void write(Object data, Writer out) {
        gson.toJson(data, out);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
