package com.cyvidex.smarttrack.pojo.session;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the session check; callers only test whether error is null.
 */
public class ResponseValidateSession extends JsonRpcResponse<Object>{
}
