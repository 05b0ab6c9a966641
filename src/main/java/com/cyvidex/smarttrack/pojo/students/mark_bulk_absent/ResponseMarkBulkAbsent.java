package com.cyvidex.smarttrack.pojo.students.mark_bulk_absent;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the bulk-absent call.
 */
public class ResponseMarkBulkAbsent extends JsonRpcResponse<Result>{
}
