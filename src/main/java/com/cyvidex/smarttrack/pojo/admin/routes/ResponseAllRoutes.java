package com.cyvidex.smarttrack.pojo.admin.routes;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the all-routes list.
 */
public class ResponseAllRoutes extends JsonRpcResponse<List<ResultItem>>{
}
