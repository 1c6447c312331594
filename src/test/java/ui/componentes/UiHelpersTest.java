package ui.componentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;

import app.ronda.model.Ronda;
import app.ronda.model.RondaLogradouro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

import rondaadapter.RondasAdapter;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    @Test
    public void plateIsWrittenWithItsDash() {
        assertEquals("ABC-1234", DataLoader.extractPrefix("ABC1234"));
        assertEquals("ABC-1D23", DataLoader.extractPrefix("ABC1D23"));
        assertEquals("ABC-1234", DataLoader.extractPrefix("ABC-1234"));
    }

    @Test
    public void inputFilterDropsSymbolsAndKeepsText() {
        String typed = "Rua São João, 12 \uD83D\uDE00\u0007";
        CharSequence kept = InputFilters.filter.filter(typed, 0, typed.length(), new SpannableStringBuilder(), 0, 0);
        assertEquals("Rua São João, 12 ", kept.toString());
        assertNull(InputFilters.filter.filter("Poste 7-B", 0, 9, new SpannableStringBuilder(), 0, 0));
    }

    @Test
    public void deadlineColourFollowsTheTimeLeft() {
        long hour = 3600000L;
        long now = System.currentTimeMillis();
        // Created 10 h ago with a 48 h deadline: plenty of time.
        assertEquals(R.color.prazo_ok, DateUtils.statusColor(now - 10 * hour, 48));
        // Two hours left, then half an hour left, then past the deadline.
        assertEquals(R.color.prazo_tres_horas, DateUtils.statusColor(now - 46 * hour, 48));
        assertEquals(R.color.prazo_uma_hora, DateUtils.statusColor(now - 47 * hour - hour / 2, 48));
        assertEquals(R.color.prazo_vencido, DateUtils.statusColor(now - 49 * hour, 48));
    }

    @Test
    public void distanceOfTwoPointsAndOfOnePointTwice() {
        DistanceCalculator calculator = new DistanceCalculator(null);
        assertEquals(0.0, calculator.distanceKm(-23.5505, -46.6333, -23.5505, -46.6333), 0.0);
        // About 357 km between São Paulo and Rio de Janeiro, scaled by the calculator's 1.15.
        double km = calculator.distanceKm(-23.5505, -46.6333, -22.9068, -43.1729);
        assertTrue(km > 357 * 1.15 - 5 && km < 357 * 1.15 + 5);
        assertNull(calculator.distanceFromLocation(-23.5, -46.6));
    }

    @Test
    public void roundsAdapterBindsItsRowsFromTheList() {
        Ronda ronda = new Ronda();
        ronda.setId(4);
        ronda.setStatus("Aberta");
        ronda.setObservacao("Centro");
        ronda.setDataRonda(new Date(0));
        ronda.setLogradouros(Arrays.asList(new RondaLogradouro(), new RondaLogradouro()));
        RondasAdapter adapter = new RondasAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(Arrays.asList(ronda));

        @SuppressWarnings({"rawtypes", "unchecked"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) adapter;
        RecyclerView.ViewHolder holder = rows.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        rows.bindViewHolder(holder, 0);

        assertEquals(1, adapter.getItemCount());
        assertEquals("Aberta", ((TextView) holder.itemView.findViewById(R.id.ronda_item_status)).getText().toString());
        assertEquals("2", ((TextView) holder.itemView.findViewById(R.id.ronda_item_quantidade)).getText().toString());
        assertEquals("Centro", ((TextView) holder.itemView.findViewById(R.id.ronda_item_observacao)).getText().toString());
    }
}
