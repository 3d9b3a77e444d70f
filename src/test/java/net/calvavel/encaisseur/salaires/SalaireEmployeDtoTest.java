package net.calvavel.encaisseur.salaires;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pay slip's reference, printed on the PDF and the ticket. */
public class SalaireEmployeDtoTest {

    @Test
    public void aMissingOrShortIdIsKeptWhole() {
        SalaireEmployeDto salaire = new SalaireEmployeDto();
        assertEquals("SAL-0", salaire.reference());
        salaire.uniqueId = "ab12";
        assertEquals("SAL-AB12", salaire.reference());
    }
}
