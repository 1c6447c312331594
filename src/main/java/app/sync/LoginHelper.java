package app.sync;

import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.entity.AppListing;
import app.model6.Credentials;
import ui.componentes.NetworkMonitor;

import android.content.Context;

public class LoginHelper {

    private final Context context;

    public LoginHelper(Context context) {
        this.context = context;
    }

    public interface ResultListener {
        void onResult(SyncManager.SyncResult result);
    }

    private void loginIfConnected(String username, String password, UserDao userDao, UserChoicesDao userChoicesDao, ResultListener callback, NetworkMonitor.ConnectionState connectionState) {
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            Credentials credentials = new Credentials(username, password);
            ApiClient.anonClient.login(credentials).enqueue(new LoginCallback(this, userDao, username, userChoicesDao, callback));
        } else {
            AppListing user = userDao.getUser();
            if (user != null && user.getPackageName().length() > 0 && user.getTitle().equals(username)) {
                callback.onResult(SyncManager.SyncResult.SUCCESS);
            } else {
                callback.onResult(SyncManager.SyncResult.NO_CONNECTION);
            }
        }
    }

    public void login(String username, String password, ResultListener callback) {
        UserDao userDao = UserDao.getInstance(context);
        UserChoicesDao userChoicesDao = UserChoicesDao.getInstance(context);
        new NetworkMonitor(context, connectionState -> loginIfConnected(username, password, userDao, userChoicesDao, callback, connectionState));
    }
}
