package com.cyvidex.smarttrack.pojo.students.nfc_student_details;

import com.cyvidex.smarttrack.pojo.JsonRpcResponse;

/**
 * JSON-RPC response envelope for the NFC student lookup.
 */
public class ResponseNfcStudentDetails extends JsonRpcResponse<Result>{
}
