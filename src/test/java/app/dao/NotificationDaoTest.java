package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model2.FileItem;
import app.model2.ItemDetails;
import app.notification.Notification;
import app.ronda.db.RondaDao;
import app.ronda.db.RondaLogradouroDao;
import app.ronda.model.Ronda;
import app.ronda.model.RondaLogradouro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Defect notifications made on a round's street (LocationFormViewModel) and their removal. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationDao dao = NotificationDao.getInstance(context);
    private Ronda round;
    private RondaLogradouro street;

    @Before
    public void seed() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String table : new String[] {"tbTipoOcorrencia", "tbMunicipio", "tbNivelAcesso", "tbLogradouro", "tbTipoLogradouro"}) {
            db.delete(table, null, null);
        }
        db.execSQL("INSERT INTO tbTipoOcorrencia (id, descricao) VALUES ('LA', 'Lampada apagada')");
        db.execSQL("INSERT INTO tbMunicipio (u_id, nome_municipio) VALUES (10, 'Natal')");
        db.execSQL("INSERT INTO tbNivelAcesso (id, descricao) VALUES (2, 'Baixo')");
        db.execSQL("INSERT INTO tbLogradouro (id, endereco, tipoDescricao, cep) VALUES (44, 'Rua A', 'Rua', '59000-000')");
        db.execSQL("INSERT INTO tbTipoLogradouro (id, descricao) VALUES (3, 'Rua')");
        dao.deleteAll();
        RondaLogradouroDao.getInstance(context).deleteAll();
        RondaDao.getInstance(context).deleteAll();
        round = new Ronda();
        round.setId(5);
        round.setMunicipioId(10);
        round.setStatus("Aberta");
        street = new RondaLogradouro();
        street.setLogradouroId(44);
        street.setStatus("Aberta");
        round.setLogradouros(List.of(street));
        RondaDao.getInstance(context).insertAll(List.of(round));
        street = RondaLogradouroDao.getInstance(context).findByRonda(5).get(0);
    }

    /** The form's draft: ids looked up from the chosen names, the street link carried in total. */
    private ItemDetails draft(String plate) {
        ItemDetails draft = new ItemDetails();
        draft.setMunicipioId(10);
        draft.setRondaId(5);
        draft.setTotal(street.getId());
        draft.setPlaquetaPoste(plate);
        draft.setReclamante("Maria");
        draft.setLogradouro("Rua A");
        draft.setLogradouroId(44);
        draft.setTipoLogradouroId(3);
        draft.setBairro("Tirol");
        draft.setNumeroLocal("12");
        draft.setOcorrenciaId("LA");
        draft.setObservacao("Apagada a noite toda");
        draft.setDataCadastro("2026-03-04 09:00:00");
        draft.setNivelAcessoId(2);
        draft.setLatitude(-5.79);
        draft.setLongitude(-35.2);
        return draft;
    }

    /** Marks the round and street as being worked on with the given count, as the form does on save. */
    private boolean save(ItemDetails draft, int notifications) {
        round.setStatus("Andamento");
        street.setStatus("Andamento");
        street.setDataAndamento("2026-03-04 09:00:00");
        street.setQuantidadeNotificacao(notifications);
        return dao.insert(draft, round, street);
    }

    @Test
    public void savedNotificationReadsBackAndEdits() {
        assertTrue(save(draft("ab123"), 1));

        Notification row = dao.findAll().get(0);
        assertEquals("AB123", row.getPlaquetaPoste());
        assertEquals(Integer.valueOf(44), row.getLogradouroId());
        assertEquals("LA", row.getOcorrenciaId());
        assertEquals(Integer.valueOf(5), row.getRondaId());
        ItemDetails read = dao.findDetailedById(row.getId());
        assertEquals("Lampada apagada", read.getSubtitle());
        assertEquals("Natal", read.getTitle());
        assertEquals("Baixo", read.getDescription());
        assertEquals("Rua", read.getLabel());
        assertEquals("59000-000", read.getUrl());
        assertEquals(-5.79, read.getLatitude(), 0.0);
        assertEquals(street.getId(), read.getTotal());
        assertEquals("Andamento", RondaDao.getInstance(context).findById(5).getStatus());
        assertEquals(Integer.valueOf(1), RondaLogradouroDao.getInstance(context).findById(street.getId()).getQuantidadeNotificacao());

        ItemDetails edit = draft("AB124");
        edit.setId(row.getId());
        edit.setObservacao("Poste caido");
        edit.setDataCadastro("2030-01-01 00:00:00");
        assertTrue(dao.update(edit));
        read = dao.findDetailedById(row.getId());
        assertEquals("AB124", read.getPlaquetaPoste());
        assertEquals("Poste caido", read.getObservacao());
        assertEquals("2026-03-04 09:00:00", read.getDataCadastro());
    }

    /** Deleting from the pending list: the street gets its count back and reopens, with the round, once nothing is left on it. */
    @Test
    public void deletingNotificationsLowersTheCountAndReopensTheEmptiedStreet() {
        save(draft("AB1"), 1);
        save(draft("AB2"), 2);
        List<FileItem> pending = dao.findAllSummaries();
        assertEquals(2, pending.size());
        RondaLogradouroDao streets = RondaLogradouroDao.getInstance(context);

        assertTrue(dao.deleteNotificationAndUpdateRonda(pending.get(0)));
        RondaLogradouro read = streets.findById(street.getId());
        assertEquals(Integer.valueOf(1), read.getQuantidadeNotificacao());
        assertEquals("Andamento", read.getStatus());
        assertEquals("Andamento", RondaDao.getInstance(context).findById(5).getStatus());

        assertTrue(dao.deleteNotificationAndUpdateRonda(pending.get(1)));
        read = streets.findById(street.getId());
        assertEquals(Integer.valueOf(0), read.getQuantidadeNotificacao());
        assertEquals("Aberta", read.getStatus());
        assertNull(read.getDataAndamento());
        assertEquals("Aberta", RondaDao.getInstance(context).findById(5).getStatus());
        assertFalse(dao.hasNotifications());
    }
}
