package com.cyvidex.smarttrack.pojo.parent.absent;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for reporting an absence; it reuses the Result type from drop_student.
 */
public class ResponseCreateAbsent extends JsonRpcResponse<Result>{
}
