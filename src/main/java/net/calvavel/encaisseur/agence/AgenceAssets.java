package net.calvavel.encaisseur.agence;

import android.graphics.Bitmap;

/**
 * Détient le logo et le tampon déjà téléchargés de l'agence connectée.
 *
 * @see AgenceAssetsLoader
 */
public class AgenceAssets {

    /** Logo de l'agence, ou {@code null}. */
    public final Bitmap logo;

    /** Tampon de l'agence, ou {@code null}. */
    public final Bitmap tampon;

    /** Nom de l'agence, ou {@code null}. */
    public final String nom;

    /**
     * Any argument may be null. The fields are final, so an instance never changes after
     * construction.
     */
    public AgenceAssets(Bitmap logo, Bitmap tampon, String nom) {
        this.logo = logo;
        this.tampon = tampon;
        this.nom = nom;
    }

    /** Résultat vide (aucun logo/tampon, aucun nom). */
    public static AgenceAssets vide() {
        // Returns a new instance on each call. The loader only caches results built on the success
        // path.
        return new AgenceAssets(null, null, null);
    }
}
