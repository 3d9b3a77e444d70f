/*
 * Holds one expense as returned by the history request. dateAffichee returns the creation text
 * unchanged, or an empty string when the nested initialisation or its createAt is null.
 */
package net.calvavel.encaisseur.depenses;

public class DepenseHistoriqueDto {
    public String uniqueId;
    public String justificatif;
    public double montant;
    public InitialisationDto initialisation;
    public String encaisseurNom;

    public String dateAffichee() {
        if (initialisation != null && initialisation.createAt != null) {
            return initialisation.createAt;
        }
        return "";
    }

    public static class InitialisationDto {
        public String createAt;
    }
}
