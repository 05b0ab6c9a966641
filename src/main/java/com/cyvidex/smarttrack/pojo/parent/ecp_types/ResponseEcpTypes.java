package com.cyvidex.smarttrack.pojo.parent.ecp_types;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the extracurricular program types.
 */
public class ResponseEcpTypes extends JsonRpcResponse<List<ResultItem>>{
}
