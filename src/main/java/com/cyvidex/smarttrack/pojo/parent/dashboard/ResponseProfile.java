package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the parent dashboard.
 */
public class ResponseProfile extends JsonRpcResponse<Result>{
}
