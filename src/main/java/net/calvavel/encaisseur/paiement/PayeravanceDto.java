/*
 * Plain data holder for a unique id, a designation and a price.
 */
package net.calvavel.encaisseur.paiement;

public class PayeravanceDto {
    public String uniqueId;
    public String designation;
    public double prixVigueur;
}
