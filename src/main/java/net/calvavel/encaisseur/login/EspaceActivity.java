/*
 * Asks for a workspace name and exchanges it for a tenant id, stored with TokenStore, before
 * opening LoginActivity. If an id is already stored, it skips straight to login without showing
 * its layout. Otherwise a click on "Suivant" checks that the field is not empty, shows a spinner
 * and sends the request. The callback saves the returned uniqueId and moves on, or shows an error
 * message.
 */
package net.calvavel.encaisseur.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiErrorParser;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.TenantApi;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EspaceActivity extends AppCompatActivity {

    private EditText editEspace;
    private TextView textError;
    private Button btnSuivant;
    private ProgressBar progressSuivant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Si l'espace est déjà mémorisé, on passe directement au login
        String existingId = TokenStore.getTenantUniqueId(this);
        // The method returns before setContentView, so the view fields stay unset. Nothing else
        // runs on this path, because goToLogin finishes the activity.
        if (existingId != null && !existingId.isEmpty()) {
            goToLogin();
            return;
        }

        setContentView(R.layout.activity_espace);

        editEspace = findViewById(R.id.edit_espace);
        textError = findViewById(R.id.text_error_espace);
        btnSuivant = findViewById(R.id.btn_suivant);
        progressSuivant = findViewById(R.id.progress_suivant);

        btnSuivant.setOnClickListener(this::onSuivantClicked);
    }

    private void onSuivantClicked(View v) {
        // The name is trimmed, so a field holding only spaces counts as empty and never reaches
        // the server.
        String workspace = editEspace.getText().toString().trim();

        if (workspace.isEmpty()) {
            showError("L'espace de travail est obligatoire.");
            return;
        }

        afficherChargement(true);

        // This request uses ApiClient.getDefault, while the activities reached after it use
        // ApiClient.get.
        ApiClient.getDefault(this)
                .create(TenantApi.class)
                .connexion(new TenantConnexionRequest(workspace))
                .enqueue(new Callback<ApiResponse<TenantConnexionResponse>>() {
                    @Override
                    public void onResponse(
                            Call<ApiResponse<TenantConnexionResponse>> call,
                            Response<ApiResponse<TenantConnexionResponse>> response
                    ) {
                        afficherChargement(false);
                        // The tenant id is stored only when every level down to uniqueId is
                        // non-null. Any gap falls through to the error branch.
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().data != null
                                && response.body().data.uniqueId != null) {
                            TokenStore.saveTenantUniqueId(EspaceActivity.this, response.body().data.uniqueId);
                            goToLogin();
                        } else {
                            // ApiErrorParser supplies a message from the response, with the French
                            // default as the fallback text.
                            showError(ApiErrorParser.extractMessage(response, "Espace de travail invalide ou introuvable."));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<TenantConnexionResponse>> call, Throwable t) {
                        afficherChargement(false);
                        showError("Erreur réseau : " + t.getMessage());
                    }
                });
    }

    /**
     * While loading, the button is disabled and its label is cleared so the spinner is visible in
     * its place. The disabled button also blocks a second request during the call.
     */
    private void afficherChargement(boolean chargement) {
        btnSuivant.setEnabled(!chargement);
        btnSuivant.setText(chargement ? "" : "Suivant");
        progressSuivant.setVisibility(chargement ? View.VISIBLE : View.GONE);
    }

    private void showError(String message) {
        textError.setText(message);
        textError.setVisibility(View.VISIBLE);
    }

    /**
     * finish() removes this screen from the back stack, so back from login does not return to
     * workspace entry.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
