/*
 * Decodes image files upright by reading their EXIF orientation and rotating the decoded bitmap to
 * match. It also fills an ImageView with a thumbnail-sized version. loadScaledInto reads only the
 * image bounds first and picks a sample size, then decodes through decodeOriented, which hands the
 * angle to rotateBitmap.
 */
package ui.componentes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class ExifBitmaps {

    private static Bitmap rotateBitmap(String caminho, int graus, BitmapFactory.Options opcoes) {
        Bitmap original = BitmapFactory.decodeFile(caminho, opcoes);
        if (original == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((float)graus);
        // The filter flag smooths pixels while the matrix rotates the full decoded image.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    public static Bitmap decodeOriented(String caminhoImagem, BitmapFactory.Options opcoes) {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(caminhoImagem);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An unreadable EXIF block or a missing file returns null rather than an unrotated bitmap.
        if (exif != null) {
            File arquivoImagem = new File(caminhoImagem);
            if (arquivoImagem.exists()) {
                int rotacao;
                // EXIF values 3, 6 and 8 mean rotate 180, 90 and 270 degrees clockwise; every
                // other value, mirrored ones included, decodes without rotation.
                switch(exif.getAttributeInt("Orientation", 0)) {
                    case 3:
                        rotacao = 180;
                        break;
                    case 6:
                        rotacao = 90;
                        break;
                    case 8:
                        rotacao = 270;
                        break;
                    default:
                        rotacao = 0;
                }

                return rotateBitmap(caminhoImagem, rotacao, opcoes);
            }
        }

        return null;
    }

    public ImageView loadScaledInto(String caminho, ImageView imageView) {
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(caminho, opcoes);
        int largura = opcoes.outWidth;
        int altura = opcoes.outHeight;
        int tamanhoAlvo = 90;
        // A 4000×3000 photo gives 44 and 33, so 33; the decoder rounds that down to 32, giving
        // about 125×93 pixels. Images under 90 pixels on a side give 0, which decodes at full
        // size.
        int amostragem = Math.min(largura / tamanhoAlvo, altura / tamanhoAlvo);
        opcoes.inJustDecodeBounds = false;
        opcoes.inSampleSize = amostragem;
        opcoes.inPurgeable = true;
        Bitmap bitmap = decodeOriented(caminho, opcoes);
        // A null from decodeOriented leaves the view empty.
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
