package com.cyvidex.smarttrack.pojo.forgot;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.reset.Result;

/**
 * JSON-RPC response envelope for forgot password; it reuses the Result type from reset.
 */
public class ResponseForgot extends JsonRpcResponse<Result>{
}
