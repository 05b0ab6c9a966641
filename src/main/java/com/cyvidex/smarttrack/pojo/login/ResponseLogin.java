package com.cyvidex.smarttrack.pojo.login;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for login.
 */
public class ResponseLogin extends JsonRpcResponse<Result>{
}
