/*
 * Turns a list of vacant partitions into cards and handles the two actions each card offers.
 * setPartitions swaps the list and triggers a full rebind. onBindViewHolder fills the texts and
 * attaches fresh click listeners for that position's partition. The interest button leads to
 * ouvrirDialogueInteret, which checks the contact fields and then calls envoyerInteret to post a
 * prospect through ProspectApi. A tap elsewhere on the card starts PartitionVacanteDetailActivity
 * with the partition's uniqueId. The context given to the constructor is used for inflating the
 * dialog, for the toasts and for starting the activity.
 */
package net.calvavel.encaisseur.appartements;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.ProspectApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adaptateur RecyclerView pour la liste des partitions vacantes.
 *
 * <p>Chaque carte affiche :</p>
 * <ul>
 *   <li>La désignation et le bâtiment de la partition.</li>
 *   <li>Les compteurs de pièces sous forme de puces (chambres, salons, toilettes…)
 *       — seules les pièces existantes (&gt; 0) sont affichées.</li>
 *   <li>Le prix via {@link PartitionVacanteDto#prix()}.</li>
 *   <li>Un bouton « Signaler l'intérêt ».</li>
 * </ul>
 *
 * <p>Taper la carte ouvre la page de détail {@link PartitionVacanteDetailActivity}.</p>
 */
public class PartitionVacanteAdapter extends RecyclerView.Adapter<PartitionVacanteAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts as an empty list so getItemCount works before the first setPartitions.
     */
    private List<PartitionVacanteDto> partitions = new ArrayList<>();

    public PartitionVacanteAdapter(Context context) {
        this.context = context;
    }

    /** Remplace la liste affichée et rafraîchit l'affichage. */
    public void setPartitions(List<PartitionVacanteDto> partitions) {
        // The given list is kept as is, not copied. The activity passes a newly built list each
        // time.
        this.partitions = partitions;
        // Every row is rebound, since no per-item changes are computed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_partition_vacante, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PartitionVacanteDto p = partitions.get(position);

        holder.textDesignation.setText(p.designation);
        // An empty string is set when there is no building name, so a recycled card does not keep
        // the previous partition's text.
        holder.textBatiment.setText(p.designationBat != null ? "🏢 " + p.designationBat : "");

        // ── Pièces (on n'affiche que ce qui existe) ────────────────────────
        StringBuilder details = new StringBuilder();
        // The floor label is always shown first; each other item appears only when present. For
        // example, 2 bedrooms, 0 living rooms and a terrace give the floor, then "🛏 2 chambre(s)",
        // then "🌳 Terrasse". Fan and air conditioning are shown as simple flags when their value
        // is above 0, without a count.
        details.append("🛗 ").append(p.niveauLabel());
        if (p.nbrChambre  > 0) details.append("   🛏 ").append(p.nbrChambre).append(" chambre(s)");
        if (p.nbrSalon    > 0) details.append("   🛋 ").append(p.nbrSalon).append(" salon(s)");
        if (p.nbrToilette > 0) details.append("   🚿 ").append(p.nbrToilette).append(" toilette(s)");
        if (p.nbrCusine   > 0) details.append("   🍳 ").append(p.nbrCusine).append(" cuisine(s)");
        if (p.nbrMagasin  > 0) details.append("   🏪 ").append(p.nbrMagasin).append(" magasin(s)");
        if (p.terrasse)        details.append("   🌳 Terrasse");
        if (p.ventilateur > 0) details.append("   🌬 Ventilateur");
        if (p.climatisateur > 0) details.append("   ❄️ Climatiseur");
        holder.textDetails.setText(details.toString());

        // ── Prix (formaté avec séparateur de milliers) ─────────────────────
        String prixFormate = String.format(Locale.FRANCE, "💰 %,.0f FCFA / mois", p.prix())
                .replace(',', ' ');
        holder.textPrix.setText(prixFormate);

        // ── Bouton « Signaler l'intérêt » ──────────────────────────────────
        holder.btnSignalerInteret.setOnClickListener(v -> ouvrirDialogueInteret(p));

        // ── Tap sur la carte → page de détail ──────────────────────────────
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PartitionVacanteDetailActivity.class);
            // Only the uniqueId travels to the detail screen, under this key.
            intent.putExtra("extra_partition_unique_id", p.uniqueId);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return partitions.size();
    }

    // ── Dialogue « Signaler l'intérêt » ────────────────────────────────────

    /**
     * Affiche un dialogue demandant les coordonnées du contact puis envoie la demande
     * à l'API. Le nom et le téléphone sont obligatoires.
     */
    private void ouvrirDialogueInteret(PartitionVacanteDto partition) {
        // A null root is passed because the view is placed into the dialog by setView.
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_signaler_interet, null);

        EditText editNom = dialogView.findViewById(R.id.edit_nom);
        EditText editPrenom = dialogView.findViewById(R.id.edit_prenom);
        EditText editTelephone = dialogView.findViewById(R.id.edit_telephone);

        new AlertDialog.Builder(context)
                .setTitle("Signaler l'intérêt")
                .setView(dialogView)
                .setPositiveButton("Envoyer", (dialog, which) -> {
                    // Fields are trimmed, so input made only of spaces counts as empty. The first
                    // name may stay empty and is still sent.
                    String nom = editNom.getText().toString().trim();
                    String prenom = editPrenom.getText().toString().trim();
                    String telephone = editTelephone.getText().toString().trim();
                    // Name and phone are required. When one is missing, only a toast is shown; the
                    // dialog still closes, since a standard positive button dismisses it.
                    if (nom.isEmpty() || telephone.isEmpty()) {
                        Toast.makeText(context, "Nom et téléphone obligatoires", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    envoyerInteret(partition, nom, prenom, telephone);
                })
                .setNegativeButton("Annuler", null)
                .show();
    }

    /** Envoie la demande d'intérêt à l'API avec le contact saisi. */
    private void envoyerInteret(PartitionVacanteDto partition, String nomContact,
                                String prenomContact, String telephoneContact) {
        // The request copies the partition's id, its names and its computed price from prix(), so
        // the server receives the rent that was displayed.
        ProspectCreationDto request = new ProspectCreationDto();
        request.partitionUniqueId = partition.uniqueId;
        request.designationAppartement = partition.designation;
        request.designationBat = partition.designationBat;
        request.prixLocation = partition.prix();
        request.nomContact = nomContact;
        request.prenomContact = prenomContact;
        request.telephoneContact = telephoneContact;

        ProspectApi api = ApiClient.get(context).create(ProspectApi.class);
        api.save(request).enqueue(new Callback<ApiResponse<Object>>() {

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // Success is judged from the HTTP status alone. The response body is not read.
                if (response.isSuccessful()) {
                    Toast.makeText(context, "Intérêt enregistré", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Erreur d'enregistrement", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                // The network error message is shown as is, after a fixed prefix.
                Toast.makeText(context, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ── ViewHolder ──────────────────────────────────────────────────────────

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The card's views are looked up once when the row is inflated and then reused on every
         * bind of that holder.
         */
        TextView textDesignation;
        TextView textBatiment;
        TextView textDetails;
        TextView textPrix;
        View btnSignalerInteret;

        ViewHolder(View itemView) {
            super(itemView);
            textDesignation = itemView.findViewById(R.id.text_designation);
            textBatiment = itemView.findViewById(R.id.text_batiment);
            textDetails = itemView.findViewById(R.id.text_details);
            textPrix = itemView.findViewById(R.id.text_prix);
            btnSignalerInteret = itemView.findViewById(R.id.btn_signaler_interet);
        }
    }
}
