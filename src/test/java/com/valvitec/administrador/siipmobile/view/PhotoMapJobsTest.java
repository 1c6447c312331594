package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.requests.dowloads.DownloadMapaService;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraInspecaoOrdemActivity;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraPosteActivity;
import com.valvitec.administrador.siipmobile.view.fotos.sincronizacao.SyncFotosActivity;
import com.valvitec.administrador.siipmobile.view.fotos.galeria.GaleriaPosteActivity;
import com.valvitec.administrador.siipmobile.view.mapas.DownloadMapaActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOfflineActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;
import com.valvitec.administrador.siipmobile.view.manutencao.ManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.obras.ObraActivity;

import app.dao.DeviceDataDao;
import app.dao.UserDao;
import app.files.DirectoryController;
import app.dao2.BaseDao;
import app.dao2.OrderPhotoDao;
import app.dao2.PolePhotoDao;
import app.db.DatabaseHelper;
import app.dialog.OrdemDialogFragment;
import app.model.FlaggedItem;
import app.model.NamedItem;
import enums.TipoMapa;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Photos and maps (jobs 26–30, 32, 33), each from the screen its caller opens once logged in and synced. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMapJobsTest {

    private Context context;

    @Before
    public void loginAndSync() throws Exception {
        // This test's application: the test object is made before it.
        context = RuntimeEnvironment.getApplication();
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        AppStart.loginAndSync(context, 1);
    }

    /** Job 32: the main screen's map download fab, the download screen, the service, mapas/1.map. */
    @Test
    public void job32_downloadsTheMunicipalitysOfflineMap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab_manutencao).performClick();
        Intent intent = AppStart.next(main);
        assertEquals(DownloadMapaActivity.class.getName(), intent.getComponent().getClassName());
        // A download cancelled: its button says it cancels, and the screen then that it was.
        DownloadMapaActivity cancelled = Robolectric.buildActivity(DownloadMapaActivity.class, intent).setup().get();
        // Before any download only Baixar shows: no cancel button, no progress bar.
        assertEquals(android.view.View.GONE, cancelled.findViewById(R.id.btn_close).getVisibility());
        assertEquals(android.view.View.GONE, cancelled.findViewById(R.id.progress).getVisibility());
        cancelled.findViewById(R.id.btn_download).performClick();
        assertTrue(AppStart.await(cancelled, () -> shadowOf(cancelled).getNextStartedService() != null));
        assertEquals(android.view.View.VISIBLE, cancelled.findViewById(R.id.btn_close).getVisibility());
        assertEquals(android.view.View.VISIBLE, cancelled.findViewById(R.id.progress).getVisibility());
        assertEquals("Cancelar download", ((TextView) cancelled.findViewById(R.id.btn_close)).getText().toString());
        cancelled.findViewById(R.id.btn_close).performClick();
        assertEquals("Download cancelado.", ((TextView) cancelled.findViewById(R.id.cancel_text)).getText().toString());
        DownloadMapaActivity screen = Robolectric.buildActivity(DownloadMapaActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_download).performClick();
        Intent[] service = new Intent[1];
        assertTrue(AppStart.await(screen, () -> (service[0] = shadowOf(screen).getNextStartedService()) != null));
        Robolectric.buildService(DownloadMapaService.class, service[0]).create().startCommand(0, 1);
        TextView status = screen.findViewById(R.id.status_text);
        assertTrue(AppStart.await(screen, () -> screen.getString(R.string.sucesso).contentEquals(status.getText())));
        File map = new File(new DirectoryController(context).getOrCreateDir("mapas"), "1.map");
        assertNotNull(new MapFile(map).getMapFileInfo().startPosition);
    }

    /** The device stands at pole 101 and has a camera app. */
    private void deviceAtPole101WithCamera() throws ReflectiveOperationException {
        AppStart.locate(context, -22.43612, -46.82191);
        AppStart.camera(context);
    }

    /** The camera screen started with intent takes its photo: the camera app writes the file and answers OK. */
    private Intent shoot(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), shot);
        assertEquals("android.media.action.IMAGE_CAPTURE", shot.intent.getAction());
        for (File f : new DirectoryController(context).getOrCreateDir("temp").listFiles()) {
            if (f.length() == 0) ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        }
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    /** Job 26: the pole form's camera screen returns the photo with the device's position. */
    @Test
    public void job26_poleFormPhotoCarriesTheDevicesPosition() throws Exception {
        deviceAtPole101WithCamera();
        Intent intent = new Intent(context, CameraPosteActivity.class);
        intent.putExtra("entidade_id", 7);
        intent.putExtra("plaqueta", "A101");
        intent.putExtra("is_foto_principal", true);
        NamedItem photo = shoot(intent).getParcelableExtra("foto_model");
        assertEquals(-22.43612, photo.getWeight(), 1e-9);
        assertEquals(-46.82191, photo.getPrice(), 1e-9);
        assertEquals("A101", photo.getLabel());
        assertTrue(new File(photo.getDescription()).length() > 0);
    }

    /** Job 27: the pole form's gallery shows a photo; retaking it returns the new photo in its place. */
    @Test
    public void job27_galleryRetakesAPolePhoto() throws Exception {
        deviceAtPole101WithCamera();
        Intent camera = new Intent(context, CameraPosteActivity.class);
        camera.putExtra("entidade_id", 7);
        camera.putExtra("plaqueta", "A101");
        camera.putExtra("is_foto_principal", true);
        NamedItem first = shoot(camera).getParcelableExtra("foto_model");
        Intent intent = new Intent(context, GaleriaPosteActivity.class);
        intent.putExtra("fotoModel", first);
        intent.putExtra("fotoIndex", 0);
        GaleriaPosteActivity gallery = Robolectric.buildActivity(GaleriaPosteActivity.class, intent).setup().get();
        assertTrue(((android.widget.CheckBox) gallery.findViewById(R.id.check_principal)).isChecked());
        gallery.findViewById(R.id.btn_Edit).performClick();
        ShadowActivity.IntentForResult retake = shadowOf(gallery).getNextStartedActivityForResult();
        Intent second = shoot(retake.intent);
        shadowOf(gallery).receiveResult(retake.intent, Activity.RESULT_OK, second);
        Intent result = shadowOf(gallery).getResultIntent();
        assertTrue(result.getBooleanExtra("isSubistituir", false));
        NamedItem replaced = result.getParcelableExtra("fotoModel");
        assertTrue(!first.getCode().equals(replaced.getCode()));
    }

    /** The offline map of municipality 1, downloaded by the app's download service. */
    private File downloadMap() throws Exception {
        File map = new File(new DirectoryController(context).getOrCreateDir("mapas"), "1.map");
        Intent download = new Intent(context, DownloadMapaService.class);
        download.putExtra("municipio_id", 1);
        download.putExtra("file_path", map.getAbsolutePath());
        Robolectric.buildService(DownloadMapaService.class, download).create().startCommand(0, 1);
        assertTrue(AppStart.await(context, map::exists));
        return map;
    }

    /** The offline map screen's tile layer, once it has opened its map file. */
    private static TileRendererLayer tiles(MapaOfflineActivity screen) throws InterruptedException {
        org.mapsforge.map.android.view.MapView view = screen.findViewById(R.id.map);
        TileRendererLayer[] found = new TileRendererLayer[1];
        AppStart.await(screen, () -> {
            for (Layer l : view.getLayerManager().getLayers()) if (l instanceof TileRendererLayer) found[0] = (TileRendererLayer) l;
            return found[0] != null;
        });
        return found[0];
    }

    /** Job 29: the main screen's pole map, offline on the downloaded file and online on osmdroid. */
    @Test
    public void job29_poleMapOfflineAndOnline() throws Exception {
        deviceAtPole101WithCamera();
        downloadMap();
        Intent intent = new Intent(context, MapaOfflineActivity.class);
        intent.putExtra("tipo_mapa", TipoMapa.POSTES);
        intent.putExtra("municipio_id", 1);
        MapaOfflineActivity offline = Robolectric.buildActivity(MapaOfflineActivity.class, intent).setup().get();
        TileRendererLayer layer = tiles(offline);
        assertNotNull("no map shown", layer);
        assertTrue(((MapFile) layer.getMapDataStore()).boundingBox().contains(new LatLong(-22.43612, -46.82191)));
        intent.setClass(context, MapaOnlineActivity.class);
        MapaOnlineActivity online = Robolectric.buildActivity(MapaOnlineActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, online.findViewById(R.id.map_view_online).getVisibility());
        // Of the panel's controls the pole map shows only its map type switch: no idle download button, labels or traffic switch.
        for (int hidden : new int[]{R.id.map_download_btn, R.id.switch_rotulos, R.id.switch_trafego}) assertEquals(android.view.View.GONE, online.findViewById(hidden).getVisibility());
        // That switch makes the map follow the device's position (its checked state is each fix's camera move), and its label says so.
        assertEquals("Seguir minha localização", ((TextView) online.findViewById(R.id.switch_tipo_mapa)).getText().toString());
        // The evaluation and point-pick buttons are not on the pole map's menu.
        for (int fab : new int[]{R.id.fab_concluir, R.id.fab_sincronizar, R.id.fab_reposicionar}) {
            assertEquals(android.view.View.GONE, offline.findViewById(fab).getVisibility());
        }
        new MaintenanceJobsTest().downloadPoles();
        // Where no pole is near: orders mode shows the orders; back to poles, the alert, and no order's marker is left to tap.
        ManutencaoActivity orders = Robolectric.buildActivity(ManutencaoActivity.class, new Intent(context, ManutencaoActivity.class).putExtra("is_inspecao", 1)).setup().get();
        MaintenanceJobsTest.pull(MaintenanceJobsTest.tab(orders));
        assertTrue(AppStart.await(orders, () -> MaintenanceJobsTest.rows(orders).getChildCount() == 2));
        AppStart.locate(context, -22.47, -46.86);
        MapaOnlineActivity far = Robolectric.buildActivity(MapaOnlineActivity.class, intent).setup().get();
        far.findViewById(R.id.fab_rotulos).performClick();
        ShadowLooper.idleMainLooper();
        EvaluationJobsTest.tapMarker(far, 0);
        androidx.fragment.app.DialogFragment order = (androidx.fragment.app.DialogFragment) far.getSupportFragmentManager().findFragmentByTag(OrdemDialogFragment.dialogName);
        assertNotNull(order); // the order's details
        order.dismissNow();
        far.findViewById(R.id.fab_rotulos).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Nenhum poste encontrado.", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        EvaluationJobsTest.tapMarker(far, 0);
        assertNull(far.getSupportFragmentManager().findFragmentByTag(OrdemDialogFragment.dialogName));
        // Back at pole 101, a pole tapped without the plate-change permission: the alert says the change is not permitted.
        deviceAtPole101WithCamera();
        android.content.ContentValues off = new android.content.ContentValues();
        off.put("troca_de_plaqueta", 0);
        off.put("ordem_servico", 0);
        DatabaseHelper.getInstance(context).getWritableDatabase().update("tbPermissoes", off, null, null);
        MapaOnlineActivity poles = Robolectric.buildActivity(MapaOnlineActivity.class, intent).setup().get();
        String[] said = {null};
        AppStart.await(poles, () -> {
            try { EvaluationJobsTest.tapMarker(poles, 0); } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
            TextView m = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return (said[0] = m == null ? null : m.getText().toString()) != null;
        });
        assertEquals("Sem permissão para trocar a plaqueta do poste", said[0]);
        // Ver ordens without the order permission: the alert says the orders can't be selected.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        poles.findViewById(R.id.fab_rotulos).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sem permissão para selecionar ordens",
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The new-poles map with none created: its reload says no pole was found, not that the municipality has none.
        MapaOnlineActivity recent = Robolectric.buildActivity(MapaOnlineActivity.class, intent.putExtra("tipo_mapa", TipoMapa.RECEM_CRIADOS)).setup().get();
        recent.findViewById(R.id.fab_remover).performClick();
        assertEquals("Nenhum poste encontrado.", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Job 30: the pole form's coordinate pick on the offline map: tap, confirm, the coordinate returns. */
    @Test
    public void job30_picksACoordinateOnTheOfflineMap() throws Exception {
        deviceAtPole101WithCamera();
        downloadMap();
        Intent intent = new Intent(context, MapaOfflineActivity.class);
        intent.putExtra("municipio_id", 1);
        intent.putExtra("tipo_mapa", TipoMapa.SELECIONAR_COORDENADA);
        MapaOfflineActivity screen = Robolectric.buildActivity(MapaOfflineActivity.class, intent).setup().get();
        assertTrue(tiles(screen).onTap(new LatLong(-22.4365, -46.8224), new Point(10, 10), new Point(10, 10)));
        screen.findViewById(R.id.fab_reposicionar).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.titulo_aviso),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(-22.4365, result.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(-46.8224, result.getDoubleExtra("Longitude", 0), 1e-9);
        // The notification form's pole pick: the menu button lists the nearby poles by distance, and the list's close button says Fechar.
        new MaintenanceJobsTest().downloadPoles();
        intent.setClass(context, MapaOnlineActivity.class).putExtra("tipo_mapa", TipoMapa.SELECIONAR_POSTE);
        MapaOnlineActivity pick = Robolectric.buildActivity(MapaOnlineActivity.class, intent).setup().get();
        java.lang.reflect.Field menu = com.github.clans.fab.FloatingActionMenu.class.getDeclaredField("mMenuButton");
        menu.setAccessible(true);
        Fragment[] list = {null};
        assertTrue(AppStart.await(pick, () -> {
            try { ((android.view.View) menu.get(pick.findViewById(R.id.fab_menu_mapa))).performClick(); } catch (IllegalAccessException e) { throw new AssertionError(e); }
            return (list[0] = pick.getSupportFragmentManager().findFragmentByTag("Dialog Numeros Postes")) != null && list[0].getView() != null;
        }));
        assertEquals("Fechar", ((TextView) list[0].requireView().findViewById(R.id.btn_fechar_dialog_postes)).getText().toString());
    }

    /** Job 28: a closing photo of order 5001 goes up from the photo upload screen the main screen opens. */
    @Test
    public void job28_uploadsAnOrderPhotoToTheServer() throws Exception {
        deviceAtPole101WithCamera();
        Intent camera = new Intent(context, CameraInspecaoOrdemActivity.class);
        camera.putExtra("entidade_id", 5001);
        camera.putExtra("is_foto_inicial", false);
        FlaggedItem photo = shoot(camera).getParcelableExtra("foto_model");
        // Stored as the order closing's save stores its photos (OrdemFechamentoDao).
        DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(BaseDao.insertSql(photo));
        DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(OrderPhotoDao.insertSql(photo));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab_fotos).performClick();
        Intent intent = AppStart.next(main);
        assertEquals(SyncFotosActivity.class.getName(), intent.getComponent().getClassName());
        SyncFotosActivity screen = Robolectric.buildActivity(SyncFotosActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The third tab holds the poles' photos, and its label says so.
        assertEquals("Foto do poste", ((com.google.android.material.bottomnavigation.BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.tab_third).getTitle().toString());
        android.view.View send = screen.findViewById(R.id.btn_photo_sync_send);
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(AppStart.await(screen, () -> !new File(photo.getDescription()).exists()));
        for (FlaggedItem left : OrderPhotoDao.getInstance(context).findByOrdem(5001)) assertTrue(!photo.getId().equals(left.getId()));
    }

    /** Job 33: a pole just created shows on the works' map of new poles (offline). */
    @Test
    public void job33_newPoleShowsOnTheMap() throws Exception {
        deviceAtPole101WithCamera();
        downloadMap();
        // Stored as the pole form's save stores a new pole (PosteRepository.insertPoste).
        app.model4.ItemDetails pole = new app.model4.ItemDetails();
        pole.setId(900001);
        pole.setNumber("N900");
        pole.setLatitude(-22.4370);
        pole.setLongitude(-46.8220);
        pole.setMunicipalityId(1);
        pole.setInStock(true);
        // Of works 1, with what the form requires: address, date, each list's first entry, no lighting.
        pole.setObraInicialId(1);
        pole.setAddress("Rua das Flores");
        pole.setNeighborhood("Vila Ilze");
        pole.setZipCode("13974000");
        pole.setCreationDate("2025-06-02T10:15:00");
        pole.setLightingUnitTypeId(1);
        pole.setStreetTypeId(1);
        pole.setCircuitTypeId(1);
        pole.setBaseTypeId(1);
        pole.setEquipmentTypeId(1);
        pole.setConductorMaterialTypeId(1);
        pole.setConductorGaugeTypeId(1);
        pole.setConductorInsulationTypeId(1);
        pole.setPowerSupplyTypeId(1);
        pole.setHeight(9);
        pole.setLanesCount(2);
        pole.setUnlit(true);
        // The road class, pole type and access level its info shows.
        pole.setRoadTypeId(2);
        pole.setPoleMaterialTypeId(1);
        pole.setAccessLevelTypeId(2);
        assertTrue(app.dao4.PosteRepository.getInstance(context).insertPoste(pole, null));
        // With its photo, stored as the form's save stores it.
        Intent camera = new Intent(context, CameraPosteActivity.class);
        camera.putExtra("entidade_id", 900001);
        camera.putExtra("plaqueta", "N900");
        camera.putExtra("is_foto_principal", true);
        NamedItem photo = shoot(camera).getParcelableExtra("foto_model");
        DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(BaseDao.insertSql(photo));
        DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(PolePhotoDao.insertSql(photo));
        Intent intent = new Intent(context, MapaOfflineActivity.class);
        intent.putExtra("tipo_mapa", TipoMapa.RECEM_CRIADOS);
        intent.putExtra("municipio_id", 1);
        intent.putExtra("equipe_id", 1);
        org.robolectric.android.controller.ActivityController<MapaOfflineActivity> map = Robolectric.buildActivity(MapaOfflineActivity.class, intent).setup();
        MapaOfflineActivity screen = map.get();
        org.mapsforge.map.android.view.MapView view = screen.findViewById(R.id.map);
        assertTrue(AppStart.await(screen, () -> {
            for (Layer l : view.getLayerManager().getLayers()) {
                if (l instanceof Marker && ((Marker) l).getLatLong().equals(new LatLong(-22.4370, -46.8220))) return true;
            }
            return false;
        }));
        // Postes com transformador, with no pole bearing one, says so.
        screen.findViewById(R.id.fab_selecionar).performClick();
        assertEquals("Nenhum poste com transformador.", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.fab_remover).performClick(); // the reload shows the new pole again
        // The menu's reload button, shown on this map only, says it reloads the new poles (it centres on the first of them).
        assertEquals("Recarregar postes novos", ((com.github.clans.fab.FloatingActionButton) screen.findViewById(R.id.fab_remover)).getLabelText());
        // Its marker opens its options, the first of them its info; each button says what it does.
        for (Layer l : view.getLayerManager().getLayers())
            if (l instanceof Marker && ((Marker) l).getLatLong().equals(new LatLong(-22.4370, -46.8220))) l.onTap(null, new Point(0, 0), new Point(0, 0));
        ShadowLooper.idleMainLooper();
        android.view.View options = screen.getSupportFragmentManager().findFragmentByTag("Dialog Opcoes Mapa").getView();
        assertEquals("Plaqueta: N900|Logradouro: Rua das Flores|CEP: 13974000|Bairro: Vila Ilze", AppStart.labelled(options, R.id.text_view_name)
                + "|" + AppStart.labelled(options, R.id.text_view_code) + "|" + AppStart.labelled(options, R.id.text_view_quantity) + "|" + AppStart.labelled(options, R.id.text_view_unit));
        assertEquals("Informações do poste", ((TextView) options.findViewById(R.id.button_torre_no_quantity)).getText().toString());
        assertEquals("Postes do transformador", ((TextView) options.findViewById(R.id.button_torre_confirm)).getText().toString());
        assertEquals("Fechar", ((TextView) options.findViewById(R.id.button_torre_cancel)).getText().toString());
        // Turned, the screen shows the same options again, and they still act on the pole.
        screen = map.recreate().get();
        options = screen.getSupportFragmentManager().findFragmentByTag("Dialog Opcoes Mapa").getView();
        assertEquals("Plaqueta: N900", AppStart.labelled(options, R.id.text_view_name));
        // The new pole has no transformer, and the alert says so.
        options.findViewById(R.id.button_torre_confirm).performClick();
        android.app.Dialog none = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Poste sem transformador|Não há transformador ligado a este poste.", ((TextView) none.findViewById(androidx.appcompat.R.id.alertTitle)).getText()
                + "|" + ((TextView) none.findViewById(android.R.id.message)).getText());
        none.dismiss();
        options.findViewById(R.id.button_torre_no_quantity).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View info = screen.getSupportFragmentManager().findFragmentByTag(app.dialog.PosteInfoDialogFragment.TITLE).getView();
        assertEquals("Excluir poste", ((TextView) info.findViewById(R.id.buttonPosteInfoDelete)).getText().toString());
        assertEquals("Editar poste", ((TextView) info.findViewById(R.id.buttonPosteInfoEdit)).getText().toString());
        // Titled by its plate, each value under its label; the map's new-pole button says so.
        assertEquals("N900|Tipo de via: Arterial|Tipo de poste: Concreto|Nível de acesso: Difícil (necessita cesto)|Novo poste",
                ((TextView) info.findViewById(R.id.text_view_poste_dialog_title)).getText() + "|" + AppStart.labelled(info, R.id.text_view_deadline)
                + "|" + AppStart.labelled(info, R.id.text_view_execution_date) + "|" + AppStart.labelled(info, R.id.text_view_priority)
                + "|" + ((com.github.clans.fab.FloatingActionButton) screen.findViewById(R.id.fab_filtro)).getLabelText());
        // Edited and saved, it stays in its works: their send takes it, and its photo waits under its server id.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        info.findViewById(R.id.buttonPosteInfoEdit).performClick();
        org.robolectric.android.controller.ActivityController<PosteCriacaoActivity> edit = Robolectric.buildActivity(PosteCriacaoActivity.class, AppStart.next(screen)).setup();
        PosteCriacaoActivity form = edit.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        form.findViewById(R.id.salvarMapa).performClick();
        Fragment[] review = new Fragment[1];
        assertTrue(AppStart.await(form, () -> (review[0] = form.getSupportFragmentManager().findFragmentByTag(app.dialog.RevisaoProdutoDialogFragment.TITLE)) != null && review[0].getView() != null));
        // Turned, the form shows the same review again, titled by the plate, and its confirm still saves.
        PosteCriacaoActivity turned = edit.recreate().get();
        review[0] = turned.getSupportFragmentManager().findFragmentByTag(app.dialog.RevisaoProdutoDialogFragment.TITLE);
        assertEquals("N900", ((TextView) review[0].requireView().findViewById(R.id.revisao_title)).getText().toString());
        review[0].requireView().findViewById(R.id.revisao_confirmar).performClick();
        assertTrue(AppStart.await(turned, turned::isFinishing));
        Intent works = new Intent(context, ObraActivity.class);
        works.putExtra("municipio_id", 1);
        works.putExtra("is_postes", true);
        works.putExtra("obra", app.database.dao.ObraDao.getInstance(context).findById(1));
        Activity obra = Robolectric.buildActivity(ObraActivity.class, works).setup().get();
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(obra.findViewById(R.id.swiperefresh))).onRefresh();
        String[] id = {String.valueOf(photo.getId())};
        assertTrue(AppStart.await(obra, () -> android.database.DatabaseUtils.longForQuery(DatabaseHelper.getInstance(context).getReadableDatabase(),
                "SELECT poste_api_id FROM rlFotoPoste WHERE foto_id = ?", id) > 0));
    }
}
