package com.cyvidex.smarttrack.pojo.parent.feedback.submit;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for submitting feedback; nothing in the result is read.
 */
public class ResponseFeedbackSubmit extends JsonRpcResponse<Object>{
}
