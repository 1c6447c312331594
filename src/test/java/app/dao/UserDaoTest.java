package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.entity.AppListing;
import app.entity.NumericStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearTables() {
        UserDao.getInstance(context).clear();
        UserChoicesDao.getInstance(context).clearAll();
    }

    @Test
    public void savedUserReadsBackAndTokenUpdates() {
        UserDao dao = UserDao.getInstance(context);
        dao.saveUser(new AppListing("tecnico", "key-1", "refresh-1", 1700000000000L));

        AppListing user = dao.getUser();
        assertEquals("tecnico", user.getTitle());
        assertEquals("key-1", dao.getKey());
        assertEquals(Long.valueOf(1700000000000L), dao.getExpires());

        dao.updateUser("key-2", 1800000000000L, "refresh-2");
        assertEquals("key-2", dao.getKey());
        assertEquals("refresh-2", dao.getRefreshToken());
        assertEquals(Long.valueOf(1800000000000L), dao.getExpires());
    }

    @Test
    public void userChoicesReadBackAndMapPreferencesChange() {
        UserDao.getInstance(context).saveUser(new AppListing("tecnico", "key", "refresh", 1L));
        int userId = UserDao.getInstance(context).getId();
        UserChoicesDao dao = UserChoicesDao.getInstance(context);
        assertNull(dao.getUserChoice());

        NumericStats choice = new NumericStats(userId);
        choice.setImpressions(10);
        choice.setClicks(20);
        choice.setTag("ABC1234");
        dao.replaceChoice(choice);
        dao.setMapType(userId, 2);

        NumericStats read = dao.getUserChoice();
        assertEquals(Integer.valueOf(10), read.getImpressions());
        assertEquals(Integer.valueOf(20), read.getClicks());
        assertEquals("ABC1234", read.getTag());
        assertEquals(Integer.valueOf(10), dao.getMunicipalityId());
        assertEquals(Integer.valueOf(20), dao.getTeamId());
        assertEquals(Integer.valueOf(2), dao.getMapType(userId));
        assertEquals("tecnico", dao.getUserEmail());
    }
}
