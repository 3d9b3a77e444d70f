package net.calvavel.encaisseur.salaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calvavel.encaisseur.AppTestCase;
import net.calvavel.encaisseur.R;

import org.junit.Test;

import java.awt.image.BufferedImage;

/** The salaries list, the pay slip as a PDF and printed. */
public class SalairesJobsTest extends AppTestCase {

    private SalairesActivity salaires() {
        Activity home = login("awa", "secret123");
        click(home, R.id.nav_salaires);
        return next(home, SalairesActivity.class);
    }

    @Test
    public void theSlipIsSharedAsAPdf() throws Exception {
        SalairesActivity salaires = salaires();
        RecyclerView liste = salaires.findViewById(R.id.recycler_salaires);
        assertEquals(View.GONE, salaires.findViewById(R.id.progress_chargement_salaires).getVisibility());
        assertEquals(2, liste.getAdapter().getItemCount());
        View octobre = row(liste, 0);
        assertEquals("💰 2026-10", text((TextView) octobre.findViewById(R.id.text_mois_salaire)));

        click(octobre.findViewById(R.id.btn_bulletin));
        choose(dialog(), "PDF (partager)");
        Intent chooser = shadowOf(salaires).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        BufferedImage page = sharedPdf(chooser);
        assertEquals(842, page.getHeight());
        assertEquals(0x000000, page.getRGB(300, 10) & 0xffffff);
        assertEquals(0x1565c0, page.getRGB(85, 70) & 0xffffff);        // the agency's logo, blue
        // the total box, black, below the four rows of the table
        assertEquals(0x000000, page.getRGB(300, 470) & 0xffffff);
        assertEquals(0x2e7d32, page.getRGB(510, 560) & 0xffffff);      // its stamp, green
    }

    @Test
    public void theSlipIsPrintedFromItsPrintScreen() throws Exception {
        SalairesActivity salaires = salaires();
        click(row(salaires.findViewById(R.id.recycler_salaires), 0).findViewById(R.id.btn_bulletin));
        choose(dialog(), "Impression thermique");
        BulletinImpressionActivity bulletin = next(salaires, BulletinImpressionActivity.class);
        assertEquals("Réf. SAL-0A1B2C3D\nAwa Traoré\nMois : 2026-10\nJours travaillés : 26\n"
                + "Salaire : 150000 FCFA\nPrime : 25000 FCFA\nTotal : 175000 FCFA", text(bulletin, R.id.text_recap_bulletin));

        click(bulletin, R.id.btn_imprimer_bulletin);
        assertEquals("Sélectionnez d'abord une imprimante", toast());
        pairPrinter("Imprimante 80");
        click(bulletin, R.id.btn_choisir_imprimante_bulletin);
        assertEquals("Imprimante sélectionnée : Imprimante 80", toast());
        click(bulletin, R.id.btn_imprimer_bulletin);
        assertEquals("Bulletin envoyé à l'imprimante", toast());
        String ticket = printed(bulletin);
        for (String ligne : new String[]{"Bulletin de salaire\n", "Employé: Awa Traoré\n", "Mois: 2026-10\n",
                "\u001bE\u0001Total\u001bE\u0000", "175000 FCFA", "Date de paiement: 2026-10-31\n"}) {
            assertTrue(ticket, ticket.contains(ligne));
        }
    }
}
