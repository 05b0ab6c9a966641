package com.cyvidex.smarttrack.pojo.parent.claim;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for a lost item claim; it reuses the Result type from drop_student.
 */
public class ResponseLostClaim extends JsonRpcResponse<Result>{
}
