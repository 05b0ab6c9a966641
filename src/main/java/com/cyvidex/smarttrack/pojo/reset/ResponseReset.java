package com.cyvidex.smarttrack.pojo.reset;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for reset password.
 */
public class ResponseReset extends JsonRpcResponse<Result>{
}
