package com.cyvidex.smarttrack.pojo.parent.profile;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for a student's profile details.
 */
public class ResponseProfileDetails extends JsonRpcResponse<Result>{
}
