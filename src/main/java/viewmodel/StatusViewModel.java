/*
 * Checks the current user's permission set and signals through result when a permission is
 * missing.
 */
package viewmodel;

import app.dao.PermissionDao;
import app.dao.UserDao;
import app.model6.PermissionSet;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class StatusViewModel extends AndroidViewModel {

    private final PermissionDao statusRepository;
    private final UserDao preferences;
    private final MutableLiveData<Boolean> resultState;

    public LiveData<Boolean> result;

    public StatusViewModel(@NonNull Application app) {
        super(app);
        statusRepository = PermissionDao.getInstance(app.getApplicationContext());
        preferences = UserDao.getInstance(app.getApplicationContext());
        resultState = new MutableLiveData<>();
        result = resultState;
    }

    /**
     * Sets result to true when the user lacks either the service order or the inspection
     * permission, and sets it twice when both are missing. It never sets false, so result keeps
     * its earlier value when both permissions are granted.
     */
    public void checkStatus() {
        PermissionSet status = statusRepository.findPermissionSet(preferences.getId());
        if (!status.getServiceOrderPermission()) {
            resultState.setValue(true);
        }
        if (!status.getInspectionPermission()) {
            resultState.setValue(true);
        }
    }

}
