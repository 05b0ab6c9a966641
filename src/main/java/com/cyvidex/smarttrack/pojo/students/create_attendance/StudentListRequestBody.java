/*
 * Wraps StudentListRequestParams under a params key, giving JSON of the form {"params":
 * {"route_qr": ...}}; a null params is left out under Gson's default settings.
 */
package com.cyvidex.smarttrack.pojo.students.create_attendance;

import com.google.gson.annotations.SerializedName;

public class StudentListRequestBody {

    @SerializedName("params")
    private StudentListRequestParams params;

    public void setParams(StudentListRequestParams params) {
        this.params = params;
    }

    public StudentListRequestParams getParams() {
        return params;
    }

    @Override
    public String toString() {
        return
                "StudentListRequestBody{" +
                        "params = '" + params + '\'' +
                        "}";
    }
}
