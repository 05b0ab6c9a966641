package com.cyvidex.smarttrack.pojo.verify_vehicle;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for vehicle verification.
 */
public class ResponseVerifyVehicle extends JsonRpcResponse<Result>{
}
