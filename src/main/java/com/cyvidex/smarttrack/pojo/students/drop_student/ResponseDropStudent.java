package com.cyvidex.smarttrack.pojo.students.drop_student;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for a drop confirmation.
 */
public class ResponseDropStudent extends JsonRpcResponse<Result>{
}
