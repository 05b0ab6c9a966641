package com.cyvidex.smarttrack.pojo.students.notify;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for notifying parents; it reuses the Result type from drop_student.
 */
public class ResponseNotify extends JsonRpcResponse<Result>{
}
