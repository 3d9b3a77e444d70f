/*
 * Shows vacant partitions and lets the user narrow them down on the device.
 * chargerPartitionsVacantes fetches the full list, stores it in toutesLesPartitions and hands off
 * to appliquerFiltres. That method reads the current field values through lireEntier and
 * lireDecimal and pushes a newly built list into PartitionVacanteAdapter. Loading runs on every
 * onResume and on each pull-to-refresh, and the filters are read again at that moment, so a reload
 * is filtered with whatever the fields hold. reinitialiserFiltres empties the fields and reruns
 * the same filtering, which shows the whole list.
 */
package net.calvavel.encaisseur.appartements;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.PartitionApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Liste des partitions vacantes, avec des filtres repliables.
 * Charge toutes les partitions vacantes via {@link PartitionApi#getPartitionsVacantesDetail()} puis
 * applique les filtres <strong>en local</strong>. Tirer pour rafraîchir.
 */
public class AppartementsVidesActivity extends AppCompatActivity {

    /**
     * Spinner shown while a request is in flight. It is separate from the pull-to-refresh
     * indicator, and both are hidden when the request ends.
     */
    private ProgressBar progressChargement;
    /**
     * Message shown only when filtering leaves nothing to display. It is hidden at the start of
     * each load.
     */
    private TextView textVide;
    private SwipeRefreshLayout swipeRefresh;
    private PartitionVacanteAdapter adapter;

    /** Liste brute retournée par l'API (avant tout filtrage). */
    private List<PartitionVacanteDto> toutesLesPartitions = new ArrayList<>();

    // ── Widgets de la barre de filtres ────────────────────────────────────

    private View panelFiltres;
    /**
     * Header arrow that mirrors the panel state: "›" when the panel is folded, "⌄" when it is
     * open.
     */
    private TextView chevronFiltres;
    private EditText editChambres, editSalons, editCuisines, editToilettes;
    private EditText editMagasins, editNiveau, editLoyerMin, editLoyerMax;
    /**
     * Checked means only partitions with a terrace are kept. Unchecked applies no terrace
     * condition at all, so places without a terrace are not excluded.
     */
    private CheckBox checkboxTerrasse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appartements_vides);

        // ── Toolbar avec bouton retour ──────────────────────────────────
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Appartements vides");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        // The action bar is read only after setSupportActionBar, so the toolbar is the one
        // configured here.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        progressChargement = findViewById(R.id.progress_chargement);
        textVide = findViewById(R.id.text_vide);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        // ── Liste ──────────────────────────────────────────────────────
        RecyclerView recycler = findViewById(R.id.recycler_appartements);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the adapter's context so the adapter can open dialogs and
        // start the detail screen from a card.
        adapter = new PartitionVacanteAdapter(this);
        recycler.setAdapter(adapter);

        // ── Rafraîchissement par tirage ────────────────────────────────
        swipeRefresh.setOnRefreshListener(this::chargerPartitionsVacantes);

        // ── Panneau de filtres repliable ───────────────────────────────
        panelFiltres      = findViewById(R.id.panel_filtres);
        chevronFiltres    = findViewById(R.id.chevron_filtres);

        editChambres   = findViewById(R.id.edit_filtre_chambres);
        editSalons     = findViewById(R.id.edit_filtre_salons);
        editCuisines   = findViewById(R.id.edit_filtre_cuisines);
        editToilettes  = findViewById(R.id.edit_filtre_toilettes);
        editMagasins   = findViewById(R.id.edit_filtre_magasins);
        editNiveau     = findViewById(R.id.edit_filtre_niveau);
        editLoyerMin   = findViewById(R.id.edit_filtre_loyer_min);
        editLoyerMax   = findViewById(R.id.edit_filtre_loyer_max);
        checkboxTerrasse = findViewById(R.id.checkbox_filtre_terrasse);

        // Plier / déplier le panneau au clic sur l'en-tête
        findViewById(R.id.header_filtres).setOnClickListener(v -> {
            // Visibility is read from the panel itself and not stored in a field, so the first
            // click flips whatever state the layout starts with.
            boolean visible = panelFiltres.getVisibility() == View.VISIBLE;
            panelFiltres.setVisibility(visible ? View.GONE : View.VISIBLE);
            chevronFiltres.setText(visible ? "›" : "⌄");
        });

        // Boutons
        findViewById(R.id.btn_appliquer_filtres).setOnClickListener(v -> appliquerFiltres());
        // Reset both empties the fields and refreshes the list; see reinitialiserFiltres.
        findViewById(R.id.btn_reinitialiser_filtres).setOnClickListener(v -> reinitialiserFiltres());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen and returns to the one below it on the back stack.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate also refreshes the list when the user comes back
        // from a card's detail screen.
        chargerPartitionsVacantes();
    }

    // ── Chargement depuis l'API ────────────────────────────────────────

    private void chargerPartitionsVacantes() {
        // The empty-state text is hidden during the load. After a failed load it stays hidden even
        // when the list on screen is empty.
        progressChargement.setVisibility(View.VISIBLE);
        textVide.setVisibility(View.GONE);

        PartitionApi api = ApiClient.get(this).create(PartitionApi.class);
        api.getPartitionsVacantesDetail().enqueue(new Callback<ApiResponse<List<PartitionVacanteDto>>>() {

            @Override
            public void onResponse(Call<ApiResponse<List<PartitionVacanteDto>>> call,
                                   Response<ApiResponse<List<PartitionVacanteDto>>> response) {
                progressChargement.setVisibility(View.GONE);
                // The pull spinner is stopped on every outcome, including loads started by
                // onResume where it was never shown.
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    // The raw list is replaced only on success. On error the previous list and its
                    // filtered display stay as they were.
                    toutesLesPartitions = response.body().data;
                    appliquerFiltres();
                } else {
                    Toast.makeText(AppartementsVidesActivity.this, "Erreur de chargement", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<PartitionVacanteDto>>> call, Throwable t) {
                progressChargement.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(AppartementsVidesActivity.this,
                        "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ── Filtrage local ─────────────────────────────────────────────────

    /**
     * Filtre {@link #toutesLesPartitions} en application des valeurs saisies dans le panneau.
     * Un champ laissé vide est ignoré (pas de filtre). La case terrasse cochée = "doit la
     * posséder", décochée = "n'importe".
     */
    private void appliquerFiltres() {
        // Each empty field gives null, which disables its condition. The counts are minimums, the
        // floor level is an exact match, and the rent fields form a range.
        Integer minChambres   = lireEntier(editChambres);
        Integer minSalons     = lireEntier(editSalons);
        Integer minCuisines   = lireEntier(editCuisines);
        Integer minToilettes  = lireEntier(editToilettes);
        Integer minMagasins   = lireEntier(editMagasins);
        Integer niveauExact   = lireEntier(editNiveau);
        Double  prixMin       = lireDecimal(editLoyerMin);
        Double  prixMax       = lireDecimal(editLoyerMax);
        boolean avecTerrasse  = checkboxTerrasse.isChecked();

        List<PartitionVacanteDto> resultat = new ArrayList<>();
        for (PartitionVacanteDto p : toutesLesPartitions) {
            // A partition is dropped when it has fewer rooms than asked. With minChambres = 2, a
            // partition with 1 bedroom is skipped and one with 2 or 3 is kept.
            if (minChambres  != null && p.nbrChambre   < minChambres)   continue;
            if (minSalons    != null && p.nbrSalon     < minSalons)     continue;
            if (minCuisines  != null && p.nbrCusine    < minCuisines)   continue;
            if (minToilettes != null && p.nbrToilette  < minToilettes)  continue;
            if (minMagasins  != null && p.nbrMagasin   < minMagasins)   continue;
            if (niveauExact  != null && p.niveauEtage  != niveauExact)  continue;
            if (avecTerrasse && !p.terrasse)                            continue;
            // Both rent bounds are inclusive. With min 50000 and max 100000, a rent of 100000 is
            // kept and 100001 is dropped. If min is above max, nothing passes and the empty
            // message appears.
            if (prixMin      != null && p.prix()       < prixMin)       continue;
            if (prixMax      != null && p.prix()       > prixMax)       continue;
            resultat.add(p);
        }

        // A new list is handed over on every call, so the adapter never sees toutesLesPartitions
        // directly.
        adapter.setPartitions(resultat);
        textVide.setVisibility(resultat.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void reinitialiserFiltres() {
        // Clearing every field makes each filter read null on the next pass.
        editChambres.setText("");
        editSalons.setText("");
        editCuisines.setText("");
        editToilettes.setText("");
        editMagasins.setText("");
        editNiveau.setText("");
        editLoyerMin.setText("");
        editLoyerMax.setText("");
        checkboxTerrasse.setChecked(false);
        // Reapplying with empty fields puts the whole last-loaded list back on screen without a
        // new network call.
        appliquerFiltres();
    }

    // ── Lecture des champs ─────────────────────────────────────────────

    private Integer lireEntier(EditText champ) {
        String texte = champ.getText().toString().trim();
        // Input is trimmed, so a field with only spaces counts as empty and means no filter. An
        // unreadable number is marked on its field and filters nothing either.
        try {
            // Integer.parseInt accepts a leading sign, so "-1" is a valid filter. "2.5", or a
            // value outside the int range, throws and ends in the catch below.
            return texte.isEmpty() ? null : Integer.parseInt(texte);
        } catch (NumberFormatException e) {
            // The error is shown on the field itself, so the user can see which input was ignored.
            champ.setError("Nombre invalide");
            return null;
        }
    }

    /**
     * Follows the same empty and invalid rules as lireEntier, but parses a double for the rent
     * bounds.
     */
    private Double lireDecimal(EditText champ) {
        String texte = champ.getText().toString().trim();
        try {
            // Double.parseDouble expects a dot as the decimal separator. "12.5" parses, while
            // "12,5" throws and marks the field.
            return texte.isEmpty() ? null : Double.parseDouble(texte);
        } catch (NumberFormatException e) {
            champ.setError("Nombre invalide");
            return null;
        }
    }
}
