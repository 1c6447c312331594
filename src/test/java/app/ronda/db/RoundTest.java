package app.ronda.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.ronda.model.Ronda;
import app.ronda.model.RondaLogradouro;
import app.summary.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Rounds and their streets: download, reading back, and closing streets. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearTables() {
        RondaLogradouroDao.getInstance(context).deleteAll();
        RondaDao.getInstance(context).deleteAll();
        DatabaseHelper.getInstance(context).getWritableDatabase().delete("tbInspecao", null, null);
        RondaDao.getInstance(context).insertAll(List.of(round()));
    }

    static Ronda round() {
        Ronda round = new Ronda();
        round.setId(5);
        round.setMunicipioId(10);
        round.setObservacao("Centro");
        round.setStatus("Aberta");
        round.setDataRonda(DatabaseHelper.parseDateTime("2026-03-04 08:30:00"));
        round.setLogradouros(List.of(street(44, "Rua A"), street(45, "Rua B")));
        return round;
    }

    private static RondaLogradouro street(int logradouroId, String name) {
        RondaLogradouro street = new RondaLogradouro();
        street.setLogradouroId(logradouroId);
        street.setBairroDescricao("Tirol");
        street.setStatus("Aberta");
        street.setQuantidadeInspecao(0);
        street.setQuantidadeNotificacao(0);
        street.setDescricao(name);
        return street;
    }

    @Test
    public void downloadedRoundReadsBackWithItsStreets() {
        Ronda read = RondaDao.getInstance(context).findById(5);

        assertEquals(Integer.valueOf(10), read.getMunicipioId());
        assertEquals("Centro", read.getObservacao());
        assertEquals("Aberta", read.getStatus());
        assertEquals("2026-03-04 08:30:00", DatabaseHelper.formatDateTime(read.getDataRonda()));
        assertEquals(2, read.getLogradouros().size());
        RondaLogradouro street = read.getLogradouros().get(1);
        assertEquals(Integer.valueOf(45), street.getLogradouroId());
        assertEquals(Integer.valueOf(5), street.getRondaId());
        assertEquals("Tirol", street.getBairroDescricao());
        assertEquals("Rua B", street.getDescricao());
        assertEquals("Aberta", street.getStatus());
        assertEquals(Integer.valueOf(0), street.getQuantidadeNotificacao());
        assertEquals(1, RondaDao.getInstance(context).findAll().size());
    }

    /** OccurrenceListViewModel.closeOccurrence: the round and its streets are written back together. */
    @Test
    public void closingAStreetWritesRoundAndStreetStatus() {
        RondaDao rounds = RondaDao.getInstance(context);
        Ronda round = rounds.findById(5);
        RondaLogradouro closed = round.getLogradouros().get(0);
        closed.setStatus("Fechado sem ocorrência");
        closed.setDataFechamento("2026-03-04 10:00:00");
        round.setStatus("Andamento");
        rounds.updateStatus(round);

        Ronda read = rounds.findById(5);
        assertEquals("Andamento", read.getStatus());
        assertEquals("Fechado sem ocorrência", read.getLogradouros().get(0).getStatus());
        assertEquals("2026-03-04 10:00:00", read.getLogradouros().get(0).getDataFechamento());
        assertEquals("Aberta", read.getLogradouros().get(1).getStatus());
        assertNull(read.getLogradouros().get(1).getDataFechamento());
        List<RondaLogradouro> notOpen = RondaLogradouroDao.getInstance(context).findNotOpen();
        assertEquals(1, notOpen.size());
        assertEquals(Integer.valueOf(44), notOpen.get(0).getLogradouroId());
    }

    /** A street with an inspection still being worked on can't be closed. */
    @Test
    public void onlyAnInspectionInProgressHoldsTheStreetOpen() {
        RondaLogradouroDao streets = RondaLogradouroDao.getInstance(context);
        int streetId = streets.findByRonda(5).get(0).getId();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("INSERT INTO tbInspecao (id, ronda_id, ronda_logradouro_id, status) VALUES (1, 5, " + streetId + ", '"
                + AppConstants.STATUS_FINISHED + "')");
        assertFalse(streets.hasOpenInspecao(streetId));

        db.execSQL("INSERT INTO tbInspecao (id, ronda_id, ronda_logradouro_id, status) VALUES (2, 5, " + streetId + ", '"
                + AppConstants.INSPECAO_STATUS + "')");
        assertTrue(streets.hasOpenInspecao(streetId));
    }
}
