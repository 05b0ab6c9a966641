package com.cyvidex.smarttrack.pojo.parent.ecp_request;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for an extracurricular program request; it reuses the Result type from
 * drop_student.
 */
public class ResponseEcpRequest extends JsonRpcResponse<Result>{
}
