/*
 * Exercises the tenant list's foldable sections, a late tenant's detail with its call and WhatsApp
 * actions, and an advance payment by an up-to-date tenant. liste logs in and opens the list.
 * detail finds a tenant by name in one section's recycler and starts the screen that the row
 * launches. Months are checked relative to the current month, like the dated entries the server is
 * fed.
 */
package net.calvavel.encaisseur.locataires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.calvavel.encaisseur.AppTestCase;
import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.home.HomeActivity;

import org.junit.Test;

import java.time.YearMonth;

/** The tenant list, a tenant's detail and payment in advance. */
public class LocatairesJobsTest extends AppTestCase {

    private LocatairesListActivity liste() {
        Activity home = login("awa", "secret123");
        click(home, R.id.nav_locataires);
        return next(home, LocatairesListActivity.class);
    }

    /**
     * section holds the tenant's name, compared with each row's text_nom. A name absent from that
     * recycler fails the test with the name as its message.
     */
    private LocataireDetailActivity detail(String section, int recycler) {
        LocatairesListActivity liste = liste();
        RecyclerView rows = liste.findViewById(recycler);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (text((TextView) row.findViewById(R.id.text_nom)).equals(section)) {
                click(row);
                return next(liste, LocataireDetailActivity.class);
            }
        }
        throw new AssertionError(section);
    }

    @Test
    public void tenantsAreSortedInFoldableSections() {
        LocatairesListActivity liste = liste();
        // The sections hold 1 + 2 + 1 tenants, the four that the dashboard's total counts.
        assertEquals("En retard (1)", text(liste, R.id.text_header_retard));
        assertEquals("À jour (2)", text(liste, R.id.text_header_a_jour));
        assertEquals("Sans appartement (1)", text(liste, R.id.text_header_sans_appartement));
        View retard = row(liste.findViewById(R.id.recycler_retard), 0);
        assertEquals("Mamadou Keita", text((TextView) retard.findViewById(R.id.text_nom)));
        assertEquals("En retard", text((TextView) retard.findViewById(R.id.text_statut)));
        assertEquals("Aminata Sangaré", text((TextView) row(liste.findViewById(R.id.recycler_sans_appartement), 0).findViewById(R.id.text_nom)));

        // Tapping a header folds its recycler and turns the chevron to ›; a second tap unfolds it
        // and restores ⌄.
        click(liste, R.id.header_a_jour);
        assertEquals(View.GONE, liste.findViewById(R.id.recycler_a_jour).getVisibility());
        assertEquals("›", text(liste, R.id.chevron_a_jour));
        click(liste, R.id.header_a_jour);
        assertEquals(View.VISIBLE, liste.findViewById(R.id.recycler_a_jour).getVisibility());
        assertEquals("⌄", text(liste, R.id.chevron_a_jour));

        // Tapping the late row passes both the tenant's id and the id of the partition the tenant
        // occupies.
        click(retard);
        Intent intent = shadowOf(liste).getNextStartedActivity();
        assertEquals("LOC-KEITA", intent.getStringExtra(LocataireDetailActivity.EXTRA_LOCATAIRE_UNIQUE_ID));
        assertEquals("PART-A1", intent.getStringExtra(LocataireDetailActivity.EXTRA_PARTITION_UNIQUE_ID));
    }

    @Test
    public void theDetailShowsLateAndPaidMonthsAndTheContact() {
        LocataireDetailActivity detail = detail("Mamadou Keita", R.id.recycler_retard);
        assertEquals("Mamadou Keita", text(detail, R.id.text_titre));
        // The latest late month comes first in its list. The partial month sits among the paid
        // months, marked by its badge.
        assertEquals("✅ 2 payés   ⚠️ 1 partiels   🔴 3 en retard", text(detail, R.id.text_stats_paiements));
        View retard = row(detail.findViewById(R.id.recycler_retard), 0);
        assertEquals(YearMonth.now().minusMonths(1).toString(), text((TextView) retard.findViewById(R.id.text_mois_retard)));
        // Late amounts print without grouping. The WhatsApp message's 225 000 FCFA equals three
        // months of 75 000 and uses a grouped form.
        assertEquals("75000 FCFA dû", text((TextView) retard.findViewById(R.id.text_montant_du_retard)));
        View partiel = row(detail.findViewById(R.id.recycler_payes), 0);
        assertEquals(YearMonth.now().minusMonths(4).toString(), text((TextView) partiel.findViewById(R.id.text_mois)));
        assertEquals(View.VISIBLE, partiel.findViewById(R.id.text_badge_partiel).getVisibility());
        // The advance button stays hidden while the tenant is late.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_payer_avance).getVisibility());
        assertEquals("📞 76 12 34 56", text(detail, R.id.text_telephone));

        click(detail, R.id.btn_appeler);
        Intent appel = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        assertEquals("tel:76 12 34 56", appel.getData().toString());

        click(detail, R.id.btn_whatsapp);
        Uri whatsapp = shadowOf(detail).getNextStartedActivity().getData();
        // The link's path is the phone number with spaces removed and 223 in front. The message's
        // narrow spaces are made plain before comparing.
        assertEquals("/22376123456", whatsapp.getPath());
        String message = whatsapp.getQueryParameter("text").replace('\u202f', ' ');
        assertTrue(message, message.startsWith("Bonjour Mamadou Keita, nous vous informons d'un retard de paiement de 3 mois"
                + " pour un montant total de 225 000 FCFA."));
    }

    @Test
    public void anUpToDateTenantPaysMonthsInAdvance() {
        LocataireDetailActivity detail = detail("Fatoumata Diallo", R.id.recycler_a_jour);
        // An up-to-date tenant has no late section and can pay ahead.
        assertEquals(View.GONE, detail.findViewById(R.id.section_retard).getVisibility());
        click(detail, R.id.btn_payer_avance);
        AlertDialog dialog = dialog();
        // Confirming with no month count is refused. Each attempt opens a fresh dialog, because
        // confirming closes the previous one.
        positive(dialog);
        assertEquals("Le nombre de mois est obligatoire", toast());

        click(detail, R.id.btn_payer_avance);
        dialog = dialog();
        ((TextView) dialog.findViewById(R.id.edit_nombre_mois)).setText("99999999999");
        assertEquals("Montant total : 0 FCFA", text((TextView) dialog.findViewById(R.id.text_montant_total_avance)));
        positive(dialog);
        assertEquals("Nombre de mois invalide", toast());

        click(detail, R.id.btn_payer_avance);
        dialog = dialog();
        ((TextView) dialog.findViewById(R.id.edit_nombre_mois)).setText("2");
        // Two months give 200 000, so 100 000 a month. After saving, the stats show no partial or
        // late month, and the newest paid row is two months ahead of now.
        assertEquals("Montant total : 200 000 FCFA", text((TextView) dialog.findViewById(R.id.text_montant_total_avance)));
        positive(dialog);
        assertEquals("Paiement en avance enregistré", toast());
        assertEquals("✅ 6 payés   ⚠️ 0 partiels   🔴 0 en retard", text(detail, R.id.text_stats_paiements));
        View dernier = row(detail.findViewById(R.id.recycler_payes), 0);
        assertEquals(YearMonth.now().plusMonths(2).toString(), text((TextView) dernier.findViewById(R.id.text_mois)));
        // The paid row prints the raw double, unlike the grouped amounts shown elsewhere.
        assertEquals("100000.0", text((TextView) dernier.findViewById(R.id.text_montant)));
    }
}
