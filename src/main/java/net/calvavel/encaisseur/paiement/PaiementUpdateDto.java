package net.calvavel.encaisseur.paiement;

/** Champs utilisés pour la modification */
public class PaiementUpdateDto {
    /**
     * Edit payload for PaiementApi.update. `uniqueId` identifies the payment being changed.
     */
    public String uniqueId;
    public double montant;
    public int    yearPaye;
    public int    moisPaye;
    public String userUniqueId;
}
