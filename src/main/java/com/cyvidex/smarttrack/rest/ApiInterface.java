/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface that Retrofit turns
 * into a working client at runtime. Every method sends a POST to a path relative to the client's
 * base URL and serializes its @Body argument with whatever converter that client was built with.
 * Each method returns a Call that does nothing until the caller runs execute() or enqueue(). Four
 * methods (login, forgetPassword, resetPassword and appVersion) take no session value. Every other
 * method takes a String that is sent as the Cookie header, and the interface holds no state, so
 * callers must supply that value on each call.
 */
package com.cyvidex.smarttrack.rest;

import com.cyvidex.smarttrack.pojo.admin.alerts.AllRouteAlertsRequestBody;
import com.cyvidex.smarttrack.pojo.admin.alerts.ResponseAllRouteAlerts;
import com.cyvidex.smarttrack.pojo.admin.attendance.AllRouteAttendanceRequestBody;
import com.cyvidex.smarttrack.pojo.admin.attendance.ResponseAllRouteAttendance;
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.AbsenteesRequestBody;
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.ResponseAbsentees;
import com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied.LeaveAppliedRequestBody;
import com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied.ResponseLeaveAppliedStudents;
import com.cyvidex.smarttrack.pojo.admin.message.AdminMessageRequestBody;
import com.cyvidex.smarttrack.pojo.admin.message.ResponseAdminMessage;
import com.cyvidex.smarttrack.pojo.admin.profile.AdminProfileRequestBody;
import com.cyvidex.smarttrack.pojo.admin.profile.ResponseAdminProfile;
import com.cyvidex.smarttrack.pojo.admin.route_alerts.ResponseRouteAlerts;
import com.cyvidex.smarttrack.pojo.admin.route_alerts.RouteAlertsRequestBody;
import com.cyvidex.smarttrack.pojo.admin.route_attendance.ResponseRouteAttendance;
import com.cyvidex.smarttrack.pojo.admin.route_attendance.RouteAttendanceRequestBody;
import com.cyvidex.smarttrack.pojo.admin.routes.AllRoutesRequestBody;
import com.cyvidex.smarttrack.pojo.admin.routes.ResponseAllRoutes;
import com.cyvidex.smarttrack.pojo.admin.tracking.AdminTrackingRequest;
import com.cyvidex.smarttrack.pojo.admin.tracking.ResponseAdminTracking;
import com.cyvidex.smarttrack.pojo.forgot.ForgotRequestBody;
import com.cyvidex.smarttrack.pojo.forgot.ResponseForgot;
import com.cyvidex.smarttrack.pojo.login.LoginRequestBody;
import com.cyvidex.smarttrack.pojo.login.ResponseLogin;
import com.cyvidex.smarttrack.pojo.logout.LogoutRequestBody;
import com.cyvidex.smarttrack.pojo.logout.ResponseLogout;
import com.cyvidex.smarttrack.pojo.lost_entry.LostItemEnterRequestBody;
import com.cyvidex.smarttrack.pojo.lost_entry.ResponseLostItemEnter;
import com.cyvidex.smarttrack.pojo.monitor_studlist.MonitorStudentListRequestBody;
import com.cyvidex.smarttrack.pojo.monitor_studlist.ResponseMonitorStudentList;
import com.cyvidex.smarttrack.pojo.parent.EmptyRequestBody;
import com.cyvidex.smarttrack.pojo.parent.absent.CreateAbsentRequestBody;
import com.cyvidex.smarttrack.pojo.parent.absent.ResponseCreateAbsent;
import com.cyvidex.smarttrack.pojo.parent.alerts.AlertsRequestBody;
import com.cyvidex.smarttrack.pojo.parent.alerts.ResponseAlerts;
import com.cyvidex.smarttrack.pojo.parent.attendance.AttendanceRequestBody;
import com.cyvidex.smarttrack.pojo.parent.attendance.ResponseAttendance;
import com.cyvidex.smarttrack.pojo.parent.boarding_sequence.BoardingSequenceRequestBody;
import com.cyvidex.smarttrack.pojo.parent.boarding_sequence.ResponseBoardingSequence;
import com.cyvidex.smarttrack.pojo.parent.claim.LostClaimRequestBody;
import com.cyvidex.smarttrack.pojo.parent.claim.ResponseLostClaim;
import com.cyvidex.smarttrack.pojo.parent.dashboard.ProfileRequestBody;
import com.cyvidex.smarttrack.pojo.parent.dashboard.ResponseProfile;
import com.cyvidex.smarttrack.pojo.parent.ecp_days.ResponseEcpDays;
import com.cyvidex.smarttrack.pojo.parent.ecp_request.EcpRequestBody;
import com.cyvidex.smarttrack.pojo.parent.ecp_request.ResponseEcpRequest;
import com.cyvidex.smarttrack.pojo.parent.ecp_types.ResponseEcpTypes;
import com.cyvidex.smarttrack.pojo.parent.fcmregister.FcmRegisterRequestBody;
import com.cyvidex.smarttrack.pojo.parent.fcmregister.ResponseFcmRegister;
import com.cyvidex.smarttrack.pojo.parent.feedback.FeedbackRequestBody;
import com.cyvidex.smarttrack.pojo.parent.feedback.ResponseFeedbackList;
import com.cyvidex.smarttrack.pojo.parent.feedback.submit.FeedbackSubmitRequestBody;
import com.cyvidex.smarttrack.pojo.parent.feedback.submit.ResponseFeedbackSubmit;
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.LostItemsRequestBody;
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.ResponseLostItems;
import com.cyvidex.smarttrack.pojo.parent.payment.FeePaymentListRequestBody;
import com.cyvidex.smarttrack.pojo.parent.payment.ResponseFeePayment;
import com.cyvidex.smarttrack.pojo.parent.profile.ProfileDetailsRequestBody;
import com.cyvidex.smarttrack.pojo.parent.profile.ResponseProfileDetails;
import com.cyvidex.smarttrack.pojo.parent.shifts.ResponseShifts;
import com.cyvidex.smarttrack.pojo.parent.shifts.ShiftsRequestBody;
import com.cyvidex.smarttrack.pojo.parent.ticket.CreateTicketRequestBody;
import com.cyvidex.smarttrack.pojo.parent.ticket.ResponseCreateTicket;
import com.cyvidex.smarttrack.pojo.parent.tickettypes.ResponseTicketTypes;
import com.cyvidex.smarttrack.pojo.parent.tickettypes.TicketTypesRequestBody;
import com.cyvidex.smarttrack.pojo.parent.tracking.ResponseVehicleLocation;
import com.cyvidex.smarttrack.pojo.parent.tracking.VehicleLocationRequestBody;
import com.cyvidex.smarttrack.pojo.parent.update_alert_point.ResponseUpdateAlertPoint;
import com.cyvidex.smarttrack.pojo.parent.update_alert_point.UpdateAlertPointRequestBody;
import com.cyvidex.smarttrack.pojo.reset.ResetRequestBody;
import com.cyvidex.smarttrack.pojo.reset.ResponseReset;
import com.cyvidex.smarttrack.pojo.routes.ResponseRoutes;
import com.cyvidex.smarttrack.pojo.routes.RoutesRequestBody;
import com.cyvidex.smarttrack.pojo.send_location.ResponseUpdateBoardingPoint;
import com.cyvidex.smarttrack.pojo.send_location.UpdateBoardingPointRequestBody;
import com.cyvidex.smarttrack.pojo.session.ResponseValidateSession;
import com.cyvidex.smarttrack.pojo.session.ValidateSessionRequestBody;
import com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance.ConfirmDropAttendanceRequestBody;
import com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance.ResponseConfirmDropAttendance;
import com.cyvidex.smarttrack.pojo.students.create_attendance.ResponseStudents;
import com.cyvidex.smarttrack.pojo.students.create_attendance.StudentListRequestBody;
import com.cyvidex.smarttrack.pojo.students.drop_student.DropStudentRequestBody;
import com.cyvidex.smarttrack.pojo.students.drop_student.ResponseDropStudent;
import com.cyvidex.smarttrack.pojo.students.end_trip.EndTripRequestBody;
import com.cyvidex.smarttrack.pojo.students.end_trip.ResponseEndTrip;
import com.cyvidex.smarttrack.pojo.students.location.ResponseUpdateLocation;
import com.cyvidex.smarttrack.pojo.students.location.UpdateLocationRequestBody;
import com.cyvidex.smarttrack.pojo.students.mark_attendance.MarkAttendanceRequestBody;
import com.cyvidex.smarttrack.pojo.students.mark_attendance.ResponseMarkAttendance;
import com.cyvidex.smarttrack.pojo.students.mark_bulk_absent.MarkBulkAbsentRequestBody;
import com.cyvidex.smarttrack.pojo.students.mark_bulk_absent.ResponseMarkBulkAbsent;
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.NfcStudentDetailsRequestBody;
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.ResponseNfcStudentDetails;
import com.cyvidex.smarttrack.pojo.students.notify.NotifyRequestBody;
import com.cyvidex.smarttrack.pojo.students.notify.ResponseNotify;
import com.cyvidex.smarttrack.pojo.verify_vehicle.ResponseVerifyVehicle;
import com.cyvidex.smarttrack.pojo.verify_vehicle.VerifyVehicleRequestBody;
import com.cyvidex.smarttrack.pojo.version.ResponseVersionCheck;
import com.cyvidex.smarttrack.pojo.version.VersionRequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit.create(ApiInterface.class) builds a proxy whose methods perform the requests. Every
 * method here returns Call<T>, where T is the type the response body is converted into. Paths
 * carry no leading slash, so they resolve beneath the base URL's path. Retrofit rejects a base URL
 * that does not end with "/". A returned Call can run only once; clone() gives a fresh copy for a
 * retry.
 */
public interface ApiInterface {
    /**
     * No Cookie parameter is declared, so this call can be made before the caller holds any
     * session value. The response type is ResponseLogin.
     */
    @POST("login")
    Call<ResponseLogin> loginRequest(@Body LoginRequestBody requestBody);

    /**
     * The authKey string becomes the whole Cookie header value as given, with no name or prefix
     * added by Retrofit. If the string is null, Retrofit leaves the header out instead of sending
     * an empty one.
     */
    @POST("dataset/getRouteListByMonitor")
    Call<ResponseRoutes> routesRequest(@Header("Cookie") String authKey, @Body RoutesRequestBody routesRequestBody);

    /**
     * Belongs to the "student/" group of paths. Like all the others, it takes the same Cookie
     * string first and the body second.
     */
    @POST("student/getNfcDetails")
    Call<ResponseNfcStudentDetails> getNfcDetails(@Header("Cookie") String authKey, @Body NfcStudentDetailsRequestBody nfcStudentDetailsRequestBody);

    /**
     * The argument order matters only to Java callers. Retrofit maps each argument by its
     * annotation, so the header and body go to their places either way.
     */
    @POST("student/markAttendance")
    Call<ResponseMarkAttendance>markAttendanceRequest(@Header("Cookie") String authKey, @Body MarkAttendanceRequestBody markAttendanceRequestBody);

    /**
     * The request type is ConfirmDropAttendanceRequestBody, parsed back as
     * ResponseConfirmDropAttendance. The parameter name differs but has no effect on the request.
     */
    @POST("student/confirmDropAttendance")
    Call<ResponseConfirmDropAttendance> confirmDropAttendance(@Header("Cookie") String authKey, @Body ConfirmDropAttendanceRequestBody dropAttendanceRequestBody);

    /**
     * Reads profile details. A POST is still used, so the lookup keys travel in the body rather
     * than in the URL.
     */
    @POST("dataset/getProfileDetails")
    Call<ResponseProfileDetails>getProfileDetailsRequest(@Header("Cookie") String authKey, @Body ProfileDetailsRequestBody profileDetailsRequestBody);

    /**
     * Same pattern as getProfileDetailsRequest, but with a different path and different request
     * and response types.
     */
    @POST("dataset/getStudentProfile")
    Call<ResponseProfile>getProfileRequest(@Header("Cookie") String authKey, @Body ProfileRequestBody profileRequestBody);

    /**
     * Reads attendance data. Results are converted into ResponseAttendance.
     */
    @POST("dataset/getStudentAttendance")
    Call<ResponseAttendance>getAttendanceRequest(@Header("Cookie") String authKey, @Body AttendanceRequestBody attendanceRequestBody);

    /**
     * Sends an absence record under the "student/" path. The reply is parsed as
     * ResponseCreateAbsent.
     */
    @POST("student/createAbsentInfo")
    Call<ResponseCreateAbsent> createAbsent(@Header("Cookie") String authKey, @Body CreateAbsentRequestBody createAbsentRequestBody);

    /**
     * Shares FeePaymentListRequestBody and ResponseFeePayment with getStudentPaidFee. Only the
     * path separates the open-fee query from the paid-fee one, so callers can reuse one response
     * handler for both.
     */
    @POST("dataset/getStudentOpenFee")
    Call<ResponseFeePayment> getStudentOpenFee(@Header("Cookie") String authKey, @Body FeePaymentListRequestBody feePaymentListRequestBody);

    /**
     * Identical in signature to getStudentOpenFee. Swapping the two methods would compile but
     * would hit the other endpoint.
     */
    @POST("dataset/getStudentPaidFee")
    Call<ResponseFeePayment> getStudentPaidFee(@Header("Cookie") String authKey, @Body FeePaymentListRequestBody feePaymentListRequestBody);

    /**
     * Reads a vehicle location into ResponseVehicleLocation. Each poll needs a new Call, because a
     * Call cannot be executed twice.
     */
    @POST("dataset/getVehicleLocation")
    Call<ResponseVehicleLocation> getVehicleLocation(@Header("Cookie") String authKey, @Body VehicleLocationRequestBody vehicleLocationRequestBody);

    @POST("dataset/getWeekDays")
    Call<ResponseEcpDays> getWeekDays(@Header("Cookie") String authKey, @Body EmptyRequestBody emptyRequestBody);

    /**
     * Returns shift data as ResponseShifts, using a ShiftsRequestBody.
     */
    @POST("dataset/getAllTransportShifts")
    Call<ResponseShifts> getShifts(@Header("Cookie") String authKey, @Body ShiftsRequestBody shiftsRequestBody);

    /**
     * Posts to "route/createAttendance" with a StudentListRequestBody. The reply is parsed as
     * ResponseStudents, so handlers must expect that type, not an attendance-named one.
     */
    @POST("route/createAttendance")
    Call<ResponseStudents>studentsRequest(@Header("Cookie") String authKey, @Body StudentListRequestBody studentListRequestBody);

    /**
     * Posts a FcmRegisterRequestBody to "user/updateUserDevice". This is the only path under the
     * "user/" prefix.
     */
    @POST("user/updateUserDevice")
    Call<ResponseFcmRegister> sendFcmRegistration(@Header("Cookie") String authKey, @Body FcmRegisterRequestBody fcmRegisterRequestBody);

    /**
     * Sends a location update. Repeated updates each need their own Call instance.
     */
    @POST("dataset/updateVehicleLocation")
    Call<ResponseUpdateLocation> sendLocation(@Header("Cookie") String authKey, @Body UpdateLocationRequestBody updateLocationRequestBody);

    /**
     * The parameter is named cookie instead of authKey, but it plays the same role and is sent as
     * the Cookie header.
     */
    @POST("validateSession")
    Call<ResponseValidateSession> validateSession(@Header("Cookie") String cookie, @Body ValidateSessionRequestBody sessionRequestBody);

    /**
     * Logout still requires the Cookie value, so the caller must keep it until this call is made.
     */
    @POST("logout")
    Call<ResponseLogout> logoutRequest(@Header("Cookie") String authKey, @Body LogoutRequestBody logoutRequestBody);

    /**
     * Returns attendance for one route as ResponseRouteAttendance.
     */
    @POST("dataset/getRouteAttendance")
    Call<ResponseRouteAttendance> getRouteAttendance(@Header("Cookie") String authKey, @Body RouteAttendanceRequestBody routeAttendanceRequestBody);

    /**
     * Same shape as getRouteAttendance, with separate request and response types for the
     * all-routes variant.
     */
    @POST("dataset/getAllRouteAttendance")
    Call<ResponseAllRouteAttendance> getAllRouteAttendance(@Header("Cookie") String authKey, @Body AllRouteAttendanceRequestBody allRouteAttendanceRequestBody);

    /**
     * Returns ResponseLeaveAppliedStudents built from a LeaveAppliedRequestBody.
     */
    @POST("dataset/getAllLeavesApplied")
    Call<ResponseLeaveAppliedStudents> getAllLeavesApplied(@Header("Cookie") String authKey, @Body LeaveAppliedRequestBody leaveAppliedRequestBody);

    /**
     * Reads the absentee list. The next method, submitAbsentees, writes absence data to a separate
     * "route/" path.
     */
    @POST("dataset/getAbsenteesList")
    Call<ResponseAbsentees> getAbsenteesList(@Header("Cookie") String authKey, @Body AbsenteesRequestBody absenteesRequestBody);

    /**
     * Sends many absences in one MarkBulkAbsentRequestBody, rather than one call per student. The
     * reply is ResponseMarkBulkAbsent.
     */
    @POST("route/submitAbsentees")
    Call<ResponseMarkBulkAbsent> submitAbsentees(@Header("Cookie") String authKey, @Body MarkBulkAbsentRequestBody markBulkAbsentRequestBody);

    /**
     * Single-route alert list, paired with getAllRouteAlerts below, which has its own types.
     */
    @POST("dataset/getRouteAlertList")
    Call<ResponseRouteAlerts> getRouteAlerts(@Header("Cookie") String authKey, @Body RouteAlertsRequestBody routeAlertsRequestBody);

    /**
     * The all-routes alert variant, returning ResponseAllRouteAlerts.
     */
    @POST("dataset/getAllRouteAlerts")
    Call<ResponseAllRouteAlerts> getAllRouteAlerts(@Header("Cookie") String authKey, @Body AllRouteAlertsRequestBody allRouteAlertsRequestBody);

    /**
     * Returns boarding points as ResponseBoardingSequence.
     */
    @POST("dataset/getBoardingPoints")
    Call<ResponseBoardingSequence> getBoardingPoints(@Header("Cookie") String authKey, @Body BoardingSequenceRequestBody boardingSequenceRequestBody);

    /**
     * Fetches alerts using AlertsRequestBody and ResponseAlerts from the parent.alerts package.
     */
    @POST("dataset/getAllAlerts")
    Call<ResponseAlerts>getAllAlerts(@Header("Cookie") String authKey, @Body AlertsRequestBody alertsRequestBody);

    /**
     * Writes an alert point under "student/", answered with ResponseUpdateAlertPoint.
     */
    @POST("student/updateAlertPoint")
    Call<ResponseUpdateAlertPoint> updateAlertPoint(@Header("Cookie") String authKey, @Body UpdateAlertPointRequestBody updateAlertPointRequestBody);

    /**
     * Its types come from the send_location package, though the path is
     * "student/updateBoardingPoint".
     */
    @POST("student/updateBoardingPoint")
    Call<ResponseUpdateBoardingPoint> updateBoardingPoint(@Header("Cookie") String authKey, @Body UpdateBoardingPointRequestBody updateBoardingPointRequestBody);

    /**
     * Uses the shared EmptyRequestBody, like getWeekDays, so one empty instance can serve both
     * calls.
     */
    @POST("dataset/getAllEcpType")
    Call<ResponseEcpTypes> getAllEcpType(@Header("Cookie") String authKey, @Body EmptyRequestBody emptyRequestBody);

    /**
     * Sends an EcpRequestBody to "student/submitExtracurricularProgram" and parses
     * ResponseEcpRequest.
     */
    @POST("student/submitExtracurricularProgram")
    Call<ResponseEcpRequest> submitExtracurricularProgram(@Header("Cookie") String authKey, @Body EcpRequestBody ecpRequestBody);

    /**
     * Fetches feedback questions. Their answers go back through submitFeedback under the
     * "feedback/" path.
     */
    @POST("dataset/getFeedbackQuestions")
    Call<ResponseFeedbackList> feedbackQuestions(@Header("Cookie") String authKey, @Body FeedbackRequestBody feedbackRequestBody);

    /**
     * Only path under the "feedback/" prefix.
     */
    @POST("feedback/submitFeedback")
    Call<ResponseFeedbackSubmit> submitFeedback(@Header("Cookie") String authKey, @Body FeedbackSubmitRequestBody feedbackSubmitRequestBody);

    /**
     * Sent without a Cookie header, so it works with no session.
     */
    @POST("forgetPassword")
    Call<ResponseForgot> forgetPassword(@Body ForgotRequestBody forgotRequestBody);

    /**
     * Sent without a Cookie header. The server's reply is parsed as ResponseReset.
     */
    @POST("resetPassword")
    Call<ResponseReset> resetPassword(@Body ResetRequestBody resetRequestBody);

    /**
     * Sent without a Cookie header, so the version check can run before login.
     */
    @POST("appVersion")
    Call<ResponseVersionCheck> getAppVersion(@Body VersionRequestBody versionRequestBody);

    /**
     * Has no path prefix yet still requires the Cookie value, unlike the other unprefixed
     * endpoints login, forgetPassword, resetPassword and appVersion.
     */
    @POST("createLostItem")
    Call<ResponseLostItemEnter> createLostItem(@Header("Cookie") String authKey, @Body LostItemEnterRequestBody lostItemEnterRequestBody);

    /**
     * Also unprefixed and cookie-bearing. It posts a LostClaimRequestBody and parses
     * ResponseLostClaim.
     */
    @POST("createLostItemClaim")
    Call<ResponseLostClaim> createLostItemClaim(@Header("Cookie") String authKey, @Body LostClaimRequestBody lostClaimRequestBody);

    /**
     * Lists found items under "dataset/", returning ResponseLostItems.
     */
    @POST("dataset/getAllFoundItems")
    Call<ResponseLostItems> getAllFoundItems(@Header("Cookie") String authKey, @Body LostItemsRequestBody lostItemsRequestBody);

    /**
     * First of the "route/" trip actions here. It returns ResponseVerifyVehicle.
     */
    @POST("route/verifyVehicle")
    Call<ResponseVerifyVehicle> verifyVehicle(@Header("Cookie") String authKey, @Body VerifyVehicleRequestBody verifyVehicleRequestBody);

    /**
     * Path reads confirmStudentDrop while the method is dropStudentRequest. The path string alone
     * decides the endpoint.
     */
    @POST("route/confirmStudentDrop")
    Call<ResponseDropStudent> dropStudentRequest(@Header("Cookie") String authKey, @Body DropStudentRequestBody dropStudentRequestBody);

    /**
     * Ends a trip through "route/endTrip", answered with ResponseEndTrip.
     */
    @POST("route/endTrip")
    Call<ResponseEndTrip> endTripRequest(@Header("Cookie") String authKey, @Body EndTripRequestBody endTripRequestBody);

    /**
     * This overloads Object.notify(), which takes no arguments. Calling notify() with no arguments
     * on the proxy reaches Object's method and sends no request.
     */
    @POST("route/notifyParent")
    Call<ResponseNotify> notify(@Header("Cookie") String authKey, @Body NotifyRequestBody notifyRequestBody);

    /**
     * Returns ResponseMonitorStudentList built from a MonitorStudentListRequestBody.
     */
    @POST("dataset/getMonitorStudentList")
    Call<ResponseMonitorStudentList>getMonitorStudentList(@Header("Cookie") String authKey, @Body MonitorStudentListRequestBody monitorStudentListRequestBody);

    /**
     * Fetches ResponseAdminProfile. Like every endpoint here, it uses POST with a body.
     */
    @POST("dataset/getAdminProfile")
    Call<ResponseAdminProfile>getAdminProfile(@Header("Cookie") String authKey, @Body AdminProfileRequestBody adminProfileRequestBody);

    /**
     * Returns every route in ResponseAllRoutes, unlike routesRequest, which posts to
     * getRouteListByMonitor.
     */
    @POST("dataset/getAllRoutes")
    Call<ResponseAllRoutes>getAllRoutes(@Header("Cookie") String authKey, @Body AllRoutesRequestBody allRoutesRequestBody);

    /**
     * Returns tracking data as ResponseAdminTracking. Its request type is named
     * AdminTrackingRequest, without the RequestBody suffix.
     */
    @POST("dataset/getTrackingInfo")
    Call<ResponseAdminTracking>adminTrackingInfo(@Header("Cookie") String authKey, @Body AdminTrackingRequest adminTrackingRequest);

    /**
     * Sends an AdminMessageRequestBody to "dataset/sendAdminAlert" and parses
     * ResponseAdminMessage.
     */
    @POST("dataset/sendAdminAlert")
    Call<ResponseAdminMessage>adminSendMessage(@Header("Cookie") String authKey, @Body AdminMessageRequestBody adminMessageRequestBody);

    /**
     * Only path under the "support/" prefix. It creates a ticket and parses ResponseCreateTicket.
     */
    @POST("support/createSupportTicket")
    Call<ResponseCreateTicket>createSupportTicket(@Header("Cookie") String authKey, @Body CreateTicketRequestBody createTicketRequestBody);

    /**
     * Fetches the ticket types that a caller can choose from before calling createSupportTicket.
     */
    @POST("dataset/getAllTicketTypes")
    Call<ResponseTicketTypes>getTicketTypes(@Header("Cookie") String authKey, @Body TicketTypesRequestBody ticketTypesRequestBody);

}
