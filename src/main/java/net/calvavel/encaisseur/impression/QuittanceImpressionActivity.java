/*
 * Shows the summary of one rent payment sent in by Intent extras, rebuilds a PaiementsLocationDto
 * from those extras, and offers three actions. The first generates a receipt PDF and shares it,
 * preferring WhatsApp. The second takes the first paired Bluetooth printer, and the third prints
 * an ESC/POS ticket on it. The fields filled in onCreate feed both the sharing path and the
 * printing path. imprimer needs choisirImprimante to have set selectedPrinter first. After each
 * attempt it disconnects the printer but keeps the reference.
 */
package net.calvavel.encaisseur.impression;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.agence.AgenceAssetsLoader;
import net.calvavel.encaisseur.paiement.PaiementsLocationDto;
import net.calvavel.encaisseur.paiement.QuittancePdfGenerator;

/**
 * Affiche le récapitulatif d'un paiement et permet :
 * <ul>
 *   <li>d'envoyer la quittance PDF par WhatsApp ;</li>
 *   <li>de sélectionner une imprimante Bluetooth ;</li>
 *   <li>d'imprimer le ticket de quittance.</li>
 * </ul>
 *
 * <p>Les données de la quittance sont reçues via les {@link Intent} extras
 * définis dans les constantes {@code EXTRA_*}.</p>
 */
public class QuittanceImpressionActivity extends AppCompatActivity {

    /**
     * The activity that opens this screen must use these keys; any extra it leaves out falls back
     * to the defaults read in onCreate.
     */
    public static final String EXTRA_LOCATAIRE_FULLNAME   = "extra_locataire_fullname";
    public static final String EXTRA_MONTANT              = "extra_montant";
    public static final String EXTRA_MODE_PAIEMENT        = "extra_mode_paiement";

    /** Extras additionnels du paiement (référence quittance, période, etc.). */
    public static final String EXTRA_PAIEMENT_UNIQUE_ID   = "extra_paiement_unique_id";
    /**
     * EXTRA_ID is read as a long with -1 as the "absent" default.
     */
    public static final String EXTRA_ID                   = "extra_id";
    public static final String EXTRA_MOIS_DE_PAYE         = "extra_mois_de_paye";
    public static final String EXTRA_DATE_PAIEMENT        = "extra_date_paiement";
    public static final String EXTRA_MONTANT_MENSUEL      = "extra_montant_mensuel";
    public static final String EXTRA_MOIS_COMPLET         = "extra_mois_complet";
    public static final String EXTRA_JOURS_SUPPLEMENTAIRES = "extra_jours_supplementaires";
    public static final String EXTRA_MONTANT_JOURNALIERE  = "extra_montant_journaliere";

    /**
     * The payment exists only as rebuilt from the extras. It supplies reference(), estPartiel(),
     * montantDu() and the data for the PDF.
     */
    private PaiementsLocationDto paiement;
    private String locataireFullName;
    private double montant;
    private String modePaiement;

    /** Imprimante Bluetooth sélectionnée par l'utilisateur. Null tant qu'aucune n'a été choisie. */
    private BluetoothConnection selectedPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quittance);

        locataireFullName = getIntent().getStringExtra(EXTRA_LOCATAIRE_FULLNAME);
        // A missing amount extra reads as 0.
        montant           = getIntent().getDoubleExtra(EXTRA_MONTANT, 0);
        modePaiement      = getIntent().getStringExtra(EXTRA_MODE_PAIEMENT);

        paiement = new PaiementsLocationDto();
        paiement.uniqueId   = getIntent().getStringExtra(EXTRA_PAIEMENT_UNIQUE_ID);
        // Any negative value, including the -1 default when the extra is missing, becomes a null
        // id. An id of 0 is kept.
        long idExtra        = getIntent().getLongExtra(EXTRA_ID, -1L);
        paiement.id         = idExtra >= 0 ? idExtra : null;
        // The paid amount on the DTO is the same value as the montant field, so the recap, the PDF
        // and the ticket agree.
        paiement.montantPaye         = montant;
        paiement.moisDePaye          = getIntent().getStringExtra(EXTRA_MOIS_DE_PAYE);
        paiement.date_payement_du_locataire = getIntent().getStringExtra(EXTRA_DATE_PAIEMENT);
        paiement.modePaiement        = modePaiement;
        // When no monthly amount is sent, it defaults to the paid amount itself.
        paiement.montantMensuel      = getIntent().getDoubleExtra(EXTRA_MONTANT_MENSUEL, montant);
        // Missing extras default to a full month, no extra days and a daily rate of 0.0.
        paiement.moisComplet         = getIntent().getBooleanExtra(EXTRA_MOIS_COMPLET, true);
        paiement.joursSupplementaires = getIntent().getIntExtra(EXTRA_JOURS_SUPPLEMENTAIRES, 0);
        paiement.montantJournaliere  = getIntent().getDoubleExtra(EXTRA_MONTANT_JOURNALIERE, 0.0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Quittance");
        // The title colour and the back icon are set to white for the toolbar; the back icon leads
        // to onSupportNavigateUp.
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        // Whether the payment is partial is computed once, from the rebuilt DTO. The remainder
        // shown is montantDu() minus the paid amount.
        boolean partiel = paiement.estPartiel();

        ((TextView) findViewById(R.id.text_recap)).setText(String.format(
                Locale.FRANCE,
                "Réf. %s\n%s\nMontant : %.0f FCFA\nMode : %s%s",
                paiement.reference(),
                locataireFullName,
                montant,
                modePaiement,
                partiel
                        ? String.format(Locale.FRANCE, "\n⚠️ Paiement partiel (reste %.0f FCFA)", paiement.montantDu() - montant)
                        : "\n✅ Paiement complet"
        ));

        // The printing button does nothing useful until the printer-choice button has set
        // selectedPrinter.
        findViewById(R.id.btn_whatsapp).setOnClickListener(v -> envoyerParWhatsApp());
        findViewById(R.id.btn_choisir_imprimante).setOnClickListener(v -> choisirImprimante());
        findViewById(R.id.btn_imprimer).setOnClickListener(v -> imprimer());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow simply closes this screen and returns to the one that opened it.
        finish();
        return true;
    }

    // -------------------------------------------------------------------------
    // Envoi par WhatsApp
    // -------------------------------------------------------------------------

    /**
     * Charge les assets de l'agence, génère le PDF de la quittance et l'envoie
     * via la feuille de partage Android.
     * Si WhatsApp est installé, il est sélectionné en priorité ; sinon une
     * boîte de dialogue de sélection d'application s'affiche à la place.
     */
    private void envoyerParWhatsApp() {
        // The PDF is built and shared inside the callback, once the agency assets have been passed
        // in. An IOException from building it ends in a long toast, and nothing is shared.
        AgenceAssetsLoader.charger(this, assets -> {
            try {
                File pdfFile = QuittancePdfGenerator.generate(
                        this, locataireFullName, paiement, assets
                );
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider", or getUriForFile throws.
                Uri uriPdf = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileprovider",
                        pdfFile
                );

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uriPdf);
                // The read-permission flag lets the receiving app open the content URI of the PDF.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // A non-null launch intent is taken to mean WhatsApp is installed; the share is
                // then sent straight to that package.
                if (getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } else {
                    Toast.makeText(this,
                            "WhatsApp n'est pas installé — choisissez une autre application",
                            Toast.LENGTH_LONG).show();
                    // Otherwise the user picks the target app from a chooser.
                    startActivity(Intent.createChooser(intent, "Envoyer la quittance"));
                }
            } catch (IOException e) {
                Toast.makeText(this,
                        "Erreur de génération de la quittance : " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    // -------------------------------------------------------------------------
    // Impression
    // -------------------------------------------------------------------------

    /** Liste les imprimantes Bluetooth déjà appairées et sélectionne la première. */
    private void choisirImprimante() {
        // The list holds paired Bluetooth printers found by the library. If it is null or empty, a
        // toast is shown and any earlier selection stays as it was.
        BluetoothPrintersConnections printers = new BluetoothPrintersConnections();
        BluetoothConnection[] devices = printers.getList();
        if (devices == null || devices.length == 0) {
            Toast.makeText(this,
                    "Aucune imprimante Bluetooth appairée trouvée",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The first device is taken without asking the user to choose.
        selectedPrinter = devices[0];
        Toast.makeText(this,
                "Imprimante sélectionnée : " + selectedPrinter.getDevice().getName(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Imprime un ticket thermique ESC/POS (203 dpi, 48 mm, 32 caractères par ligne).
     * Contient la référence quittance, le nom du locataire, le mode de paiement,
     * la date, le statut, le montant et, si le paiement est partiel, le reste dû.
     */
    private void imprimer() {
        // Printing needs a selected printer, so without one it stops with a toast.
        if (selectedPrinter == null) {
            Toast.makeText(this,
                    "Sélectionnez d'abord une imprimante",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The parameters are 203 dpi, a 48 mm printable width and 32 characters per line.
            EscPosPrinter escPos = new EscPosPrinter(selectedPrinter, 203, 48f, 32);
            boolean partiel = paiement.estPartiel();
            // The [C], [L] and [R] tags set centre, left and right alignment in the library's
            // formatted text. The date is today's date in the device format, not the payment date.
            // For example, montantDu() 50000 with montant 30000 prints "Reste 20000 FCFA".
            String recu =
                    "[C]<font size='big'>CalvaVel</font>\n" +
                    "[L]\n" +
                    "[L]Réf: " + paiement.reference() + "\n" +
                    "[L]Locataire: " + locataireFullName + "\n" +
                    "[L]Mode: " + modePaiement + "\n" +
                    "[L]Date: " + DateFormat.getDateInstance().format(new Date()) + "\n" +
                    (partiel ? "[L]Statut: PAIEMENT PARTIEL\n" : "[L]Statut: Paiement complet\n") +
                    "[C]--------------------------------\n" +
                    "[L]Montant<[R]" + String.format(Locale.FRANCE, "%.0f FCFA", montant) + "\n" +
                    (partiel ? "[L]Reste<[R]" + String.format(Locale.FRANCE, "%.0f FCFA", paiement.montantDu() - montant) + "\n" : "") +
                    "[C]--------------------------------\n" +
                    "[C]Merci\n";
            escPos.printFormattedText(recu);
            Toast.makeText(this, "Quittance envoyée à l'imprimante", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this,
                    "Erreur d'impression : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        } finally {
            // The finally block disconnects whether printing worked or failed. selectedPrinter
            // stays set, so the next print uses the same connection object.
            selectedPrinter.disconnect();
        }
    }
}
