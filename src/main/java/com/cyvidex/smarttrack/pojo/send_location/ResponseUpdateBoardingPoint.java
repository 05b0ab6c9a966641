package com.cyvidex.smarttrack.pojo.send_location;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for a boarding point update; it reuses the Result type from
 * drop_student.
 */
public class ResponseUpdateBoardingPoint extends JsonRpcResponse<Result>{
}
