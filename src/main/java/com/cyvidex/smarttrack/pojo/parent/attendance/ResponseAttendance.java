package com.cyvidex.smarttrack.pojo.parent.attendance;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for a student's attendance list.
 */
public class ResponseAttendance extends JsonRpcResponse<List<ResultItem>>{
}
