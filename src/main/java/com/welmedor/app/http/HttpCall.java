/*
 * Every typed endpoint method runs through one shared pipeline. The endpoint names its path and
 * the Type to parse data into; post or upload builds the body; deliver runs the call on the IO
 * scheduler and switches to the main thread. unwrap checks the envelope, and notifyError reports a
 * failure before the observer sees it. The Retrofit Api is a static shared by all instances and is
 * rebuilt when BASE_URL changes, while each instance made by getInstance carries its own error
 * listener. The Type an endpoint passes must match its observer's element type, because deliver
 * casts the observer unchecked.
 */
package com.welmedor.app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welmedor.app.bean.*;
import com.welmedor.app.imtest_logic.bean.Announcement;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.ImLoginVo;
import com.welmedor.app.imtest_logic.bean.JoinGroup;
import com.welmedor.app.imtest_logic.bean.OfflineMsg;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.AppUtils;
import com.welmedor.app.util.XUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.progressmanager.ProgressManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * Client of the backend API. Each call posts its parameters as JSON (uploads as multipart) to
 * BASE_URL + "module/method", with the login token in the "token" header. The server answers
 * {code, msg, data}: code "200" hands data, parsed to the observer's type, to onNext on the main
 * thread and then calls onComplete (a null data calls onComplete alone). Any other code, or a
 * network failure, goes to the error listener, if one is set (code -1 for a network failure), else
 * a refusal shows the server's message as a failure toast; then it goes to onError (an
 * {@link ApiException} carries the server's code).
 * <p>
 * Parameter maps are {@code Map<String, ? extends Object>}: Kotlin callers pass both typed maps
 * ({@code hashMapOf("id" to id)}) and untyped empty ones ({@code HashMap()}), which only this form
 * accepts.
 */
public class HttpCall {

    /** Where the backend lives: the one setting, a stand-in server on this machine by default. */
    public static String BASE_URL = "http://127.0.0.1:8090/im/";

    /**
     * Compared as a string. unwrap reads the code with getAsString, so a numeric 200 and the
     * string "200" in the JSON both count as success.
     */
    private static final String CODE_OK = "200";
    /**
     * Reported when a failure has no usable server code: a network error, a parse error, or a code
     * that is not an integer.
     */
    private static final int CODE_NETWORK = -1;
    /**
     * One Gson instance serves both Retrofit's converter and unwrap, so both parse with the same
     * settings.
     */
    private static final Gson GSON = new Gson();
    /**
     * Runs each task by posting it to the main looper, which is how every observer callback lands
     * on the UI thread. A new Handler is made for each task.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));
    /**
     * Built lazily by api() and shared by every HttpCall; apiBaseUrl records the BASE_URL it was
     * built for.
     */
    private static Api api;
    private static String apiBaseUrl;

    /**
     * Used for the device id that registerByDeviceId sends.
     */
    private final Context context;
    /**
     * Belongs to one instance. getInstance never reuses instances, so a listener set on one client
     * does not see another client's errors.
     */
    private OnErrorListener onErrorListener;

    /**
     * Called on the main thread before the observer's onError. It gets the server code or -1, plus
     * the error message, which can be null when a non-server exception carries none.
     */
    public interface OnErrorListener {
        void OnError(int code, String message);
    }

    /** A non-OK answer of the server. */
    public static class ApiException extends Exception {
        /**
         * The server's code as an integer, or -1 when the envelope's code was missing or not
         * numeric.
         */
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Both methods take the path with encoded = true, so the slash in "module/method" is sent as
     * is rather than escaped. Retrofit resolves the path against BASE_URL.
     */
    interface Api {
        /**
         * Sends the map as the JSON request body through the Gson converter.
         */
        @POST("{path}")
        Observable<ResponseBody> post(@Path(value = "path", encoded = true) String path, @Body Map<String, Object> body);

        /**
         * Sends the text fields as a part map and the ready-built file parts in one multipart
         * request.
         */
        @Multipart
        @POST("{path}")
        Observable<ResponseBody> upload(@Path(value = "path", encoded = true) String path,
                                        @PartMap Map<String, RequestBody> fields, @Part List<MultipartBody.Part> files);
    }

    private HttpCall(Context context) {
        // Keeps the application context rather than the caller's, falling back to the given
        // context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A client for this context, or null without one. Each instance has its own error listener. */
    public static HttpCall getInstance(Context context) {
        // Returns a new client on every call; only the Retrofit Api underneath is shared.
        return context == null ? null : new HttpCall(context);
    }

    /**
     * Replaces any earlier listener. With no listener set, server refusals fall back to a failure
     * toast and network failures show nothing.
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * synchronized so that the staleness check and the rebuild happen under one lock, and
     * concurrent first calls do not build twice.
     */
    private static synchronized Api api() {
        // Rebuilds when BASE_URL has been given a different string since the last build. Requests
        // subscribed later go to the new server; requests already subscribed keep the Api they
        // got.
        if (api == null || !BASE_URL.equals(apiBaseUrl)) {
            // The token header is read from UserInfoManager on each request, not when the client
            // is built, so a new login takes effect without a rebuild.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().header("token", UserInfoManager.getInstance().getToken()).build()));
            // ProgressManager reports the upload progress the note and chat screens listen for.
            api = new Retrofit.Builder().baseUrl(BASE_URL).client(ProgressManager.getInstance().with(builder).build())
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Api.class);
            // Recorded only after the build succeeds; if building throws, the old pair stays and
            // the next call tries again.
            apiBaseUrl = BASE_URL;
        }
        return api;
    }

    /**
     * Gson needs the parameterized type to build elements of the given class. A raw List would
     * give untyped maps instead.
     */
    private static Type list(Class<?> element) {
        return TypeToken.getParameterized(List.class, element).getType();
    }

    private void post(String path, Map<String, ?> params, Type type, Observer<?> observer) {
        // Copies the parameters into a fresh map of the type the Api expects. A null map becomes
        // an empty JSON object in the body.
        Map<String, Object> body = params == null ? new HashMap<>() : new HashMap<>(params);
        // defer delays api() until subscription, which happens on the IO scheduler, and picks up
        // the BASE_URL current at that moment.
        deliver(Observable.defer(() -> api().post(path, body)), type, observer);
    }

    private void upload(String path, Map<String, ?> params, List<MultipartBody.Part> files, Type type, Observer<?> observer) {
        Map<String, RequestBody> fields = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Each value becomes a text/plain part holding String.valueOf of it: 5 becomes
                // "5", and a null value becomes "null".
                fields.put(e.getKey(), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(e.getValue())));
            }
        }
        // The file parts pass through unchanged. A null params map sends no text fields, only the
        // files.
        deliver(Observable.defer(() -> api().upload(path, fields, files)), type, observer);
    }

    /**
     * The unchecked cast holds only while the Type the endpoint gives matches the generic type of
     * its observer; nothing checks this at compile time.
     */
    @SuppressWarnings("unchecked")
    private void deliver(Observable<ResponseBody> request, Type type, Observer<?> observer) {
        // The network call, body reading and envelope parsing all run on IO. flatMap turns the
        // envelope into zero or one item, or an error. observeOn moves the rest to the main
        // thread, so doOnError calls notifyError there, just before the observer's onError.
        request.subscribeOn(Schedulers.io())
                .flatMap(body -> unwrap(body.string(), type))
                .observeOn(MAIN)
                .doOnError(this::notifyError)
                .subscribe((Observer<Object>) observer);
    }

    /**
     * Worked cases: {"code":"200","data":true} with Boolean gives one item, true.
     * {"code":200,"data":null} gives no item, only onComplete. {"code":"500","msg":"busy"} gives
     * ApiException(500,"busy"). {"code":"x"} gives ApiException(-1,"").
     */
    private static Observable<Object> unwrap(String json, Type type) {
        // A body that is not a JSON object makes this throw. Inside flatMap that becomes an error
        // reported as -1, with no toast.
        JsonObject envelope = GSON.fromJson(json, JsonObject.class);
        // A missing code reads as "". That is neither OK nor a number, so the error ends with code
        // -1.
        String code = envelope.has("code") ? envelope.get("code").getAsString() : "";
        if (!CODE_OK.equals(code)) {
            JsonElement msg = envelope.get("msg");
            int number;
            try {
                number = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                number = CODE_NETWORK;
            }
            // A missing or JSON-null msg becomes an empty message rather than null.
            return Observable.error(new ApiException(number, msg == null || msg.isJsonNull() ? "" : msg.getAsString()));
        }
        JsonElement data = envelope.get("data");
        // An OK answer without data completes with no onNext, so an observer of a Boolean endpoint
        // can get no value at all.
        if (data == null || data.isJsonNull()) {
            return Observable.empty();
        }
        // Parsed into the endpoint's Type. Data of a shape that does not fit makes Gson throw, and
        // that arrives as a -1 error.
        return Observable.just(GSON.fromJson(data, type));
    }

    /**
     * Runs on the main thread through doOnError and only reports; the same error still reaches the
     * observer's onError afterwards.
     */
    private void notifyError(Throwable e) {
        if (onErrorListener != null) {
            // Anything other than ApiException, such as an IOException or a parse failure, is
            // reported as -1.
            int code = e instanceof ApiException ? ((ApiException) e).code : CODE_NETWORK;
            onErrorListener.OnError(code, e.getMessage());
        } else if (e instanceof ApiException) {
            // Without a listener, only server refusals show a toast; network and parse failures
            // reach onError silently.
            XUtils.showFailureToast(e.getMessage());
        }
    }

    // account
    public void send(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        // The Boolean endpoints deliver the parsed data as is. When the server sends no data,
        // onNext is never called for them.
        post("account/send", p, Boolean.class, o);
    }
    public void sendCodeSms(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("account/sendCodeSms", p, Boolean.class, o);
    }
    public void register(Map<String, ? extends Object> p, Observer<? super UserVo> o) {
        // register and login both parse into UserVo, the bean that carries the token.
        post("account/register", p, UserVo.class, o);
    }
    public void login(Map<String, ? extends Object> p, Observer<? super UserVo> o) {
        post("account/login", p, UserVo.class, o);
    }
    public void updatePassword(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("account/updatePassword", p, Boolean.class, o);
    }
    public void logOff(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("account/logOff", p, Boolean.class, o);
    }
    public void loginOut(Observer<? super Boolean> o) {
        // Sends an empty JSON body, so the token header is the only input.
        post("account/loginOut", null, Boolean.class, o);
    }
    public void getAccountInfoVO(Observer<? super AccountInfoVo> o) {
        post("account/getAccountInfoVO", null, AccountInfoVo.class, o);
    }
    public void updateAccountInfo(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("account/updateAccountInfo", p, Boolean.class, o);
    }
    public void getOtherAccountInfoVO(Map<String, ? extends Object> p, Observer<? super AccountInfoVo> o) {
        post("account/getOtherAccountInfoVO", p, AccountInfoVo.class, o);
    }
    public void getOtherAccountInfoVO2(Map<String, ? extends Object> p, Observer<? super AccountInfoVo> o) {
        // Same parameter shape and answer type as getOtherAccountInfoVO; only the path differs.
        post("account/getOtherAccountInfoVO2", p, AccountInfoVo.class, o);
    }
    public void registerByDeviceId(Observer<? super RegisterByDeviceIdVo> o) {
        // Builds its own body with one deviceId field from AppUtils.getOnlyID on this client's
        // context. post copies the singleton map, so its immutability does not matter.
        post("account/registerByDeviceId", Collections.singletonMap("deviceId", AppUtils.getOnlyID(context)), RegisterByDeviceIdVo.class, o);
    }
    public void feedback(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("account/feedback", p, Boolean.class, o);
    }
    public void accusationUser(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("account/accusationUser", p, Boolean.class, o);
    }
    public void getCustomerService(Observer<? super List<CustomerVo>> o) {
        // Gson builds CustomerVo elements. An empty JSON array gives an empty list through onNext,
        // not onComplete alone.
        post("account/getCustomerService", null, list(CustomerVo.class), o);
    }

    // member
    public void getMemberDetail(Observer<? super MemberDetail> o) {
        // No parameters, so an empty body goes with the token header.
        post("member/getMemberDetail", null, MemberDetail.class, o);
    }
    public void submitMemberDetail(Map<String, ? extends Object> p, Observer<? super SubmitMemberDetailVo> o) {
        post("member/submitMemberDetail", p, SubmitMemberDetailVo.class, o);
    }
    public void getSaleChannelMap(Map<String, ? extends Object> p, Observer<? super SaleChannelVo> o) {
        post("member/getSaleChannelMap", p, SaleChannelVo.class, o);
    }
    public void getMainBusiness(Map<String, ? extends Object> p, Observer<? super List<ChannelVO>> o) {
        post("member/getMainBusiness", p, list(ChannelVO.class), o);
    }
    public void getVipEnterInfo(Map<String, ? extends Object> p, Observer<? super MemberGradeTopVo> o) {
        post("member/getVipEnterInfo", p, MemberGradeTopVo.class, o);
    }
    public void getMemberPayAmount(Observer<? super String> o) {
        // Read as a String. Gson also turns a JSON number in data into its text form here.
        post("member/getMemberPayAmount", null, String.class, o);
    }
    public void getMemberLogs(Map<String, ? extends Object> p, Observer<? super List<MeberLogsVo>> o) {
        post("member/getMemberLogs", p, list(MeberLogsVo.class), o);
    }
    public void getMemberRecordsDetail(Map<String, ? extends Object> p, Observer<? super MemberRecordsDetailVO> o) {
        post("member/getMemberRecordsDetail", p, MemberRecordsDetailVO.class, o);
    }
    public void creartMemberOrder(Map<String, ? extends Object> p, Observer<? super CreatMemberOrderVo> o) {
        post("member/creartMemberOrder", p, CreatMemberOrderVo.class, o);
    }
    public void creartMemberPreOrder(Map<String, ? extends Object> p, Observer<? super MemberPreOrderVO> o) {
        post("member/creartMemberPreOrder", p, MemberPreOrderVO.class, o);
    }

    // cart
    public void addToCart(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("cart/addToCart", p, Boolean.class, o);
    }
    public void getCartCount(Map<String, ? extends Object> p, Observer<? super Integer> o) {
        // Parsed as Integer. A number with a fraction makes Gson throw, and that ends as a -1
        // error.
        post("cart/getCartCount", p, Integer.class, o);
    }
    public void getCartList(Map<String, ? extends Object> p, Observer<? super ShoppingCartVO> o) {
        post("cart/getCartList", p, ShoppingCartVO.class, o);
    }
    public void removeCart(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("cart/removeCart", p, Boolean.class, o);
    }
    public void updateCartCount(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("cart/updateCartCount", p, Boolean.class, o);
    }
    public void createPreOrderByCart(Map<String, ? extends Object> p, Observer<? super PreOrderByCartVo> o) {
        // The answer type is shared with changeOrderAddress.
        post("cart/createPreOrderByCart", p, PreOrderByCartVo.class, o);
    }

    // order
    public void creatOrder(Map<String, ? extends Object> p, Observer<? super OrderCreatVo> o) {
        post("order/creatOrder", p, OrderCreatVo.class, o);
    }
    public void changeOrderAddress(Map<String, ? extends Object> p, Observer<? super PreOrderByCartVo> o) {
        // Answers with the same PreOrderByCartVo as createPreOrderByCart.
        post("order/changeOrderAddress", p, PreOrderByCartVo.class, o);
    }
    public void orderCancel(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("order/orderCancel", p, Boolean.class, o);
    }
    public void orderConfirm(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("order/orderConfirm", p, Boolean.class, o);
    }
    public void orderDelete(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("order/orderDelete", p, Boolean.class, o);
    }
    public void orderDetail(Map<String, ? extends Object> p, Observer<? super OrderDetailVO> o) {
        post("order/orderDetail", p, OrderDetailVO.class, o);
    }
    public void orderList(Map<String, ? extends Object> p, Observer<? super List<OrderListVO>> o) {
        post("order/orderList", p, list(OrderListVO.class), o);
    }
    public void orderPay(Map<String, ? extends Object> p, Observer<? super OrderPayVo> o) {
        post("order/orderPay", p, OrderPayVo.class, o);
    }
    public void getPayResult(Map<String, ? extends Object> p, Observer<? super OrderPayResultVo> o) {
        post("order/getPayResult", p, OrderPayResultVo.class, o);
    }
    public void orderRefundApply(Map<String, ? extends Object> p, Observer<? super OrderRefundApplyVO> o) {
        post("order/orderRefundApply", p, OrderRefundApplyVO.class, o);
    }
    public void orderStatusCount(Map<String, ? extends Object> p, Observer<? super Map<String, Integer>> o) {
        // Built inline because list() covers only lists. The data object is read as a map from key
        // to count; for example, {"1":2} gives a map with key "1" and value 2.
        post("order/orderStatusCount", p, TypeToken.getParameterized(Map.class, String.class, Integer.class).getType(), o);
    }
    public void refundDetail(Map<String, ? extends Object> p, Observer<? super RefundDetailInfoVO> o) {
        post("order/refundDetail", p, RefundDetailInfoVO.class, o);
    }
    public void refundList(Map<String, ? extends Object> p, Observer<? super List<RefundOrderListVO>> o) {
        post("order/refundList", p, list(RefundOrderListVO.class), o);
    }
    public void removeRefund(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("order/removeRefund", p, Boolean.class, o);
    }
    public void canalRefund(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("order/canalRefund", p, Boolean.class, o);
    }
    public void getLogisticsList(Map<String, ? extends Object> p, Observer<? super List<LogisticsVO>> o) {
        post("order/getLogisticsList", p, list(LogisticsVO.class), o);
    }
    public void updateOrderAddress(Map<String, ? extends Object> p, Observer<? super UpdateOrderAddress> o) {
        post("order/updateOrderAddress", p, UpdateOrderAddress.class, o);
    }

    // address
    public void createNewAddress(Map<String, ? extends Object> p, Observer<? super String> o) {
        post("address/createNewAddress", p, String.class, o);
    }
    public void deletePosition(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("address/deletePosition", p, Boolean.class, o);
    }
    public void editAddress(Map<String, ? extends Object> p, Observer<? super String> o) {
        post("address/editAddress", p, String.class, o);
    }
    public void getAddressDetail(Map<String, ? extends Object> p, Observer<? super AddressDetailVO> o) {
        post("address/getAddressDetail", p, AddressDetailVO.class, o);
    }
    public void getAddressList(Map<String, ? extends Object> p, Observer<? super List<AddressListVO>> o) {
        post("address/getAddressList", p, list(AddressListVO.class), o);
    }

    // commerce
    public void activityDetail(Map<String, ? extends Object> p, Observer<? super ActivityDetailVO> o) {
        post("commerce/activityDetail", p, ActivityDetailVO.class, o);
    }
    public void activityList(Map<String, ? extends Object> p, Observer<? super List<ActivityDetailVO>> o) {
        // LiveFragment pages through this endpoint with pageSize and currentPage.
        post("commerce/activityList", p, list(ActivityDetailVO.class), o);
    }
    public void getActivityParam(Map<String, ? extends Object> p, Observer<? super GetActivityParamVo> o) {
        post("commerce/getActivityParam", p, GetActivityParamVo.class, o);
    }
    public void signUp(Map<String, ? extends Object> p, Observer<? super SignUpResultVo> o) {
        post("commerce/signUp", p, SignUpResultVo.class, o);
    }
    public void signupCancel(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("commerce/signupCancel", p, Boolean.class, o);
    }
    public void signUpList(Map<String, ? extends Object> p, Observer<? super List<SignUpVo>> o) {
        post("commerce/signUpList", p, list(SignUpVo.class), o);
    }
    public void signUpResult(Map<String, ? extends Object> p, Observer<? super SignupLogVO> o) {
        post("commerce/signUpResult", p, SignupLogVO.class, o);
    }
    public void getBrandDetail(Map<String, ? extends Object> p, Observer<? super BrandVo> o) {
        post("commerce/getBrandDetail", p, BrandVo.class, o);
    }
    public void getBrandList(Map<String, ? extends Object> p, Observer<? super List<BrandVo>> o) {
        post("commerce/getBrandList", p, list(BrandVo.class), o);
    }
    public void getBrandProduct(Map<String, ? extends Object> p, Observer<? super List<BrandProductListVo>> o) {
        post("commerce/getBrandProduct", p, list(BrandProductListVo.class), o);
    }
    public void getBrandSereviceList(Map<String, ? extends Object> p, Observer<? super List<CustomerServiceVO>> o) {
        post("commerce/getBrandSereviceList", p, list(CustomerServiceVO.class), o);
    }
    public void getConsultDetail(Map<String, ? extends Object> p, Observer<? super ConsultDetailVo> o) {
        post("commerce/getConsultDetail", p, ConsultDetailVo.class, o);
    }
    public void getFactoryDetail(Map<String, ? extends Object> p, Observer<? super FactoryDetailVo> o) {
        post("commerce/getFactoryDetail", p, FactoryDetailVo.class, o);
    }
    public void getFactoryList(Map<String, ? extends Object> p, Observer<? super List<FactoryVo>> o) {
        post("commerce/getFactoryList", p, list(FactoryVo.class), o);
    }
    public void getFavoriteDetail(Map<String, ? extends Object> p, Observer<? super NetRed> o) {
        post("commerce/getFavoriteDetail", p, NetRed.class, o);
    }
    public void getFavoriteList(Map<String, ? extends Object> p, Observer<? super List<NetRed>> o) {
        post("commerce/getFavoriteList", p, list(NetRed.class), o);
    }
    public void getGoodsDetail(Map<String, ? extends Object> p, Observer<? super GoodsDetailVo> o) {
        post("commerce/getGoodsDetail", p, GoodsDetailVo.class, o);
    }
    public void getResearchDetail(Map<String, ? extends Object> p, Observer<? super ResearchDetailVo> o) {
        post("commerce/getResearchDetail", p, ResearchDetailVo.class, o);
    }
    public void getResearchList(Map<String, ? extends Object> p, Observer<? super List<FactoryVo>> o) {
        // Reuses FactoryVo as its element type, like getFactoryList.
        post("commerce/getResearchList", p, list(FactoryVo.class), o);
    }
    public void getRetailDetail(Map<String, ? extends Object> p, Observer<? super RetailVo> o) {
        post("commerce/getRetailDetail", p, RetailVo.class, o);
    }
    public void getRetailList(Map<String, ? extends Object> p, Observer<? super List<RetailVo>> o) {
        post("commerce/getRetailList", p, list(RetailVo.class), o);
    }
    public void rotatingImagesList(Map<String, ? extends Object> p, Observer<? super List<RotateImages>> o) {
        post("commerce/rotatingImagesList", p, list(RotateImages.class), o);
    }

    // live
    public void appointmentLive(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("live/appointmentLive", p, Boolean.class, o);
    }
    public void getLiveAppointmentDetail(Map<String, ? extends Object> p, Observer<? super LiveAppointmentVO> o) {
        post("live/getLiveAppointmentDetail", p, LiveAppointmentVO.class, o);
    }
    public void getLiveAppointmentList(Map<String, ? extends Object> p, Observer<? super List<LiveAppointmentVO>> o) {
        post("live/getLiveAppointmentList", p, list(LiveAppointmentVO.class), o);
    }
    public void getLiveBroadcastDetail(Map<String, ? extends Object> p, Observer<? super LiveBroadcastDetailVo> o) {
        post("live/getLiveBroadcastDetail", p, LiveBroadcastDetailVo.class, o);
    }
    public void getLiveGoodsDetail(Map<String, ? extends Object> p, Observer<? super LiveGoodsDetailVO> o) {
        post("live/getLiveGoodsDetail", p, LiveGoodsDetailVO.class, o);
    }
    public void getLiveGoodsList(Map<String, ? extends Object> p, Observer<? super List<LiveGoodsVO>> o) {
        post("live/getLiveGoodsList", p, list(LiveGoodsVO.class), o);
    }
    public void OperateLimit(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        // The path keeps its capital O exactly as written, since it is sent unchanged.
        post("live/OperateLimit", p, Boolean.class, o);
    }
    public void queryLimitMemberList(Map<String, ? extends Object> p, Observer<? super List<LimitMemberVo>> o) {
        post("live/queryLimitMemberList", p, list(LimitMemberVo.class), o);
    }
    public void queryOnlineMemberList(Map<String, ? extends Object> p, Observer<? super List<OnlineMemberVo>> o) {
        post("live/queryOnlineMemberList", p, list(OnlineMemberVo.class), o);
    }
    public void releaseMember(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("live/releaseMember", p, Boolean.class, o);
    }
    public void requestChatRoomAddress(Map<String, ? extends Object> p, Observer<? super List<String>> o) {
        // Data is read as a list of strings.
        post("live/requestChatRoomAddress", p, list(String.class), o);
    }

    // circleManager
    public void addCircleContent(Map<String, ? extends Object> p, List<MultipartBody.Part> files, Observer<? super Boolean> o) {
        // The one upload outside the file section: the params become text parts, and the files go
        // as given.
        upload("circleManager/addCircleContent", p, files, Boolean.class, o);
    }
    public void addComment(Map<String, ? extends Object> p, Observer<? super CommentVo> o) {
        post("circleManager/addComment", p, CommentVo.class, o);
    }
    public void delCircleContent(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("circleManager/delCircleContent", p, Boolean.class, o);
    }
    public void delComment(String commentId, Observer<? super Boolean> o) {
        // Takes a bare id and wraps it as the only field, commentId.
        post("circleManager/delComment", Collections.singletonMap("commentId", commentId), Boolean.class, o);
    }
    public void getBeautyCircleList(Map<String, ? extends Object> p, Observer<? super BeautyCircleVo> o) {
        post("circleManager/getBeautyCircleList", p, BeautyCircleVo.class, o);
    }
    public void getCircleDetail(Map<String, ? extends Object> p, Observer<? super BeautyCircleVo.BeautyCircle> o) {
        // Parses into the nested class BeautyCircleVo.BeautyCircle rather than the outer one.
        post("circleManager/getCircleDetail", p, BeautyCircleVo.BeautyCircle.class, o);
    }
    public void getCommentDetailList(Map<String, ? extends Object> p, Observer<? super CircleCommentVo> o) {
        post("circleManager/getCommentDetailList", p, CircleCommentVo.class, o);
    }
    public void getFirstLevelCommentList(Map<String, ? extends Object> p, Observer<? super CircleCommentVo> o) {
        post("circleManager/getFirstLevelCommentList", p, CircleCommentVo.class, o);
    }
    public void getSecondLevelCommentList(Map<String, ? extends Object> p, Observer<? super CircleCommentVo> o) {
        post("circleManager/getSecondLevelCommentList", p, CircleCommentVo.class, o);
    }
    public void getLikesAndCommentOutline(Observer<? super UnreadMsgVo> o) {
        // No parameters; the answer fills UnreadMsgVo.
        post("circleManager/getLikesAndCommentOutline", null, UnreadMsgVo.class, o);
    }
    public void getLikesDetailList(Map<String, ? extends Object> p, Observer<? super CircleLikesVo> o) {
        post("circleManager/getLikesDetailList", p, CircleLikesVo.class, o);
    }
    public void likeEnable(Map<String, ? extends Object> p, Observer<? super LikeEnableVo> o) {
        post("circleManager/likeEnable", p, LikeEnableVo.class, o);
    }

    // friend
    public void sendFriendApply(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("friend/sendFriendApply", p, Boolean.class, o);
    }
    public void deleteFriend(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("friend/deleteFriend", p, Boolean.class, o);
    }
    public void updateFriendNick(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("friend/updateFriendNick", p, Boolean.class, o);
    }
    public void addNewLable(Map<String, ? extends Object> p, Observer<? super QueryMembersByLabelVo> o) {
        // Answers with the same QueryMembersByLabelVo type as queryMembersByLabelVo.
        post("friend/addNewLable", p, QueryMembersByLabelVo.class, o);
    }
    public void deleteLables(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("friend/deleteLables", p, Boolean.class, o);
    }
    public void editLable(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("friend/editLable", p, Boolean.class, o);
    }
    public void queryLabels(Map<String, ? extends Object> p, Observer<? super List<QueryLabelsVo>> o) {
        post("friend/queryLabels", p, list(QueryLabelsVo.class), o);
    }
    public void queryMembersByLabelVo(Map<String, ? extends Object> p, Observer<? super QueryMembersByLabelVo> o) {
        post("friend/queryMembersByLabelVo", p, QueryMembersByLabelVo.class, o);
    }

    // group
    public void applyJoinGroup(Map<String, ? extends Object> p, Observer<? super String> o) {
        // A refused application arrives as an ApiException whose code HttpErrorCode.typeOfCode can
        // map, for example 4031 to ONLY_PERMISSION_TO_JOIN.
        post("group/applyJoinGroup", p, String.class, o);
    }
    public void applyJoinGroupNew(Map<String, ? extends Object> p, Observer<? super ApplyJoinGroupNewVo> o) {
        // The newer variant answers an ApplyJoinGroupNewVo instead of a String.
        post("group/applyJoinGroupNew", p, ApplyJoinGroupNewVo.class, o);
    }
    public void checkInvitationCode(Map<String, ? extends Object> p, Observer<? super String> o) {
        post("group/checkInvitationCode", p, String.class, o);
    }
    public void getGroupSquareList(Map<String, ? extends Object> p, Observer<? super GroupSquareVo> o) {
        post("group/getGroupSquareList", p, GroupSquareVo.class, o);
    }
    public void getImGroupDetail(Map<String, ? extends Object> p, Observer<? super ImGroupDetailVo> o) {
        post("group/getImGroupDetail", p, ImGroupDetailVo.class, o);
    }
    public void getInvitationCode(Map<String, ? extends Object> p, Observer<? super InvitationCodeVo> o) {
        post("group/getInvitationCode", p, InvitationCodeVo.class, o);
    }
    public void getMyGroupList(Map<String, ? extends Object> p, Observer<? super MyGroupVo> o) {
        post("group/getMyGroupList", p, MyGroupVo.class, o);
    }
    public void groupMemberList(Map<String, ? extends Object> p, Observer<? super JoinGroup> o) {
        post("group/groupMemberList", p, JoinGroup.class, o);
    }
    public void kickMember(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("group/kickMember", p, Boolean.class, o);
    }
    public void queryGroupDetail(Map<String, ? extends Object> p, Observer<? super GroupInfo> o) {
        post("group/queryGroupDetail", p, GroupInfo.class, o);
    }
    public void quitGroup(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("group/quitGroup", p, Boolean.class, o);
    }
    public void updateGroupAnnouncement(Map<String, ? extends Object> p, Observer<? super Announcement> o) {
        post("group/updateGroupAnnouncement", p, Announcement.class, o);
    }
    public void updateGroupNick(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("group/updateGroupNick", p, Boolean.class, o);
    }
    public void updateMuteStatus(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("group/updateMuteStatus", p, Boolean.class, o);
    }

    // message
    public void initialLoginInfo(Observer<? super ImLoginVo> o) {
        // No parameters; the answer is parsed into ImLoginVo.
        post("message/initialLoginInfo", null, ImLoginVo.class, o);
    }
    public void pullOfflineMsg(Observer<? super OfflineMsg> o) {
        post("message/pullOfflineMsg", null, OfflineMsg.class, o);
    }
    public void syncGroupMessage(Map<String, ? extends Object> p, Observer<? super OfflineMsg> o) {
        // Parses into the same OfflineMsg type as pullOfflineMsg.
        post("message/syncGroupMessage", p, OfflineMsg.class, o);
    }
    public void slideUpGroupMessage(Map<String, ? extends Object> p, Observer<? super List<IMsg>> o) {
        // Each element is parsed as IMsg through list().
        post("message/slideUpGroupMessage", p, list(IMsg.class), o);
    }
    public void withdraw(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("message/withdraw", p, Boolean.class, o);
    }
    public void updateSessionShield(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("message/updateSessionShield", p, Boolean.class, o);
    }
    public void updateSessionTop(Map<String, ? extends Object> p, Observer<? super Boolean> o) {
        post("message/updateSessionTop", p, Boolean.class, o);
    }

    // file
    public void imFileUpload(Map<String, ? extends Object> p, MultipartBody.Part file, Observer<? super String> o) {
        // Wraps the single part in a singleton list for upload; the params become text parts
        // beside it.
        upload("file/upload", p, Collections.singletonList(file), String.class, o);
    }
    public void uploadImage(MultipartBody.Part file, Observer<? super String> o) {
        // Sends only the file part, with no text fields; data is read as a String.
        upload("file/uploadImage", null, Collections.singletonList(file), String.class, o);
    }
}
