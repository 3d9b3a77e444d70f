/*
 * Draws a one-page receipt for a single payment onto an Android PdfDocument canvas, writes it to
 * the app cache and returns the file. The page is laid out from top to bottom with a running y
 * coordinate. It holds a black header with logo, title, agency name and reference, then a tenant
 * block, then detail rows drawn by dessinerLigne. A black amount box comes last, with the
 * remainder printed below it for partial payments. Agency assets are optional: a missing logo
 * falls back to a bundled one, a missing name to a fixed one, and a missing stamp is simply not
 * drawn.
 */
package net.calvavel.encaisseur.paiement;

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

/** Génère un PDF de la quittance d'un paiement, aux couleurs/logo de
 *  l'agence — destiné à être envoyé au locataire par WhatsApp depuis l'historique
 *  des paiements. Composé exclusivement de drawRect/drawText (aucun fond en dégradé). */
public class QuittancePdfGenerator {

    // Page de 595 × 500 pt
    private static final int PAGE_WIDTH = 595;
    /**
     * 500 pt tall, and the remainder line already sits at y 490, so any content added below the
     * amount box needs a taller page.
     */
    private static final int PAGE_HEIGHT = 500;
    private static final int MARGIN = 40;

    public static File generate(Context context,
                                String locataireFullName,
                                PaiementsLocationDto paiement,
                                AgenceAssets agence) throws IOException {
        PdfDocument document = new PdfDocument();
        // Page number 1; this is the only page started and finished.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        // ---- Bandeau noir en haut (logo agence + titre) ----
        Paint bandePaint = new Paint();
        bandePaint.setColor(Color.BLACK);
        // The header band spans y 0 to 120. The 75-pt logo at y 22 ends at 97, and the texts
        // beside it start at x 130, past the logo's right edge at 115.
        canvas.drawRect(0, 0, PAGE_WIDTH, 120, bandePaint);

        Bitmap logo = agence != null && agence.logo != null
                ? agence.logo
                : BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_calvavel);
        // decodeResource can return null, hence the check before scaling.
        if (logo != null) {
            Bitmap logoRedim = Bitmap.createScaledBitmap(logo, 75, 75, true);
            canvas.drawBitmap(logoRedim, MARGIN, 22, null);
        }

        Paint titrePaint = new Paint();
        titrePaint.setColor(Color.WHITE);
        titrePaint.setTextSize(20);
        titrePaint.setFakeBoldText(true);
        canvas.drawText("Quittance de paiement", 130, 55, titrePaint);

        Paint sousTitrePaint = new Paint();
        sousTitrePaint.setColor(Color.parseColor("#CCCCCC"));   // gris clair lisible sur fond noir
        sousTitrePaint.setTextSize(12);
        String nomAgence = agence != null && agence.nom != null && !agence.nom.isEmpty() ? agence.nom : "Bâtimanager";
        canvas.drawText(nomAgence, 130, 78, sousTitrePaint);

        Paint refPaint = new Paint();
        refPaint.setColor(Color.parseColor("#CCCCCC"));        // gris clair lisible sur fond noir
        refPaint.setTextSize(10);
        // reference() gives "Q-" plus the record id padded to six digits, or zeros when the id is
        // null.
        canvas.drawText("Réf. " + paiement.reference(), 130, 95, refPaint);

        // ---- Bloc locataire ----
        int y = 165;
        Paint labelPaint = new Paint();
        labelPaint.setTextSize(11);
        labelPaint.setColor(Color.parseColor("#6C757D"));
        Paint valuePaint = new Paint();
        valuePaint.setTextSize(15);
        valuePaint.setFakeBoldText(true);
        valuePaint.setColor(Color.BLACK);                      // valeur principale : noir, pas gris
        canvas.drawText("Locataire", MARGIN, y, labelPaint);
        canvas.drawText(locataireFullName != null ? locataireFullName : "-", MARGIN, y + 20, valuePaint);

        // séparateur
        Paint lignePaint = new Paint();
        lignePaint.setColor(Color.parseColor("#E9ECEF"));
        // Running y: the label is at 165, the name at 185, and this separator at 220.
        y += 55;
        canvas.drawLine(MARGIN, y, PAGE_WIDTH - MARGIN, y, lignePaint);

        // ---- Détails du paiement ----
        y += 30;
        // Each row returns y + 30. Rows at 250, 280, 310 and 340 leave y at 370, which puts the
        // second separator at 390 and the amount box at 420.
        y = dessinerLigne(canvas, y, "Mois", paiement.moisDePaye);
        y = dessinerLigne(canvas, y, "Mode de paiement", paiement.modePaiement);
        y = dessinerLigne(canvas, y, "Date de paiement", paiement.date_payement_du_locataire);
        y = dessinerLigne(canvas, y, "Statut", paiement.estPartiel() ? "Paiement partiel" : "Paiement complet");

        // séparateur
        y += 20;
        canvas.drawLine(MARGIN, y, PAGE_WIDTH - MARGIN, y, lignePaint);

        // ---- Montant payé + reste éventuel — cadre noir, valeurs en blanc lisible ----
        y += 30;
        Paint montantFondPaint = new Paint();
        montantFondPaint.setColor(Color.BLACK);
        // The box is 55 pt tall with 10-pt rounded corners, from y 420 to 475 in the normal flow;
        // the label and amount are drawn inside it in white.
        canvas.drawRoundRect(new RectF(MARGIN, y, PAGE_WIDTH - MARGIN, y + 55), 10, 10, montantFondPaint);

        Paint montantLabelPaint = new Paint();
        montantLabelPaint.setColor(Color.WHITE);                 // on dessine DANS le cadre noir
        montantLabelPaint.setTextSize(13);
        canvas.drawText("Montant payé", MARGIN + 20, y + 23, montantLabelPaint);

        Paint montantValuePaint = new Paint();
        montantValuePaint.setColor(Color.WHITE);                 // valeur principale dans le cadre
        montantValuePaint.setTextSize(20);
        montantValuePaint.setFakeBoldText(true);
        // A null amount prints as 0; estPartiel() is false for null, so no remainder line follows
        // in that case.
        double montantPayeAffiche = paiement.montantPaye != null ? paiement.montantPaye : 0;
        canvas.drawText(String.format(Locale.FRANCE, "%,.0f FCFA", montantPayeAffiche).replace(',', ' '),
                MARGIN + 20, y + 45, montantValuePaint);

        if (paiement.estPartiel()) {
            Paint resteLignePaint = new Paint();
            resteLignePaint.setColor(Color.parseColor("#DC3545"));
            resteLignePaint.setTextSize(12);
            resteLignePaint.setFakeBoldText(true);
            // Example: 15000 due and 10000 paid prints a remainder of 5000 at y 490, just under
            // the box.
            double reste = paiement.montantDu() - montantPayeAffiche;
            canvas.drawText(String.format(Locale.FRANCE, "Reste à payer : %,.0f FCFA", reste).replace(',', ' '),
                    MARGIN, y + 70, resteLignePaint);
        }

        // ---- Tampon agence (bas droite) ----
        if (agence != null && agence.tampon != null) {
            Bitmap tamponRedim = Bitmap.createScaledBitmap(agence.tampon, 90, 90, true);
            // Placed at x 465 and y 390, the 90-pt stamp reaches y 480 and overlaps the amount
            // box; it is drawn last, so it sits on top.
            canvas.drawBitmap(tamponRedim, PAGE_WIDTH - MARGIN - 90, PAGE_HEIGHT - 110, null);
        }

        document.finishPage(page);

        // Named after the payment's unique id, so sharing the same payment again overwrites the
        // earlier file in the cache.
        File outputFile = new File(context.getCacheDir(), "quittance_" + paiement.uniqueId + ".pdf");
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            document.writeTo(out);
        } finally {
            // Closed in finally so the document is released even if writing fails;
            // try-with-resources closes the stream.
            document.close();
        }
        return outputFile;
    }

    /**
     * Draws one label/value row: the label at the left margin, the value right-aligned to end at x
     * 555, a null value as a dash. Returns the baseline for the next row.
     */
    private static int dessinerLigne(Canvas canvas, int y, String libelle, String valeur) {
        Paint labelPaint = new Paint();
        labelPaint.setTextSize(13);
        labelPaint.setColor(Color.parseColor("#343A40"));
        Paint valuePaint = new Paint();
        valuePaint.setTextSize(13);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(libelle, MARGIN, y, labelPaint);
        canvas.drawText(valeur != null ? valeur : "-", PAGE_WIDTH - MARGIN, y, valuePaint);
        return y + 30;
    }
}
