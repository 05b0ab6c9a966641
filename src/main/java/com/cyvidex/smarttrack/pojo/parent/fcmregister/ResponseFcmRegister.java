package com.cyvidex.smarttrack.pojo.parent.fcmregister;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for device registration; nothing in the result is read.
 */
public class ResponseFcmRegister extends JsonRpcResponse<Object>{
}
