/*
 * Shows the full record of one vacant apartment and lets a visitor register interest in renting
 * it. onCreate reads the partition id from the launching intent, binds the views and starts
 * chargerDetail. chargerDetail fetches the partition through Retrofit and hands it to afficher,
 * which fills the views and keeps the record in partitionCourante. The interest button opens a
 * dialog that collects the contact details. envoyerInteret then builds a ProspectCreationDto from
 * partitionCourante and those details and posts it, so nothing can be sent until a load has
 * succeeded.
 */
package net.calvavel.encaisseur.appartements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.PartitionApi;
import net.calvavel.encaisseur.network.ProspectApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartitionVacanteDetailActivity extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the partition's unique id; onCreate reads it once
     * into partitionUniqueId.
     */
    public static final String EXTRA_PARTITION_UNIQUE_ID = "extra_partition_unique_id";

    private String partitionUniqueId;
    /**
     * Stays null until afficher runs after a successful load; ouvrirDialogueInteret checks it, and
     * envoyerInteret reads its id, names and price.
     */
    private PartitionVacanteDto partitionCourante;

    private NestedScrollView contentDetail;
    private ProgressBar progressChargement;

    private TextView textDesignation, textBatiment, textNiveau;
    private TextView textChambres, textSalons, textCuisines, textToilettes, textMagasins;
    private TextView textTerrasse, textVentilateur, textClimatiseur, textPhotos;
    private TextView textPrix, textCautionPartition, textCautionEau, textCautionElectricite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partition_vacante_detail);

        // If the extra is missing this is null, and chargerDetail passes that null to
        // getPartitionByUniqueId unchanged.
        partitionUniqueId = getIntent().getStringExtra(EXTRA_PARTITION_UNIQUE_ID);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Détail de l'appartement");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        progressChargement = findViewById(R.id.progress_chargement);
        contentDetail      = findViewById(R.id.content_detail);

        textDesignation        = findViewById(R.id.text_designation);
        textBatiment           = findViewById(R.id.text_batiment);
        textNiveau             = findViewById(R.id.text_niveau);
        textChambres           = findViewById(R.id.text_chambres);
        textSalons             = findViewById(R.id.text_salons);
        textCuisines           = findViewById(R.id.text_cuisines);
        textToilettes          = findViewById(R.id.text_toilettes);
        textMagasins           = findViewById(R.id.text_magasins);
        textTerrasse           = findViewById(R.id.text_terrasse);
        textVentilateur        = findViewById(R.id.text_ventilateur);
        textClimatiseur        = findViewById(R.id.text_climatiseur);
        textPhotos             = findViewById(R.id.text_photos);
        textPrix               = findViewById(R.id.text_prix);
        textCautionPartition   = findViewById(R.id.text_caution_partition);
        textCautionEau         = findViewById(R.id.text_caution_eau);
        textCautionElectricite = findViewById(R.id.text_caution_electricite);

        // The listener is attached before the data arrives, so a tap made during loading or after
        // a failed load does nothing, because partitionCourante is still null.
        findViewById(R.id.btn_signaler_interet).setOnClickListener(v -> ouvrirDialogueInteret());

        // Runs from onCreate only, so the detail loads once each time the activity is created,
        // including when it is recreated.
        chargerDetail();
    }

    /**
     * Shows the spinner and hides the content until a callback runs. Both callbacks swap them
     * back, so the content area appears even after an error, with only a toast to report it.
     */
    private void chargerDetail() {
        progressChargement.setVisibility(View.VISIBLE);
        contentDetail.setVisibility(View.GONE);

        ApiClient.get(this).create(PartitionApi.class)
                .getPartitionByUniqueId(partitionUniqueId)
                .enqueue(new Callback<ApiResponse<PartitionVacanteDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PartitionVacanteDto>> call,
                                           Response<ApiResponse<PartitionVacanteDto>> response) {
                        progressChargement.setVisibility(View.GONE);
                        contentDetail.setVisibility(View.VISIBLE);
                        // A successful HTTP status alone is not enough: a missing body or a null
                        // data field is also reported as a loading error, and the views keep their
                        // layout defaults.
                        if (response.isSuccessful() && response.body() != null
                                && response.body().data != null) {
                            afficher(response.body().data);
                        } else {
                            Toast.makeText(PartitionVacanteDetailActivity.this,
                                    "Erreur de chargement", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PartitionVacanteDto>> call,
                                          Throwable t) {
                        progressChargement.setVisibility(View.GONE);
                        contentDetail.setVisibility(View.VISIBLE);
                        Toast.makeText(PartitionVacanteDetailActivity.this,
                                "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void afficher(PartitionVacanteDto p) {
        // Stored first, so the interest dialog and envoyerInteret use the same record that is on
        // screen.
        partitionCourante = p;

        textDesignation.setText(p.designation);
        // With no building name the line is cleared to an empty string rather than showing "null".
        textBatiment.setText(p.designationBat != null
                ? "🏢 " + p.designationBat : "");

        textNiveau.setText("🛗 Niveau : " + p.niveauLabel());
        textChambres.setText("🛏 Chambres : " + p.nbrChambre);
        textSalons.setText("🛋 Salons : " + p.nbrSalon);
        textCuisines.setText("🍳 Cuisines : " + p.nbrCusine);
        textToilettes.setText("🚿 Toilettes : " + p.nbrToilette);
        textMagasins.setText("🏪 Magasins : " + p.nbrMagasin);
        textTerrasse.setText("🌳 Terrasse : " + (p.terrasse ? "Oui" : "Non"));
        // ventilateur and climatisateur are ints, so any positive value reads "Oui" and 0 or a
        // negative reads "Non"; terrasse is a plain boolean.
        textVentilateur.setText("🌬 Ventilateur : " + (p.ventilateur > 0 ? "Oui" : "Non"));
        textClimatiseur.setText("❄️ Climatiseur : " + (p.climatisateur > 0 ? "Oui" : "Non"));
        textPhotos.setText("📷 Photos : " + p.nombrePhotos);

        // prix() falls back to 0 when there is no current price, which gives "0 FCFA / mois".
        // "%,.0f" rounds to whole units and groups thousands in the French style, so 150000.0
        // becomes "150 000 FCFA / mois"; replace turns any comma into a space.
        textPrix.setText(String.format(Locale.FRANCE, "%,.0f FCFA / mois", p.prix())
                .replace(',', ' '));

        // When the cautions object is missing, all three lines show a dash rather than 0, so a
        // missing value cannot be read as a zero deposit.
        if (p.currentCautions != null) {
            textCautionPartition.setText(String.format(Locale.FRANCE, "Caution logement : %,.0f FCFA",
                    p.currentCautions.cautionPartitions).replace(',', ' '));
            textCautionEau.setText(String.format(Locale.FRANCE, "Caution eau : %,.0f FCFA",
                    p.currentCautions.cautionEau).replace(',', ' '));
            textCautionElectricite.setText(String.format(Locale.FRANCE, "Caution électricité : %,.0f FCFA",
                    p.currentCautions.cautionElectricite).replace(',', ' '));
        } else {
            textCautionPartition.setText("Caution logement : —");
            textCautionEau.setText("Caution eau : —");
            textCautionElectricite.setText("Caution électricité : —");
        }
    }

    private void ouvrirDialogueInteret() {
        // Without this guard, envoyerInteret would dereference a null partitionCourante.
        if (partitionCourante == null) return;
        View dialogueView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_signaler_interet, null);
        EditText editNom       = dialogueView.findViewById(R.id.edit_nom);
        EditText editPrenom    = dialogueView.findViewById(R.id.edit_prenom);
        EditText editTelephone = dialogueView.findViewById(R.id.edit_telephone);

        new AlertDialog.Builder(this)
                .setTitle("Signaler l'intérêt")
                .setView(dialogueView)
                .setPositiveButton("Envoyer", (dialog, which) -> {
                    // Input is trimmed, so an entry of only spaces counts as empty in the check
                    // below; prenom may stay empty.
                    String nom       = editNom.getText().toString().trim();
                    String prenom    = editPrenom.getText().toString().trim();
                    String telephone = editTelephone.getText().toString().trim();

                    // Only nom and telephone are required. Inside the lambda, this is the
                    // activity, which serves as the toast's context.
                    if (nom.isEmpty() || telephone.isEmpty()) {
                        Toast.makeText(this, "Nom et téléphone obligatoires",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    envoyerInteret(nom, prenom, telephone);
                })
                .setNegativeButton("Annuler", null)
                .show();
    }

    private void envoyerInteret(String nom, String prenom, String telephone) {
        // quartier and ville are never assigned here, so they are sent as null; prixLocation takes
        // prix(), so it is 0 when no price is known.
        ProspectCreationDto body = new ProspectCreationDto();
        body.partitionUniqueId       = partitionCourante.uniqueId;
        body.designationAppartement  = partitionCourante.designation;
        body.designationBat          = partitionCourante.designationBat;
        body.prixLocation            = partitionCourante.prix();
        body.nomContact              = nom;
        body.prenomContact           = prenom;
        body.telephoneContact        = telephone;

        ApiClient.get(this).create(ProspectApi.class)
                .save(body)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call,
                                           Response<ApiResponse<Object>> response) {
                        // Only the HTTP status is checked; the response body is ignored and the
                        // screen is not reloaded.
                        if (response.isSuccessful()) {
                            Toast.makeText(PartitionVacanteDetailActivity.this,
                                    "Intérêt enregistré", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PartitionVacanteDetailActivity.this,
                                    "Erreur d'enregistrement", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        Toast.makeText(PartitionVacanteDetailActivity.this,
                                "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow simply finishes the activity, returning to the screen below it in the back
        // stack.
        finish();
        return true;
    }
}
