/*
 * Prospect as returned by the server, with helpers that build the contact's display name and the
 * creation date shown in each list row.
 */
package net.calvavel.encaisseur.appartements;

public class ProspectDto {
    public String uniqueId;
    public String partitionUniqueId;
    public String designationAppartement;
    public String designationBat;
    public double prixLocation;
    public String nomContact;
    public String prenomContact;
    public String telephoneContact;
    public boolean traite;
    public InitialisationDto initialisation;

    public String nomComplet() {
        String prenom = prenomContact != null ? prenomContact : "";
        // A null first name becomes empty and trim drops the leading space, so prenom "Jean" with
        // nom "Dupont" gives "Jean Dupont" and a null prenom gives "Dupont".
        return (prenom + " " + nomContact).trim();
    }

    public String dateAffichee() {
        // The raw createAt string is shown as received. It is empty when the nested object or its
        // field is missing.
        if (initialisation != null && initialisation.createAt != null) {
            return initialisation.createAt;
        }
        return "";
    }

    public static class InitialisationDto {
        public String createAt;
    }
}
