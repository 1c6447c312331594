/*
 * Holds a flag and a note text set by the UI and on submit copies both into a new NamedItem for
 * the base class to complete and publish.
 */
package photo.capture;

import android.app.Application;

import app.model.NamedItem;

public class NoteViewModel extends PhotoCaptureViewModel<NamedItem> {

    private Boolean on;
    private String note;

    public NoteViewModel( Application application) {
        super(application);
    }

    @Override
    public void submit() {
        NamedItem item = new NamedItem();
        item.setLabel( this.note );
        item.setEnabled( this.on );
        super.publish(item);
    }

    public void setFlagged(Boolean on) {
        this.on = on;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
