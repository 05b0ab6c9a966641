package com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the leaves applied list.
 */
public class ResponseLeaveAppliedStudents extends JsonRpcResponse<Result>{
}
