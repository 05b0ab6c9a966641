package com.cyvidex.smarttrack.pojo.admin.attendance.absentees;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the absentees list.
 */
public class ResponseAbsentees extends JsonRpcResponse<Result>{
}
