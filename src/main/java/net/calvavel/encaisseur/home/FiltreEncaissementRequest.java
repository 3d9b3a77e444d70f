package net.calvavel.encaisseur.home;

/** Body envoyé au backend pour filtrer les encaissements par période. */
public class FiltreEncaissementRequest {

    /** Par exemple : AUJOURDHUI, HIER, SEMAINE_COURANTE. */
    public String periode;

    /**
     * The value is sent unchanged; nothing here checks it against known periods.
     */
    public FiltreEncaissementRequest(String periode) {
        this.periode = periode;
    }
}
