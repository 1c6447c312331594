package app.dao2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.BaseItem;
import app.model.FlaggedItem;
import app.model.NamedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Photos linked to orders, inspections and poles, written with the SQL the save jobs run, and the photos left to upload. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void clearTables() {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String table : new String[] {"rlFotoOrdem", "rlFotoInspecao", "rlFotoPoste", "tbFoto", "tbOrdemServico", "tbInspecao"}) {
            db.delete(table, null, null);
        }
    }

    private static <T extends BaseItem> T photo(T photo, int id, int owner) {
        photo.setId(id);
        photo.setCode("IMG_" + id + ".jpg");
        photo.setDescription("/fotos/" + id);
        photo.setWeight(-5.79);
        photo.setPrice(-35.2);
        photo.setNotes("2026-03-04 09:00:00");
        photo.setPosition(owner);
        return photo;
    }

    private FlaggedItem flagged(int id, int owner, boolean initial, boolean order) {
        FlaggedItem photo = photo(new FlaggedItem(), id, owner);
        photo.setFlag(initial);
        db.execSQL(BaseDao.insertSql(photo));
        db.execSQL(order ? OrderPhotoDao.insertSql(photo) : InspectionPhotoDao.insertSql(photo));
        return photo;
    }

    @Test
    public void photosOfOrdersInspectionsAndPolesReadBack() {
        flagged(1, 100, true, true);
        flagged(2, 100, false, true);
        flagged(3, 101, false, true);
        flagged(4, 200, true, false);
        flagged(5, 200, false, false);
        NamedItem pole = photo(new NamedItem(), 6, 300);
        pole.setEnabled(true);
        pole.setLabel("AB123");
        db.execSQL(BaseDao.insertSql(pole));
        db.execSQL(PolePhotoDao.insertSql(pole));

        OrderPhotoDao orders = OrderPhotoDao.getInstance(context);
        List<FlaggedItem> initial = orders.findInitialByOrdem(100);
        assertEquals(1, initial.size());
        FlaggedItem read = initial.get(0);
        assertEquals(Integer.valueOf(1), read.getId());
        assertEquals("IMG_1.jpg", read.getCode());
        assertEquals("/fotos/1", read.getDescription());
        assertEquals(-5.79, read.getWeight(), 0.0);
        assertEquals(-35.2, read.getPrice(), 0.0);
        assertEquals("2026-03-04 09:00:00", read.getNotes());
        assertEquals(Integer.valueOf(100), read.getPosition());
        assertTrue(read.getFlag());
        assertEquals(Integer.valueOf(2), orders.findNotInitialByOrdem(100).get(0).getId());

        InspectionPhotoDao inspections = InspectionPhotoDao.getInstance(context);
        assertEquals(Integer.valueOf(4), inspections.findInitialByInspecao(200).get(0).getId());
        assertEquals(Integer.valueOf(5), inspections.findByInspecao(200).get(0).getId());

        NamedItem readPole = PolePhotoDao.getInstance(context).findByPoste(300).get(0);
        assertEquals("IMG_6.jpg", readPole.getCode());
        assertTrue(readPole.getEnabled());
        assertEquals("AB123", PolePhotoDao.getInstance(context).findAllGroupedByPoste().get(300).get(0).getLabel());
    }

    /** Photos of records already sent (gone from the local tables, or given a server id) still wait for upload. */
    @Test
    public void photosOfSentRecordsArePendingForUpload() {
        db.execSQL("INSERT INTO tbOrdemServico (u_id) VALUES (100)");
        db.execSQL("INSERT INTO tbInspecao (id) VALUES (200)");
        flagged(1, 100, true, true);
        flagged(2, 101, true, true);
        flagged(3, 101, false, true);
        flagged(4, 200, true, false);
        flagged(5, 201, true, false);
        OrderPhotoDao orders = OrderPhotoDao.getInstance(context);
        InspectionPhotoDao inspections = InspectionPhotoDao.getInstance(context);
        PolePhotoDao poles = PolePhotoDao.getInstance(context);
        for (int id = 6; id <= 7; id++) {
            NamedItem pole = photo(new NamedItem(), id, 300 + id);
            pole.setEnabled(false);
            db.execSQL(BaseDao.insertSql(pole));
            db.execSQL(PolePhotoDao.insertSql(pole));
        }
        assertEquals(Integer.valueOf(0), poles.countPostes());

        assertEquals(List.of(101), orders.getOrdemIds());
        assertEquals(Integer.valueOf(2), orders.countOrphans());
        assertEquals(Integer.valueOf(1), inspections.countOrphans());
        // What the pole upload writes once the server gave the pole its id.
        db.execSQL("UPDATE rlFotoPoste SET poste_api_id = 9000 WHERE poste_id = 307");
        assertEquals(Integer.valueOf(1), poles.countPostes());
        assertEquals(List.of(9000), poles.getPosteApiIds());

        // Once uploaded, the order's photos and links go together.
        orders.deleteByOrdemId(101);
        assertTrue(orders.getOrdemIds().isEmpty());
        assertEquals(1, orders.findByOrdem(100).size());
        try (Cursor c = db.rawQuery("SELECT id FROM tbFoto WHERE id IN (2, 3)", null)) {
            assertFalse(c.moveToFirst());
        }
    }
}
