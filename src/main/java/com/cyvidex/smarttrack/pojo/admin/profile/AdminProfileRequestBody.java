/*
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

public class AdminProfileRequestBody {

    @Override
    public String toString() {
        return
                "AdminProfileRequestBody{" +
                        "}";
    }
}
