package app.sync;

import app.dao.UserDao;
import com.valvitec.administrador.siipmobile.R;
import app.model6.ApiResponse;
import app.model6.AuthToken;
import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

class SyncCallback implements Callback<ApiResponse<AuthToken>> {

    final ApiClient apiClient;
    final UserDao userDao;
    final SyncManager.ResultCallback callback;

    SyncCallback(ApiClient apiClient, UserDao userDao, SyncManager.ResultCallback callback){
        this.apiClient = apiClient;
        this.userDao = userDao;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ApiResponse<AuthToken>> call, Throwable t) {
        apiClient.showError(null, -1, apiClient.context.getString(R.string.error_title) + " " + apiClient.context.getString(R.string.sync_failed));
        callback.onResult(SyncManager.SyncResult.FAILURE);
    }

    @Override
    public void onResponse(Call<ApiResponse<AuthToken>> call, Response<ApiResponse<AuthToken>> response) {
        if (response.isSuccessful()) {
            AuthToken authToken = response.body().getData();
            userDao.updateUser(authToken.getAccessToken(), authToken.getExpiration(), authToken.getRefreshToken());
            callback.onResult(SyncManager.SyncResult.SUCCESS);
        } else {
            apiClient.showError(response.errorBody(), response.code(), apiClient.context.getString(R.string.sync_failed));
            callback.onResult(SyncManager.SyncResult.FAILURE);
        }
    }
}
