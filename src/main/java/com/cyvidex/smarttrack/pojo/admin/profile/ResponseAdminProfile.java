package com.cyvidex.smarttrack.pojo.admin.profile;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the admin profile.
 */
public class ResponseAdminProfile extends JsonRpcResponse<Result>{
}
