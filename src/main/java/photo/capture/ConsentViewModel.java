/*
 * Holds one checkbox state and on submit wraps it in a new FlaggedItem, which the base class fills
 * with the captured photo's data and publishes.
 */
package photo.capture;

import android.app.Application;

import app.model.FlaggedItem;

public class ConsentViewModel  extends PhotoCaptureViewModel<FlaggedItem> {

    private Boolean on;

    public ConsentViewModel( Application application) {
        super(application);
    }

    @Override
    public void submit() {
        FlaggedItem item = new FlaggedItem(  );
        item.setFlag( this.on );
        super.publish(item);
    }

    public void setEnabled(boolean isChecked) {
        this.on = isChecked;
    }
}
