/*
 * Request body naming the encaisseur unique id and the period, which the history screen sets to
 * "jour", "semaine" or "mois".
 */
package net.calvavel.encaisseur.depenses;

public class FiltreDepenseRequest {
    public String unique_id_encaisseur;
    public String filterType;

    public FiltreDepenseRequest(String unique_id_encaisseur, String filterType) {
        this.unique_id_encaisseur = unique_id_encaisseur;
        this.filterType = filterType;
    }
}
