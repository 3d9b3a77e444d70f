/*
 * Shows a text summary of one salary slip and prints it on a paired Bluetooth thermal printer.
 * onCreate reads the slip values from Intent extras and builds a SalaireEmployeDto that carries
 * only the unique id, so its reference() can be reused, then fills the summary. The user first
 * picks a printer with one button, which stores the connection in selectedPrinter. The print
 * button then formats the slip as ESC/POS markup, sends it and disconnects.
 */
package net.calvavel.encaisseur.salaires;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.storage.TokenStore;

public class BulletinImpressionActivity extends AppCompatActivity {

    public static final String EXTRA_MOIS_PAYE = "extra_mois_paye";
    public static final String EXTRA_SALAIRE = "extra_salaire";
    public static final String EXTRA_PRIME = "extra_prime";
    public static final String EXTRA_JOURS_TRAVAILLES = "extra_jours_travailles";
    public static final String EXTRA_DATE_PAY = "extra_date_pay";
    public static final String EXTRA_UNIQUE_ID = "extra_unique_id";

    /**
     * Set only by choisirImprimante and null until then; imprimer refuses to run while it is null.
     */
    private BluetoothConnection selectedPrinter;
    private String moisPaye;
    private double salaire;
    private double prime;
    private int joursTravailles;
    private String datePay;
    private String nomEmploye;
    private SalaireEmployeDto salaireDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_impression);

        moisPaye = getIntent().getStringExtra(EXTRA_MOIS_PAYE);
        // Missing numeric extras fall back to 0, so the summary and printout then show 0 amounts
        // instead of failing; the string extras may be null.
        salaire = getIntent().getDoubleExtra(EXTRA_SALAIRE, 0);
        prime = getIntent().getDoubleExtra(EXTRA_PRIME, 0);
        joursTravailles = getIntent().getIntExtra(EXTRA_JOURS_TRAVAILLES, 0);
        datePay = getIntent().getStringExtra(EXTRA_DATE_PAY);
        // The employee name comes from the stored login session, not from the Intent.
        nomEmploye = TokenStore.getUserNom(this);

        // Only uniqueId is filled and the other DTO fields stay at their defaults; the amounts
        // used here come from the fields above.
        salaireDto = new SalaireEmployeDto();
        salaireDto.uniqueId = getIntent().getStringExtra(EXTRA_UNIQUE_ID);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bulletin de salaire");
        toolbar.setTitleTextColor(getColor(R.color.brand_white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        TextView textRecap = findViewById(R.id.text_recap_bulletin);
        // Amounts use %.0f, so they are rounded to whole units with no grouping, e.g. salaire
        // 150000 and prime 25000 give Total : 175000 FCFA.
        textRecap.setText(String.format(Locale.FRANCE,
                "Réf. %s\n%s\nMois : %s\nJours travaillés : %d\nSalaire : %.0f FCFA\nPrime : %.0f FCFA\nTotal : %.0f FCFA",
                salaireDto.reference(), nomEmploye != null ? nomEmploye : "", moisPaye,
                joursTravailles, salaire, prime, salaire + prime));

        findViewById(R.id.btn_choisir_imprimante_bulletin).setOnClickListener(v -> choisirImprimante());
        findViewById(R.id.btn_imprimer_bulletin).setOnClickListener(v -> imprimer());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void choisirImprimante() {
        BluetoothPrintersConnections printers = new BluetoothPrintersConnections();
        BluetoothConnection[] list = printers.getList();
        if (list == null || list.length == 0) {
            Toast.makeText(this, "Aucune imprimante Bluetooth appairée trouvée", Toast.LENGTH_LONG).show();
            return;
        }
        // The first printer in the returned list is taken without asking the user, so with several
        // paired devices the list order decides which one prints.
        selectedPrinter = list[0];
        Toast.makeText(this, "Imprimante sélectionnée : " + selectedPrinter.getDevice().getName(), Toast.LENGTH_SHORT).show();
    }

    private void imprimer() {
        if (selectedPrinter == null) {
            Toast.makeText(this, "Sélectionnez d'abord une imprimante", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // After the connection, the arguments are, in the library's order, printer resolution
            // in dpi, printable width in millimetres and characters per line.
            EscPosPrinter printer = new EscPosPrinter(selectedPrinter, 203, 48f, 32);
            String montantSalaire = String.format(Locale.FRANCE, "%.0f FCFA", salaire);
            String montantPrime = String.format(Locale.FRANCE, "%.0f FCFA", prime);
            String montantTotal = String.format(Locale.FRANCE, "%.0f FCFA", salaire + prime);
            // [C], [L] and [R] set centre, left and right alignment in the library's formatted
            // text, so each amount line puts its label on the left and the amount at the right
            // edge; the font and b tags style the title and the total.
            String texte = "[C]<font size='big'>CalvaVel</font>\n"
                    + "[C]Bulletin de salaire\n"
                    + "[L]\n"
                    + "[L]Réf: " + salaireDto.reference() + "\n"
                    + "[L]Employé: " + (nomEmploye != null ? nomEmploye : "") + "\n"
                    + "[L]Mois: " + moisPaye + "\n"
                    + "[L]Jours travaillés: " + joursTravailles + "\n"
                    + "[C]--------------------------------\n"
                    + "[L]Salaire<[R]" + montantSalaire + "\n"
                    + "[L]Prime<[R]" + montantPrime + "\n"
                    + "[C]--------------------------------\n"
                    + "[L]<b>Total</b><[R]<b>" + montantTotal + "</b>\n"
                    + "[L]Date de paiement: " + datePay + "\n"
                    + "[C]--------------------------------\n"
                    + "[C]Merci\n";
            printer.printFormattedText(texte);
            Toast.makeText(this, "Bulletin envoyé à l'imprimante", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Erreur d'impression : " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Runs after both success and failure, so the Bluetooth link is released after every
            // attempt; selectedPrinter stays set, so a second print reuses the same device without
            // selecting again.
            selectedPrinter.disconnect();
        }
    }
}
