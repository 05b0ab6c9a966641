package com.cyvidex.smarttrack.pojo.admin.message;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for an admin message; it reuses the status/message Result type from
 * drop_student.
 */
public class ResponseAdminMessage extends JsonRpcResponse<Result>{
}
