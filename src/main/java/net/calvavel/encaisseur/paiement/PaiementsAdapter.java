/*
 * Shows a tenant's recorded payments as compact rows (month, amount and a "partial" badge) and
 * turns a tap on a row into a dialog of actions. Each action is dispatched by its label. Printing,
 * editing and deleting open other activities and pass the payment's fields as intent extras.
 * Sharing builds a receipt PDF through QuittancePdfGenerator and sends it to another app. Paying
 * the remainder posts an update through PaiementApi. The adapter owns its list, which setPaiements
 * replaces wholesale, and runs surPaiementModifie only after a successful remainder update so the
 * owner can reload.
 */
package net.calvavel.encaisseur.paiement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.agence.AgenceAssetsLoader;
import net.calvavel.encaisseur.impression.QuittanceImpressionActivity;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.PaiementApi;
import net.calvavel.encaisseur.storage.TokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Liste des paiements déjà enregistrés pour un locataire.
 *  Compact par défaut (mois + montant), un tap ouvre les actions :
 *  imprimer la quittance, envoyer par WhatsApp (PDF), payer le reste (si partiel),
 *  modifier, supprimer. */
public class PaiementsAdapter extends RecyclerView.Adapter<PaiementsAdapter.ViewHolder> {

    /**
     * Adapter-owned copy of the rows; setPaiements refills it, so later changes to the caller's
     * list do not show here.
     */
    private final List<PaiementsLocationDto> paiements = new ArrayList<>();
    private final String locataireUniqueId;
    private final String locataireFullName;
    /**
     * Run after the server accepts a remainder payment; it may be null, and the code checks for
     * that before calling it.
     */
    private final Runnable surPaiementModifie;

    public PaiementsAdapter(String locataireUniqueId, String locataireFullName, Runnable surPaiementModifie) {
        this.locataireUniqueId = locataireUniqueId;
        this.locataireFullName = locataireFullName;
        this.surPaiementModifie = surPaiementModifie;
    }

    /**
     * Replaces the whole list and redraws every row; there is no per-item diffing, so item-level
     * change animations do not run.
     */
    public void setPaiements(List<PaiementsLocationDto> paiements) {
        this.paiements.clear();
        this.paiements.addAll(paiements);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the row XML apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_paiement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaiementsLocationDto paiement = paiements.get(position);
        holder.textMois.setText(paiement.moisDePaye);
        holder.textMontant.setText(String.valueOf(paiement.montantPaye));

        // Badge "Partiel" si montant payé < montant dû (voir estPartiel() du DTO)
        holder.textBadgePartiel.setVisibility(paiement.estPartiel() ? View.VISIBLE : View.GONE);

        // The listener captures this row's payment object at bind time; a rebind after
        // setPaiements installs a new listener with the new object.
        holder.itemView.setOnClickListener(v -> afficherActions(v.getContext(), paiement));
    }

    /**
     * Builds the menu as a list of labels and later maps the tapped index back to its label, so
     * the order of the adds defines what each position means.
     */
    private void afficherActions(Context context, PaiementsLocationDto paiement) {
        boolean estPartiel = paiement.estPartiel();
        List<String> actions = new ArrayList<>();
        actions.add("Imprimer la quittance");
        actions.add("Envoyer par WhatsApp (PDF)");
        if (estPartiel) {
            // Only reached for a partial payment, so montantPaye is non-null here. Example: 10
            // days at 1500 with 10000 paid gives montantDu 15000 and a remainder of 5000 in the
            // label.
            double reste = paiement.montantDu() - paiement.montantPaye;
            actions.add(String.format(Locale.FRANCE, "Payer le reste (%,.0f FCFA)", reste).replace(',', ' '));
        }
        actions.add("Modifier");
        actions.add("Supprimer");
        new AlertDialog.Builder(context)
                .setTitle(paiement.moisDePaye)
                .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                    // Branches compare label text, so each string must match the one added above;
                    // the remainder label embeds an amount, hence startsWith. Any label not
                    // matched falls into the final else and deletes, so a new action needs its own
                    // branch before it.
                    String choix = actions.get(which);
                    if (choix.equals("Imprimer la quittance")) {
                        imprimer(context, paiement);
                    } else if (choix.equals("Envoyer par WhatsApp (PDF)")) {
                        envoyerParWhatsApp(context, paiement);
                    } else if (choix.startsWith("Payer le reste")) {
                        confirmerPaiementReste(context, paiement);
                    } else if (choix.equals("Modifier")) {
                        modifier(context, paiement);
                    } else {
                        confirmerSuppression(context, paiement);
                    }
                })
                .show();
    }

    /** Propose d'encaisser le restant dû d'un mois partiel, directement depuis
     *  l'historique. */
    private void confirmerPaiementReste(Context context, PaiementsLocationDto paiement) {
        // Same remainder formula as the menu label; this dialog opens only from that label, so
        // montantPaye is non-null.
        double reste = paiement.montantDu() - paiement.montantPaye;

        // Inflated with a null root because the AlertDialog supplies its own container through
        // setView.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_payer_reste, null);
        TextView texteInfo = dialogView.findViewById(R.id.text_reste_info);
        EditText editMontant = dialogView.findViewById(R.id.edit_montant_reste);
        texteInfo.setText(String.format(Locale.FRANCE,
                "Déjà payé : %,.0f FCFA sur %,.0f FCFA — il reste %,.0f FCFA.",
                paiement.montantPaye, paiement.montantDu(), reste).replace(',', ' '));
        // Prefilled without the grouping flag, so the field holds plain digits such as 5000, which
        // Double.parseDouble can read back if the user keeps the value.
        editMontant.setText(String.format(Locale.FRANCE, "%.0f", reste));

        new AlertDialog.Builder(context)
                .setTitle("Payer le reste — " + paiement.moisDePaye)
                .setView(dialogView)
                .setPositiveButton("Enregistrer", (dialog, which) -> {
                    String saisie = editMontant.getText().toString().trim();
                    if (saisie.isEmpty()) {
                        Toast.makeText(context, "Montant obligatoire", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Nouveau cumul = montant déjà payé + le montant saisi pour le reste
                    double cumulTotal;
                    try {
                        // The server receives the new cumulative total, not the increment: with
                        // 10000 already paid and 5000 entered, cumulTotal is 15000.
                        cumulTotal = paiement.montantPaye + Double.parseDouble(saisie);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "Montant invalide", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    payerLeReste(context, paiement, cumulTotal);
                })
                .setNegativeButton("Annuler", null)
                .show();
    }

    private void payerLeReste(Context context, PaiementsLocationDto paiement, double cumulTotal) {
        // Takes the year from the first part and the month from the second, so moisDePaye is
        // expected in hyphenated year-month form.
        String[] parts = paiement.moisDePaye.split("-");
        PaiementUpdateDto updateRequest = new PaiementUpdateDto();
        updateRequest.uniqueId = paiement.uniqueId;
        updateRequest.montant = cumulTotal;
        updateRequest.yearPaye = Integer.parseInt(parts[0]);
        updateRequest.moisPaye = Integer.parseInt(parts[1]);
        // The update carries the logged-in user's id, read from TokenStore.
        updateRequest.userUniqueId = TokenStore.getUserUniqueId(context);

        PaiementApi api = ApiClient.get(context).create(PaiementApi.class);
        // Asynchronous: the dialog has already closed when this returns, and the outcome is
        // reported only through the toasts below.
        api.update(updateRequest).enqueue(new Callback<ApiResponse<PaiementsLocationDto>>() {
            @Override
            public void onResponse(Call<ApiResponse<PaiementsLocationDto>> call,
                                   Response<ApiResponse<PaiementsLocationDto>> response) {
                // Success is judged on the HTTP status alone; the ApiResponse body is not read.
                if (response.isSuccessful()) {
                    Toast.makeText(context, "Paiement complété", Toast.LENGTH_SHORT).show();
                    if (surPaiementModifie != null) surPaiementModifie.run();
                } else {
                    Toast.makeText(context, "Erreur d'enregistrement", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PaiementsLocationDto>> call, Throwable t) {
                Toast.makeText(context, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Génère le PDF de quittance et l'ouvre dans WhatsApp pour envoi au locataire. */
    private void envoyerParWhatsApp(Context context, PaiementsLocationDto paiement) {
        // The receipt is built inside the loader's callback, so the agency logo and stamp given to
        // the generator come from that load.
        AgenceAssetsLoader.charger(context, agenceAssets -> {
            try {
                File pdf = QuittancePdfGenerator.generate(context, locataireFullName, paiement, agenceAssets);
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws; a content URI is needed because the PDF lives in the app's
                // private cache.
                Uri uri = FileProvider.getUriForFile(
                        context, context.getPackageName() + ".fileprovider", pdf);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read that content URI without wider file access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Cible WhatsApp directement s'il est installé ;
                // sinon on laisse Android proposer les applications disponibles (chooser).
                boolean whatsAppInstalle = context.getPackageManager()
                        .getLaunchIntentForPackage("com.whatsapp") != null;
                if (whatsAppInstalle) {
                    intent.setPackage("com.whatsapp");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "WhatsApp n'est pas installé — choisissez une autre application",
                            Toast.LENGTH_LONG).show();
                    // The chooser wraps the same intent, so the stream and the read grant still
                    // apply to whichever app is picked.
                    context.startActivity(Intent.createChooser(intent, "Envoyer la quittance"));
                }
            } catch (IOException e) {
                // Only the IOException from generating the PDF is handled; other exceptions in
                // this callback are not caught here.
                Toast.makeText(context, "Erreur de génération de la quittance : " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Ouvre QuittanceImpressionActivity pré-remplie depuis l'enregistrement
     *  sélectionné. */
    private void imprimer(Context context, PaiementsLocationDto paiement) {
        Intent intent = new Intent(context, QuittanceImpressionActivity.class);
        intent.putExtra("extra_locataire_fullname", locataireFullName);
        // A null amount is sent as 0.0, so the extra is always a primitive double.
        intent.putExtra("extra_montant", paiement.montantPaye != null ? paiement.montantPaye : 0.0);
        intent.putExtra("extra_mode_paiement", paiement.modePaiement);
        intent.putExtra("extra_paiement_unique_id", paiement.uniqueId);
        intent.putExtra("extra_mois_de_paye", paiement.moisDePaye);
        intent.putExtra("extra_date_paiement", paiement.date_payement_du_locataire);
        intent.putExtra("extra_montant_mensuel", paiement.montantMensuel);
        intent.putExtra("extra_mois_complet", paiement.moisComplet);
        intent.putExtra("extra_jours_supplementaires", paiement.joursSupplementaires);
        intent.putExtra("extra_montant_journaliere", paiement.montantJournaliere);
        // extra_id is left out instead of being sent as null, so the receiver can tell a missing
        // record number from a real one.
        if (paiement.id != null) {
            intent.putExtra("extra_id", paiement.id);
        }
        context.startActivity(intent);
    }

    private void modifier(Context context, PaiementsLocationDto paiement) {
        Intent intent = new Intent(context, PaiementActivity.class);
        intent.putExtra("extra_locataire_unique_id", locataireUniqueId);
        intent.putExtra("extra_locataire_fullname", locataireFullName);
        intent.putExtra("extra_paiement_unique_id", paiement.uniqueId);
        // The update sets the month too, so the payment's own month is passed to keep it there.
        intent.putExtra("extra_mois_cible", paiement.moisDePaye);
        // The expected amount sent is the full monthly rate, not montantDu(), even for months paid
        // by the day.
        intent.putExtra("extra_montant_attendu", paiement.montantMensuel);
        // Left out when unknown, so the receiving screen finds no current paid amount instead of a
        // null.
        if (paiement.montantPaye != null) {
            intent.putExtra("extra_montant_paye_actuel", paiement.montantPaye);
        }
        context.startActivity(intent);
    }

    private void confirmerSuppression(Context context, PaiementsLocationDto paiement) {
        // Confirmation only: nothing is deleted in this adapter, and the positive button hands off
        // to PaiementActivity.
        new AlertDialog.Builder(context)
                .setTitle("Supprimer ce paiement ?")
                .setMessage("Le paiement de " + paiement.moisDePaye + " (" + paiement.montantPaye
                        + ") sera définitivement supprimé de l'historique du locataire. "
                        + "Cette action est irréversible.")
                .setPositiveButton("Supprimer", (dialog, which) -> modifierPourSupprimer(context, paiement))
                .setNegativeButton("Annuler", null)
                .show();
    }

    /** Ouvre PaiementActivity en mode suppression directe du paiement sélectionné. */
    private void modifierPourSupprimer(Context context, PaiementsLocationDto paiement) {
        // Carries only the tenant and payment ids plus the extra_suppression_directe flag; unlike
        // modifier, it sends no month or amount.
        Intent intent = new Intent(context, PaiementActivity.class);
        intent.putExtra("extra_locataire_unique_id", locataireUniqueId);
        intent.putExtra("extra_locataire_fullname", locataireFullName);
        intent.putExtra("extra_paiement_unique_id", paiement.uniqueId);
        intent.putExtra("extra_suppression_directe", true);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return paiements.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binding only sets text and
     * visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMois;
        TextView textMontant;
        TextView textBadgePartiel;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textMois = itemView.findViewById(R.id.text_mois);
            textMontant = itemView.findViewById(R.id.text_montant);
            textBadgePartiel = itemView.findViewById(R.id.text_badge_partiel);
        }
    }
}
