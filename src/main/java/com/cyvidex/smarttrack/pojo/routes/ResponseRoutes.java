package com.cyvidex.smarttrack.pojo.routes;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the monitor's route list.
 */
public class ResponseRoutes extends JsonRpcResponse<List<ResultItem>>{
}
