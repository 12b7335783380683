/*
 * Declares the parents-app HTTP API for Retrofit. Each method maps to one endpoint path relative
 * to the base URL and returns an unexecuted Call, whose body the Gson converter from ServiceLoader
 * turns into a ZResponse. Every method sends the platform as the "__platform__" query value, and
 * all except login, profileByMobileNo, resendPassword and fetchSupportContacts also send the
 * session token as "__token__". Nothing goes over the network until the caller runs execute or
 * enqueue on the returned Call. Many list endpoints page with offset and page_size.
 */
package com.renrira.ssms.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppService {

	@POST("rest/parents_app/login")
	@FormUrlEncoded
	Call<ZResponse> login(@Query("__platform__") String _platform_, @Field("username") String username, @Field("password") String password,
	                      @Field("add_account") boolean add_account, @Field("device_id") String device_id);

	/**
	 * Logout without a user; the overload below adds user_pk as a query value, and Retrofit builds
	 * each overload as its own method on the same path.
	 */
	@GET("rest/parents_app/logout")
	Call<ZResponse> logout(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("device_id") String device_id);

	@GET("rest/parents_app/logout")
	Call<ZResponse> logout(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("device_id") String device_id,
	                       @Query("user_pk") long user_pk);

	/**
	 * Requests the application_data path despite the method name.
	 */
	@GET("rest/parents_app/application_data")
	Call<ZResponse> profile(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	@GET("rest/parents_app/dashboard")
	Call<ZResponse> dashboard(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * Posts the old and new passwords as form fields to a path outside rest/parents_app, while
	 * platform, token and wrap ride in the query string.
	 */
	@POST("_zh/resetpwd")
	@FormUrlEncoded
	Call<ZResponse> changePassword(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                               @Field("old_password") String old_password, @Field("new_password") String new_password,
	                               @Query("wrap") boolean wrap);

	/**
	 * subject_pk, offset and page_size are passed through unchanged as query values.
	 */
	@GET("rest/parents_app/weekly_tests")
	Call<ZResponse> weeklyTest(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                           @Query("subject_pk") int subject_pk, @Query("offset") int offset,
	                           @Query("page_size") int page_size);

	@GET("rest/parents_app/albums")
	Call<ZResponse> album(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("offset") int offset,
	                      @Query("page_size") int page_size);

	/**
	 * album_pk is a long, so callers pass the key of an album taken from an earlier album call's
	 * response.
	 */
	@GET("rest/parents_app/album_images")
	Call<ZResponse> albumImages(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("album_pk") long album_pk);

	@GET("rest/parents_app/timetable")
	Call<ZResponse> timetable(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	@GET("rest/parents_app/syllabus")
	Call<ZResponse> syllabus(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * pk is sent under the bare query name "pk".
	 */
	@GET("rest/parents_app/download_categories")
	Call<ZResponse> downloadCategories(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("pk") long pk);

	/**
	 * download_category_pk is a boxed Long, so callers may pass null, and Retrofit then leaves
	 * that parameter out of the URL instead of sending an empty value.
	 */
	@GET("rest/parents_app/downloads")
	Call<ZResponse> downloads(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("offset") int offset,
	                          @Query("page_size") int page_size, @Query("download_category_pk") Long download_category_pk);

	/**
	 * total_count goes out as true or false next to the paging values; homework and thought below
	 * use the same parameter set.
	 */
	@GET("rest/parents_app/classwork")
	Call<ZResponse> classwork(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("offset") int offset,
	                          @Query("page_size") int page_size, @Query("total_count") boolean total_count);

	@GET("rest/parents_app/homework")
	Call<ZResponse> homework(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("offset") int offset,
	                         @Query("page_size") int page_size, @Query("total_count") boolean total_count);

	@GET("rest/parents_app/sms_detail")
	Call<ZResponse> smsDetail(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("sms_pk") long sms_pk);

	@GET("rest/parents_app/circular")
	Call<ZResponse> circular(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("circular_pk") long circular_pk);

	@GET("rest/parents_app/session_attendance")
	Call<ZResponse> sessionAttendance(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * start_date and end_date are plain strings, so the caller must format them as the server
	 * expects; nothing here checks them.
	 */
	@GET("rest/parents_app/attendance")
	Call<ZResponse> attendance(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                           @Query("start_date") String start_date, @Query("end_date") String end_date);

	@GET("rest/parents_app/thought")
	Call<ZResponse> thought(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("offset") int offset,
	                        @Query("page_size") int page_size, @Query("total_count") boolean total_count);

	@POST("rest/parents_app/_open_/profile_by_mobile_no")
	Call<ZResponse> profileByMobileNo(@Query("__platform__") String _platform_, @Query("mobile") String mobile);

	/**
	 * Also sends no token; student_pk and mobile go as query values on a POST.
	 */
	@POST("rest/parents_app/_open_/resend_password")
	Call<ZResponse> resendPassword(@Query("__platform__") String _platform_, @Query("student_pk") long student_pk,
	                               @Query("mobile") String mobile);

	@GET("rest/parents_app/exam_result")
	Call<ZResponse> examResult(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * term_pk picks the term; examResult above takes no key.
	 */
	@GET("rest/parents_app/exam_term_result")
	Call<ZResponse> termWiseResult(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("term_pk") long term_pk);

	@GET("rest/parents_app/student_performance")
	Call<ZResponse> studentPerformance(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	@GET("rest/parents_app/assessment_result")
	Call<ZResponse> assessmentResult(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                 @Query("assessment_pk") long assessment_pk);

	@GET("rest/parents_app/competition_tests")
	Call<ZResponse> competitionTest(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("offset") int offset,
	                                @Query("page_size") int page_size);

	@GET("rest/parents_app/competition_test_result")
	Call<ZResponse> competitionTestResult(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                      @Query("test_pk") long test_pk);

	@GET("rest/parents_app/competition_test_summary")
	Call<ZResponse> competitionTestSummary(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	@GET("rest/parents_app/fee_overview")
	Call<ZResponse> feeOverview(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	@GET("rest/parents_app/fee_receipts")
	Call<ZResponse> feeReceipts(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * option is a free string passed straight through as a query value.
	 */
	@GET("rest/parents_app/fee_structure")
	Call<ZResponse> feeStructure(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                             @Query("option") String option);

	/* ------- Achievements -------------------*/
	@GET("rest/parents_app/achievement_list")
	Call<ZResponse> achievementList(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                @Query("offset") int offset, @Query("page_size") int page_size);

	/* ----------  Video gallery ---------= */

	@GET("rest/parents_app/video_albums")
	Call<ZResponse> videoAlbum(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                           @Query("offset") int offset, @Query("page_size") int page_size);

	/**
	 * gallery_pk picks which video album's videos come back.
	 */
	@GET("rest/parents_app/videos")
	Call<ZResponse> videos(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("gallery_pk") long gallery_pk);

	@GET("rest/parents_app/leave_requests")
	Call<ZResponse> leaveRequests(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                              @Query("offset") int offset, @Query("page_size") int page_size);

	@GET("rest/parents_app/gate_pass_list")
	Call<ZResponse> gatePassList(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                             @Query("offset") int offset, @Query("page_size") int page_size);

	@GET("rest/parents_app/ledger_fee_overview_session_wise")
	Call<ZResponse> ledgerFeeOverviewSessionWise(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	@GET("rest/parents_app/ledger_fee_overview")
	Call<ZResponse> ledgerFeeOverview(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/* ------------ SMS ---------------*/
	@GET("rest/parents_app/sms_inbox")
	Call<ZResponse> smsInbox(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                         @Query("offset") int offset, @Query("page_size") int page_size);

	/* ------------ News Updates ---------------*/
	@GET("rest/parents_app/news_list")
	Call<ZResponse> newsList(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                         @Query("offset") int offset, @Query("page_size") int page_size);

	/* ------------  Circulars ---------*/
	@GET("rest/parents_app/circulars")
	Call<ZResponse> circulars(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                          @Query("offset") int offset, @Query("page_size") int page_size);

	/**
	 * From here several paths leave rest/parents_app for the academics, finance, app and hr
	 * prefixes, yet they share the same base URL and the platform and token parameters.
	 */
	@GET("rest/academics/student_report_cards")
	Call<ZResponse> studentReportCards(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                   @Query("offset") int offset, @Query("page_size") int page_size);

	/**
	 * Like login, this POST sends its values as form fields, and amount is a String, so how it is
	 * formatted is up to the caller. Platform and token stay in the query.
	 */
	@POST("rest/finance/start_fee_transaction")
	@FormUrlEncoded
	Call<ZResponse> startFeeTransaction(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                    @Field("gateway") String gatway, @Field("amount") String amount, @Field("name") String fent_name,
	                                    @Field("product_info") String productInfo, @Field("device_id") String device_id);

	@GET("rest/app/vehicles")
	Call<ZResponse> vehicleList(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * staffOnLeave combines a date string with offset and page_size paging.
	 */
	@GET("rest/hr/staff_on_leave")
	Call<ZResponse> staffOnLeave(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                             @Query("date") String date, @Query("offset") int offset, @Query("page_size") int page_size);

	@GET("rest/hr/fetch_departments")
	Call<ZResponse> fetchDepartments(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	@GET("rest/parents_app/communication_types")
	Call<ZResponse> communicationTypes(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * subject and message are query values, not a body; Retrofit URL-encodes them into the request
	 * line.
	 */
	@POST("rest/parents_app/new_communication")
	Call<ZResponse> newCommunication(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                 @Query("communication_type_pk") long communication_type_pk, @Query("subject") String subject,
	                                 @Query("message") String message);

	@GET("rest/parents_app/communications")
	Call<ZResponse> communications(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                               @Query("offset") int offset, @Query("page_size") int page_size);

	@GET("rest/parents_app/communication_detail")
	Call<ZResponse> communicationDetail(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                    @Query("communication_pk") long comm_pk);

	/**
	 * Every reply field, from communication_pk to message, is a query value on this POST.
	 */
	@POST("rest/parents_app/reply_communication")
	Call<ZResponse> replyCommunication(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                   @Query("communication_pk") long communication_pk, @Query("user_pk") long user_pk,
	                                   @Query("user_name") String user_name, @Query("subject") String subject,
	                                   @Query("message") String message);

	@GET("rest/parents_app/media_gallery")
	Call<ZResponse> mediaGallery(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                             @Query("offset") int offset, @Query("page_size") int page_size);

	@GET("rest/parents_app/events")
	Call<ZResponse> events(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                       @Query("from_date") String from_date, @Query("to_date") String to_date);

	/**
	 * Despite the method name, this requests the competition_test_result_toppers path under
	 * rest/academics.
	 */
	@GET("rest/academics/competition_test_result_toppers")
	Call<ZResponse> compareCompetitionTestResult(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                             @Query("test_pk") long test_pk);

	@GET("rest/parents_app/attendance_subject_wise")
	Call<ZResponse> attendanceSubjectWise(@Query("__platform__") String _platform_, @Query("__token__") String _token_, @Query("subject_pk") long subject_pk);

	@GET("rest/parents_app/attendance_subject_month_wise")
	Call<ZResponse> attendanceSubjectMonthWise(@Query("__platform__") String _platform_, @Query("__token__") String _token_);

	/**
	 * Posts to update_fcm_token under rest/auth as a GET; device and users are strings whose
	 * format is left to the caller.
	 */
	@GET("rest/auth/update_fcm_token")
	Call<ZResponse> registerDevice(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                               @Query("device") String device, @Query("users") String users);

	/**
	 * Dates, reason and status are all query values on a POST, with the dates as plain strings
	 * like attendance above.
	 */
	@POST("rest/parents_app/apply_leave")
	Call<ZResponse> applyLeave(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                    @Query("from_date") String from_date, @Query("to_date") String to_date,
	                                    @Query("reason") String reason, @Query("status") String status);

	@POST("rest/parents_app/cancel_leave")
	Call<ZResponse> cancelLeave(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                            @Query("leave_request_pk") long leave_request_pk);

	/**
	 * gateway and order_id are query values here, whereas startFeeTransaction sends gateway as a
	 * form field.
	 */
	@POST("rest/finance/verify_transaction")
	Call<ZResponse> verifyTransaction(@Query("__platform__") String _platform_, @Query("__token__") String _token_,
	                                  @Query("gateway") String gateway, @Query("order_id") String order_id);

	/**
	 * Needs only the platform: there is no token parameter.
	 */
	@POST("rest/parents_app/_open_/fetch_support_contacts")
	Call<ZResponse> fetchSupportContacts(@Query("__platform__") String _platform_);
}
