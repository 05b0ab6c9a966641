package com.cyvidex.smarttrack.pojo.parent.tickettypes;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the ticket types.
 */
public class ResponseTicketTypes extends JsonRpcResponse<List<ResultItem>>{
}
