package com.cyvidex.smarttrack.pojo.version;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the app version check.
 */
public class ResponseVersionCheck extends JsonRpcResponse<Result>{
}
