/*
 * Drives the vacant-flats list, a flat's detail and the prospects screen as a logged-in user
 * would, and checks what they show against the data the test server serves. Each test starts from
 * the dashboard that logIn reaches, and vides opens the vacant list from there. designations turns
 * a whole list into one comma-separated string, so a filtered list is checked in a single
 * assertion, and signaler fills and confirms the interest dialog. Interest saved in one test shows
 * up in that same test's prospects list, because the screens read the server's current state.
 */
package net.calvavel.encaisseur.appartements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.calvavel.encaisseur.AppTestCase;
import net.calvavel.encaisseur.R;

import org.junit.Before;
import org.junit.Test;

/** Vacant flats, their filters and detail, prospects and their status. */
public class AppartementsJobsTest extends AppTestCase {

    /**
     * Dashboard returned by login; shortcuts are tapped on it, and next reads the screen it
     * started, so every test can reach any screen from here.
     */
    private Activity home;

    @Before
    public void logIn() {
        home = login("awa", "secret123");
    }

    /**
     * next fails the test if the shortcut opened anything other than AppartementsVidesActivity.
     */
    private AppartementsVidesActivity vides() {
        click(home, R.id.nav_appartements_vides);
        return next(home, AppartementsVidesActivity.class);
    }

    /**
     * Lays each row out through row and joins the designations. For example, two rows give "Studio
     * B1, Magasin C1" and an empty list gives "", which is what the salons filter below expects.
     */
    private static String designations(RecyclerView recycler) {
        StringBuilder noms = new StringBuilder();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            noms.append(noms.length() > 0 ? ", " : "").append(text((TextView) row(recycler, i).findViewById(R.id.text_designation)));
        }
        return noms.toString();
    }

    /**
     * Sets the first name to Awa on every call, and confirms with the positive button, which also
     * settles the request it sends.
     */
    private void signaler(AlertDialog dialog, String nom, String telephone) {
        ((TextView) dialog.findViewById(R.id.edit_nom)).setText(nom);
        ((TextView) dialog.findViewById(R.id.edit_prenom)).setText("Awa");
        ((TextView) dialog.findViewById(R.id.edit_telephone)).setText(telephone);
        positive(dialog);
    }

    @Test
    public void vacantFlatsAreListedAndFiltered() {
        AppartementsVidesActivity vides = vides();
        RecyclerView recycler = vides.findViewById(R.id.recycler_appartements);
        assertEquals("Studio B1, Magasin C1", designations(recycler));
        View studio = row(recycler, 0);
        assertEquals("🏢 Résidence Niger", text((TextView) studio.findViewById(R.id.text_batiment)));
        assertEquals("🛗 Étage 2   🛏 1 chambre(s)   🚿 1 toilette(s)   🍳 1 cuisine(s)   🌳 Terrasse   🌬 Ventilateur",
                text((TextView) studio.findViewById(R.id.text_details)));
        assertEquals("💰 40 000 FCFA / mois", text((TextView) studio.findViewById(R.id.text_prix)));

        // Tapping the header opens the filter panel and turns the chevron to ⌄.
        click(vides, R.id.header_filtres);
        assertEquals(View.VISIBLE, vides.findViewById(R.id.panel_filtres).getVisibility());
        assertEquals("⌄", text(vides, R.id.chevron_filtres));
        // Each entry holds a field id as a string, the value typed and the designations expected.
        // The rent pairs straddle each flat's rent: 40000 keeps the 40 000 studio while 40001
        // drops it, and 120000 keeps the 120 000 shop while 119999 drops it, so both bounds
        // include their own value.
        String[][] filtres = {
                {"" + R.id.edit_filtre_chambres, "1", "Studio B1"},
                {"" + R.id.edit_filtre_magasins, "1", "Magasin C1"},
                {"" + R.id.edit_filtre_niveau, "0", "Magasin C1"},
                {"" + R.id.edit_filtre_loyer_min, "40000", "Studio B1, Magasin C1"},
                {"" + R.id.edit_filtre_loyer_min, "40001", "Magasin C1"},
                {"" + R.id.edit_filtre_loyer_max, "120000", "Studio B1, Magasin C1"},
                {"" + R.id.edit_filtre_loyer_max, "119999", "Studio B1"},
                {"" + R.id.edit_filtre_salons, "1", ""},
        };
        // Resetting before each entry leaves a single filter set, so each expectation reflects
        // that field alone. The typed value is the assertion message, which tells failing entries
        // apart.
        for (String[] filtre : filtres) {
            click(vides, R.id.btn_reinitialiser_filtres);
            type(vides, Integer.parseInt(filtre[0]), filtre[1]);
            click(vides, R.id.btn_appliquer_filtres);
            assertEquals(filtre[1], filtre[2], designations(recycler));
        }
        // The last entry, one salon, matched neither flat, so the empty notice is showing.
        assertEquals(View.VISIBLE, vides.findViewById(R.id.text_vide).getVisibility());
        click(vides, R.id.btn_reinitialiser_filtres);
        click(vides, R.id.checkbox_filtre_terrasse);
        click(vides, R.id.btn_appliquer_filtres);
        assertEquals("Studio B1", designations(recycler));
        // Reset alone, without apply, brings both flats back and hides the notice.
        click(vides, R.id.btn_reinitialiser_filtres);
        assertEquals("Studio B1, Magasin C1", designations(recycler));
        assertEquals(View.GONE, vides.findViewById(R.id.text_vide).getVisibility());
        // An eleven-digit count and a rent typed with a space are both refused. Each field gets
        // "Nombre invalide" and the list stays unfiltered.
        type(vides, R.id.edit_filtre_chambres, "99999999999");
        type(vides, R.id.edit_filtre_loyer_min, "40 000");
        click(vides, R.id.btn_appliquer_filtres);
        assertEquals("Studio B1, Magasin C1", designations(recycler));
        assertEquals("Nombre invalide", ((TextView) vides.findViewById(R.id.edit_filtre_chambres)).getError().toString());
        assertEquals("Nombre invalide", ((TextView) vides.findViewById(R.id.edit_filtre_loyer_min)).getError().toString());

        // The second card is the shop; its tap passes the shop's partition id. The intent is only
        // read here, not started.
        click(row(recycler, 1));
        assertEquals("PART-C1", shadowOf(vides).getNextStartedActivity()
                .getStringExtra(PartitionVacanteDetailActivity.EXTRA_PARTITION_UNIQUE_ID));
    }

    @Test
    public void theDetailShowsEveryFieldAndDepositsOrDashes() {
        Intent intent = new Intent().putExtra(PartitionVacanteDetailActivity.EXTRA_PARTITION_UNIQUE_ID, "PART-C1");
        PartitionVacanteDetailActivity magasin = start(PartitionVacanteDetailActivity.class, intent);
        // ids and attendus are parallel arrays compared index by index, so adding a field means
        // adding to both at the same position.
        int[] ids = {R.id.text_designation, R.id.text_batiment, R.id.text_niveau, R.id.text_chambres, R.id.text_salons,
                R.id.text_cuisines, R.id.text_toilettes, R.id.text_magasins, R.id.text_terrasse, R.id.text_ventilateur,
                R.id.text_climatiseur, R.id.text_photos, R.id.text_prix, R.id.text_caution_partition,
                R.id.text_caution_eau, R.id.text_caution_electricite};
        String[] attendus = {"Magasin C1", "", "🛗 Niveau : Rez de chaussée", "🛏 Chambres : 0", "🛋 Salons : 0",
                "🍳 Cuisines : 0", "🚿 Toilettes : 1", "🏪 Magasins : 1", "🌳 Terrasse : Non", "🌬 Ventilateur : Non",
                "❄️ Climatiseur : Oui", "📷 Photos : 0", "120 000 FCFA / mois", "Caution logement : 240 000 FCFA",
                "Caution eau : 0 FCFA", "Caution électricité : 20 000 FCFA"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(attendus[i], text(magasin, ids[i]));
        }

        // The same intent is reused with the studio's id. The shop prints 0 FCFA for its water
        // deposit, whereas the studio prints a dash for each deposit.
        intent.putExtra(PartitionVacanteDetailActivity.EXTRA_PARTITION_UNIQUE_ID, "PART-B1");
        PartitionVacanteDetailActivity studio = start(PartitionVacanteDetailActivity.class, intent);
        assertEquals("🛗 Niveau : Étage 2", text(studio, R.id.text_niveau));
        assertEquals("Caution logement : —", text(studio, R.id.text_caution_partition));
        assertEquals("Caution eau : —", text(studio, R.id.text_caution_eau));
        assertEquals("Caution électricité : —", text(studio, R.id.text_caution_electricite));
    }

    @Test
    public void interestSignalledFromACardAndFromADetailShowsInTheProspects() {
        AppartementsVidesActivity vides = vides();
        click(row(vides.findViewById(R.id.recycler_appartements), 0).findViewById(R.id.btn_signaler_interet));
        signaler(dialog(), "Sidibé", "");
        assertEquals("Nom et téléphone obligatoires", toast());
        click(row(vides.findViewById(R.id.recycler_appartements), 0).findViewById(R.id.btn_signaler_interet));
        signaler(dialog(), "Sidibé", "77 88 99 00");
        assertEquals("Intérêt enregistré", toast());

        // Opens the shop's detail through the list, so next also checks which screen the row
        // launched.
        click(row(vides.findViewById(R.id.recycler_appartements), 1));
        PartitionVacanteDetailActivity detail = next(vides, PartitionVacanteDetailActivity.class);
        click(detail, R.id.btn_signaler_interet);
        signaler(dialog(), "", "66 00 00 00");
        assertEquals("Nom et téléphone obligatoires", toast());
        click(detail, R.id.btn_signaler_interet);
        signaler(dialog(), "Dembélé", "66 00 00 00");
        assertEquals("Intérêt enregistré", toast());

        // The list now has four prospects: the two found at the top in the next test, then the two
        // saved here, in the order they were signalled.
        click(home, R.id.nav_prospects);
        ProspectsActivity prospects = next(home, ProspectsActivity.class);
        RecyclerView recycler = prospects.findViewById(R.id.recycler_prospects);
        assertEquals(4, recycler.getAdapter().getItemCount());
        View studio = row(recycler, 2);
        assertEquals("Awa Sidibé", text((TextView) studio.findViewById(R.id.text_nom)));
        // The studio's line names its building and the shop's does not, matching the shop's empty
        // building line in the detail test.
        assertEquals("🏠 Studio B1 — Résidence Niger", text((TextView) studio.findViewById(R.id.text_appartement)));
        assertEquals("Non traité", text((TextView) studio.findViewById(R.id.text_statut)));
        assertEquals("🏠 Magasin C1", text((TextView) row(recycler, 3).findViewById(R.id.text_appartement)));
    }

    @Test
    public void prospectsAreMarkedTreatedAndCalled() {
        click(home, R.id.nav_prospects);
        ProspectsActivity prospects = next(home, ProspectsActivity.class);
        RecyclerView recycler = prospects.findViewById(R.id.recycler_prospects);
        // cisse is laid out once before the tap; the checks after it call row again to read the
        // list as it is after the change.
        View cisse = row(recycler, 0);
        assertEquals("Oumar Cissé", text((TextView) cisse.findViewById(R.id.text_nom)));
        assertEquals("Non traité", text((TextView) cisse.findViewById(R.id.text_statut)));
        assertEquals("Traité", text((TextView) row(recycler, 1).findViewById(R.id.text_statut)));
        assertEquals("Touré", text((TextView) row(recycler, 1).findViewById(R.id.text_nom)));

        // The button toggles. Cissé becomes Traité and his button then offers Non traité, while
        // the same button on Touré, already treated, sets him back to Non traité.
        click(cisse.findViewById(R.id.btn_marquer_traite));
        assertEquals("Traité", text((TextView) row(recycler, 0).findViewById(R.id.text_statut)));
        assertEquals("Non traité", text((TextView) row(recycler, 0).findViewById(R.id.btn_marquer_traite)));
        click(row(recycler, 1).findViewById(R.id.btn_marquer_traite));
        assertEquals("Non traité", text((TextView) row(recycler, 1).findViewById(R.id.text_statut)));

        // The call opens the dialer with the number as stored, spaces included, rather than
        // placing the call.
        click(row(recycler, 0).findViewById(R.id.btn_appeler));
        Intent appel = shadowOf(prospects).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        assertEquals("tel:70 11 22 33", appel.getData().toString());
    }
}
