/*
 * Carries the justification and amount sent when saving a daily expense.
 */
package net.calvavel.encaisseur.depenses;

public class DepenseJournaliereEncaisseurs {
    public String justificatif;
    public Double montant;
}
