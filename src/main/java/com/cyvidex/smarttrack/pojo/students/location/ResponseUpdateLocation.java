package com.cyvidex.smarttrack.pojo.students.location;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for a vehicle location update; nothing in the result is read.
 */
public class ResponseUpdateLocation extends JsonRpcResponse<Object>{
}
