/*
 * Checks PaiementsLocationDto's computed badge, amount due and reference on objects filled by
 * hand; paiement() builds a complete month that each test then adjusts.
 */
package net.calvavel.encaisseur.paiement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules behind the "Partiel" badge, the amount due and the receipt number. */
@RunWith(RobolectricTestRunner.class)
public class PaiementsLocationDtoTest {

    /**
     * A complete month with the given rent and amount paid; a null amount paid stands for no
     * payment value at all.
     */
    private static PaiementsLocationDto paiement(double mensuel, Double paye) {
        PaiementsLocationDto p = new PaiementsLocationDto();
        p.moisComplet = true;
        p.montantMensuel = mensuel;
        p.montantPaye = paye;
        return p;
    }

    @Test
    public void partialOnlyBelowTheDueAmountByMoreThanACentime() {
        assertTrue(paiement(50000, 30000.0).estPartiel());
        // 49999.995 is only 0.005 short, under one centime, so it is not partial. Neither a zero
        // nor a null amount paid counts as partial.
        assertFalse(paiement(50000, 49999.995).estPartiel());
        assertFalse(paiement(50000, 50000.0).estPartiel());
        assertFalse(paiement(50000, 0.0).estPartiel());
        assertFalse(paiement(50000, null).estPartiel());
    }

    @Test
    public void anIncompleteMonthIsDueForItsDaysOnly() {
        PaiementsLocationDto p = paiement(50000, 15000.0);
        p.moisComplet = false;
        p.joursSupplementaires = 10;
        p.montantJournaliere = 1500;
        // For an incomplete month only its days are due: 10 × 1500 = 15000, and the 50000 rent is
        // ignored. Paying 15000 covers that, so the month is not partial.
        assertEquals(15000, p.montantDu(), 0);
        assertFalse(p.estPartiel());
    }

    @Test
    public void referenceIsTheIdOnSixDigits() {
        PaiementsLocationDto p = paiement(0, null);
        // A null id gives six zeros. 42 is padded to Q-000042. 1234567 already has seven digits
        // and is kept whole.
        assertEquals("Q-000000", p.reference());
        p.id = 42L;
        assertEquals("Q-000042", p.reference());
        p.id = 1234567L;
        assertEquals("Q-1234567", p.reference());
    }
}
