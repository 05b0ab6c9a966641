package com.cyvidex.smarttrack.pojo.parent.tracking;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the vehicle location.
 */
public class ResponseVehicleLocation extends JsonRpcResponse<Result>{
}
