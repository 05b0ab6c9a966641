package com.cyvidex.smarttrack.pojo.parent.shifts;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the shift list.
 */
public class ResponseShifts extends JsonRpcResponse<List<ResultItem>>{
}
