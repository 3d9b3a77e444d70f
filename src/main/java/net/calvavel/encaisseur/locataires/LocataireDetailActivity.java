/*
 * Shows one tenant's rent history and lets the collector contact the tenant or record an advance
 * payment. The launching intent supplies the tenant id, name and partition id, and the two list
 * adapters also receive them. Each onResume reloads the tenant, as do a reload requested by the
 * paid-list adapter and a saved advance payment. The reload splits the payments into overdue and
 * paid lists and refreshes the stats line, the contact card and the advance-payment button. The
 * call and WhatsApp buttons later read the phone number, overdue count and amount stored by that
 * load.
 */
package net.calvavel.encaisseur.locataires;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.LocataireApi;
import net.calvavel.encaisseur.network.PaiementApi;
import net.calvavel.encaisseur.network.PartitionApi;
import net.calvavel.encaisseur.paiement.PaiementsAdapter;
import net.calvavel.encaisseur.paiement.PaiementsLocationDto;
import net.calvavel.encaisseur.paiement.PaiementsRetardAdapter;
import net.calvavel.encaisseur.paiement.PayeravanceDto;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocataireDetailActivity extends AppCompatActivity {

    /**
     * Intent extra keys that the tenant list fills in before starting this screen. The partition
     * extra may be null when the tenant has no partition.
     */
    public static final String EXTRA_LOCATAIRE_UNIQUE_ID  = "extra_locataire_unique_id";
    public static final String EXTRA_LOCATAIRE_FULLNAME   = "extra_locataire_fullname";
    public static final String EXTRA_PARTITION_UNIQUE_ID  = "extra_partition_unique_id";

    private String locataireUniqueId;
    private String locataireFullName;
    private String partitionUniqueId;

    private TextView textStatsPaiements;
    private ProgressBar progressChargement;
    private View contentPaiements;
    private PaiementsAdapter adapterPayes;
    private Button btnPayerAvance;
    private View cardContact;
    private TextView textTelephone;
    private ImageButton btnAppeler;
    private ImageButton btnWhatsapp;

    /**
     * Written by each successful load and read by the contact buttons. Before the first load they
     * stay null and zero, so the call button does nothing and WhatsApp does nothing or sends the
     * generic reminder.
     */
    private String telephoneLocataire;
    private PaiementsRetardAdapter adapterRetard;
    private View sectionRetard;
    private int nbrRetardCourant = 0;
    private double montantDuCourant = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locataire_detail);

        // The extras are read once here, so every reload and payment in this screen targets the
        // same tenant and partition.
        locataireUniqueId = getIntent().getStringExtra(EXTRA_LOCATAIRE_UNIQUE_ID);
        locataireFullName = getIntent().getStringExtra(EXTRA_LOCATAIRE_FULLNAME);
        partitionUniqueId = getIntent().getStringExtra(EXTRA_PARTITION_UNIQUE_ID);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }
        ((TextView) findViewById(R.id.text_titre)).setText(locataireFullName);

        textStatsPaiements = findViewById(R.id.text_stats_paiements);
        progressChargement = findViewById(R.id.progress_chargement_paiements);
        contentPaiements   = findViewById(R.id.content_paiements);

        sectionRetard = findViewById(R.id.section_retard);
        RecyclerView recyclerRetard = findViewById(R.id.recycler_retard);
        recyclerRetard.setLayoutManager(new LinearLayoutManager(this));
        // The overdue adapter gets the ids for its own row actions. The paid adapter also gets
        // chargerPaiements as a callback, so it can trigger a reload of this screen.
        adapterRetard = new PaiementsRetardAdapter(locataireUniqueId, locataireFullName, partitionUniqueId);
        recyclerRetard.setAdapter(adapterRetard);

        RecyclerView recyclerPayes = findViewById(R.id.recycler_payes);
        recyclerPayes.setLayoutManager(new LinearLayoutManager(this));
        adapterPayes = new PaiementsAdapter(locataireUniqueId, locataireFullName, this::chargerPaiements);
        recyclerPayes.setAdapter(adapterPayes);

        btnPayerAvance = findViewById(R.id.btn_payer_avance);
        btnPayerAvance.setOnClickListener(v -> ouvrirDialoguePaiementAvance());

        cardContact  = findViewById(R.id.card_contact);
        textTelephone = findViewById(R.id.text_telephone);
        btnAppeler   = findViewById(R.id.btn_appeler);
        btnWhatsapp  = findViewById(R.id.btn_whatsapp);

        // The phone number is known only after a load, hence the null check. ACTION_DIAL only
        // opens the dialer prefilled and does not place the call.
        btnAppeler.setOnClickListener(v -> {
            if (telephoneLocataire != null) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephoneLocataire)));
            }
        });
        btnWhatsapp.setOnClickListener(v -> ouvrirWhatsapp());
    }

    /**
     * Keeps digits only and prefixes the 223 country code unless the number already starts with
     * it. Example: "70 00 00 00" becomes "22370000000", and "+223 70 00 00 00" gives the same
     * result.
     */
    private String normaliserTelephoneMali(String num) {
        String digits = num.replaceAll("[^0-9]", "");
        if (digits.startsWith("223")) return digits;
        return "223" + digits;
    }

    private void ouvrirWhatsapp() {
        if (telephoneLocataire == null) return;
        String phone = normaliserTelephoneMali(telephoneLocataire);
        String message;
        // The overdue message is used only when the last load found at least one overdue month.
        // Otherwise the generic reminder without amounts is sent.
        if (nbrRetardCourant > 0) {
            // %,.0f rounds the amount due to whole FCFA with thousands grouping. Example: 150000
            // gives "150 000". Only the amount has its commas replaced, not the sentence.
            message = String.format(Locale.FRANCE,
                    "Bonjour %s, nous vous informons d'un retard de paiement de %d mois pour un montant total de %s FCFA. "
                  + "Merci de bien vouloir régulariser votre situation dans les plus brefs délais. Cordialement.",
                    locataireFullName, nbrRetardCourant,
                    String.format(Locale.FRANCE, "%,.0f", montantDuCourant).replace(',', ' '));
        } else {
            message = String.format(Locale.FRANCE,
                    "Bonjour %s, ceci est un rappel concernant votre loyer. Merci de nous contacter si besoin. Cordialement.",
                    locataireFullName);
        }
        // The message is URL-encoded so that spaces, accents and punctuation survive as the text
        // query parameter of the wa.me link.
        String url = "https://wa.me/" + phone + "?text=" + Uri.encode(message);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this activity, returning to whatever screen launched it.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the data on first display and again each
        // time the user comes back to this screen.
        chargerPaiements();
    }

    private void chargerPaiements() {
        // Hides the content while the request runs. Both callbacks restore it, including when the
        // response is unusable.
        progressChargement.setVisibility(View.VISIBLE);
        contentPaiements.setVisibility(View.GONE);

        LocataireApi api = ApiClient.get(this).create(LocataireApi.class);
        api.getByUniqueId(locataireUniqueId).enqueue(new Callback<ApiResponse<LocataireDetailDto>>() {
            @Override
            public void onResponse(Call<ApiResponse<LocataireDetailDto>> call, Response<ApiResponse<LocataireDetailDto>> response) {
                progressChargement.setVisibility(View.GONE);
                contentPaiements.setVisibility(View.VISIBLE);
                // An error status or an empty body keeps the lists, stats and stored contact data
                // from the previous load unchanged.
                if (!response.isSuccessful() || response.body() == null
                        || response.body().data == null
                        || response.body().data.paiements == null) return;

                LocataireDetailDto data = response.body().data;

                // The current month is formatted as yyyy-MM so it can be compared as a string with
                // each payment's moisDePaye.
                String moisCourant = new SimpleDateFormat("yyyy-MM", Locale.FRANCE)
                        .format(new Date());
                List<PaiementsLocationDto> retard = new ArrayList<>();
                List<PaiementsLocationDto> payes = new ArrayList<>();
                boolean moisCourantPaye = false;
                // An unpaid entry counts as overdue only if it is not the current month. An unpaid
                // current month goes into neither list. A paid current month sets moisCourantPaye,
                // which the advance-payment check needs.
                for (PaiementsLocationDto p : data.paiements) {
                    if (p.date_payement_du_locataire == null) {
                        if (!p.moisDePaye.equals(moisCourant)) retard.add(p);
                    } else {
                        payes.add(p);
                        if (p.moisDePaye.equals(moisCourant)) moisCourantPaye = true;
                    }
                }
                // Both lists are sorted by descending string order of moisDePaye. For yyyy-MM
                // values this puts the newest month first.
                retard.sort((a, b) -> b.moisDePaye.compareTo(a.moisDePaye));
                payes.sort((a, b) -> b.moisDePaye.compareTo(a.moisDePaye));

                nbrRetardCourant  = retard.size();
                // The remaining amount per overdue month is its amount due minus what was paid,
                // with null paid counting as 0. Example: two overdue months of 25000, one with
                // 10000 paid, give 15000 + 25000 = 40000.
                montantDuCourant  = retard.stream().mapToDouble(p -> {
                    double paye = p.montantPaye != null ? p.montantPaye : 0.0;
                    return p.montantDu() - paye;
                }).sum();

                // The phone number is stored even when it is empty. The card is shown only for a
                // non-empty number.
                telephoneLocataire = data.telephone;
                boolean aTelephone = !TextUtils.isEmpty(telephoneLocataire);
                cardContact.setVisibility(aTelephone ? View.VISIBLE : View.GONE);
                if (aTelephone) textTelephone.setText("📞 " + telephoneLocataire);

                sectionRetard.setVisibility(retard.isEmpty() ? View.GONE : View.VISIBLE);
                adapterRetard.setMoisRetard(retard);
                adapterPayes.setPaiements(payes);

                // Partial entries are counted apart from fully paid ones. Example: 5 paid entries
                // with 1 partial show 4 payés and 1 partiels.
                long nbPartiels = payes.stream().filter(PaiementsLocationDto::estPartiel).count();
                long nbPayes = payes.size() - nbPartiels;
                textStatsPaiements.setText(String.format(Locale.FRANCE,
                        "✅ %d payés   ⚠️ %d partiels   🔴 %d en retard",
                        nbPayes, nbPartiels, retard.size()));

                // Le paiement en avance n'est proposé qu'à un locataire entièrement à jour, mois courant compris
                boolean hasPartition = data.currentPartition != null && !data.currentPartition.isEmpty();
                // Eligibility also requires the server's own en_retard flag to be false. This is
                // checked separately from the overdue list built above.
                boolean eligible = !data.en_retard && retard.isEmpty() && nbPartiels == 0 && moisCourantPaye;
                // The button is hidden again on every reload that fails these checks, for example
                // after an advance payment makes a condition false.
                btnPayerAvance.setVisibility(eligible && hasPartition ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ApiResponse<LocataireDetailDto>> call, Throwable t) {
                // A network failure keeps whatever the previous load displayed and only reports
                // the error.
                progressChargement.setVisibility(View.GONE);
                contentPaiements.setVisibility(View.VISIBLE);
                Toast.makeText(LocataireDetailActivity.this, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The spinner shows these values in this order, and the save handler indexes this same array
     * with the selected position, so the two must stay in sync.
     */
    private static final String[] MODES_PAIEMENT = {"ESPECE", "ORANGE", "MALITEL", "BANCAIRE", "WAVE"};

    private void ouvrirDialoguePaiementAvance() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_paiement_avance, null);

        EditText editNombre = dialogView.findViewById(R.id.edit_nombre_mois);
        TextView textMontantTotal = dialogView.findViewById(R.id.text_montant_total_avance);
        Spinner spinnerMode = dialogView.findViewById(R.id.spinner_mode_avance);
        spinnerMode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, MODES_PAIEMENT));

        // A one-element array lets the asynchronous callback below write the price. It stays 0
        // until the response arrives, and also when no partition in it matches.
        final double[] prixVigueur = {0.0};
        PartitionApi partitionApi = ApiClient.get(this).create(PartitionApi.class);
        partitionApi.getInformationPartition(locataireUniqueId).enqueue(new Callback<ApiResponse<List<PayeravanceDto>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<PayeravanceDto>>> call, Response<ApiResponse<List<PayeravanceDto>>> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().data == null) return;
                for (PayeravanceDto p : response.body().data) {
                    // Only the entry whose uniqueId equals this screen's partition id supplies the
                    // price. The first match wins.
                    if (p.uniqueId.equals(partitionUniqueId)) {
                        prixVigueur[0] = p.prixVigueur;
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<PayeravanceDto>>> call, Throwable t) {
                Toast.makeText(LocataireDetailActivity.this,
                        "Erreur de récupération du prix du loyer : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        editNombre.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // An empty field counts as 0 months. Example: 3 months at 25000 shows "75 000". A
                // total computed before the price arrives shows 0, and so does an unreadable number.
                int n;
                try {
                    n = s.toString().trim().isEmpty() ? 0 : Integer.parseInt(s.toString().trim());
                } catch (NumberFormatException e) {
                    n = 0;
                }
                textMontantTotal.setText(String.format(Locale.FRANCE, "Montant total : %,.0f FCFA", n * prixVigueur[0]).replace(',', ' '));
            }
        });

        // With the builder's positive button, the dialog closes after the click even on the early
        // returns below, so the user must reopen it to retry.
        new AlertDialog.Builder(this)
                .setTitle("Payer en avance")
                .setView(dialogView)
                .setPositiveButton("Enregistrer", (dialog, which) -> {
                    String nombreStr = editNombre.getText().toString().trim();
                    if (nombreStr.isEmpty()) {
                        Toast.makeText(this, "Le nombre de mois est obligatoire", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int nombreMois;
                    try {
                        nombreMois = Integer.parseInt(nombreStr);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "Nombre de mois invalide", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double prix = prixVigueur[0];
                    // A price of 0 means the price request has not answered yet, failed, or found
                    // no matching partition. Sending is refused in these cases.
                    if (prix <= 0) {
                        Toast.makeText(this, "Prix du loyer inconnu — réessayez", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The amount sent is months times price. Example: 3 months at 25000 sends
                    // 75000.
                    envoyerPaiementAvance(nombreMois, nombreMois * prix, MODES_PAIEMENT[spinnerMode.getSelectedItemPosition()]);
                })
                .setNegativeButton("Annuler", null)
                .show();
    }

    private void envoyerPaiementAvance(int nombreMois, double montant, String mode) {
        PaiementApi api = ApiClient.get(this).create(PaiementApi.class);
        // Besides the partition and tenant ids, the request carries the signed-in user's id read
        // from TokenStore.
        String userUniqueId = TokenStore.getUserUniqueId(this);
        api.payerEnAvance(partitionUniqueId, locataireUniqueId, userUniqueId, nombreMois, montant, mode)
                .enqueue(new Callback<ApiResponse<List<PaiementsLocationDto>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<PaiementsLocationDto>>> call, Response<ApiResponse<List<PaiementsLocationDto>>> response) {
                // Success is judged by the HTTP status alone; the returned payment list is not
                // used. Instead, the screen reloads so the lists and button reflect the new
                // payments.
                if (response.isSuccessful()) {
                    Toast.makeText(LocataireDetailActivity.this, "Paiement en avance enregistré", Toast.LENGTH_SHORT).show();
                    chargerPaiements();
                } else {
                    Toast.makeText(LocataireDetailActivity.this, "Erreur d'enregistrement", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<PaiementsLocationDto>>> call, Throwable t) {
                Toast.makeText(LocataireDetailActivity.this, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
