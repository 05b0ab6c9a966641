package com.cyvidex.smarttrack.pojo.admin.route_alerts;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for one route's alerts.
 */
public class ResponseRouteAlerts extends JsonRpcResponse<List<ResultItem>>{
}
