/*
 * Has no fields, so Gson serializes it as an empty JSON object {}.
 */
package com.cyvidex.smarttrack.pojo.session;

public class ValidateSessionRequestBody {
    @Override
    public String toString() {
        return "ValidateSessionRequestBody{}";
    }
}
