/*
 * Lists the logged-in employee's salary months. onCreate sets up the toolbar and an empty
 * SalairesAdapter, then asks the salary API for every record of the user id stored in TokenStore.
 * The asynchronous response fills the adapter, whose rows lead to the PDF or thermal printing
 * choices. The callback hides the progress bar and reveals the list whatever the outcome.
 */
package net.calvavel.encaisseur.salaires;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.SalaireApi;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalairesActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salaires);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Mes salaires");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        ProgressBar progress = findViewById(R.id.progress_chargement_salaires);
        RecyclerView recycler = findViewById(R.id.recycler_salaires);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        SalairesAdapter adapter = new SalairesAdapter();
        recycler.setAdapter(adapter);

        String uniqueId = TokenStore.getUserUniqueId(this);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        ApiClient.get(this).create(SalaireApi.class).getAllByEmploye(uniqueId)
                .enqueue(new Callback<ApiResponse<List<SalaireEmployeDto>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<SalaireEmployeDto>>> call,
                                           Response<ApiResponse<List<SalaireEmployeDto>>> response) {
                        // Done before the result is checked, so the spinner never stays up, even
                        // on an HTTP error.
                        progress.setVisibility(android.view.View.GONE);
                        recycler.setVisibility(android.view.View.VISIBLE);
                        // An unsuccessful status, empty body or null data leaves the list empty
                        // with no message; only a transport failure in onFailure shows a toast.
                        if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                            adapter.setSalaires(response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<SalaireEmployeDto>>> call, Throwable t) {
                        progress.setVisibility(android.view.View.GONE);
                        recycler.setVisibility(android.view.View.VISIBLE);
                        Toast.makeText(SalairesActivity.this, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
