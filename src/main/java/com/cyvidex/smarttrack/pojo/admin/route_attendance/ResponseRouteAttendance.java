package com.cyvidex.smarttrack.pojo.admin.route_attendance;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for one route's attendance.
 */
public class ResponseRouteAttendance extends JsonRpcResponse<Result>{
}
