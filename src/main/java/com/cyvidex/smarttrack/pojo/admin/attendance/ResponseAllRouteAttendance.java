package com.cyvidex.smarttrack.pojo.admin.attendance;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for all routes' attendance.
 */
public class ResponseAllRouteAttendance extends JsonRpcResponse<Result>{
}
