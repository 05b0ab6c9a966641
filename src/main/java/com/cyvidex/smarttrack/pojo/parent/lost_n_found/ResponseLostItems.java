package com.cyvidex.smarttrack.pojo.parent.lost_n_found;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the found items list.
 */
public class ResponseLostItems extends JsonRpcResponse<List<ResultItem>>{
}
