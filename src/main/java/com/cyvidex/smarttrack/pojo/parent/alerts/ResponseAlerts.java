package com.cyvidex.smarttrack.pojo.parent.alerts;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.parent.dashboard.AlertItem;
import java.util.List;

/**
 * JSON-RPC response envelope for the parent's alerts; the items have the dashboard's AlertItem
 * shape.
 */
public class ResponseAlerts extends JsonRpcResponse<List<AlertItem>>{
}
