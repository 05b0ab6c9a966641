package com.cyvidex.smarttrack.pojo.parent.update_alert_point;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for an alert point update; it reuses the Result type from
 * drop_student.
 */
public class ResponseUpdateAlertPoint extends JsonRpcResponse<Result>{
}
