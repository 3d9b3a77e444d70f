package net.calvavel.encaisseur.home;

/** Représente un enregistrement d'encaissement retourné par le backend. */
public class EncaissementDto {

    /**
     * All records of a period are added up to give the displayed total.
     */
    public double montantPaye;
}
