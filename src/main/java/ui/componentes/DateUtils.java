/*
 * Converts and formats dates. Static helpers shift a date by hours, swap between d/m/y and y-m-d
 * text, format epoch milliseconds and pick a deadline color. The instance methods stamp the
 * current date, date-time and time into one shared UrlSet. Each writes a different field of that
 * same object and returns it, so calling buildDates and then buildTime leaves both values set on
 * the one object.
 */
package ui.componentes;

import com.valvitec.administrador.siipmobile.R;
import app.entity.UrlSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private final UrlSet dates = new UrlSet();

    public static Date addHours(Integer horas, Date data) {
        // A null date or a null hour count yields the current time instead of throwing.
        if (data != null && horas != null) {
            Calendar instance = Calendar.getInstance(Calendar.getInstance().getTimeZone());
            instance.setTime(data);
            instance.add(Calendar.HOUR, horas);
            return instance.getTime();
        } else {
            return new Date();
        }
    }

    public static String toIsoDate(String data) {
        // Only splits and reorders, with no validation or padding: input with fewer than three
        // parts throws ArrayIndexOutOfBoundsException.
        String[] partes = data.split("/");
        String mes = partes[1];
        String dia = partes[0];

        return partes[2] + "-" + mes + "-" + dia;
    }

    /**
     * Inverse of toIsoDate, turning y-m-d back into d/m/y with the same lack of checks.
     */
    public static String toBrDate(String data) {
        String[] partes = data.split("-");
        String mes = partes[1];
        String ano = partes[0];

        return partes[2] + "/" + mes + "/" + ano;
    }

    public static int statusColor(Long prazo, Integer horas) {
        Long agora = System.currentTimeMillis();
        // A negative diff is the time left before prazo plus the hours. The long factor widens
        // horas, so large counts don't overflow. With two hours left, diff is -7,200,000: past the
        // one-hour bound but within three hours, so the result is prazo_tres_horas. A null prazo
        // or horas throws on unboxing.
        long diff = agora - (prazo + horas * 3600000L);
        // color resource ids by time left until the deadline
        if (diff > 0L) {
            return R.color.prazo_vencido;
        } else if (diff > -3600000L) {
            return R.color.prazo_uma_hora;
        } else if (diff > -10800000L) {
            return R.color.prazo_tres_horas;
        } else {
            return R.color.prazo_ok;
        }
    }

    /**
     * Formats epoch milliseconds as dd/MM/yyyy HH:mm.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public UrlSet buildDates() {
        Calendar agora = Calendar.getInstance();

        SimpleDateFormat dataPlanilha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dataBr = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String dataIso = dataPlanilha.format(agora.getTime());
        String dataFormatada = dataBr.format(agora.getTime());

        // The yyyy-MM-dd date goes in about and dd/MM/yyyy in home; the same UrlSet is returned to
        // every caller.
        dates.setAbout(dataIso);
        dates.setHome(dataFormatada);

        return this.dates;
    }

    public UrlSet buildDateTime() {
        Calendar agora = Calendar.getInstance();

        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        String dataHora = formato.format(agora.getTime());
        this.dates.setContact(dataHora);
        return this.dates;
    }

    public UrlSet buildTime() {
        Calendar agora = Calendar.getInstance();

        SimpleDateFormat formato = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String hora = formato.format(agora.getTime());
        this.dates.setHelp(hora);
        return this.dates;
    }
}
