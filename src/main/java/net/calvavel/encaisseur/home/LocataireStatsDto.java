package net.calvavel.encaisseur.home;

/** Statistiques des locataires selon leur situation de paiement. */
public class LocataireStatsDto {

    public int enRetard;
    public int aJour;
    public int enAvance;
    public int sansAppartement;
    /**
     * Shown as received and never recomputed from the four other counts.
     */
    public int total;
}
