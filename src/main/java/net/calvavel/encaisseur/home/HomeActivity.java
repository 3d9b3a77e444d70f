/*
 * Runs the home dashboard screen for a signed-in user. onCreate binds the views, sets the welcome
 * text and wires the navigation shortcuts. It hides the daily-expense shortcut and the collections
 * section unless TokenStore reports an encaisseur. onResume and pull-to-refresh both start the
 * same independent asynchronous Retrofit calls: tenant stats, the vacant-apartment count, the
 * count of prospects not yet handled, and, for encaisseurs, three period totals. Each callback
 * writes only its own TextViews when it succeeds, and only the stats callbacks show errors or stop
 * the refresh spinner. The options menu offers logout, which clears the session and opens the
 * login screen.
 */
package net.calvavel.encaisseur.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.appartements.AppartementsVidesActivity;
import net.calvavel.encaisseur.appartements.ProspectsActivity;
import net.calvavel.encaisseur.depenses.DepenseJournaliereActivity;
import net.calvavel.encaisseur.locataires.LocatairesListActivity;
import net.calvavel.encaisseur.login.LoginActivity;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.EncaissementApi;
import net.calvavel.encaisseur.network.HomeApi;
import net.calvavel.encaisseur.network.ProspectApi;
import net.calvavel.encaisseur.salaires.SalairesActivity;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tableau de bord de l'application encaisseur CalvaVel.
 *
 * <p>Affiche un message de bienvenue personnalisé, les statistiques des locataires
 * et des raccourcis de navigation :</p>
 * <ul>
 *   <li>Liste des locataires</li>
 *   <li>Salaires</li>
 *   <li>Liste des appartements vacants</li>
 *   <li>Prospects</li>
 *   <li>Enregistrer une dépense journalière (encaisseurs uniquement)</li>
 * </ul>
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The stat views are bound once in onCreate and rewritten by the chargerStats callback. Until
     * then they keep whatever text the layout gives them.
     */
    private TextView textStatRetard;
    private TextView textStatAJour;
    private TextView textStatAvance;
    private TextView textStatSansAppartement;
    private TextView textStatTotal;
    /**
     * The two shortcut labels are kept as fields so the count callbacks can replace their text
     * with a version that includes the number.
     */
    private TextView textNavAppartementsVides;
    private TextView textNavProspects;
    /**
     * Only the chargerStats callbacks call setRefreshing(false), so the spinner stops when the
     * stats request ends, whatever the other requests are doing.
     */
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The toolbar becomes the action bar so the logout menu from onCreateOptionsMenu can
        // appear in it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Le texte du titre est masqué
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // A null or empty stored name falls back to a bare "Bonjour" rather than "Bonjour, " with
        // nothing after it.
        String nomUtilisateur = TokenStore.getUserNom(this);
        TextView textBienvenue = findViewById(R.id.text_bienvenue);
        if (nomUtilisateur != null && !nomUtilisateur.isEmpty()) {
            textBienvenue.setText("Bonjour, " + nomUtilisateur);
        } else {
            textBienvenue.setText("Bonjour");
        }

        // These views must be bound here, because onResume runs right after onCreate and its
        // callbacks write to these fields.
        textStatRetard = findViewById(R.id.text_stat_retard);
        textStatAJour = findViewById(R.id.text_stat_a_jour);
        textStatAvance = findViewById(R.id.text_stat_avance);
        textStatSansAppartement = findViewById(R.id.text_stat_sans_appartement);
        textStatTotal = findViewById(R.id.text_stat_total);

        // Raccourcis de navigation
        findViewById(R.id.nav_locataires).setOnClickListener(v ->
                startActivity(new Intent(this, LocatairesListActivity.class)));

        findViewById(R.id.nav_salaires).setOnClickListener(v ->
                startActivity(new Intent(this, SalairesActivity.class)));

        findViewById(R.id.nav_appartements_vides).setOnClickListener(v ->
                startActivity(new Intent(this, AppartementsVidesActivity.class)));
        // Binding this label here lets chargerVacantes later write "(n)" into it.
        textNavAppartementsVides = findViewById(R.id.text_nav_appartements_vides);

        findViewById(R.id.nav_prospects).setOnClickListener(v ->
                startActivity(new Intent(this, ProspectsActivity.class)));
        textNavProspects = findViewById(R.id.text_nav_prospects);

        View navDepense = findViewById(R.id.nav_depense);
        navDepense.setOnClickListener(v ->
                startActivity(new Intent(this, DepenseJournaliereActivity.class)));
        // The role is read once, at creation, so this visibility is not rechecked on onResume.
        navDepense.setVisibility(TokenStore.isEncaisseur(this) ? View.VISIBLE : View.GONE);

        // La section encaissements n'est visible que pour les encaisseurs
        findViewById(R.id.section_encaissements).setVisibility(
                TokenStore.isEncaisseur(this) ? View.VISIBLE : View.GONE
        );

        // A refresh repeats the same loads as onResume, including the same encaisseur check before
        // loading the totals.
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(() -> {
            chargerStats();
            chargerVacantes();
            chargerProspectsNonTraites();
            if (TokenStore.isEncaisseur(this)) chargerEncaissements();
        });
    }

    /**
     * onResume also runs right after onCreate, so the first load happens here and is repeated each
     * time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Recharge les statistiques à chaque retour sur l'écran
        chargerStats();
        chargerVacantes();
        chargerProspectsNonTraites();
        if (TokenStore.isEncaisseur(this)) {
            chargerEncaissements();
        }
    }

    /** Charge le nombre de prospects non traités pour le raccourci. */
    private void chargerProspectsNonTraites() {
        // The count comes back as a boxed Long. Checking data for null first keeps the unboxing
        // into nb from throwing. For example, data 3 gives "📣 Prospects (3)".
        ApiClient.get(this).create(ProspectApi.class).countNonTraites().enqueue(new Callback<ApiResponse<Long>>() {
            @Override
            public void onResponse(Call<ApiResponse<Long>> call, Response<ApiResponse<Long>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    long nb = response.body().data;
                    textNavProspects.setText("📣 Prospects (" + nb + ")");
                }
            }

            // When this fails, nothing happens: the label keeps its text from the layout or from
            // the last successful call.
            @Override
            public void onFailure(Call<ApiResponse<Long>> call, Throwable t) {
                // Laisser le libellé existant en cas d'erreur réseau
            }
        });
    }

    /** Charge le nombre d'appartements vacants pour l'afficher dans le raccourci de navigation. */
    private void chargerVacantes() {
        // The guard checks every level down to occupation, because any of them may be null. For
        // example, vacantes 5 gives "🏠 Appartements vides (5)".
        ApiClient.get(this).create(HomeApi.class).getDashboardState().enqueue(new Callback<ApiResponse<DashboardStatsDto>>() {
            @Override
            public void onResponse(Call<ApiResponse<DashboardStatsDto>> call, Response<ApiResponse<DashboardStatsDto>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().data != null
                        && response.body().data.occupation != null) {
                    int vacantes = response.body().data.occupation.vacantes;
                    textNavAppartementsVides.setText("🏠 Appartements vides (" + vacantes + ")");
                }
                // En cas d'erreur, on laisse le libellé sans chiffre
            }

            @Override
            public void onFailure(Call<ApiResponse<DashboardStatsDto>> call, Throwable t) {
                // Silencieux : l'écran reste navigable sans le chiffre
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated logout item show in the toolbar.
        getMenuInflater().inflate(R.menu.menu_deconnexion, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_deconnexion) {
            // Logout asks for confirmation first. The negative button has a null listener, so it
            // only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Déconnexion")
                    .setMessage("Voulez-vous vraiment vous déconnecter ?")
                    .setPositiveButton("Déconnexion", (dialog, which) -> {
                        // The session is cleared before the login screen starts. finish() closes
                        // this screen, so Back from the login screen does not return to it.
                        TokenStore.clearSession(this);
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    })
                    .setNegativeButton("Annuler", null)
                    .show();
            return true;
        }
        // Items other than logout are left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void chargerStats() {
        ApiClient.get(this).create(HomeApi.class).getStats()
                .enqueue(new Callback<ApiResponse<LocataireStatsDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<LocataireStatsDto>> call,
                                           Response<ApiResponse<LocataireStatsDto>> response) {
                        // The spinner is stopped before the checks, so it stops on HTTP errors as
                        // well as on success.
                        swipeRefresh.setRefreshing(false);
                        // A failed HTTP status, an empty body or null data shows a toast and
                        // returns, leaving the previously shown numbers in place.
                        if (!response.isSuccessful() || response.body() == null
                                || response.body().data == null) {
                            Toast.makeText(HomeActivity.this,
                                    "Erreur de chargement des statistiques", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        LocataireStatsDto stats = response.body().data;

                        // The int counts are converted with String.valueOf, because passing an int
                        // to setText would be taken as a resource id.
                        textStatRetard.setText(String.valueOf(stats.enRetard));
                        textStatAJour.setText(String.valueOf(stats.aJour));
                        textStatAvance.setText(String.valueOf(stats.enAvance));
                        textStatSansAppartement.setText(String.valueOf(stats.sansAppartement));
                        // For example, total 42 shows "Total suivi : 42 locataires".
                        textStatTotal.setText("Total suivi : " + stats.total + " locataires");
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LocataireStatsDto>> call, Throwable t) {
                        // A network failure also stops the spinner and shows the exception message
                        // in a short toast.
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(HomeActivity.this,
                                "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Charge les recettes d'aujourd'hui, d'hier et de la semaine courante. */
    private void chargerEncaissements() {
        // Without a stored encaisseur id, no total is requested and the three amount views keep
        // their current text.
        String encaisseurUniqueId = TokenStore.getEncaisseurUniqueId(this);
        if (encaisseurUniqueId == null) return;

        // The three periods are loaded by three independent requests. Each writes only its own
        // TextView, so they may finish in any order.
        chargerEncaissement(encaisseurUniqueId, "AUJOURDHUI",
                findViewById(R.id.text_encaisse_aujourdhui));
        chargerEncaissement(encaisseurUniqueId, "HIER",
                findViewById(R.id.text_encaisse_hier));
        chargerEncaissement(encaisseurUniqueId, "SEMAINE_COURANTE",
                findViewById(R.id.text_encaisse_semaine));
    }

    /**
     * Charge et affiche le total encaissé pour une période donnée dans la TextView cible.
     *
     * @param encaisseurUniqueId identifiant unique de l'encaisseur
     * @param periode            par exemple AUJOURDHUI, HIER ou SEMAINE_COURANTE
     * @param cible              TextView où afficher le montant formaté
     */
    private void chargerEncaissement(String encaisseurUniqueId, String periode, TextView cible) {
        // Each call builds a new API instance and sends the period in a FiltreEncaissementRequest
        // body.
        ApiClient.get(this).create(EncaissementApi.class)
                .getEncaissementsParEncaisseur(encaisseurUniqueId, new FiltreEncaissementRequest(periode))
                .enqueue(new Callback<ApiResponse<List<EncaissementDto>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<EncaissementDto>>> call,
                                           Response<ApiResponse<List<EncaissementDto>>> response) {
                        // A failed response or null data returns quietly, leaving the previous
                        // total shown.
                        if (!response.isSuccessful() || response.body() == null
                                || response.body().data == null) return;

                        // The total is the sum of montantPaye over every returned record. An empty
                        // list gives 0.
                        double total = 0;
                        for (EncaissementDto e : response.body().data) {
                            total += e.montantPaye;
                        }
                        // %,.0f rounds to whole units and groups thousands with the French
                        // separator; any comma is then turned into a space. For example, 1234567.6
                        // becomes 1 234 568.
                        cible.setText(String.format(Locale.FRANCE, "%,.0f", total).replace(',', ' '));
                    }

                    // When this fails, nothing happens: the amount view keeps its last value.
                    @Override
                    public void onFailure(Call<ApiResponse<List<EncaissementDto>>> call, Throwable t) {
                        // affichage silencieux — la valeur précédente reste affichée
                    }
                });
    }
}
