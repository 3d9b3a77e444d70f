package net.calvavel.encaisseur.agence;

/** Informations de l'agence connectée (logo et tampon téléchargeables). */
public class AgenceDto {

    /**
     * Copied into AgenceAssets.nom. The loader reads only nom, logoUrl and tamponUrl.
     */
    public String nom;

    /** Adresse postale. */
    public String adresse;

    /** Téléphone de contact. */
    public String telephone;

    /** E-mail de contact. */
    public String email;

    /** URL du logo. */
    public String logoUrl;

    /** URL du tampon. */
    public String tamponUrl;
}
