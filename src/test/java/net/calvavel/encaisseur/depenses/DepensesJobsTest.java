/*
 * Records daily expenses through the form and checks the history screen's totals, period chips and
 * rows against the server. depense logs in and opens the form from the dashboard, historique opens
 * the history through the form's options menu, and motif picks a justification in the spinner.
 * Some totals depend on today's date, so the history test derives them from the calendar instead
 * of fixing them.
 */
package net.calvavel.encaisseur.depenses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calvavel.encaisseur.AppTestCase;
import net.calvavel.encaisseur.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.DayOfWeek;
import java.time.LocalDate;

/** The daily expense and its history. */
public class DepensesJobsTest extends AppTestCase {

    /**
     * Takes credentials so that the empty-history test can log in as a different user.
     */
    private DepenseJournaliereActivity depense(String identifiant, String password) {
        Activity home = login(identifiant, password);
        click(home, R.id.nav_depense);
        return next(home, DepenseJournaliereActivity.class);
    }

    private HistoriqueDepensesActivity historique(DepenseJournaliereActivity depense) {
        // Calls onOptionsItemSelected directly with a fake menu item instead of opening the menu.
        depense.onOptionsItemSelected(new RoboMenuItem(R.id.action_historique));
        return next(depense, HistoriqueDepensesActivity.class);
    }

    /**
     * AdapterView reports a selection change during layout, so the spinner is measured and laid
     * out after setSelection. settle then runs the selection callback and anything it triggers.
     */
    private void motif(DepenseJournaliereActivity depense, int position) {
        Spinner spinner = depense.findViewById(R.id.spinner_justificatif);
        spinner.setSelection(position);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 1080, 100);
        settle();
    }

    @Test
    public void anExpenseIsRecordedAndTheFormCleared() {
        DepenseJournaliereActivity depense = depense("awa", "secret123");
        click(depense, R.id.btn_enregistrer_depense);
        assertEquals("Tous les champs sont obligatoires", toast());

        // Position 4 shows the free-text field. An amount without that text is still refused.
        motif(depense, 4);
        assertEquals(View.VISIBLE, depense.findViewById(R.id.edit_autre_justificatif).getVisibility());
        type(depense, R.id.edit_montant_depense, "1500");
        click(depense, R.id.btn_enregistrer_depense);
        assertEquals("Tous les champs sont obligatoires", toast());
        type(depense, R.id.edit_autre_justificatif, "Réparation pneu");
        click(depense, R.id.btn_enregistrer_depense);
        assertEquals("Dépense enregistrée", toast());
        // A successful save clears both fields, ready for the next expense.
        assertEquals("", text(depense, R.id.edit_montant_depense));
        assertEquals("", text(depense, R.id.edit_autre_justificatif));

        motif(depense, 1);
        // An amount with a grouping space is refused as invalid, although the history itself
        // prints amounts with such spaces.
        type(depense, R.id.edit_montant_depense, "2 500");
        click(depense, R.id.btn_enregistrer_depense);
        assertEquals("Montant invalide", toast());
        type(depense, R.id.edit_montant_depense, "2500");
        click(depense, R.id.btn_enregistrer_depense);

        HistoriqueDepensesActivity historique = historique(depense);
        // Today's total is 9 000: the 1 500 and 2 500 saved here plus the 5 000 fuel expense that
        // the history test finds for today. The two saved rows follow that one in the list.
        click(historique, R.id.chip_jour);
        assertEquals("Total : 9 000 FCFA", text(historique, R.id.text_total));
        RecyclerView liste = historique.findViewById(R.id.recycler_depenses);
        assertEquals("Réparation pneu", text((TextView) row(liste, 1).findViewById(R.id.text_justificatif)));
        assertEquals("ESSENCE", text((TextView) row(liste, 2).findViewById(R.id.text_justificatif)));
        assertEquals("2 500 FCFA", text((TextView) row(liste, 2).findViewById(R.id.text_montant)));
    }

    @Test
    public void theHistoryIsFilteredByDayWeekAndMonth() {
        HistoriqueDepensesActivity historique = historique(depense("awa", "secret123"));
        // Besides today's 5 000, the data holds 2 000 for yesterday. It counts toward the month
        // unless yesterday was in the previous month, and toward the week unless today is Monday.
        // For example, on the 1st of a month the month total is 5 000.
        LocalDate hier = LocalDate.now().minusDays(1);
        int mois = 5000 + (hier.getMonth() == LocalDate.now().getMonth() ? 2000 : 0);
        int semaine = 5000 + (LocalDate.now().getDayOfWeek() != DayOfWeek.MONDAY ? 2000 : 0);
        assertEquals(String.format("Total : %,d FCFA", mois).replace(',', ' '), text(historique, R.id.text_total));

        click(historique, R.id.chip_jour);
        assertEquals("Total : 5 000 FCFA", text(historique, R.id.text_total));
        // The selected chip takes bg_chip_selected, and the unselected month chip shows
        // bg_badge_avance.
        assertEquals(R.drawable.bg_chip_selected, shadowOf(historique.findViewById(R.id.chip_jour).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_badge_avance, shadowOf(historique.findViewById(R.id.chip_mois).getBackground()).getCreatedFromResId());
        View essence = row(historique.findViewById(R.id.recycler_depenses), 0);
        assertEquals("ESSENCE", text((TextView) essence.findViewById(R.id.text_justificatif)));
        assertEquals("5 000 FCFA", text((TextView) essence.findViewById(R.id.text_montant)));

        click(historique, R.id.chip_semaine);
        assertEquals(String.format("Total : %,d FCFA", semaine).replace(',', ' '), text(historique, R.id.text_total));
        assertEquals(View.GONE, historique.findViewById(R.id.text_vide).getVisibility());
    }

    @Test
    public void anEmptyPeriodShowsTheNotice() {
        HistoriqueDepensesActivity historique = historique(depense("binta", "binta789"));
        assertEquals(View.VISIBLE, historique.findViewById(R.id.text_vide).getVisibility());
        assertEquals("Total : 0 FCFA", text(historique, R.id.text_total));
    }
}
