package com.cyvidex.smarttrack.pojo.admin.tracking;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the vehicle locations of the chosen routes.
 */
public class ResponseAdminTracking extends JsonRpcResponse<List<ResultItem>>{
}
