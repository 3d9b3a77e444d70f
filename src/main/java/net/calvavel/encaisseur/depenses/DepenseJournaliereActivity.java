/*
 * Records one daily expense: the user types an amount and picks a motive from a spinner, and for
 * "AUTRES" also types their own justification. The save button sends it with the encaisseur id
 * read from TokenStore. Spinner positions index two parallel arrays, labels for display and codes
 * for sending. The request runs asynchronously: on success the form is reset, and on an HTTP error
 * or network failure a toast reports it. A menu action opens the history screen.
 */
package net.calvavel.encaisseur.depenses;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.DepenseApi;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepenseJournaliereActivity extends AppCompatActivity {

    private EditText editMontant;
    private EditText editAutreJustificatif;
    private Spinner spinnerJustificatif;

    private static final String[] MOTIFS_LABELS = {
            "🍲 Manger",
            "⛽ Essence",
            "🔧 Panne Moto",
            "👮 Policier",
            "📦 Autres"
    };

    /**
     * Codes sent as the justification. Entry i matches label i in MOTIFS_LABELS, so both arrays
     * must keep the same order and length, and "AUTRES" switches to the free-text field.
     */
    private static final String[] MOTIFS_VALEURS = {
            "MANGER",
            "ESSENCE",
            "PANNE_MOTO",
            "POLICIER",
            "AUTRES"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depense_journaliere);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Dépense journalière");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        editMontant = findViewById(R.id.edit_montant_depense);
        editAutreJustificatif = findViewById(R.id.edit_autre_justificatif);
        spinnerJustificatif = findViewById(R.id.spinner_justificatif);
        Button btnEnregistrer = findViewById(R.id.btn_enregistrer_depense);

        // Configuration du spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                MOTIFS_LABELS
        );
        spinnerJustificatif.setAdapter(adapter);

        // Afficher le champ "Autre" seulement si "AUTRES" est sélectionné
        spinnerJustificatif.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The selected position is looked up in the codes array, not the labels, so the
                // check does not depend on the label wording.
                boolean estAutre = MOTIFS_VALEURS[position].equals("AUTRES");
                editAutreJustificatif.setVisibility(estAutre ? android.view.View.VISIBLE : android.view.View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        btnEnregistrer.setOnClickListener(v -> enregistrerDepense());
    }

    // Bouton retour
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen so the up arrow returns to whatever opened it; returning true marks
        // the navigation as handled.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Adds the history action to the toolbar; returning true lets the menu show.
        getMenuInflater().inflate(R.menu.menu_historique_depenses, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.action_historique) {
            startActivity(new Intent(this, HistoriqueDepensesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void enregistrerDepense() {
        String montantStr = editMontant.getText().toString().trim();
        int positionSelectionnee = spinnerJustificatif.getSelectedItemPosition();
        // For "AUTRES" the trimmed free text becomes the justification, so a blank entry there
        // fails the check below. Any other motive sends its code, e.g. position 1 sends "ESSENCE".
        String justificatif = MOTIFS_VALEURS[positionSelectionnee].equals("AUTRES")
                ? editAutreJustificatif.getText().toString().trim()
                : MOTIFS_VALEURS[positionSelectionnee];

        if (montantStr.isEmpty() || justificatif.isEmpty()) {
            Toast.makeText(this, "Tous les champs sont obligatoires", Toast.LENGTH_SHORT).show();
            return;
        }

        DepenseJournaliereEncaisseurs dto = new DepenseJournaliereEncaisseurs();
        // Parsing comes after the empty check. "2500" and "2500.5" parse, while "2 500" and
        // "2500,5" throw and show "Montant invalide". Zero and negative amounts are not rejected
        // here.
        try {
            dto.montant = Double.parseDouble(montantStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Montant invalide", Toast.LENGTH_SHORT).show();
            return;
        }
        dto.justificatif = justificatif;

        String encaisseurUniqueId = TokenStore.getEncaisseurUniqueId(this);

        // Retrofit runs the call off the main thread and delivers the callbacks on it, which lets
        // them touch views directly.
        ApiClient.get(this).create(DepenseApi.class).save(encaisseurUniqueId, dto)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        // Only the HTTP status is checked; the response body is not read.
                        if (response.isSuccessful()) {
                            Toast.makeText(DepenseJournaliereActivity.this,
                                    "Dépense enregistrée", Toast.LENGTH_SHORT).show();
                            editMontant.setText("");
                            editAutreJustificatif.setText("");
                            // When the selection changes, going back to position 0 also hides the
                            // free-text field through the selection listener.
                            spinnerJustificatif.setSelection(0);
                        } else {
                            Toast.makeText(DepenseJournaliereActivity.this,
                                    "Erreur d'enregistrement", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        // Reached when no HTTP answer arrives, such as on a connection error; the
                        // throwable's message is shown as is.
                        Toast.makeText(DepenseJournaliereActivity.this,
                                "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
