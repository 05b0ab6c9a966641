package com.cyvidex.smarttrack.pojo.admin.alerts;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.admin.profile.AlertsItem;
import java.util.List;

/**
 * JSON-RPC response envelope for the alerts of all routes; the items have the admin dashboard's
 * AlertsItem shape (time, title, message and the routes each alert was sent to).
 */
public class ResponseAllRouteAlerts extends JsonRpcResponse<List<AlertsItem>>{
}
