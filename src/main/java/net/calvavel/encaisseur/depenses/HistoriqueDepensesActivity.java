/*
 * Shows the expenses of the stored encaisseur for a chosen period (day, week or month) with their
 * total. Three chips set filtreActuel, restyle themselves and reload. chargerHistorique sends that
 * period and shows the progress bar; when the answer returns it fills the adapter, toggles the
 * empty message and writes the total. filtreActuel is shared between the chips, the request and
 * its callback, which compares it with the period captured at send time. The month is loaded when
 * the screen opens.
 */
package net.calvavel.encaisseur.depenses;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.DepenseApi;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoriqueDepensesActivity extends AppCompatActivity {

    private ProgressBar progressChargement;
    private TextView textVide;
    private TextView textTotal;
    private RecyclerView recycler;
    private DepenseHistoriqueAdapter adapter;
    private TextView chipJour;
    private TextView chipSemaine;
    private TextView chipMois;
    /**
     * The period sent with each request, always one of "jour", "semaine" or "mois". It starts on
     * "mois" for the first load.
     */
    private String filtreActuel = "mois";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historique_depenses);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Historique des dépenses");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        progressChargement = findViewById(R.id.progress_chargement);
        textVide           = findViewById(R.id.text_vide);
        textTotal          = findViewById(R.id.text_total);

        recycler = findViewById(R.id.recycler_depenses);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached empty before the first load; data arrives later through
        // setDepenses.
        adapter = new DepenseHistoriqueAdapter();
        recycler.setAdapter(adapter);

        chipJour    = findViewById(R.id.chip_jour);
        chipSemaine = findViewById(R.id.chip_semaine);
        chipMois    = findViewById(R.id.chip_mois);

        chipJour.setOnClickListener(v -> selectionnerFiltre("jour"));
        chipSemaine.setOnClickListener(v -> selectionnerFiltre("semaine"));
        chipMois.setOnClickListener(v -> selectionnerFiltre("mois"));

        chargerHistorique();
    }

    // Bouton retour
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void selectionnerFiltre(String filtre) {
        // The field is set before the reload because chargerHistorique reads it. Tapping the chip
        // that is already chosen still sends a new request.
        filtreActuel = filtre;

        // Exactly one chip gets the selected background and white text; the other two get the
        // plain badge background and primary text colour.
        chipJour.setBackgroundResource(filtre.equals("jour")
                ? R.drawable.bg_chip_selected : R.drawable.bg_badge_avance);
        chipJour.setTextColor(getColor(filtre.equals("jour")
                ? R.color.brand_white : R.color.text_primary));

        chipSemaine.setBackgroundResource(filtre.equals("semaine")
                ? R.drawable.bg_chip_selected : R.drawable.bg_badge_avance);
        chipSemaine.setTextColor(getColor(filtre.equals("semaine")
                ? R.color.brand_white : R.color.text_primary));

        chipMois.setBackgroundResource(filtre.equals("mois")
                ? R.drawable.bg_chip_selected : R.drawable.bg_badge_avance);
        chipMois.setTextColor(getColor(filtre.equals("mois")
                ? R.color.brand_white : R.color.text_primary));

        chargerHistorique();
    }

    private void chargerHistorique() {
        // The progress bar shows, the empty message hides and the old total is cleared, so no
        // total from the previous period stays visible while waiting. The rows themselves stay
        // until new data replaces them.
        progressChargement.setVisibility(View.VISIBLE);
        textVide.setVisibility(View.GONE);
        textTotal.setText("");

        String encaisseurUniqueId = TokenStore.getEncaisseurUniqueId(this);
        // An answer that arrives after another period was chosen is dropped.
        String filtreDemande = filtreActuel;
        ApiClient.get(this).create(DepenseApi.class)
                .filtrer(new FiltreDepenseRequest(encaisseurUniqueId, filtreActuel))
                .enqueue(new Callback<ApiResponse<List<DepenseHistoriqueDto>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<DepenseHistoriqueDto>>> call,
                                          Response<ApiResponse<List<DepenseHistoriqueDto>>> response) {
                        // A stale answer returns before hiding the progress bar, because the newer
                        // request still owns it. Tapping "jour" then "semaine" drops the "jour"
                        // answer when it lands after the second tap.
                        if (!filtreDemande.equals(filtreActuel)) return;
                        progressChargement.setVisibility(View.GONE);
                        // A non-2xx status, a missing body or a null data field all count as
                        // failure; the list then keeps its previous rows.
                        if (response.isSuccessful() && response.body() != null
                                && response.body().data != null) {
                            List<DepenseHistoriqueDto> depenses = response.body().data;
                            adapter.setDepenses(depenses);
                            textVide.setVisibility(depenses.isEmpty()
                                    ? View.VISIBLE : View.GONE);

                            // Calcul du total
                            double total = 0;
                            // Sums the raw amounts before rounding: 1500 and 2500.5 give 4000.5,
                            // shown as "Total : 4 001 FCFA". An empty list shows the empty message
                            // and "Total : 0 FCFA".
                            for (DepenseHistoriqueDto d : depenses) total += d.montant;
                            textTotal.setText(String.format(Locale.FRANCE,
                                    "Total : %,.0f FCFA", total).replace(',', ' '));
                        } else {
                            Toast.makeText(HistoriqueDepensesActivity.this,
                                    "Erreur de chargement", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<DepenseHistoriqueDto>>> call,
                                         Throwable t) {
                        // Reached when no HTTP answer arrives; the progress bar is hidden and the
                        // error message is shown as is.
                        progressChargement.setVisibility(View.GONE);
                        Toast.makeText(HistoriqueDepensesActivity.this,
                                "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
