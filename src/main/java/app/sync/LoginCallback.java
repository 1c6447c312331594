package app.sync;

import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.entity.AppListing;
import app.entity.NumericStats;
import app.model6.ApiResponse;
import app.model6.AuthToken;
import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

class LoginCallback implements Callback<ApiResponse<AuthToken>> {

    final LoginHelper loginHelper;
    final UserDao userDao;
    final String username;
    final UserChoicesDao userChoicesDao;
    final LoginHelper.ResultListener listener;

    LoginCallback(LoginHelper loginHelper, UserDao userDao, String username, UserChoicesDao userChoicesDao, LoginHelper.ResultListener listener){
        this.loginHelper = loginHelper;
        this.userDao = userDao;
        this.username = username;
        this.userChoicesDao = userChoicesDao;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ApiResponse<AuthToken>> call, Throwable t) {
        listener.onResult(SyncManager.SyncResult.FAILURE);
    }

    @Override
    public void onResponse(Call<ApiResponse<AuthToken>> call, Response<ApiResponse<AuthToken>> response) {
        if (response.isSuccessful()) {
            AuthToken authToken = response.body().getData();
            userDao.clear();
            AppListing user = new AppListing(
                    username,
                    authToken.getAccessToken(),
                    authToken.getRefreshToken(),
                    authToken.getExpiration()
            );
            if (userDao.saveUser(user)) {
                NumericStats userChoices = new NumericStats(userDao.getId());
                userChoicesDao.replaceChoice(userChoices);
                listener.onResult(SyncManager.SyncResult.SUCCESS);
            } else {
                listener.onResult(SyncManager.SyncResult.FAILURE);
            }
        } else {
            if (response.code() == 401) {
                listener.onResult(SyncManager.SyncResult.INCORRECT_ARGUMENTS);
            } else {
                listener.onResult(SyncManager.SyncResult.FAILURE);
            }
        }
    }
}
