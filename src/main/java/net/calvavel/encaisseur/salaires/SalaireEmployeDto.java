/*
 * Salary record for one month; the salary API's response list is typed with it, and its fields are
 * public.
 */
package net.calvavel.encaisseur.salaires;

import java.util.Locale;

public class SalaireEmployeDto {
    public String uniqueId;
    public String moisPaye;
    public double salaire;
    public int nombreJoursTravailles;
    public double prime;
    public String datePay;

    public String reference() {
        // A null id becomes SAL-0; otherwise only the last eight uppercased characters are kept,
        // e.g. a1b2c3d4e5f6 gives SAL-C3D4E5F6.
        String id = uniqueId != null ? uniqueId.toUpperCase(Locale.ROOT) : "0";
        String suffixe = id.length() > 8 ? id.substring(id.length() - 8) : id;
        return "SAL-" + suffixe;
    }
}
