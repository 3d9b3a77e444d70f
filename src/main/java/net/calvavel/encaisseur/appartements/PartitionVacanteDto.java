/*
 * Plain data holder that the JSON layer fills with one vacant apartment. It adds two helpers that
 * turn the nested price and the floor number into display-ready values.
 */
package net.calvavel.encaisseur.appartements;

/**
 * Modèle représentant un appartement vacant (Partition).
 */
public class PartitionVacanteDto {
    public String uniqueId;
    public String designation;
    public String designationBat;
    public int niveauEtage;
    public int nbrChambre;
    public int nbrSalon;
    public int nbrCusine;
    public int nbrToilette;
    public int nbrMagasin;
    public boolean terrasse;
    public int ventilateur;
    public int climatisateur;
    public int nombrePhotos;

    public PrixPartitionsDto currentPrixPartitions;
    public CautionsDto currentCautions;
    public String etat;

    public static class PrixPartitionsDto {
        public double prixPartition;
    }

    public static class CautionsDto {
        public double cautionPartitions;
        public double cautionEau;
        public double cautionElectricite;
    }

    public double prix() {
        // currentPrixPartitions can be absent, and then the price is 0 instead of throwing. Both
        // the detail screen and the interest request rely on this.
        return currentPrixPartitions != null ? currentPrixPartitions.prixPartition : 0;
    }

    public String niveauLabel() {
        // Floor 0 becomes "Rez de chaussée"; any other value, negatives included, becomes "Étage
        // n", for example 2 becomes "Étage 2".
        return niveauEtage == 0 ? "Rez de chaussée" : "Étage " + niveauEtage;
    }
}
