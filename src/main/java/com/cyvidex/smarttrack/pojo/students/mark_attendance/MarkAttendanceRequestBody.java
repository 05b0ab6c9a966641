/*
 * Wraps MarkAttendanceRequestParams under the params key so the request JSON reads {"params":
 * {...}}; the setter stores the given params object itself, so later edits to it change what is
 * sent.
 */
package com.cyvidex.smarttrack.pojo.students.mark_attendance;

import com.google.gson.annotations.SerializedName;

public class MarkAttendanceRequestBody {

    @SerializedName("params")
    private MarkAttendanceRequestParams params;

    public void setParams(MarkAttendanceRequestParams markAttendanceRequestParams) {
        this.params = markAttendanceRequestParams;
    }

    public MarkAttendanceRequestParams getParams() {
        return params;
    }

    @Override
    public String toString() {
        return
                "MarkAttendanceRequestBody{" +
                        "MarkAttendanceRequestParams = '" + params + '\'' +
                        "}";
    }
}
