package net.calvavel.encaisseur.appartements;

/**
 * Corps envoyé lors d'une demande d'intérêt.
 */
public class ProspectCreationDto {
    public String partitionUniqueId;
    public String designationAppartement;
    public String designationBat;
    /**
     * Copied from prix(), so it is 0 when the partition has no current price.
     */
    public double prixLocation;
    public String quartier;     // null depuis l'app
    public String ville;        // null
    public String nomContact;
    public String prenomContact;
    public String telephoneContact;
}
