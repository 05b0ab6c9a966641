/*
 * Reads a JSON-RPC style reply with jsonrpc, id and result keys, and reuses the drop_student
 * Result type for the result body instead of defining its own.
 */
package com.cyvidex.smarttrack.pojo.students.end_trip;

import com.cyvidex.smarttrack.pojo.students.drop_student.Result;
import com.google.gson.annotations.SerializedName;

public class ResponseEndTrip {

    @SerializedName("result")
    private Result result;

    /**
     * Declared as Object so the id can hold whatever JSON type the server sends back; under Gson
     * defaults a number arrives as a Double and a string as a String.
     */
    @SerializedName("id")
    private Object id;

    @SerializedName("jsonrpc")
    private String jsonrpc;

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    @Override
    public String toString() {
        return
                "ResponseDropStudent{" +
                        "result = '" + result + '\'' +
                        ",id = '" + id + '\'' +
                        ",jsonrpc = '" + jsonrpc + '\'' +
                        "}";
    }
}
