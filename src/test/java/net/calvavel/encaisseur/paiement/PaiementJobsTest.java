/*
 * Drives a logged-in session through the detail screen of tenant LOC-KEITA. It records a late
 * month in PaiementActivity, then runs the actions on paid months: print, pay the rest, modify,
 * delete and send by WhatsApp. It also covers the receipt screen QuittanceImpressionActivity,
 * which shares the receipt as a PDF and prints it. Each test logs in again and starts a detail
 * from the same intent. The stats line is re-read from a new detail screen to see what was saved.
 * Months are picked relative to YearMonth.now(), so the expected rows follow the current date
 * rather than fixed months.
 */
package net.calvavel.encaisseur.paiement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.calvavel.encaisseur.AppTestCase;
import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.impression.QuittanceImpressionActivity;
import net.calvavel.encaisseur.locataires.LocataireDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.time.YearMonth;

/** Recording a late month, and the actions on a paid month, from Mamadou Keita's detail. */
public class PaiementJobsTest extends AppTestCase {

    /**
     * Extras naming the tenant, the name shown and the partition; built once per test and reused
     * by every detail() start.
     */
    private Intent detailIntent;

    @Before
    public void openTheDetail() {
        // Runs before each test, so every test starts from a fresh logged-in session.
        login("awa", "secret123");
        detailIntent = new Intent()
                .putExtra(LocataireDetailActivity.EXTRA_LOCATAIRE_UNIQUE_ID, "LOC-KEITA")
                .putExtra(LocataireDetailActivity.EXTRA_LOCATAIRE_FULLNAME, "Mamadou Keita")
                .putExtra(LocataireDetailActivity.EXTRA_PARTITION_UNIQUE_ID, "PART-A1");
    }

    /**
     * Each call starts a new detail screen. Tests call it again after saving so that the stats are
     * read from a freshly loaded screen.
     */
    private LocataireDetailActivity detail() {
        return start(LocataireDetailActivity.class, detailIntent);
    }

    /** Opens the actions of the paid month `mois` and chooses `action`. */
    private void action(LocataireDetailActivity detail, YearMonth mois, String action) {
        // Searches the paid-months list for the row showing the wanted month, taps that row, then
        // picks the action by its label in the dialog that opens.
        RecyclerView payes = detail.findViewById(R.id.recycler_payes);
        for (int i = 0; i < payes.getAdapter().getItemCount(); i++) {
            View row = row(payes, i);
            // Rows are matched on the yyyy-MM text that YearMonth.toString gives, e.g. 2026-10.
            if (text((TextView) row.findViewById(R.id.text_mois)).equals(mois.toString())) {
                click(row);
                choose(dialog(), action);
                return;
            }
        }
        // No row shows that month: the test fails with the month as its message.
        throw new AssertionError(mois);
    }

    @Test
    public void aLateMonthIsRecordedAndItsReceiptOpens() {
        LocataireDetailActivity detail = detail();
        // Taps the first row of the late list; the receipt checked further down shows this was the
        // month before the current one.
        click(row(detail.findViewById(R.id.recycler_retard), 0));
        PaiementActivity paiement = next(detail, PaiementActivity.class);
        // The amount is prefilled with the rent written as a double, 75000.0, while the hint below
        // groups it as "75 000".
        assertEquals("75000.0", text(paiement, R.id.edit_montant));
        assertEquals("Montant du loyer : 75 000 FCFA", text(paiement, R.id.text_montant_attendu));

        // An empty amount is refused with a toast and nothing is saved.
        type(paiement, R.id.edit_montant, "");
        click(paiement, R.id.btn_enregistrer);
        assertEquals("Montant obligatoire", toast());
        type(paiement, R.id.edit_montant, "30000");
        // 75000 − 30000 = 45000 is missing, shown with digit grouping in the partial-payment
        // warning.
        assertEquals("Paiement partiel — il manquera 45 000 FCFA sur le loyer de 75 000 FCFA",
                text(paiement, R.id.text_avertissement_partiel));
        type(paiement, R.id.edit_montant, "75000");
        // Paying the full rent hides the warning altogether.
        assertEquals(View.GONE, paiement.findViewById(R.id.text_avertissement_partiel).getVisibility());
        click(paiement, R.id.btn_enregistrer);

        QuittanceImpressionActivity quittance = next(paiement, QuittanceImpressionActivity.class);
        // Saving opens the receipt screen and closes PaiementActivity, so Back returns to the
        // detail.
        assertTrue(paiement.isFinishing());
        // The reference Q-001000 is id 1000 padded to six digits, as PaiementsLocationDtoTest
        // expects. The amount is shown without decimals and the mode defaults to ESPECE.
        assertEquals("Réf. Q-001000\nMamadou Keita\nMontant : 75000 FCFA\nMode : ESPECE\n✅ Paiement complet",
                text(quittance, R.id.text_recap));
        assertEquals(YearMonth.now().minusMonths(1).toString(),
                quittance.getIntent().getStringExtra(QuittanceImpressionActivity.EXTRA_MOIS_DE_PAYE));
        // Compared with the starting state seen in cancellingADirectDeletionClosesTheScreen (2
        // paid, 1 partial, 3 late), one late month became paid.
        assertEquals("✅ 3 payés   ⚠️ 1 partiels   🔴 2 en retard", text(detail(), R.id.text_stats_paiements));
    }

    @Test
    public void printingAPaidMonthOpensItsReceipt() {
        LocataireDetailActivity detail = detail();
        // The month five months back is paid in full and gives receipt Q-000002.
        action(detail, YearMonth.now().minusMonths(5), "Imprimer la quittance");
        QuittanceImpressionActivity quittance = next(detail, QuittanceImpressionActivity.class);
        assertEquals("Réf. Q-000002\nMamadou Keita\nMontant : 75000 FCFA\nMode : ORANGE\n✅ Paiement complet",
                text(quittance, R.id.text_recap));
    }

    @Test
    public void theRestOfAPartialMonthIsAddedToIt() {
        LocataireDetailActivity detail = detail();
        // The month four months back is partial; the action's label carries the rest, 75000 −
        // 50000 would give 25 000.
        action(detail, YearMonth.now().minusMonths(4), "Payer le reste (25 000 FCFA)");
        ((TextView) dialog().findViewById(R.id.edit_montant_reste)).setText("25 000");
        positive(dialog());
        assertEquals("Montant invalide", toast());
        action(detail, YearMonth.now().minusMonths(4), "Payer le reste (25 000 FCFA)");
        AlertDialog reste = dialog();
        assertEquals("25000", text((TextView) reste.findViewById(R.id.edit_montant_reste)));
        positive(reste);
        assertEquals("Paiement complété", toast());
        // Read on the same detail screen, not a new one, so the screen refreshes itself after the
        // dialog. The partial month moved to paid (2→3 paid, 1→0 partial) and the late count stays
        // 3.
        assertEquals("✅ 3 payés   ⚠️ 0 partiels   🔴 3 en retard", text(detail, R.id.text_stats_paiements));
    }

    @Test
    public void aModifiedPaymentKeepsItsMonth() {
        LocataireDetailActivity detail = detail();
        YearMonth mois = YearMonth.now().minusMonths(5);
        action(detail, mois, "Modifier");
        PaiementActivity modification = next(detail, PaiementActivity.class);
        assertEquals("75000.0", text(modification, R.id.edit_montant));
        // Opened for a modification, PaiementActivity is prefilled with the saved amount and also
        // offers a delete button.
        assertEquals(View.VISIBLE, modification.findViewById(R.id.btn_supprimer).getVisibility());
        // 70000 is below the 75000 rent, so the month turns partial: from 2 paid and 1 partial to
        // 1 paid and 2 partial.
        type(modification, R.id.edit_montant, "70000");
        click(modification, R.id.btn_enregistrer);
        assertTrue(modification.isFinishing());

        detail = detail();
        assertEquals("✅ 1 payés   ⚠️ 2 partiels   🔴 3 en retard", text(detail, R.id.text_stats_paiements));
        View row = row(detail.findViewById(R.id.recycler_payes), 1);
        // The modified payment is still listed under its own month, with the new amount.
        assertEquals(mois.toString(), text((TextView) row.findViewById(R.id.text_mois)));
        assertEquals("70000.0", text((TextView) row.findViewById(R.id.text_montant)));
    }

    @Test
    public void aPaymentIsDeletedAfterTwoConfirmations() {
        LocataireDetailActivity detail = detail();
        action(detail, YearMonth.now().minusMonths(6), "Supprimer");
        // Deletion needs two confirmations. The first is on the detail screen; the second is in
        // the PaiementActivity that opens next, on a button labelled Supprimer.
        positive(dialog());
        PaiementActivity suppression = next(detail, PaiementActivity.class);
        AlertDialog confirmation = dialog();
        assertEquals("Supprimer", confirmation.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        positive(confirmation);
        assertTrue(suppression.isFinishing());
        // The deleted month six months back becomes late again: 2 paid → 1, 3 late → 4.
        assertEquals("✅ 1 payés   ⚠️ 1 partiels   🔴 4 en retard", text(detail(), R.id.text_stats_paiements));
    }

    @Test
    public void cancellingADirectDeletionClosesTheScreen() {
        LocataireDetailActivity detail = detail();
        action(detail, YearMonth.now().minusMonths(6), "Supprimer");
        positive(dialog());
        PaiementActivity suppression = next(detail, PaiementActivity.class);
        // Declining the second confirmation closes PaiementActivity and opens nothing. The counts
        // stay at the starting 2 paid, 1 partial, 3 late.
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(suppression.isFinishing());
        assertNull(shadowOf(suppression).getNextStartedActivity());
        assertEquals("✅ 2 payés   ⚠️ 1 partiels   🔴 3 en retard", text(detail(), R.id.text_stats_paiements));
    }

    /**
     * Opens the receipt screen of a paid month through the detail's print action.
     */
    private QuittanceImpressionActivity quittance(YearMonth mois) {
        LocataireDetailActivity detail = detail();
        action(detail, mois, "Imprimer la quittance");
        return next(detail, QuittanceImpressionActivity.class);
    }

    @Test
    public void theReceiptIsSentAsAPdfThroughTheChooser() throws Exception {
        QuittanceImpressionActivity quittance = quittance(YearMonth.now().minusMonths(4));
        // A partial month's recap ends with what is still owed instead of the complete-payment
        // line.
        assertTrue(text(quittance, R.id.text_recap).endsWith("⚠️ Paiement partiel (reste 25000 FCFA)"));
        // No WhatsApp launcher is registered in this test, so the button warns with a toast and
        // falls back to a chooser.
        click(quittance, R.id.btn_whatsapp);
        assertEquals("WhatsApp n'est pas installé — choisissez une autre application", toast());
        Intent chooser = shadowOf(quittance).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent wrapped in the chooser carries the PDF as a FileProvider content URI,
        // named after payment PAY-3.
        Intent envoi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", envoi.getType());
        assertEquals("content://net.calvavel.encaisseur.fileprovider/pdf/quittance_PAY-3.pdf",
                envoi.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        BufferedImage page = sharedPdf(chooser);
        // 595 points is the width of an A4 page. The masks below drop the alpha byte, so only the
        // RGB colour is compared.
        assertEquals(595, page.getWidth());
        assertEquals(0x000000, page.getRGB(300, 10) & 0xffffff);        // the black band
        assertEquals(0xffffff, page.getRGB(300, 140) & 0xffffff);       // the white page
        assertEquals(0x1565c0, page.getRGB(77, 59) & 0xffffff);        // the agency's logo, blue
        assertEquals(0x2e7d32, page.getRGB(510, 435) & 0xffffff);      // its stamp, green
    }

    @Test
    public void aPaidMonthIsSentToWhatsAppWhenItIsInstalled() {
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Main";
        // Registers a launcher activity for com.whatsapp with Robolectric's package manager, so
        // the app finds WhatsApp installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsapp);

        LocataireDetailActivity detail = detail();
        action(detail, YearMonth.now().minusMonths(6), "Envoyer par WhatsApp (PDF)");
        // With WhatsApp present, the detail screen starts ACTION_SEND aimed at that package
        // directly, without a chooser. The month six months back is payment PAY-1.
        Intent envoi = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envoi.getAction());
        assertEquals("com.whatsapp", envoi.getPackage());
        assertEquals("content://net.calvavel.encaisseur.fileprovider/pdf/quittance_PAY-1.pdf",
                envoi.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void theTicketIsPrintedOnThePairedPrinter() throws Exception {
        QuittanceImpressionActivity quittance = quittance(YearMonth.now().minusMonths(5));
        click(quittance, R.id.btn_imprimer);
        // Printing before any printer is chosen only shows a toast.
        assertEquals("Sélectionnez d'abord une imprimante", toast());
        // The Bluetooth connect permission is granted, but no device is paired yet, so choosing
        // finds no printer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        click(quittance, R.id.btn_choisir_imprimante);
        assertEquals("Aucune imprimante Bluetooth appairée trouvée", toast());

        pairPrinter("Imprimante 58");
        click(quittance, R.id.btn_choisir_imprimante);
        assertEquals("Imprimante sélectionnée : Imprimante 58", toast());
        click(quittance, R.id.btn_imprimer);
        assertEquals("Quittance envoyée à l'imprimante", toast());
        String ticket = printed(quittance);
        // Each expected ticket line is checked on its own, with the whole ticket as the failure
        // message.
        for (String ligne : new String[]{"Réf: Q-000002\n", "Locataire: Mamadou Keita\n", "Mode: ORANGE\n",
                "Statut: Paiement complet\n", "75000 FCFA\n"}) {
            assertTrue(ticket, ticket.contains(ligne));
        }

        QuittanceImpressionActivity suivante = quittance(YearMonth.now().minusMonths(4));
        // The second receipt screen is told to choose again, and finds the printer paired earlier
        // in this test.
        click(suivante, R.id.btn_choisir_imprimante);
        click(suivante, R.id.btn_imprimer);
        assertEquals("Quittance envoyée à l'imprimante", toast());
        ticket = printed(suivante);
        // The ticket spells a partial month's status in capitals, unlike the recap's "Paiement
        // partiel".
        assertTrue(ticket, ticket.contains("Réf: Q-000003\n") && ticket.contains("Statut: PAIEMENT PARTIEL\n"));
    }
}
