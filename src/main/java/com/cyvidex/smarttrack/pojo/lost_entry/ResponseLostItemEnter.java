package com.cyvidex.smarttrack.pojo.lost_entry;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import com.cyvidex.smarttrack.pojo.students.drop_student.Result;

/**
 * JSON-RPC response envelope for entering a lost item; it reuses the Result type from drop_student.
 */
public class ResponseLostItemEnter extends JsonRpcResponse<Result>{
}
