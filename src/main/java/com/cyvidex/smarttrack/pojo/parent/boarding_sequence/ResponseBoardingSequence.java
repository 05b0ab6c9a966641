package com.cyvidex.smarttrack.pojo.parent.boarding_sequence;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for a student's boarding points.
 */
public class ResponseBoardingSequence extends JsonRpcResponse<Result>{
}
