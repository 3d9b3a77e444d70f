package net.calvavel.encaisseur.paiement;

import java.util.Locale;

public class PaiementsLocationDto {
    public String uniqueId;
    public String moisDePaye;
    public String date_payement_du_locataire;
    public double montantMensuel;      // montant mensuel attendu
    public boolean moisComplet;        // true → mois entier payé, false → uniquement les jours
    public int joursSupplementaires;  // jours payés (si mois incomplet)
    public double montantJournaliere; // prix journalier utilisé au moment du calcul
    public Double montantPaye;         // montant réellement payé
    public String modePaiement;
    public Long id;                    // numéro d'enregistrement

    /** Montant qui était réellement attendu pour ce mois-là (cohérent avec son calcul). */
    public double montantDu() {
        // When the month is not complete, only the paid days count. Example: 10 days at 1500 gives
        // 15000.
        return moisComplet ? montantMensuel : (joursSupplementaires * montantJournaliere);
    }

    /** Paiement partiel : montant payé inférieur au montant dû. */
    public boolean estPartiel() {
        // The 0.01 tolerance keeps rounding leftovers from marking a month as partial. A null or
        // zero amount is never partial.
        return montantPaye != null && montantPaye > 0 && montantPaye < montantDu() - 0.01;
    }

    /** Numéro de quittance affiché à l'utilisateur : "Q-" suivi de l'id sur 6 chiffres. */
    public String reference() {
        // A missing id gives "Q-000000". Ids above six digits print in full, unpadded.
        long numero = (id != null) ? id : 0L;
        return "Q-" + String.format(Locale.FRANCE, "%06d", numero);
    }
}
