package com.cyvidex.smarttrack.pojo.students.create_attendance;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the trip's student list.
 */
public class ResponseStudents extends JsonRpcResponse<Result>{
}
