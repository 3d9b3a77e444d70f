/*
 * Logs a user into the workspace whose tenant id EspaceActivity stored earlier. On success it
 * saves the tokens, ids, name and role through TokenStore and opens HomeActivity. On failure it
 * shows a message taken from the body or from ApiErrorParser. The screen also has a show/hide
 * password toggle and a button that forgets the workspace and returns to EspaceActivity.
 */
package net.calvavel.encaisseur.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.home.HomeActivity;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiErrorParser;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.AuthApi;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText editIdentifiant;
    private EditText editPassword;
    private TextView textError;
    private Button btnLogin;
    private ProgressBar progressLogin;
    /**
     * Tracks which input type the password field has. Each click of the eye button flips it.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        editIdentifiant = findViewById(R.id.edit_identifiant);
        editPassword = findViewById(R.id.edit_password);
        textError = findViewById(R.id.text_error);
        btnLogin = findViewById(R.id.btn_login);
        progressLogin = findViewById(R.id.progress_login);

        btnLogin.setOnClickListener(this::onLoginClicked);

        ImageButton btnToggle = findViewById(R.id.btn_toggle_password);
        btnToggle.setOnClickListener(v -> {
            passwordVisible = !passwordVisible;
            // The cursor position is read before the input type changes, so it can be put back
            // once the new type is applied.
            int cursorPos = editPassword.getSelectionStart();
            if (passwordVisible) {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnToggle.setImageResource(R.drawable.ic_eye_open);
            } else {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btnToggle.setImageResource(R.drawable.ic_eye_off);
            }
            editPassword.setTypeface(editPassword.getTypeface());
            // getSelectionStart returns -1 when the field has no selection, so the position is
            // restored only when it is valid.
            if (cursorPos >= 0) editPassword.setSelection(cursorPos);
        });

        Button btnSwitch = findViewById(R.id.btn_changer_espace);
        btnSwitch.setOnClickListener(v -> {
            // The stored tenant id is cleared first, so EspaceActivity shows its form instead of
            // redirecting straight back here.
            TokenStore.clearTenantUniqueId(this);
            Intent intent = new Intent(this, EspaceActivity.class);
            startActivity(intent);
            finish();
        });
    }

    private void onLoginClicked(View v) {
        String tenantId = TokenStore.getTenantUniqueId(this);
        String identifiant = editIdentifiant.getText().toString().trim();
        // The password is not trimmed, unlike the identifier, so leading and trailing spaces are
        // sent as typed.
        String password = editPassword.getText().toString();

        if (identifiant.isEmpty() || password.isEmpty()) {
            showError("Tous les champs sont obligatoires.");
            return;
        }

        afficherChargement(true);

        // The tenant id, the literal "password", the identifier, the password and false are passed
        // to AuthApi.login in that order.
        ApiClient.get(this)
                .create(AuthApi.class)
                .login(tenantId, "password", identifiant, password, false)
                .enqueue(new Callback<ApiResponse<UsersModel>>() {
                    @Override
                    public void onResponse(
                            Call<ApiResponse<UsersModel>> call,
                            Response<ApiResponse<UsersModel>> response
                    ) {
                        afficherChargement(false);
                        // A login counts as successful only with a non-null accessToken. A 2xx
                        // response without one goes to the error branch.
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().data != null
                                && response.body().data.accessToken != null) {
                            UsersModel user = response.body().data;
                            TokenStore.save(
                                    LoginActivity.this,
                                    user.accessToken,
                                    user.refreshToken,
                                    tenantId,
                                    user.uniqueIdUtilisateur,
                                    user.encaisseurUniqueId,
                                    user.nom
                            );
                            // The role is stored as null when the response has no roles object.
                            TokenStore.saveUserRole(LoginActivity.this, user.roles != null ? user.roles.role : null);

                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Erreur applicative renvoyée dans le body
                            if (response.body() != null
                                    && response.body().data != null
                                    && response.body().data.errorMessage != null) {
                                showError(response.body().data.errorMessage);
                            } else {
                                showError(ApiErrorParser.extractMessage(response, "Connexion échouée."));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UsersModel>> call, Throwable t) {
                        afficherChargement(false);
                        showError("Erreur réseau : " + t.getMessage());
                    }
                });
    }

    /**
     * Same pattern as on the workspace screen: the button is disabled and blank while the spinner
     * shows.
     */
    private void afficherChargement(boolean chargement) {
        btnLogin.setEnabled(!chargement);
        btnLogin.setText(chargement ? "" : "Se connecter");
        progressLogin.setVisibility(chargement ? View.VISIBLE : View.GONE);
    }

    private void showError(String message) {
        textError.setText(message);
        textError.setVisibility(View.VISIBLE);
    }
}
