/*
 * Groups text helpers for plates, Brazilian-format amounts and street descriptions with a one-time
 * load of address autocomplete data into static caches. load starts a background task only when
 * cachedNames is empty. The task fills cachedItems off the main thread, then on the main thread
 * reads the descriptions, seeding them from the street records if there are none. It reports back
 * through onSecondId, which clears the loading flag. The caches are static, so every instance and
 * caller shares them until clearCache resets the names.
 */
package ui.componentes;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import app.database.EnderecoAutocompleteDao;
import app.database.LogradouroDao;
import app.entity.PersonName;
import app.listener.IdListener;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DataLoader implements IdListener {
    private MutableLiveData<Boolean> loading;

    /**
     * Null or empty means load must fetch again; it is filled on the main thread in onPostExecute.
     */
    public static List<String> cachedNames;
    public static List<PersonName> cachedItems;

    /**
     * "ABC1234" splits into "ABC" and "1234", giving "ABC-1234"; "ABC1D23" and a plate already
     * written with its dash give "ABC-1D23" and the same text. Text shorter than three characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String extractPrefix(String texto) {
        String placa = texto.replace("-", "");
        return placa.substring(0, 3) + "-" + placa.substring(3);
    }

    /**
     * Always two decimals with pt-BR separators: 1234.5 with suffix un gives 1.234,50 un.
     */
    public static String formatCurrency(double valor, String sufixo) {
        String idioma = "pt";
        String pais = "BR";
        Locale locale = new Locale(idioma, pais);
        NumberFormat formato = NumberFormat.getInstance(locale);
        formato.setMaximumFractionDigits(2);
        formato.setMinimumFractionDigits(2);
        return formato.format(valor) + " " + sufixo;
    }

    public static String buildDescription(String first, String second, String third, String fourth, String fifth, String prefix, String seventh, String eighth, String ninth, Integer horas) {
        String descricao = "(" + prefix + ") " + first + "; ";
        if (third != null && !third.isEmpty()) {
            descricao = descricao + second + " " + third + " ";
        }

        return  descricao + fourth + " " + fifth + "; " + seventh + " " + eighth + ", " + ninth + "; " + horas + " Horas";
    }

    /**
     * Same layout as buildDescription without the ninth value and the hours: with second B and
     * third C it gives (P) A; B C D E; G H.
     */
    public static String buildShortDescription(String first, String second, String third, String fourth, String fifth, String prefix, String seventh, String eighth) {
        String descricao = "(" + prefix + ") " + first + "; ";
        if (third != null && !third.isEmpty()) {
            descricao = descricao + second + " " + third + " ";
        }

        return descricao + fourth + " " + fifth + "; " + seventh + " " + eighth;
    }

    /**
     * Clears only the names and the autocomplete table; cachedItems stays, and the next load
     * rebuilds the table from street records.
     */
    public static void clearCache(Context context) {
        cachedNames = null;
        EnderecoAutocompleteDao.getInstance(context).clear();
    }

    @Override
    public void onFirstId(Integer id) {

    }

    @Override
    public void onSecondId(Integer id) {
        // Ends the loading state set in load; reached from onPostExecute, so it runs on the main
        // thread, as setValue requires.
        this.loading.setValue(false);
    }

    public void load(MutableLiveData<Boolean> loading) {
        this.loading = loading;
        // When the cache is already filled, loading is stored but never set, so its observers keep
        // their last value.
        if (cachedNames == null || cachedNames.size() < 1) {
            this.loading.setValue(true);
            CacheLoadTask task = new CacheLoadTask();
            task.listener = this;
            task.execute();
        }

    }

    private static class CacheLoadTask extends AsyncTask<Void, Integer, Void> {
        EnderecoAutocompleteDao cacheManager;
        IdListener listener = null;

        @Override
        protected Void doInBackground(Void... params) {
            this.cacheManager = EnderecoAutocompleteDao.getInstance(null);
            // Only this read runs off the main thread; the description queries happen later in
            // onPostExecute.
            DataLoader.cachedItems = LogradouroDao.getInstance(null).getAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EnderecoAutocompleteDao dao = this.cacheManager;
            DataLoader.cachedNames = dao.getAllDescriptions();
            // An empty autocomplete table is seeded from the street records and then read again,
            // so a fresh install still ends up with names.
            if (DataLoader.cachedNames.size() < 1) {
                dao.insertFromLogradouros();
                DataLoader.cachedNames = dao.getAllDescriptions();
            }

            this.listener.onSecondId(0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            this.listener.onFirstId(values[0]);
        }
    }
}
