package app.sync;

import app.dao.UserDao;
import com.valvitec.administrador.siipmobile.R;
import app.listener.ApiService;
import app.model6.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.GsonBuilder;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import app.converter.gson.GsonConverterFactory;
import ui.componentes.NetworkMonitor;

import android.content.Context;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    private final String baseUrl;
    public static ApiService authClient;
    public static ApiService anonClient;
    public static String lastMessage;
    final Context context;

    public ApiClient(Context context) {
        this.baseUrl = "https://" + context.getString(R.string.baseUrl) + ".api.service.example/";
        this.context = context;
        ApiClient.lastMessage = "";
        authClient = createClient(false);
        anonClient = createClient(true);
    }

    final void showError(ResponseBody errorBody, int responseCode, String message) {
        String errorMessage;
        if (responseCode != -1) {

            ApiResponse apiResponse;
            apiResponse = null;
            if (errorBody != null) {
                try {
                    apiResponse = new Gson().fromJson(errorBody.string(), ApiResponse.class);
                } catch (IOException | JsonParseException e) {
                    apiResponse = null;
                }
            }
            errorMessage = context.getString(R.string.last_error)  +
                    " " +(apiResponse == null
                            ? responseCode + " " + message
                            : apiResponse.getResponseCode() + " " + apiResponse.getErrorMessage());
        } else {
            errorMessage = message;
        }
        ApiClient.lastMessage = errorMessage;
    }

    private static Response buildRequest(boolean disableLogging, Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (disableLogging) {
            builder.addHeader("Disable-logging", "true");
        } else {
            builder.header("Content-Type", "application/json");
        }
        return chain.proceed(builder.build());
    }

    private static Response buildAuthRequest(String key, Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().addHeader("Authorization", "Bearer " + key).build());
    }

    private static Response buildJsonRequest(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.header("Content-Type", "application/json");
        return chain.proceed(builder.build());
    }

    private void syncIfConnected(ApiService authClient, UserDao userDao, SyncManager.ResultCallback resultCallback, NetworkMonitor.ConnectionState connectionState) {
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            authClient.refreshToken("\"" + userDao.getRefreshToken() + "\"").enqueue(new SyncCallback(this, userDao, resultCallback));
        } else {
            showError(null, -1, context.getString(R.string.error_title) + " " + context.getString(R.string.no_connection));
            resultCallback.onResult(SyncManager.SyncResult.NO_CONNECTION);
        }
    }

    private void onRefreshed(SyncManager.ResultCallback resultCallback, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            authClient = createClient(false);
            anonClient = createClient(true);
            resultCallback.onResult(SyncManager.SyncResult.SUCCESS);
        } else {
            resultCallback.onResult(SyncManager.SyncResult.FAILURE);
        }
    }

    private void checkExpiry(Long expires, SyncManager.ResultCallback resultCallback, NetworkMonitor.ConnectionState connectionState) {
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            if (expires != null) {
                Date expiration = new Date();
                expiration.setTime(expires);
                // Refresh when the token expires within the next 30 seconds
                if (expiration.compareTo(new Date(System.currentTimeMillis() + 30000)) < 0) {
                    refreshToken(result -> onRefreshed(resultCallback, result));
                } else {
                    resultCallback.onResult(SyncManager.SyncResult.SUCCESS);
                }
            } else {
                refreshToken(result -> onRefreshed(resultCallback, result));
            }
        } else {
            showError(null, -1, context.getString(R.string.error_title) + " " +context.getString(R.string.no_connection));
            resultCallback.onResult(SyncManager.SyncResult.NO_CONNECTION);
        }
    }

    private synchronized void refreshToken(SyncManager.ResultCallback resultCallback) {

        final UserDao userDao = UserDao.getInstance(context);
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES);
        okHttpClientBuilder.build();
        okHttpClientBuilder.addNetworkInterceptor(chain -> buildJsonRequest(chain));
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                .client(okHttpClientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();
        ApiService authClient = retrofit.create(ApiService.class);
        new NetworkMonitor(context, connectionState -> syncIfConnected(authClient, userDao, resultCallback, connectionState));
    }

    public synchronized ApiService createClient(boolean disableLogging) {
        String key = UserDao.getInstance(context).getKey();
        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.MINUTES)
                .writeTimeout(15, TimeUnit.MINUTES);
        okHttpClientBuilder.build();
        okHttpClientBuilder.addNetworkInterceptor(chain -> buildRequest(disableLogging, chain));
        if (key != null){
            okHttpClientBuilder.addInterceptor(chain -> buildAuthRequest(key, chain));
        }
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                .client(okHttpClientBuilder.build());
        return retrofitBuilder.build().create(ApiService.class);
    }

    public synchronized void refreshIfNeeded(SyncManager.ResultCallback resultCallback) {
        Long expires = UserDao.getInstance(context).getExpires();
        new NetworkMonitor(context, connectionState -> checkExpiry(expires, resultCallback, connectionState));
    }

}
