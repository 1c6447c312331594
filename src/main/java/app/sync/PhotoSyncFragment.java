package app.sync;

import com.valvitec.administrador.siipmobile.R;

import app.adapter2.ItemListAdapter;
import app.dao.UserChoicesDao;
import app.db.MensagemUtil;
import app.listener.ApiService;
import app.listener.ToggleListener;
import app.model.BaseItem;
import ui.componentes.DebouncedClickListener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the photo sync screen. It shows, as thumbnails, the photos of one kind whose record
 * already reached the server, and sends them when the send button is tapped: connection and token
 * check first, then one upload after the other through SyncManager, which removes each accepted
 * photo (row, link and file). Afterwards the list is read again and the host, a ToggleListener, is
 * told to recount its badges.
 */
public abstract class PhotoSyncFragment<T extends BaseItem> extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private Button sendButton;
    private ItemListAdapter<T> adapter;
    private List<T> photos;

    /**
     * The photos of this tab waiting to be sent.
     */
    protected abstract List<T> findPending(Context context);

    /**
     * Sends the photos one after the other and reports the outcome to the callback.
     */
    protected abstract void send(SyncManager sync, ApiService api, Integer municipioId, List<T> photos,
                                 SyncManager.ResultCallback callback);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_sync, container, false);
        recyclerView = view.findViewById(R.id.rv_photo_sync);
        emptyView = view.findViewById(R.id.tv_photo_sync);
        progressBar = view.findViewById(R.id.pb_photo_sync);
        sendButton = view.findViewById(R.id.btn_photo_sync_send);

        adapter = new ItemListAdapter<>(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(adapter);
        sendButton.setOnClickListener(new DebouncedClickListener(this::onSendClick));

        setBusy(false);
        showPhotos();
        return view;
    }

    /**
     * Photos whose file is gone can never be sent, so only those with a file on disk are listed.
     */
    private void showPhotos() {
        photos = new ArrayList<>();
        for (T photo : findPending(requireContext())) {
            if (photo.getDescription() != null && new File(photo.getDescription()).exists()) {
                photos.add(photo);
            }
        }
        adapter.setItems(photos);

        boolean empty = photos.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyView.setText(R.string.photo_sync_empty);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        sendButton.setEnabled(!empty);
    }

    private void setBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        sendButton.setEnabled(!busy && photos != null && !photos.isEmpty());
    }

    private void onSendClick(View view) {
        Context context = requireContext();
        SyncManager sync = new SyncManager(context);
        ApiClient client = new ApiClient(context);
        Integer municipioId = UserChoicesDao.getInstance(context).getMunicipalityId();
        List<T> pending = new ArrayList<>(photos);

        setBusy(true);
        SyncManager.resetError();
        sync.checkConnectionThenSync(client, result -> {
            if (result == SyncManager.SyncResult.SUCCESS) {
                // The client is built again when the token is renewed, so it is read only now.
                send(sync, ApiClient.anonClient, municipioId, pending, this::onSent);
            } else {
                onSent(result);
            }
        });
    }

    private void onSent(SyncManager.SyncResult result) {
        // The answer may arrive after the user left the tab.
        if (!isAdded() || getView() == null) {
            return;
        }
        setBusy(false);
        showPhotos();

        if (result == SyncManager.SyncResult.SUCCESS) {
            MensagemUtil.showSnackbar(getView(), requireContext(), getString(R.string.data_synced), R.color.snack_bar_green);
        } else {
            String message = SyncManager.errorMessage != null ? SyncManager.errorMessage : getString(R.string.sync_failed);
            MensagemUtil.showSnackbar(getView(), requireContext(), message, R.color.snack_error);
        }

        // Photos sent before a failure are gone too, so the badges are recounted either way.
        if (getActivity() instanceof ToggleListener) {
            ((ToggleListener) getActivity()).onToggle(true);
        }
    }
}
