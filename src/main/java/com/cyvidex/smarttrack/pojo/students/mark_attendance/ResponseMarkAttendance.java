package com.cyvidex.smarttrack.pojo.students.mark_attendance;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for marking attendance; it reuses the Result type from drop_student.
 */
public class ResponseMarkAttendance extends JsonRpcResponse<Result>{
}
