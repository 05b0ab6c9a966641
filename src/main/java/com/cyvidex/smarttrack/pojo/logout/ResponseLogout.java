package com.cyvidex.smarttrack.pojo.logout;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for logout; nothing in the result is read.
 */
public class ResponseLogout extends JsonRpcResponse<Object>{
}
