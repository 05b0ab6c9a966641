package com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for confirming drop attendance; it reuses the Result type from
 * drop_student.
 */
public class ResponseConfirmDropAttendance extends JsonRpcResponse<Result>{
}
