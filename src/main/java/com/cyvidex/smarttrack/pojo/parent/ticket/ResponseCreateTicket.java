package com.cyvidex.smarttrack.pojo.parent.ticket;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for a support ticket; it reuses the Result type from drop_student.
 */
public class ResponseCreateTicket extends JsonRpcResponse<Result>{
}
