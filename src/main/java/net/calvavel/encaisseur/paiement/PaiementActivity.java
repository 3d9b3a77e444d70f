/*
 * Screen that records a new rent payment for a tenant, or edits or deletes an existing one;
 * whether a payment unique ID arrives in the intent decides which. onCreate reads the intent
 * extras into fields and fills the amount field. When an expected rent is known, it also watches
 * the typing to warn about partial payments. Saving builds a creation or update body with the
 * target year and month and sends it through PaiementApi. A successful creation opens the receipt
 * printing screen with the returned payment's details, while a successful update or delete just
 * closes the screen; any failure only shows a toast.
 */
package net.calvavel.encaisseur.paiement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.impression.QuittanceImpressionActivity;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.PaiementApi;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaiementActivity extends AppCompatActivity {

    public static final String EXTRA_LOCATAIRE_UNIQUE_ID  = "extra_locataire_unique_id";
    public static final String EXTRA_LOCATAIRE_FULLNAME   = "extra_locataire_fullname";
    public static final String EXTRA_PARTITION_UNIQUE_ID  = "extra_partition_unique_id";
    /**
     * A non-null value switches the screen to edit mode: a different title, a visible delete
     * button, and an update request instead of a save when submitted.
     */
    public static final String EXTRA_PAIEMENT_UNIQUE_ID   = "extra_paiement_unique_id";     // null = mode création
    /**
     * Used only when it matches the four-digit, dash, two-digit pattern; anything else falls back
     * to the device's current month.
     */
    public static final String EXTRA_MOIS_CIBLE           = "extra_mois_cible";             // "YYYY-MM" optionnel
    /**
     * When present, it also shows the rent label, turns on the partial-payment warning and becomes
     * the monthly amount sent on creation.
     */
    public static final String EXTRA_MONTANT_ATTENDU      = "extra_montant_attendu";        // double pré-rempli (-1 = non fourni)
    public static final String EXTRA_MONTANT_PAYE_ACTUEL  = "extra_montant_paye_actuel";    // montant déjà payé (-1 = non fourni)
    /**
     * Makes onCreate open the delete confirmation at once; choosing Annuler then closes the screen
     * instead of leaving the user on the form.
     */
    public static final String EXTRA_SUPPRESSION_DIRECTE  = "extra_suppression_directe";    // true → dialogue direct de suppression

    /**
     * The spinner adapter is built from this array and onEnregistrerClicked reads the mode back by
     * the selected position, so the two stay aligned only while this same array feeds both.
     */
    private static final String[] MODES_PAIEMENT = { "ESPECE", "ORANGE", "MALITEL", "BANCAIRE", "WAVE" };

    private String    locataireUniqueId;
    private String    locataireFullName;
    private String    partitionUniqueId;
    private String    paiementUniqueId;
    private String    moisCible;
    private double    montantAttendu;   // -1 = inconnu

    private EditText editMontant;
    private Spinner  spinnerMode;
    /**
     * Visible only while the typed amount is below the expected rent; verifierPaiementPartiel
     * toggles it.
     */
    private TextView textAvertissementPartiel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paiement);

        locataireUniqueId = getIntent().getStringExtra(EXTRA_LOCATAIRE_UNIQUE_ID);
        locataireFullName = getIntent().getStringExtra(EXTRA_LOCATAIRE_FULLNAME);
        partitionUniqueId = getIntent().getStringExtra(EXTRA_PARTITION_UNIQUE_ID);
        paiementUniqueId  = getIntent().getStringExtra(EXTRA_PAIEMENT_UNIQUE_ID);
        moisCible         = getIntent().getStringExtra(EXTRA_MOIS_CIBLE);
        // -1 marks a missing extra. Every later check uses >= 0, so a value of 0 that was actually
        // sent still counts as known.
        montantAttendu    = getIntent().getDoubleExtra(EXTRA_MONTANT_ATTENDU, -1.0);
        double montantPrerempli = getIntent().getDoubleExtra(EXTRA_MONTANT_PAYE_ACTUEL, -1.0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(paiementUniqueId != null ? "Modifier le paiement" : "Encaisser");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        editMontant  = findViewById(R.id.edit_montant);
        spinnerMode  = findViewById(R.id.spinner_mode_paiement);

        spinnerMode.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, MODES_PAIEMENT));

        // Priorité : montant déjà saisi > montant attendu (création)
        if (montantPrerempli >= 0) {
            editMontant.setText(String.valueOf(montantPrerempli));
        } else if (paiementUniqueId == null && montantAttendu >= 0) {
            editMontant.setText(String.valueOf(montantAttendu));
        }

        TextView textMontantAttendu = findViewById(R.id.text_montant_attendu);
        textAvertissementPartiel = findViewById(R.id.text_avertissement_partiel);

        // Affiche le montant du loyer et surveille la saisie pour les paiements partiels
        if (montantAttendu >= 0) {
            // Locale.FRANCE supplies the grouping separators and the pattern rounds to whole
            // units; any comma left in the text is then turned into a space.
            textMontantAttendu.setText(String.format(Locale.FRANCE,
                    "Montant du loyer : %,.0f FCFA", montantAttendu).replace(',', ' '));
            textMontantAttendu.setVisibility(View.VISIBLE);

            editMontant.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) {
                    verifierPaiementPartiel(s.toString().trim());
                }
            });
        }

        Button btnEnregistrer = findViewById(R.id.btn_enregistrer);
        btnEnregistrer.setOnClickListener(this::onEnregistrerClicked);

        Button btnSupprimer = findViewById(R.id.btn_supprimer);
        // Deletion needs an existing payment, so the button is shown and wired only when a payment
        // unique ID was given.
        if (paiementUniqueId != null) {
            btnSupprimer.setVisibility(View.VISIBLE);
            btnSupprimer.setOnClickListener(this::confirmerSuppression);
        }

        // Déclenche la suppression directe si demandé
        if (getIntent().getBooleanExtra(EXTRA_SUPPRESSION_DIRECTE, false)) {
            // The button view is only passed along by confirmerSuppression and onSupprimerClicked;
            // neither one reads it.
            confirmerSuppression(btnSupprimer);
        }
    }

    /**
     * Shows or hides the partial-payment warning for the current text, and hides it for empty or
     * unparseable input. Example: with a rent of 50000, typing 30000 gives a reste of 20000 and
     * shows the warning, while 50000, 60000 or 0 hide it.
     */
    private void verifierPaiementPartiel(String montantSaisi) {
        if (montantSaisi.isEmpty()) {
            textAvertissementPartiel.setVisibility(View.GONE);
            return;
        }
        try {
            double montantSaisiD = Double.parseDouble(montantSaisi);
            // The 0.01 margin keeps rounding noise from counting as a partial payment: 49999.995
            // typed against a rent of 50000 is not flagged.
            if (montantSaisiD > 0 && montantSaisiD < montantAttendu - 0.01) {
                double reste = montantAttendu - montantSaisiD;
                textAvertissementPartiel.setText(String.format(Locale.FRANCE,
                        "Paiement partiel — il manquera %,.0f FCFA sur le loyer de %,.0f FCFA",
                        reste, montantAttendu).replace(',', ' '));
                textAvertissementPartiel.setVisibility(View.VISIBLE);
            } else {
                textAvertissementPartiel.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            textAvertissementPartiel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() { finish(); return true; }

    /**
     * Asks before deleting. setCancelable(false) means the dialog closes only through one of its
     * two buttons.
     */
    private void confirmerSuppression(View v) {
        new AlertDialog.Builder(this)
                .setTitle("Supprimer ce paiement ?")
                .setMessage("Cette action est définitive et ne peut pas être annulée. "
                        + "Le paiement sera retiré de l'historique du locataire.")
                .setPositiveButton("Supprimer", (d, w) -> onSupprimerClicked(v))
                .setNegativeButton("Annuler", (d, w) -> {
                    // In the direct-deletion flow the form was never wanted, so cancelling closes
                    // the screen; otherwise the user stays on the form.
                    if (getIntent().getBooleanExtra(EXTRA_SUPPRESSION_DIRECTE, false)) finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Checks the amount, resolves the payment mode and the target month, then sends either an
     * update or a creation depending on paiementUniqueId. An empty or unparseable amount stops
     * with a toast before any request is made.
     */
    private void onEnregistrerClicked(View v) {
        String montantStr = editMontant.getText().toString().trim();
        if (montantStr.isEmpty()) {
            Toast.makeText(this, "Montant obligatoire", Toast.LENGTH_SHORT).show();
            return;
        }
        double montant;
        try {
            montant = Double.parseDouble(montantStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Montant invalide", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read in both modes, but only the creation body uses it; an update carries no payment
        // mode.
        String mode = MODES_PAIEMENT[spinnerMode.getSelectedItemPosition()];

        // Année et mois depuis moisCible "YYYY-MM", ou mois courant si absent
        int annee, mois;
        // A moisCible that matches splits at the dash: annee comes from the first four digits and
        // mois from the last two, so a month written as 03 becomes 3.
        if (moisCible != null && moisCible.matches("\\d{4}-\\d{2}")) {
            String[] parties = moisCible.split("-");
            annee = Integer.parseInt(parties[0]);
            mois  = Integer.parseInt(parties[1]);
        } else {
            Calendar cal = Calendar.getInstance();
            annee = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 gives the 1-to-12 month number the bodies
            // use; for March this is 2 + 1 = 3.
            mois  = cal.get(Calendar.MONTH) + 1;
        }

        PaiementApi api = ApiClient.get(this).create(PaiementApi.class);

        if (paiementUniqueId != null) {
            // MODE MODIFICATION
            PaiementUpdateDto body = new PaiementUpdateDto();
            body.uniqueId      = paiementUniqueId;
            body.montant       = montant;
            body.yearPaye      = annee;
            body.moisPaye      = mois;
            // In an update the acting user goes inside the body, whereas creation passes it as a
            // query parameter.
            body.userUniqueId  = TokenStore.getUserUniqueId(this);

            api.update(body).enqueue(new Callback<ApiResponse<PaiementsLocationDto>>() {
                @Override public void onResponse(Call<ApiResponse<PaiementsLocationDto>> call,
                                                 Response<ApiResponse<PaiementsLocationDto>> r) {
                    // Any non-2xx status shows the same generic toast; the server's error message
                    // is not read.
                    if (r.isSuccessful()) finish();
                    else Toast.makeText(PaiementActivity.this, "Erreur de modification", Toast.LENGTH_SHORT).show();
                }
                @Override public void onFailure(Call<ApiResponse<PaiementsLocationDto>> call, Throwable t) {
                    Toast.makeText(PaiementActivity.this, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // MODE CRÉATION
            PaiementCreationDto body = new PaiementCreationDto();
            body.montantPaye        = montant;
            // Without a known rent, the paid amount doubles as the monthly amount: a payment of
            // 40000 is sent with montantMensuel set to 40000.
            body.montantMensuel     = montantAttendu >= 0 ? montantAttendu : montant;
            body.yearPaye           = annee;
            body.moisPaye           = mois;
            // Creation always declares a full month with no extra days, whatever amount was typed.
            body.joursSupplementaires = 0;
            body.moisComplet        = true;
            body.modePaiement       = mode;
            body.locataireUniqueId  = locataireUniqueId;
            body.partitionUniqueId  = partitionUniqueId;

            api.save(TokenStore.getUserUniqueId(this), body).enqueue(new Callback<ApiResponse<PaiementsLocationDto>>() {
                @Override public void onResponse(Call<ApiResponse<PaiementsLocationDto>> call,
                                                 Response<ApiResponse<PaiementsLocationDto>> r) {
                    if (!r.isSuccessful()) {
                        Toast.makeText(PaiementActivity.this, "Erreur d'enregistrement", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A 2xx reply with no body or no data still opens the receipt, which then
                    // carries only the name, amount and mode extras.
                    PaiementsLocationDto paiement = r.body() != null ? r.body().data : null;

                    Intent intent = new Intent(PaiementActivity.this, QuittanceImpressionActivity.class);
                    // These extras use literal keys, so they must match the keys that
                    // QuittanceImpressionActivity reads.
                    intent.putExtra("extra_locataire_fullname", locataireFullName);
                    intent.putExtra("extra_montant", montant);
                    intent.putExtra("extra_mode_paiement", mode);
                    if (paiement != null) {
                        intent.putExtra("extra_mois_de_paye",          paiement.moisDePaye);
                        intent.putExtra("extra_montant_mensuel",       paiement.montantMensuel);
                        intent.putExtra("extra_mois_complet",          paiement.moisComplet);
                        intent.putExtra("extra_jours_supplementaires", paiement.joursSupplementaires);
                        intent.putExtra("extra_montant_journaliere",   paiement.montantJournaliere);
                        intent.putExtra("extra_paiement_unique_id",    paiement.uniqueId);
                        intent.putExtra("extra_date_paiement",         paiement.date_payement_du_locataire);
                        // The id is added only when present, so the receipt screen finds the extra
                        // missing rather than holding null.
                        if (paiement.id != null)
                            intent.putExtra("extra_id",                paiement.id);
                    }
                    // Calling finish after starting the receipt removes this form from the back
                    // stack, so going back does not return to a form that was already submitted.
                    startActivity(intent);
                    finish();
                }
                @Override public void onFailure(Call<ApiResponse<PaiementsLocationDto>> call, Throwable t) {
                    Toast.makeText(PaiementActivity.this, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Deletes by paiementUniqueId and closes the screen on success; any failure leaves the screen
     * open and shows a toast.
     */
    private void onSupprimerClicked(View v) {
        PaiementApi api = ApiClient.get(this).create(PaiementApi.class);
        api.delete(paiementUniqueId).enqueue(new Callback<ApiResponse<String>>() {
            @Override public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> r) {
                if (r.isSuccessful()) finish();
                else Toast.makeText(PaiementActivity.this, "Erreur de suppression", Toast.LENGTH_SHORT).show();
            }
            @Override public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                Toast.makeText(PaiementActivity.this, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
