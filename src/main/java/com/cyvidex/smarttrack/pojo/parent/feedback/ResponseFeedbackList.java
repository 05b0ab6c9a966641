package com.cyvidex.smarttrack.pojo.parent.feedback;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the feedback questions.
 */
public class ResponseFeedbackList extends JsonRpcResponse<List<ResultItem>>{
}
