/*
 * Checks the dashboard reached by login for two users: greeting, counters, navigation badges, the
 * takings section, the shortcuts, and the reload that a pull-to-refresh triggers. The week's
 * takings depend on today's weekday, so that expectation is chosen from the calendar.
 */
package net.calvavel.encaisseur.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.calvavel.encaisseur.AppTestCase;
import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.appartements.AppartementsVidesActivity;
import net.calvavel.encaisseur.appartements.ProspectsActivity;
import net.calvavel.encaisseur.depenses.DepenseJournaliereActivity;
import net.calvavel.encaisseur.locataires.LocatairesListActivity;
import net.calvavel.encaisseur.salaires.SalairesActivity;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

/** The dashboard: greeting, counters, takings and shortcuts. */
public class HomeJobTest extends AppTestCase {

    @Test
    public void anEncaisseurSeesCountersTakingsAndEveryShortcut() {
        HomeActivity home = (HomeActivity) login("awa", "secret123");
        assertEquals("Bonjour, Awa Traoré", text(home, R.id.text_bienvenue));
        assertEquals("1", text(home, R.id.text_stat_retard));
        assertEquals("1", text(home, R.id.text_stat_a_jour));
        assertEquals("1", text(home, R.id.text_stat_avance));
        assertEquals("1", text(home, R.id.text_stat_sans_appartement));
        assertEquals("Total suivi : 4 locataires", text(home, R.id.text_stat_total));
        assertEquals("🏠 Appartements vides (2)", text(home, R.id.text_nav_appartements_vides));
        assertEquals("📣 Prospects (1)", text(home, R.id.text_nav_prospects));

        // Today 100 000 and yesterday 60 000 were recorded by this encaisseur, and today 60 000 by
        // a manager, which counts for no encaisseur; yesterday counts for the week unless the
        // week began today.
        assertEquals("100 000", text(home, R.id.text_encaisse_aujourdhui));
        assertEquals("60 000", text(home, R.id.text_encaisse_hier));
        // On a Monday, yesterday falls in the previous week, so the week total is today's 100 000
        // alone; on other days it is 100 000 + 60 000 = 160 000.
        boolean hierDansLaSemaine = LocalDate.now().getDayOfWeek() != DayOfWeek.MONDAY;
        assertEquals(hierDansLaSemaine ? "160 000" : "100 000", text(home, R.id.text_encaisse_semaine));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_depense).getVisibility());

        // shortcuts and screens are parallel arrays. Each launched intent is only read, not
        // started, so home stays in front and the next shortcut can be tapped.
        int[] shortcuts = {R.id.nav_locataires, R.id.nav_salaires, R.id.nav_appartements_vides,
                R.id.nav_prospects, R.id.nav_depense};
        Class<?>[] screens = {LocatairesListActivity.class, SalairesActivity.class,
                AppartementsVidesActivity.class, ProspectsActivity.class, DepenseJournaliereActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            click(home, shortcuts[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void otherRolesSeeNeitherTakingsNorExpenses() {
        // This login sees neither the expense shortcut nor the takings section.
        HomeActivity home = (HomeActivity) login("moussa", "gestion456");
        assertEquals("Bonjour, Moussa Konaté", text(home, R.id.text_bienvenue));
        assertEquals(View.GONE, home.findViewById(R.id.nav_depense).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.section_encaissements).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheCounters() throws Exception {
        HomeActivity home = (HomeActivity) login("awa", "secret123");
        click(home, R.id.nav_prospects);
        ProspectsActivity prospects = next(home, ProspectsActivity.class);
        // Marks the dashboard's one untreated prospect, so the server's count is zero before the
        // dashboard reloads.
        click(row(prospects.findViewById(R.id.recycler_prospects), 0).findViewById(R.id.btn_marquer_traite));

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        // The listener is read from SwipeRefreshLayout's private mListener and called directly, as
        // a swipe would call it. The spinner is switched on first, so the test can check that the
        // reload turns it off.
        swipe.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
        assertEquals("📣 Prospects (0)", text(home, R.id.text_nav_prospects));
        assertEquals(false, swipe.isRefreshing());
    }
}
