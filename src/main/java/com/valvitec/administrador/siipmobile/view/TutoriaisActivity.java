/*
 * Lists three tutorials in a RecyclerView and opens the one the user taps in an external viewer.
 * onCreate binds the toolbar and list, then creates the StringArrayAdapter and an ActionListener,
 * and setupViews connects them. Each row is a two-entry String array holding a localized title and
 * a download address. When the adapter reports onStarted, the listener opens the param it receives
 * as a URI; onFinished and onFailed do nothing.
 */
package com.valvitec.administrador.siipmobile.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ActionListener;
import app.typeui.StringArrayAdapter;

import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter and listener are created in onCreate before setupViews, which uses both.
 */
public class TutoriaisActivity extends AppCompatActivity {

    // UI references
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ActionListener listener;
    private StringArrayAdapter adapter;

    /*
    Setup UI elements
     */
    private void setupViews() {

        // Define action bar
        setSupportActionBar(toolbar);
        // The null check guards the action bar calls, and the toolbar's navigation click is wired
        // separately below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Return to last page
        toolbar.setNavigationOnClickListener(v -> goBack(v));

        // listener must already exist at this point; setupViews runs after it is created in
        // onCreate.
        adapter.setListener(listener);
        List<String[]> rows = new ArrayList<>();

        // Each row is {title, address}, and the title comes from string resources so it follows
        // the device language.
        rows.add(new String[] { getString(R.string.tutorial1),
                "https://onedrive.live.com/download?cid=CID_PLACEHOLDER&resid=CID_PLACEHOLDER%21543&authkey=AUTHKEY_PLACEHOLDER_1&em=2" });
        rows.add(new String[] { getString(R.string.tutorial2),
                "https://onedrive.live.com/download?cid=CID_PLACEHOLDER&resid=CID_PLACEHOLDER%21528&authkey=AUTHKEY_PLACEHOLDER_2&em=2" });
        rows.add(new String[] { getString(R.string.tutorial3),
                "https://onedrive.live.com/download?cid=CID_PLACEHOLDER&resid=CID_PLACEHOLDER%21555&authkey=AUTHKEY_PLACEHOLDER_3&em=2" });

        // Rows are given to the adapter before it is attached to the list, so the first layout
        // already shows all three.
        adapter.setRows(rows);
        // Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /*
    'Return' action button
     */
    private void goBack(View v) {
        // Ends this activity, returning to whatever screen started it.
        finish();
    }

    /*
    Create Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoriais);

        // Locate the UI widgets.
        toolbar = findViewById(R.id.barratitulo);
        recyclerView = findViewById(R.id.tutoriais_recyclerview);

        // Adapter
        adapter = new StringArrayAdapter(this);
        // Listener
        listener = new ActionListener() {
            @Override
            public void onStarted(int id, int position, String param) {
                // param is parsed directly as a URI and opened with ACTION_VIEW; the id and
                // position are not used.
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
                startActivity(browse);
            }

            @Override
            public void onFinished(int id, int position, String param) { }

            @Override
            public void onFailed(int id, int position, String param) { }
        };

        // Runs only after the adapter and listener exist, since setupViews uses both.
        setupViews();
    }

}
