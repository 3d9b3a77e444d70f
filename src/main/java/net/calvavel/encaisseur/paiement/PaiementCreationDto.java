/*
 * JSON body for creating a payment. PaiementActivity fills every field except paiement_unique_id,
 * which stays null.
 */
package net.calvavel.encaisseur.paiement;

public class PaiementCreationDto {
    public double montantPaye;
    public double montantMensuel;
    public int yearPaye;
    public int moisPaye;
    public int joursSupplementaires;
    public boolean moisComplet;
    public String paiement_unique_id;
    public String modePaiement;
    public String locataireUniqueId;
    public String partitionUniqueId;
}
