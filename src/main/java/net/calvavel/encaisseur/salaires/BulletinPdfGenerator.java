/*
 * Renders one salary slip as a single-page PDF and writes it to the app cache directory. generate
 * opens a page and calls four drawing helpers in top-to-bottom order on the same Canvas: header
 * band, employee and month, amounts table with total box, then footer, each at fixed coordinates.
 * Agency assets are optional, and a null AgenceAssets or a missing logo, name or stamp falls back
 * to a bundled logo, a fixed name or no stamp.
 */
package net.calvavel.encaisseur.salaires;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.agence.AgenceAssets;
import net.calvavel.encaisseur.storage.TokenStore;

public class BulletinPdfGenerator {

    /**
     * Page size in PDF points (1/72 inch); 595 by 842 points is about 210 by 297 millimetres, the
     * A4 sheet.
     */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    /**
     * Left inset for text and the right limit for right-aligned values, which end at 595 - 40 =
     * 555.
     */
    private static final int MARGIN = 40;

    public static File generate(Context context, SalaireEmployeDto salaire, AgenceAssets assets) throws IOException {
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        dessinerEntete(context, canvas, assets, salaire);
        dessinerInfosEmploye(context, canvas, salaire);
        dessinerDetailsSalaire(canvas, salaire, assets);
        dessinerFooter(canvas, assets);

        // The page must be finished before the document is written out.
        document.finishPage(page);

        // The name depends only on uniqueId, so generating the same slip again overwrites the
        // earlier file; a null uniqueId yields bulletin_null.pdf.
        File file = new File(context.getCacheDir(), "bulletin_" + salaire.uniqueId + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } finally {
            document.close();
        }
        return file;
    }

    private static void dessinerEntete(Context context, Canvas canvas, AgenceAssets assets, SalaireEmployeDto salaire) {
        int y = 0;

        // Bandeau noir
        Paint bandeauPaint = new Paint();
        bandeauPaint.setColor(Color.BLACK);
        canvas.drawRect(0, y, PAGE_WIDTH, y + 140, bandeauPaint);

        // Logo agence
        Bitmap logo = assets != null && assets.logo != null ? assets.logo
                : BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_calvavel);
        if (logo != null) {
            // The logo is forced to 90 by 90 points whatever its aspect ratio and drawn at x 40, y
            // 25 inside the 140-point black band.
            Bitmap scaled = Bitmap.createScaledBitmap(logo, 90, 90, true);
            canvas.drawBitmap(scaled, MARGIN, y + 25, null);
        }

        // Titre + agence
        Paint titrePaint = new Paint();
        titrePaint.setColor(Color.WHITE);
        titrePaint.setTextSize(22);
        titrePaint.setFakeBoldText(true);
        // Text starts at x 145, to the right of the logo, which ends at 40 + 90 = 130.
        canvas.drawText("Bulletin de salaire", MARGIN + 105, y + 65, titrePaint);

        titrePaint.setFakeBoldText(false);
        titrePaint.setTextSize(12);
        String nomAgence = assets != null && assets.nom != null && !assets.nom.isEmpty() ? assets.nom : "Bâtimanager";
        titrePaint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawText(nomAgence, MARGIN + 105, y + 90, titrePaint);

        // Numéro de bulletin
        titrePaint.setTextSize(10);
        titrePaint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawText("Réf. " + salaire.reference(), MARGIN + 105, y + 108, titrePaint);
    }

    private static void dessinerInfosEmploye(Context context, Canvas canvas, SalaireEmployeDto salaire) {
        // Baseline of the labels; values sit 20 points lower at 210 and the separator at 245, all
        // below the header band that ends at 140.
        int y = 190;

        Paint labelPaint = new Paint();
        labelPaint.setTextSize(11);
        labelPaint.setColor(Color.parseColor("#6C757D"));

        Paint valeurPaint = new Paint();
        valeurPaint.setTextSize(15);
        valeurPaint.setFakeBoldText(true);
        valeurPaint.setColor(Color.BLACK);

        // Colonne gauche : Employé
        String nomEmploye = TokenStore.getUserNom(context);
        canvas.drawText("Employé", MARGIN, y, labelPaint);
        canvas.drawText(nomEmploye != null ? nomEmploye : "-", MARGIN, y + 20, valeurPaint);

        // Colonne droite : Mois payé
        canvas.drawText("Mois", 405, y, labelPaint);
        // String.valueOf prints the text null instead of throwing when moisPaye is missing.
        canvas.drawText(String.valueOf(salaire.moisPaye), 405, y + 20, valeurPaint);

        // Séparateur
        Paint ligne = new Paint();
        ligne.setColor(Color.parseColor("#E9ECEF"));
        ligne.setStrokeWidth(1);
        canvas.drawLine(MARGIN, y + 55, PAGE_WIDTH - MARGIN, y + 55, ligne);
    }

    private static void dessinerDetailsSalaire(Canvas canvas, SalaireEmployeDto salaire, AgenceAssets assets) {
        // Each ligneTableau call returns y + 30, so the four rows sit at 275, 305, 335 and 365 and
        // rowY ends at 395; everything below is placed relative to it.
        int rowY = 275;
        rowY = ligneTableau(canvas, rowY, "Jours travaillés", String.valueOf(salaire.nombreJoursTravailles), false);
        rowY = ligneTableau(canvas, rowY, "Salaire de base", formatMontant(salaire.salaire), false);
        rowY = ligneTableau(canvas, rowY, "Prime", formatMontant(salaire.prime), false);
        rowY = ligneTableau(canvas, rowY, "Date de paiement", String.valueOf(salaire.datePay), false);

        // Séparateur
        Paint ligne = new Paint();
        ligne.setColor(Color.parseColor("#E9ECEF"));
        ligne.setStrokeWidth(1);
        canvas.drawLine(MARGIN, rowY + 20, PAGE_WIDTH - MARGIN, rowY + 20, ligne);

        // Total
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.BLACK);
        // With rowY at 395 the separator is at 415, and this black box spans y 425 to 485, holding
        // the white total label and amount.
        canvas.drawRoundRect(new RectF(MARGIN, rowY + 30, PAGE_WIDTH - MARGIN, rowY + 90), 10, 10, rectPaint);

        Paint totalLabelPaint = new Paint();
        totalLabelPaint.setColor(Color.WHITE);
        totalLabelPaint.setTextSize(13);
        canvas.drawText("Total net à payer", MARGIN + 20, rowY + 55, totalLabelPaint);

        Paint totalMontantPaint = new Paint();
        totalMontantPaint.setColor(Color.WHITE);
        totalMontantPaint.setTextSize(22);
        totalMontantPaint.setFakeBoldText(true);
        double total = salaire.salaire + salaire.prime;
        canvas.drawText(formatMontant(total), MARGIN + 20, rowY + 78, totalMontantPaint);

        // Image tampon si disponible
        if (assets != null && assets.tampon != null) {
            Bitmap tampon = Bitmap.createScaledBitmap(assets.tampon, 90, 90, true);
            // The stamp sits at the right margin, x 555 - 90 = 465, starting at y 515 below the
            // total box.
            canvas.drawBitmap(tampon, PAGE_WIDTH - MARGIN - 90, rowY + 120, null);
        }
    }

    private static void dessinerFooter(Canvas canvas, AgenceAssets assets) {
        // Baseline 40 points above the bottom edge, at 802.
        int y = PAGE_HEIGHT - 40;

        Paint footerPaint = new Paint();
        footerPaint.setTextSize(10);
        footerPaint.setColor(Color.parseColor("#6C757D"));
        String nomAgence = assets != null && assets.nom != null && !assets.nom.isEmpty() ? assets.nom : "Bâtimanager";
        canvas.drawText(nomAgence + " — Ce bulletin est établi électroniquement", MARGIN, y, footerPaint);
    }

    /**
     * Draws one label and value pair at baseline y and returns the next row's baseline; souligne
     * only makes the value bold, and every call here passes false.
     */
    private static int ligneTableau(Canvas canvas, int y, String label, String valeur, boolean souligne) {
        Paint labelPaint = new Paint();
        labelPaint.setTextSize(13);
        labelPaint.setColor(Color.parseColor("#343A40"));

        Paint valeurPaint = new Paint();
        valeurPaint.setTextSize(13);
        valeurPaint.setFakeBoldText(souligne);
        valeurPaint.setColor(Color.BLACK);
        valeurPaint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(label, MARGIN, y, labelPaint);
        canvas.drawText(valeur, PAGE_WIDTH - MARGIN, y, valeurPaint);
        return y + 30;
    }

    private static String formatMontant(double montant) {
        // Rounds to whole units with the locale's digit grouping and turns any comma into a space,
        // e.g. 1234567.6 gives 1 234 568 FCFA.
        return String.format(Locale.FRANCE, "%,.0f FCFA", montant).replace(',', ' ');
    }
}
