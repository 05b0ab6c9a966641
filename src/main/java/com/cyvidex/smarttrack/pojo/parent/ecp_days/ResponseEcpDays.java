package com.cyvidex.smarttrack.pojo.parent.ecp_days;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the week days.
 */
public class ResponseEcpDays extends JsonRpcResponse<List<ResultItem>>{
}
