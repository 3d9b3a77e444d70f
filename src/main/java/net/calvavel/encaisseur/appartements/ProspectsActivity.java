/*
 * Lists the prospects that have registered interest in apartments. It offers pull-to-refresh and
 * per-row actions through ProspectAdapter. chargerProspects is the single loading path: onResume,
 * the swipe gesture and the adapter's change callback after a toggle all call it. It always
 * fetches page 0 and installs the result wholesale, so each reload replaces the whole list. On an
 * error it leaves the previous list in place and shows a toast instead.
 */
package net.calvavel.encaisseur.appartements;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.PaginatedResponse;
import net.calvavel.encaisseur.network.ProspectApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProspectsActivity extends AppCompatActivity {
    /**
     * Only the first page of this size is ever requested, so prospects beyond the first 50 are not
     * shown.
     */
    private static final int TAILLE_PAGE = 50;

    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressChargement;
    private TextView textVide;
    private ProspectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospects);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Prospects");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        progressChargement = findViewById(R.id.progress_chargement);
        textVide           = findViewById(R.id.text_vide);
        swipeRefresh       = findViewById(R.id.swipe_refresh);

        RecyclerView recycler = findViewById(R.id.recycler_prospects);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Passing chargerProspects as the change callback means a successful toggle reloads the
        // whole list from the server.
        adapter = new ProspectAdapter(this, this::chargerProspects);
        recycler.setAdapter(adapter);

        // The swipe gesture uses the same loader, which stops the refresh animation in both
        // callbacks.
        swipeRefresh.setOnRefreshListener(this::chargerProspects);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is not loaded in onCreate. onResume runs after onCreate and again on each
        // return to this screen, so the data is refreshed whenever the user comes back.
        chargerProspects();
    }

    private void chargerProspects() {
        // The spinner shows even during a swipe refresh, and the empty message is hidden until a
        // result decides whether it is needed.
        progressChargement.setVisibility(View.VISIBLE);
        textVide.setVisibility(View.GONE);

        ApiClient.get(this).create(ProspectApi.class)
                .findAll(0, TAILLE_PAGE)
                .enqueue(new Callback<ApiResponse<PaginatedResponse<ProspectDto>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PaginatedResponse<ProspectDto>>> call,
                                           Response<ApiResponse<PaginatedResponse<ProspectDto>>> response) {
                        progressChargement.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);

                        // The list sits in two nested data levels, so the response, the body, the
                        // page wrapper and the inner list must all be non-null; any gap counts as
                        // a loading error.
                        if (response.isSuccessful() && response.body() != null
                                && response.body().data != null
                                && response.body().data.data != null) {
                            List<ProspectDto> liste = response.body().data.data;
                            adapter.setProspects(liste);
                            // The empty message is driven by the received list, so an empty page
                            // shows it and a non-empty one hides it.
                            textVide.setVisibility(liste.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // The adapter is left untouched, so the rows from the previous
                            // successful load stay visible.
                            Toast.makeText(ProspectsActivity.this,
                                    "Erreur de chargement", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PaginatedResponse<ProspectDto>>> call,
                                          Throwable t) {
                        progressChargement.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(ProspectsActivity.this,
                                "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow finishes this activity, returning to the screen below it in the back stack.
        finish();
        return true;
    }
}
