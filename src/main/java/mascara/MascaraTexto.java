package mascara;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watcher that applies a mask such as "#####-###" to an EditText while the user types:
 * each '#' takes the next typed letter or digit, every other mask character is inserted as is.
 * Input beyond the mask is dropped.
 */
public class MascaraTexto implements TextWatcher {
    private final String mascara;
    private final EditText campo;
    private boolean atualizando;

    public MascaraTexto(String mascara, EditText campo) {
        this.mascara = mascara;
        this.campo = campo;
    }

    /**
     * Keeps only letters and digits of the text.
     */
    private static String semMascara(String texto) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Lays the raw characters over the mask; literals are written only while raw characters
     * remain, so a trailing separator never appears on its own.
     */
    public static String aplicar(String mascara, String bruto) {
        StringBuilder sb = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mascara.length() && j < bruto.length(); i++) {
            char m = mascara.charAt(i);
            if (m == '#') {
                sb.append(bruto.charAt(j++));
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (atualizando) {
            return;
        }
        String formatado = aplicar(mascara, semMascara(s.toString()));
        if (!formatado.equals(s.toString())) {
            atualizando = true;
            campo.setText(formatado);
            campo.setSelection(formatado.length());
            atualizando = false;
        }
    }
}
