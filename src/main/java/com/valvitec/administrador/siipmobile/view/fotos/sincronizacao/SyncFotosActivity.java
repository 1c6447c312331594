/*
 * Hosts three photo-sync fragments behind a bottom navigation bar and puts a badge on each tab
 * with the count of waiting items, read from three DAO singletons. onCreate must build the DAOs,
 * fragments and views before setupNavigation, because updateBadges and the first tab selection use
 * all of them. Selecting a tab swaps the matching fragment into the content area and sets the
 * title. Fragments report their visibility through ToggleListener, which triggers a recount of the
 * badges.
 */
package com.valvitec.administrador.siipmobile.view.fotos.sincronizacao;

import com.google.android.material.badge.BadgeDrawable;
import app.dao2.InspectionPhotoDao;
import app.dao2.OrderPhotoDao;
import app.dao2.PolePhotoDao;
import app.listener.ToggleListener;
import app.sync.InspectionPhotosFragment;
import app.sync.OrderPhotosFragment;
import app.sync.PhotoSyncFragment;
import app.sync.PolePhotosFragment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvitec.administrador.siipmobile.R;

public class SyncFotosActivity extends AppCompatActivity implements ToggleListener {

    private Toolbar toolbar;
    private BottomNavigationView bottomNavigation;
    private PhotoSyncFragment currentFragment;
    private FragmentManager fragmentManager;
    private InspectionPhotosFragment firstFragment;
    private OrderPhotosFragment secondFragment;
    private PolePhotosFragment thirdFragment;
    /**
     * The badge numbering does not follow the tabs: firstBadge sits on tab_second, secondBadge on
     * tab_third and thirdBadge on tab_first.
     */
    private BadgeDrawable firstBadge;
    private BadgeDrawable secondBadge;
    private BadgeDrawable thirdBadge;

    /**
     * As updateBadges pairs them, the order DAO counts for tab_second, the pole DAO for tab_third
     * and the inspection DAO for tab_first.
     */
    OrderPhotoDao fotoCounter;
    PolePhotoDao mapaCounter;
    InspectionPhotoDao posteCounter;

    private void setupNavigation(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        updateBadges();
        bottomNavigation.setOnItemSelectedListener(this::onTabSelected);
        // Selecting tab_second fires onTabSelected, so the order-photos fragment is shown first.
        // This relies on the listener being set on the line above.
        bottomNavigation.setSelectedItemId(R.id.tab_second);
    }

    /**
     * All three tabs follow one rule. A positive count creates or reuses the badge and sets its
     * number and orange colour, while zero or a negative count removes the badge. Example: 3
     * orphaned order photos give tab_second a badge reading 3.
     */
    public void updateBadges(){

        int count = fotoCounter.countOrphans();
        int countMapa = mapaCounter.countPostes();
        int countPreInspecao = posteCounter.countOrphans();

        if(count > 0){
            firstBadge = bottomNavigation.getOrCreateBadge(R.id.tab_second);
            firstBadge.setNumber(count);
            firstBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
        }
        else
            bottomNavigation.removeBadge(R.id.tab_second);

        if(countMapa > 0){
            secondBadge = bottomNavigation.getOrCreateBadge(R.id.tab_third);
            secondBadge.setNumber(countMapa);
            secondBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
        }
        else
            bottomNavigation.removeBadge(R.id.tab_third);

        if(countPreInspecao > 0){
            thirdBadge = bottomNavigation.getOrCreateBadge(R.id.tab_first);
            thirdBadge.setNumber(countPreInspecao);
            thirdBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
        }
        else
            bottomNavigation.removeBadge(R.id.tab_first);
    }

    private boolean onTabSelected(@NonNull MenuItem item) {

        if(item.getItemId() == R.id.tab_first) {
            currentFragment = firstFragment;
            setTitle(R.string.foto_pre_inspecao_title);
        }
        else if(item.getItemId() == R.id.tab_second) {
            currentFragment = secondFragment;
            setTitle(R.string.foto_ordem_title);
        }
        else if(item.getItemId() == R.id.tab_third) {
            currentFragment = thirdFragment;
            setTitle(R.string.foto_mapa_title);
        }

        fragmentManager.beginTransaction()
                .replace(R.id.content_layout, currentFragment)
                .commit();
        // Returning true makes the bar show the tapped item as selected.
        return true;
    }

    @Override
    public void onToggle(Boolean isVisible) {
        // Badges are recounted only when a fragment reports that it became visible. A hide report
        // changes nothing.
        if(isVisible) updateBadges();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_sync_activity);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        toolbar = findViewById(R.id.toolbar);

        fotoCounter = OrderPhotoDao.getInstance(getApplicationContext());
        mapaCounter = PolePhotoDao.getInstance(getApplicationContext());
        posteCounter = InspectionPhotoDao.getInstance(getApplicationContext());

        fragmentManager = getSupportFragmentManager();
        firstFragment = new InspectionPhotosFragment();
        secondFragment = new OrderPhotosFragment();
        thirdFragment = new PolePhotosFragment();
        // These badges are created up front, but the updateBadges call inside setupNavigation
        // removes each one whose count is zero.
        firstBadge = bottomNavigation.getOrCreateBadge(R.id.tab_second);
        secondBadge = bottomNavigation.getOrCreateBadge(R.id.tab_third);
        thirdBadge = bottomNavigation.getOrCreateBadge(R.id.tab_first);
        setupNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();

        // Every menu item is reported as handled, yet only the home arrow has an effect, and it
        // closes the screen.
        return true;
    }
}
