package com.cyvidex.smarttrack.pojo.monitor_studlist;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the monitor's student list.
 */
public class ResponseMonitorStudentList extends JsonRpcResponse<List<ResultItem>>{
}
