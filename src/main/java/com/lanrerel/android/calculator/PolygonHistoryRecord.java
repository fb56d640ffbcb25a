/*
 * Holds one history row: its database id, type, data string and comment text.
 */
package com.lanrerel.android.calculator;

public class PolygonHistoryRecord {
    int id;
    String type;
    String data;
    String comments;

    PolygonHistoryRecord(int id, String type, String data, String comments) {
        super();
        this.id = id;
        this.type = type;
        this.data = data;
        this.comments = comments;
    }
}
