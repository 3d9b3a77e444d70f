/*
 * Shows the tenant list split into three collapsible sections: late, up to date, and without an
 * apartment. onCreate builds one RecyclerView and one adapter per section and wires each header to
 * show or hide its list. It then starts a single asynchronous load. The load's callback sorts the
 * returned tenants into the three adapters and writes each count into its header. The options menu
 * offers logout, which clears the session and returns to LoginActivity.
 */
package net.calvavel.encaisseur.locataires;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.login.LoginActivity;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.LocataireApi;
import net.calvavel.encaisseur.network.PaginatedResponse;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocatairesListActivity extends AppCompatActivity {

    /**
     * One adapter per section; they are created in onCreate before the load starts, because the
     * network callback writes into all three.
     */
    private LocatairesAdapter adapterRetard;
    private LocatairesAdapter adapterAJour;
    private LocatairesAdapter adapterSansAppartement;
    /**
     * The spinner and the scroll area are swapped: only one of the two is visible at a time during
     * and after a load.
     */
    private ProgressBar progressChargement;
    private NestedScrollView scrollContenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locataires_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Locataires");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        progressChargement = findViewById(R.id.progress_chargement);
        scrollContenu = findViewById(R.id.scroll_contenu);

        RecyclerView recyclerRetard = findViewById(R.id.recycler_retard);
        recyclerRetard.setLayoutManager(new LinearLayoutManager(this));
        adapterRetard = new LocatairesAdapter();
        recyclerRetard.setAdapter(adapterRetard);

        RecyclerView recyclerAJour = findViewById(R.id.recycler_a_jour);
        recyclerAJour.setLayoutManager(new LinearLayoutManager(this));
        adapterAJour = new LocatairesAdapter();
        recyclerAJour.setAdapter(adapterAJour);

        RecyclerView recyclerSansAppartement = findViewById(R.id.recycler_sans_appartement);
        recyclerSansAppartement.setLayoutManager(new LinearLayoutManager(this));
        adapterSansAppartement = new LocatairesAdapter();
        recyclerSansAppartement.setAdapter(adapterSansAppartement);

        // Toggle des sections
        setupToggle(R.id.header_retard, R.id.recycler_retard, R.id.chevron_retard);
        setupToggle(R.id.header_a_jour, R.id.recycler_a_jour, R.id.chevron_a_jour);
        setupToggle(R.id.header_sans_appartement, R.id.recycler_sans_appartement, R.id.chevron_sans_appartement);

        // Called last, so the adapters and views it touches in its callback already exist.
        chargerLocataires();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing this activity returns to whatever activity started it, so the toolbar back arrow
        // acts like the system back button.
        finish();
        return true;
    }

    /**
     * Makes a header click flip its list between VISIBLE and GONE and set the chevron to match:
     * "›" when collapsed, "⌄" when expanded. The state is read from the list's current visibility,
     * so a list that starts VISIBLE collapses on the first click.
     */
    private void setupToggle(int headerViewId, int recyclerViewId, int chevronViewId) {
        View header = findViewById(headerViewId);
        View recycler = findViewById(recyclerViewId);
        TextView chevron = findViewById(chevronViewId);

        header.setOnClickListener(v -> {
            boolean visible = recycler.getVisibility() == View.VISIBLE;
            recycler.setVisibility(visible ? View.GONE : View.VISIBLE);
            chevron.setText(visible ? "›" : "⌄");
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deconnexion, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_deconnexion) {
            // The session is cleared before LoginActivity opens, and finish() removes this screen,
            // so pressing back on the login screen does not return to the list.
            TokenStore.clearSession(this);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the content and shows the spinner, then requests the tenants with the fixed arguments
     * 0, 100, "folder" and "tous". Only this one call is made, so the sections show only the list
     * that this response carries.
     */
    private void chargerLocataires() {
        progressChargement.setVisibility(View.VISIBLE);
        scrollContenu.setVisibility(View.GONE);

        ApiClient.get(this).create(LocataireApi.class)
                .getAll(0, 100, "folder", "tous")
                .enqueue(new Callback<ApiResponse<PaginatedResponse<LocataireDto>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PaginatedResponse<LocataireDto>>> call, Response<ApiResponse<PaginatedResponse<LocataireDto>>> response) {
                        // Both callbacks restore the spinner and content first, so the screen
                        // never stays stuck on the spinner, whatever the outcome.
                        progressChargement.setVisibility(View.GONE);
                        scrollContenu.setVisibility(View.VISIBLE);
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().data != null) {

                            List<LocataireDto> tous = response.body().data.data;

                            List<LocataireDto> listeRetard = new ArrayList<>();
                            List<LocataireDto> listeAJour = new ArrayList<>();
                            List<LocataireDto> listeSansAppartement = new ArrayList<>();

                            for (LocataireDto loc : tous) {
                                // A tenant with a null or empty currentPartition goes to "Sans
                                // appartement" even if en_retard is true. Only tenants with a
                                // partition are split on en_retard. For example, an entry with
                                // partition "" and en_retard true lands in the third list.
                                boolean aAppartement = loc.currentPartition != null && !loc.currentPartition.isEmpty();
                                if (!aAppartement) {
                                    listeSansAppartement.add(loc);
                                } else if (loc.en_retard) {
                                    listeRetard.add(loc);
                                } else {
                                    listeAJour.add(loc);
                                }
                            }

                            // Each adapter gets a new list on every load, so a reload replaces the
                            // sections rather than adding to them.
                            adapterRetard.setLocataires(listeRetard);
                            adapterAJour.setLocataires(listeAJour);
                            adapterSansAppartement.setLocataires(listeSansAppartement);

                            ((TextView) findViewById(R.id.text_header_retard)).setText("En retard (" + listeRetard.size() + ")");
                            ((TextView) findViewById(R.id.text_header_a_jour)).setText("À jour (" + listeAJour.size() + ")");
                            ((TextView) findViewById(R.id.text_header_sans_appartement)).setText("Sans appartement (" + listeSansAppartement.size() + ")");

                        } else {
                            // When the response is unsuccessful or has no data, the adapters are
                            // left as they were, which is empty on the first load.
                            Toast.makeText(LocatairesListActivity.this, "Erreur de chargement", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PaginatedResponse<LocataireDto>>> call, Throwable t) {
                        progressChargement.setVisibility(View.GONE);
                        scrollContenu.setVisibility(View.VISIBLE);
                        Toast.makeText(LocatairesListActivity.this, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
