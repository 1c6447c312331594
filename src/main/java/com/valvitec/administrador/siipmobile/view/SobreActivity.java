/*
 * Shows the about screen with the app name, a version number and a build string, and opens the
 * privacy policy page in a browser when its link is tapped. The link's address includes the
 * versao_siip string resource, so each version points to its own policy page.
 */
package com.valvitec.administrador.siipmobile.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvitec.administrador.siipmobile.R;

public class SobreActivity extends AppCompatActivity {

    /**
     * Bound in onCreate before setupListeners attaches the click handler, so it is never null when
     * the listener is set.
     */
    private TextView privacyLink;

    /*
    Define the behavior for the listeners of the buttons
     */
    private void setupListeners() {

        // When user clicks the privacy link, open the privacy policy
        privacyLink.setOnClickListener(v -> openPrivacyPolicy(v));
    }

    /*
    Open privacy policy in browser
     */
    private void openPrivacyPolicy(View v) {

        // The address is built from a string resource, so changing versao_siip changes the page
        // that opens.
        String uri = "https://privacidade.app.example/siip-" + getString(R.string.versao_siip) + "/privacy.htm";
        // ACTION_VIEW hands the address to whichever installed app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    /*
    Create activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);

        ((TextView)findViewById(R.id.sobre_app_name_textview)).setText(R.string.nome_app);
        ((TextView)findViewById(R.id.sobre_version_textview)).setText(String.valueOf(48));
        ((TextView)findViewById(R.id.sobre_build_number_textview)).setText("3.9.2.0");

        // Must be bound before setupListeners runs, which is the last step of onCreate.
        privacyLink = (TextView)findViewById(R.id.sobre_pdf_link);

        // Get Toolbar across all Activities
        Toolbar myToolbar = (Toolbar)findViewById(R.id.barratitulo);
        setSupportActionBar(myToolbar);
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Setup listeners
        setupListeners();
    }
}
