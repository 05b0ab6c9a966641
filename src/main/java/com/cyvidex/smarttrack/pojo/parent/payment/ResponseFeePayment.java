package com.cyvidex.smarttrack.pojo.parent.payment;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;
import java.util.List;

/**
 * JSON-RPC response envelope for the open and paid fee lists.
 */
public class ResponseFeePayment extends JsonRpcResponse<List<ResultItem>>{
}
