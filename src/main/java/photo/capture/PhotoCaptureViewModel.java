/*
 * Drives one photo capture for an Android screen: it creates a temporary JPEG in a temp directory
 * and hands it to a PhotoCapture to fill. When a subclass calls publish, it stamps an item with
 * the file's name and path, a generated id, the source id, a timestamp and the last known
 * coordinates. Observers get save errors through message, unusable files through failure and
 * finished items through result. capturePhoto must run before submit.
 */
package photo.capture;

import com.valvitec.administrador.siipmobile.R;
import android.app.Application;
import android.location.Location;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.files.DirectoryController;

import app.model.BaseItem;

import java.io.File;

import ui.componentes.DateUtils;
import ui.componentes.LocationTracker;
import ui.componentes.PhotoCapture;
import ui.componentes.SingleEventLiveData;

public abstract class PhotoCaptureViewModel<T extends BaseItem> extends AndroidViewModel {

    protected Integer sourceId;

    private final File tempDir;
    private final DateUtils session;

    private File photoFile;
    /**
     * Both stay 0.0 until the location request reports a non-null location, and publish sends
     * whatever values are held at that moment.
     */
    private double latitude;
    private double longitude;

    private final SingleEventLiveData<ConfigValues> messages;
    private final MutableLiveData<Boolean> failures;
    private final SingleEventLiveData<T> results;

    public LiveData<ConfigValues> message;
    public LiveData<Boolean> failure;
    public SingleEventLiveData<T> result;

    private PhotoCapture capturer;

    public PhotoCaptureViewModel(Application application) {
        super(application);

        // The location request starts at construction, so a fix can arrive while the user is still
        // taking the photo.
        new LocationTracker(application).requestCurrentLocation( this::updateLocation );
        session = new DateUtils();
        tempDir = new DirectoryController( application ).getOrCreateDir("temp");

        messages = new SingleEventLiveData<>();
        failures = new SingleEventLiveData<>();
        results = new SingleEventLiveData<>();

        message = messages;
        failure = failures;
        result = results;
    }

    private void updateLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Deletes the temporary file but leaves photoFile and capturer set.
     */
    public void discardPhoto() {
        if (photoFile != null) {
            this.photoFile.delete();
        }
    }

    public void capturePhoto(PhotoCapture capturer, String prefix) {
        // Only the first call takes effect: once capturer is set, later calls are ignored, even if
        // file creation failed on the first one.
        if (this.capturer == null) {
            this.capturer = capturer;
            try {
                this.photoFile = File.createTempFile( prefix, ".jpg", tempDir );
                this.capturer.capturePhoto( this.photoFile );
            } catch (Exception ex) {
                messages.setValue( new ConfigValues( false, R.string.erro_salvar_foto ) );
            }
        }
    }

    public abstract void submit();

    /**
     * Relies on capturePhoto having run first, since it reads capturer and photoFile; weight and
     * price receive the latitude and longitude.
     */
    protected void publish(T item) {
        if (this.capturer.isFileUsable( this.photoFile )) {
            this.capturer.isFileUsable( this.photoFile );
            item.setId( MensagemUtil.generateId() );
            item.setPosition( this.sourceId );
            item.setCode( this.photoFile.getName());
            item.setDescription( this.photoFile.getAbsolutePath() );
            item.setNotes( session.buildDateTime().getContact() );
            item.setWeight( this.latitude );
            item.setPrice( this.longitude );
            item.setActive( true );
            this.results.setValue( item );
        } else {
            this.failures.setValue( true );
        }
    }

    public void setSourceId(Integer photoId) {
        this.sourceId = photoId;
    }
}
